package com.kb.gui.oms;

import com.kb.gui.ObjChooser;
import com.kb.gui.Util;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.oms.OMSAPI;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.ow.util.OWUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class OMSBrowser extends AppWindow
implements ActionListener, SelectionListener, FocusListener {
    public static final String title = "OMS Browser";
    public static final String PFX = "omsgui.browser.";
    Sage sage;
    // The current selection in the window.
    Object curSelection;

    // Remember the constants menu, so that we can disable it under certain
    // circumstances (e.g., no selection).
    JMenu constMenu;

    // the stuff that's in the content pane of this frame.
    JButton findButton;
    JTextField constField;
    InfoPane infoPane;

    public String getWindowName() {
	return "browser";
    }
    public int getWinXDef() {
	return 0;
    }
    public int getWinYDef() {
	return 0;
    }
    public int getWinWidthDef() {
	return 500;
    }
    public int getWinHeightDef() {
	return 500;
    }

    public static void main(String [] args) {
	init();

        OMSAPI oms = null;
        try {
            oms = new OMSAPI();
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }

	// This call passes true, so the application exits when the last window closes.
	OMSBrowser sf = new OMSBrowser(oms, true);
	sf.show();
    }
    
    public OMSBrowser(AppWindow appWindow, OWL term) {
        this(appWindow.getOMSAPI(), term, appWindow.getExitOnLastClosed());
    }

    public OMSBrowser(AppWindow appWindow, String term) {
        this(appWindow.getOMSAPI(), term, appWindow.getExitOnLastClosed());
    }

    public OMSBrowser(OMSAPI omsapi, String term) {
	this(omsapi, term, false);
    }

    public OMSBrowser(OMSAPI omsapi) {
        this(omsapi, (OWL)null, false);
    }

    public OMSBrowser(OMSAPI omsapi, OWL term) {
        this(omsapi, term, false);
    }

    public OMSBrowser(OMSAPI omsapi, boolean exitOnLastClosed) {
        this(omsapi, (OWL)null, exitOnLastClosed);
    }

    public OMSBrowser(OMSAPI omsapi, OWL term, boolean exitOnLastClosed) {
        super(title, omsapi, exitOnLastClosed);
        // The Sage instance is obtained through omsapi, presumably one per connection.
        sage = Sage.getSage(omsapi);

        initGUI();

        // Move it, size it.
        positionFrame();
        // Must follow initGUI, since setConstant uses the text field and the info pane.
        setConstant(term);
    }

    public OMSBrowser(OMSAPI omsapi, String term, boolean exitOnLastClosed) {
        super(title, omsapi, exitOnLastClosed);

        sage = Sage.getSage(omsapi);

        initGUI();

        // Move it, size it, and set the initial constant.
        positionFrame();
        setConstant(term);
    }

    private void initGUI() {
	initMenuBar();
	initPane();

	// calculate the size of the window.
	pack();

	setDisposeOnClose(true);
    }
    private void initMenuBar() {
	// Fill in the main menu.
	JMenu gm = Util.createJMenu('G', "General");

	Util.createMI(    gm, "cN", new ViewNewWinAction(this, sage, "New window"));
        Util.createMI(    gm, "aS", new AskWinAction(this));
        Util.createMI(    gm, "aL", new LoadWinAction(this));
	Util.createMI(    gm, "aX", 'c', new CloseAppWinAction(this));
	Util.createMI(    gm, "caX", new ExitOMSAction());

	// Fill in the constants menu.
        constMenu = Util.createJMenu('C', "Constant");
        // We pass the selecting window through to the view, and
        // leave the constant null in the ViewAction, so it uses the
        // window's idea of what the selection is.
        Util.createMI(constMenu, "cS", new ViewAction(this, null, sage));
        Util.createMI(constMenu, "cW", new ViewNewWinAction(this, null, sage));

	// Fill in the master admin menu.
	JMenu com = Util.createJMenu('A', "Admin");

	Util.createMI(    com, "caA", new ArchiveAction(this, omsapi));
	Util.createMI(    com, "caR", new RestoreAction(this, omsapi));
	Util.createMI(    com, "caB", new AboutAction(this));

	// Put the menus into the menubar
	JMenuBar mb = new JMenuBar();
	mb.add(gm);
	mb.add(constMenu);
	mb.add(com);
	
	// The menu starts disabled; refreshConstMenuEnable turns it on once a non-empty selection
	// exists.
	constMenu.setEnabled(false);
	setJMenuBar(mb);
    }
    private JMenuItem createMI(JMenu menu, String mnem, char mnemCode, String menuStr) {
        return Util.createMI(menu, this, mnem, mnemCode, menuStr);
    }
    private JMenuItem createMI(JMenu menu, String mnem, String menuStr) {
        return Util.createMI(menu, this, mnem, menuStr);
    }

    private void initPane() {
	// The text field
	constField = new JTextField(20);
        constField.addActionListener(this);
	constField.addFocusListener(this);

	// The find button
	findButton = new JButton("Search");
        findButton.addActionListener(this);
	findButton.addFocusListener(this);

	JLabel constLabel = createMnemLabel("Constant: ", "aO", constField);

	JPanel findPanel = new JPanel(new BorderLayout());
	findPanel.add("West", constLabel);
	findPanel.add("East", findButton);
	findPanel.add("Center", constField);

        infoPane = new InfoPane(sage);
        infoPane.addChildSelectionListener(this);
	infoPane.addChildFocusListener(this);

	// add these two to the content pane
	Container cp = getContentPane();
	cp.setLayout(new BorderLayout());
	cp.add("North", findPanel);
	cp.add("Center", infoPane);
    }
    private JLabel createMnemLabel(String label, String mnem, Component component) {
        return Util.createMnemLabel(label, mnem, component);
    }

    public Object getSelection() {
        return curSelection;
    }

    /**
     * Put the given string in the text field and show it.
     */
    public void setConstant(String str) {
        constField.setText(str);
        setConstant0(str);
    }

    /**
     * Put the given constant in the text field and show it.  If constant
     * is null, clear the display.
     */
    public void setConstant(OWL constant) {
        constField.setText(constant == null ? null : constant.toString());
        setConstant0(constant);
    }

    // Do common stuff for setConstant.
    private void setConstant0(OWL constant) {
        // A formula is mapped to its structure so the info pane gets the same kind of term as a
        // typed string lookup.
        OWL cnst = constant instanceof Form ?
            sage.getFIDStruct((Form)constant) :
            (OWL)constant;
        infoPane.setConstant(cnst);

	String win_title = title;
	if (constant != null)
	    win_title = win_title + constant.toString();
        // The title is set to the fixed title only; win_title is computed but not used.
        setTitle(title);
    }

    // Do common stuff for setConstant.
    private void setConstant0(String str) {
        // Relate the string back to the formula or constant the user
        // was interested in.  If the server doesn't know it, parse the
        // string ourselves and show that instead.
        OWL cnst = (OWL)sage.getFIDStruct(str);
        // If the server doesn't know the string, it is parsed locally, and a syntax error leaves
        // it null so the pane shows its "not found" text.
        if (cnst == null) {
            try {
                cnst = OWUtil.toOWL(str);
            } catch (SyntaxError e) {
                cnst = (OWL)null;
            }
        }
        infoPane.setConstant(cnst);

	String win_title = title;
	if (str != null)
	    win_title = win_title + str;
        setTitle(title);
    }

    public void saveWindowMetrics() {
        super.saveWindowMetrics();
        infoPane.saveWindowProperties();
    }

    private void findConst() {
	// Look up the constant in the text field.
	String cnstStr = constField.getText();
	// A leading or trailing "%" makes this a pattern search; "%foo" asks the server for matches.
	if (cnstStr.startsWith("%") || cnstStr.endsWith("%"))
	    findConstMatch();
	else
            setConstant0(cnstStr);
    }
    private void findConstMatch() {
	String matchString = constField.getText();
	String[] matches = sage.matchSymbols(matchString);
	// Several matches open a chooser, and cancelling it changes nothing; exactly one is shown
	// directly; none clears the display.
	if (matches.length > 1) {
	    String choice = showObjChooser(matches);
	    if (choice != null)
		setConstant0(new Symbol(choice));
	} else if (matches.length == 1) {
	    setConstant0(new Symbol(matches[0]));
        } else {
            setConstant0((OWL)null);
        }
    }
    private String showObjChooser(String[] choices) {
	return (String)
	    ObjChooser.showObjChooser(this, "Select a constant",
				      "Which constant do you want?",
				      true,
				      choices);
    }

    //
    // Respond to text field and button events.
    //
    public void actionPerformed(ActionEvent e) {
	findConst();
    }

    public void selectionChanged(SelectionEvent se) {
        // Only take the selection from the view that has the focus.
        if (!((Component)se.getSource()).hasFocus())
	    return;

        curSelection = se.getSelection();
	System.out.println("selection: -" + curSelection+ "-");

        refreshConstMenuEnable();
    }

    public void focusLost(FocusEvent fe) {
    }
    public void focusGained(FocusEvent fe) {
        Component focusOwner = SwingUtilities.findFocusOwner(this);
        // The text field and the find button carry no selection.
        if (focusOwner == constField || focusOwner == findButton) {
            curSelection = null;
            constMenu.setEnabled(false);
        }
        else {
            curSelection = Util.getSelectedItem(focusOwner);
            if (curSelection == null) {
                if (focusOwner == null)
                    System.out.println("no focus");
                else
                    System.out.println("focus on a " + focusOwner.getClass().getName());
            }
        }
    System.out.println("selection: -" + curSelection + "-");

        refreshConstMenuEnable();
    }

    private void refreshConstMenuEnable() {
        // If curSelection isn't null and isn't the empty string, then
        // we think it's OK to go ahead and get stuff --- enable the menu.
        // If that's not the case, then....
        boolean isEnable = true;
        // ...no selection means we're not enabled.
        if (curSelection == null)
            isEnable = false;
        // Empty string selection means we're not enabled.
        if (curSelection instanceof String &&
            ((String)curSelection).length() == 0)
            isEnable = false;
        constMenu.setEnabled(isEnable);
    }
}
