/*
 * A Swing frame that shows one target at a time, with a target indicator and context toggle along
 * the top, a data area below, and a Browser menu for view mode, history, reload and cache
 * clearing. setTarget resolves OWL targets through the QManager, records good targets in a
 * BrowserHistory and calls refresh, which redraws the title, indicator and data area. The GUI is
 * built by the copying constructor, lazily by show, or by readExternal from restored parts that
 * must first be linked back to this frame. History moves set curTarget directly, so they refresh
 * without adding entries.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.ow.gui.GUtil;
import com.ow.gui.iode.action.ClearCacheAction;
import com.ow.gui.iode.action.HistBackAction;
import com.ow.gui.iode.action.HistForwardAction;
import com.ow.gui.iode.action.ReloadAction;
import com.ow.gui.iode.action.ViewAsTabsAction;
import com.ow.gui.iode.action.ViewAsVLayoutAction;
import com.ow.gui.iode.config.BrowserConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Browser extends IODEFrame implements ContextSuppressible{

    public static final String noTargetTitle = "[no target]";

    protected static Stack targetCompletionList = new Stack();

    ContextSuppressor contextSup;

    TargetIndicator targetInd;

    DataArea dataArea;

    Target curTarget;

    BrowserHistory history;

    QManager qmgr;

    /**
     * Set by layoutComponents; show checks it so that a copied or restored frame does not get a
     * second set of components and a fresh history.
     */
    private boolean initedGUI = false;

    /**
     * Queued by refresh through invokeLater, so the wait cursor stays until the events already
     * queued behind the refresh have run.
     */
    final Runnable setCursorBack = new Runnable() {
            public void run() { setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
        };


    /**
     * Leaves qmgr, the GUI and history unset; show or readExternal must fill them in before use.
     * Public, as reading a saved workspace needs it.
     */
    public Browser(){
        super(noTargetTitle);
    }

    public Browser(QManager qmgr){
        super(noTargetTitle);
        // With no target yet, setQManager only rebuilds the title, so this needs none of the GUI
        // parts.
        setQManager(qmgr);
    }

    /**
     * Opens a browser on target that shares the QManager of copyBrowser and takes its bounds after
     * GUtil.smartTranslate applies newWindowPosInc.
     */
    public Browser(OWL target, Browser copyBrowser){
        super(noTargetTitle);
        if(copyBrowser == null)
            throw new IllegalArgumentException("browser must be non-null");
        setQManager(copyBrowser.getQManager());
        initGUI();
        // History must exist before setTarget, which adds the target to it.
        history = new BrowserHistory();
        setTarget(target);
        Rectangle bds = copyBrowser.getBounds();
        GUtil.smartTranslate(bds, GUtil.newWindowPosInc);
        setBounds(bds);
    }


    /**
     * Child components are made first because the View As actions in initMenuBar take dataArea and
     * layoutComponents places all three; pack then sizes the frame to them.
     */
    private void initGUI(){

        contextSup = new ContextSuppressor(this);
        targetInd = new TargetIndicator(this);
        dataArea = new DataArea(this);

        initMenuBar();

        contextSup.setMnemonic('c');

        layoutComponents();

        pack();
    }


    /**
     * Adds one Browser menu; readExternal also calls this, after dataArea has been restored.
     */
    private void initMenuBar(){

        JMenu browserM = GUtil.createJMenu('B', "Browser");

        JMenu view = GUtil.createJMenu('V', "View As");
        Action a = new ViewAsTabsAction(dataArea);
        GUtil.createMI(view, "a1", 't', a);
        a = new ViewAsVLayoutAction(dataArea);
        GUtil.createMI(view, "a2", 'v', a);
        browserM.add(view);

        a = new HistBackAction(this);
        GUtil.createMI(browserM, "aLeft", 'b', a);
        a = new HistForwardAction(this);
        GUtil.createMI(browserM, "aRight", 'f', a);

        a = new ReloadAction(this);
        GUtil.createMI(browserM, "cR", 'r', a);

        a = new ClearCacheAction(this);
        GUtil.createMI(browserM, 'q', a);

        // A menu bar already set on the frame is reused, so its menus stay and Browser is appended
        // after them.
        JMenuBar menuBar = getJMenuBar();
        if(menuBar == null){
            menuBar = new JMenuBar();
            setJMenuBar(menuBar);
        }
        menuBar.add(browserM);
    }

    private void layoutComponents(){
        // The "Target: " label gets mnemonic t for targetInd, and the context toggle sits at the
        // right of the indicator.
        JPanel tlP = new JPanel(new BorderLayout());
        tlP.add("West", GUtil.createMnemLabel("Target: ", "t", targetInd));
        tlP.add("East", contextSup);
        tlP.add("Center", targetInd);

        // One empty pixel above the data area separates it from the top panel.
        dataArea.setBorder(BorderFactory.createEmptyBorder(1,0,0,0));

        Container gcPane = getContentPane();
        gcPane.add("Center", dataArea);
        gcPane.add("North", tlP);

        initedGUI = true;
    }

    /** Builds the GUI lazily on first show, then focuses the target indicator. */
    public void show(){
        // Only a frame built by the no-argument or QManager constructor reaches this: it gets its
        // GUI, is centred and gets an empty history.
        if(!initedGUI){
            initGUI();
            GUtil.center(this);
            history = new BrowserHistory();
        }
        super.show();
        // Focus is requested after the window is shown, since a component that is not yet showing
        // cannot take focus.
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){ targetInd.requestFocus(); }
            });
    }


    /**
     * Fields are written in the exact order readExternal reads them back; a change to one order
     * must be made in the other.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(qmgr);
        out.writeObject(contextSup);
        out.writeObject(targetInd);
        out.writeObject(dataArea);
        out.writeObject(curTarget);
        out.writeObject(history);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        qmgr = (QManager)in.readObject();
        contextSup = (ContextSuppressor)in.readObject();
        targetInd = (TargetIndicator)in.readObject();
        dataArea = (DataArea)in.readObject();
        curTarget = (Target)in.readObject();
        history = (BrowserHistory)in.readObject();

        // Restored parts are pointed back at this frame; setFrame also rebinds the context parser
        // to this browser.
        contextSup.setFrame(this);
        targetInd.setBrowser(this);
        dataArea.setBrowser(this);
        // initedGUI is set here so a later show does not replace the restored components or
        // history.
        initedGUI = true;
        layoutComponents();
        initMenuBar();
    }


    public ContextSuppressor getContextSuppressor(){ return contextSup; }


    static Class browserClass;

    /**
     * Returns comp itself if it is a Browser, else its nearest Browser ancestor, or null when
     * there is none; the Browser class is looked up by name once and cached in browserClass.
     */
    public static Browser forComponent(Component comp){
        if(comp instanceof Browser)
            return ((Browser)comp);
        return (Browser)SwingUtilities.getAncestorOfClass(browserClass == null ?
                                                          (browserClass = classForName("com.ow.gui.iode.Browser")) : browserClass,
                                                          comp);
    }

    /**
     * With no target this only clears; otherwise it shows a wait cursor, updates the title and
     * indicator, and has the data area rebuild for curTarget.
     */
    public void refresh(){
        if(noTarget()){
            clear();
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        refreshTitle();
        // A TargetBadSymbols target is not passed to the indicator, so the indicator keeps its
        // current contents.
        if(curTarget != null && !(curTarget instanceof TargetBadSymbols))
            targetInd.setTarget(curTarget);
        dataArea.setTarget(curTarget);
        // The data area is hidden while it rebuilds and shown again only once its contents are
        // complete.
        dataArea.setVisible(false);
        dataArea.refresh();
        dataArea.setVisible(true);
        SwingUtilities.invokeLater(setCursorBack);
    }

    /** Determine whether there is a valid target in the Browser. */
    private boolean noTarget(){
        return curTarget == null;
    }

    /** Wraps an OWL form/symbol as the new target.
        If null, clears the page. */
    public void setTarget(OWL form){
        setTarget((form == null) ? null : (Target)new TargetOWL(form));
    }

    /** Allows a target other than an OWL object to be set. */
    public void setTarget(Target target){
        if(target == null){
            clear();
            return;
        }

        if(target.equals(curTarget))
            return;

        if(target instanceof TargetOWL){
            OWL form = ((TargetOWL)target).getOWL();
            try {
                curTarget = new TargetOWL(qmgr.disambiguate(form));
            }
            catch(SymbolsNotFoundException ex){
                curTarget = new TargetBadSymbols(ex);
            }
        }
        else curTarget = target;

        if(!(curTarget instanceof TargetBadSymbols))
            history.addNewTarget(curTarget);

        refresh();
    }

    public boolean areContextsShown(){
        return contextSup.getMode();
    }

    public Target getTarget(){ return curTarget; }

    /**
     * Leaves history and the target indicator as they are.
     */
    public void clear(){
        curTarget = null;
        refreshTitle();
        dataArea.setTarget(null);
        dataArea.refresh();
    }


    public void refreshTitle(){
        StringBuffer title = new StringBuffer();
        if(noTarget())
            title.append(noTargetTitle);
        else if(curTarget instanceof TargetBadSymbols)
            title.append("--");
        else title.append(ContextSuppressor.getText(curTarget, this));
        title.append(" @");
        title.append(qmgr.getDatabaseName());
        title.append(" - IODE Browser");
        setTitle(title.toString());
    }

    public Object getSelection(){
        System.out.println("getSelection() called");
        return null;
    }

    public void applyConfiguration(BrowserConfig config){
        System.out.println("applyConfiguration() called");
    }


    /**
     * The manager is compared by reference; a current target is refreshed against the new manager,
     * and without one only the title is rebuilt, and only if the manager changed.
     */
    public void setQManager(QManager qmgr){
        boolean changed = qmgr != this.qmgr;
        this.qmgr = qmgr;
        if(curTarget != null)
            refresh();
        else if(changed)
            refreshTitle();
    }

    public QManager getQManager(){ return qmgr; }


    /**
     * moveBackward returns the current entry at the oldest end, so the equality check makes that a
     * no-op; an empty history returns null, and refresh then clears the page.
     */
    public void historyBackward(){
        Target prevTarget = history.moveBackward();
        if(prevTarget != null && prevTarget.equals(curTarget))
            return;
        curTarget = prevTarget;
        refresh();
    }

    /**
     * moveForward returns the current entry at the newest end, making that a no-op; an empty
     * history yields null and the page is cleared.
     */
    public void historyForward(){
        Target nextTarget = history.moveForward();
        if(nextTarget != null && nextTarget.equals(curTarget))
            return;
        curTarget = nextTarget;
        refresh();
    }

    protected void newContext(OWL contextForm){  }

    /** Called when a new target has been selected. */
    protected void newTarget(Target newTarget){
        System.out.println("new target selected: " + newTarget);
        setTarget(newTarget);
    }

    /** Loads a class by name, rethrowing a missing class as an error. */
    static Class classForName(String className){
        try{ return Class.forName(className); }
        catch(ClassNotFoundException e){ throw new NoClassDefFoundError(e.getMessage()); }
    }
}
