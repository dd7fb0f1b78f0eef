/*
 * Shows the data for the current target as one component per data module, arranged as internal
 * frames on a desktop, as tabs, or stacked vertically. refresh() drives the flow: for an OWL
 * target it gets the module list from the browser config, rebuilds the cache and views when that
 * list changes, refreshes each module's component through the DisplayCache, and then rebuilds the
 * active view from the cached components. Empty and non-OWL targets get fixed HTML panes instead.
 * The selected tab and each tab's scroll position are saved before every rebuild and restored
 * after it.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.ow.gui.Desktop2;
import com.ow.gui.GUtil;
import com.ow.gui.OInternalFrame;
import com.ow.gui.iode.module.DataModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * DataArea displays the data in a given target, according
 * to a specifiable display.
 * <p>
 * The display is shown as internal frames on a desktop, as
 * a tabbed pane, or as a vertical layout.
 *
 */


public class DataArea extends JPanel {
	/**
	 * Display mode codes; setDisplayMode rejects any other value that differs from the current
	 * mode.
	 */
	public static final int DESKTOP = 500;
	public static final int TABBED_PANE = 501;
	public static final int VERTICAL_LAYOUT = 502;
	/**
	 * Mode applied by the constructor; it is not final, so it can be changed before a DataArea is
	 * built.
	 */
	public static int DEFAULT_DISPLAY = TABBED_PANE;

	/**
	 * HTML help shown for an empty target; the non-OWL pane also starts with it until setDisplayTo
	 * replaces its text with the target's own HTML.
	 */
	public static final String emptyText =
		"Enter a term or OWL sentence in the field above.<br>" +
		"Examples:" +
		"<ul>" +
			"<li> Property" +
			"<li> MetricCtx.volt" +
			"<li> (arity ?X ?Y)" +
		"</ul>" +
		"You can also search using * as a wildcard:" +
		"<ul>" +
			"<li> *Rel" +
			"<li> TopUserCtx.*" +
			"<li> Root*Prop*" +
		"</ul>";

	Target target;
	OWL currentType;
	/**
	 * Modules currently shown, in the order of the first row returned by the browser config;
	 * replaced only when its contents change.
	 */
	Vector modules; // of DataModules
	
	Browser browser;
	
	JComponent activeDisplay;
	JEditorPane emptyHTMLPane, nonOWLHTMLPane;
	JComponent emptyPane, nonOWLPane;
	/**
	 * Starts at 0, which matches no mode code, so the first setDisplayMode call with a mode code
	 * is not skipped as a repeat.
	 */
	int displayMode;
	/**
	 * Holds the component built for each module; a fresh cache replaces it whenever the module
	 * list changes.
	 */
	DisplayCache displayCache;
	
	// remember tabs across refreshes
	String selectedTab;
	
	JScrollPane desktopScrPane;
	Desktop2 desktop;
	
	JTabbedPane tabbedPane;
	
	JScrollPane vertScrPane;

	VertBox vertBox;
	
	/**
	 * One internal frame per module for the desktop view; cleared when the module list changes.
	 */
	HashMap internalFrameMap;
	HashMap vertPaneMap;
	
	// per-tab scroll panes and their remembered vertical scroll positions
	JScrollPane[] tabScrolls;
	/**
	 * Indexed by tab position; both arrays are sized to the module count in checkForNewDisplayType
	 * and must exist before any tab is built.
	 */
	int[] tabScrollSettings;
	
	public DataArea(Browser browser) {
		super(new BorderLayout());
		this.browser = browser;
		displayCache = new DisplayCache();
		modules = new Vector();
		internalFrameMap = new HashMap();
		vertPaneMap = new HashMap();
		
		// The HTML panes take the browser's QManager, so the browser field must be set before
		// initGUI runs.
		initGUI();
		setDisplayMode(DEFAULT_DISPLAY);
		
		enableDebugContainers();
	}
	private void initGUI() {
		emptyHTMLPane = new IODEHTMLPane(emptyText, getQManager());
		nonOWLHTMLPane = new IODEHTMLPane(emptyText, getQManager());
		emptyPane = new JScrollPane(emptyHTMLPane);
		nonOWLPane = new JScrollPane(nonOWLHTMLPane);

		add("Center", emptyPane);
		activeDisplay = emptyPane;
		
		setPreferredSize(new Dimension(600, 400));
	}
	
	/////////////////////////////////
	// accessors
	/////////////////////////////////

	protected Browser getBrowser() {return browser;}
	protected void setBrowser(Browser b) {browser = b;}
	public void setTarget(Target t) {
		target = t;
	}
	public Target getTarget() {return target;}
	public QManager getQManager() {return browser.getQManager();}
	
	
	/////////////////////////////////
	// display
	/////////////////////////////////

	public void setDisplayMode(int mode) {
		// Saved before the early return, so a call with the current mode still records the tab
		// state.
		rememberTabSettings();
		if (mode == displayMode) return;
		
		if (mode == DESKTOP)
			viewAsDesktop();
			
		else if (mode == TABBED_PANE)
			viewAsTabs();
			
		else if (mode == VERTICAL_LAYOUT)
			viewAsVerticalLayout();
		
		else throw new IllegalArgumentException("unrecognized display mode");
	}
	
	
	private void rememberTabSettings() {
		// Only the tabbed view has tab state to save; in other modes the previously saved values
		// are kept.
		if (displayMode != TABBED_PANE) return;
		if (tabbedPane != null) {
			int sel = tabbedPane.getSelectedIndex();
			// The title rather than the index is kept, so selectTab can find the same module after
			// the tabs are rebuilt, even if its position moves.
			selectedTab = (sel == -1)? 
				null : tabbedPane.getTitleAt(sel);
			
			// Tabs without their own scroll pane have a null slot and keep the value
			// maybeAddScroll gave them.
			for (int i = 0; i < tabScrolls.length; i++) {
				if (tabScrolls[i] != null) {
					tabScrollSettings[i] = tabScrolls[i].
						getVerticalScrollBar().getValue();
					
				}
			}
		}
		else {
			selectedTab = null;
		}
	}
	private void viewAsDesktop() {
		displayMode = DESKTOP;
		// The mode is recorded even when nothing can be shown, so the next refresh with an OWL
		// target builds this view.
		if (noTarget() || !owlTarget()) return;
		// The desktop is reused across refreshes; clearAllDisplayModes drops it when the module
		// list changes, and a new one is then made here.
		if (desktopScrPane == null) {
			desktop = new Desktop2();
			desktopScrPane = new JScrollPane(desktop);
		}
		Iterator i = modules.iterator();
		while (i.hasNext()) {
			prepareInternalFrame((DataModule) i.next());
		}
		setDisplayTo(desktopScrPane);
	}
	
	
	private void viewAsTabs() {
		displayMode = TABBED_PANE;
		if (noTarget() || !owlTarget()) return;
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
		}
		// Tabs are rebuilt from scratch on every call, so the saved title and scroll values are
		// the only tab state carried over.
		tabbedPane.removeAll();
		Iterator i = modules.iterator();
		
		while (i.hasNext()) {
			prepareTab((DataModule) i.next());
		}
		
		setDisplayTo(tabbedPane);
		
		// With no modules there is no tab to select or show.
		if (tabbedPane.getTabCount() == 0) return;
		selectTab();

		tabbedPane.getSelectedComponent().setVisible(true);
		tabbedPane.validate();
			
	}
	private void selectTab() {
		// Falls back to the first tab when no title was saved or no tab has that title; e.g. a
		// saved "B" with tabs "A","B" selects index 1, while a saved "C" selects index 0.
		if (selectedTab == null) {
			tabbedPane.setSelectedIndex(0);
			return;
		}
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			String title = tabbedPane.getTitleAt(i);
			if (selectedTab.equals(title)) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		// no tab with the remembered title
		tabbedPane.setSelectedIndex(0);
	}
	
	private void viewAsVerticalLayout() {
		displayMode = VERTICAL_LAYOUT;
		if (noTarget() || !owlTarget()) return;
		if (vertScrPane == null) {
			vertBox = new VertBox();
			vertScrPane = new JScrollPane(vertBox);
		}
		// Children are cleared and re-added on each call, so the stack follows the current module
		// order.
		vertBox.removeAll();
		Iterator i = modules.iterator();
		while (i.hasNext()) {
			prepareVPane((DataModule) i.next());
		}
		setDisplayTo(vertScrPane);
	}
	
	
	/////////////////////////////////
	// data
	/////////////////////////////////


	public void refresh() {
		// Saved first, because the view rebuilt below discards the existing tab components.
		rememberTabSettings();
		if (noTarget())
			setDisplayTo(emptyPane);
			
		else if (owlTarget()) {
			// This can replace the module list and the cache, so it must run before the modules
			// are iterated.
			checkForNewDisplayType();
			Iterator i = modules.iterator();
			while (i.hasNext()) {
				DataModule module = (DataModule) i.next();
				// Each module's component is refreshed in the cache before the active view is
				// rebuilt from it.
				refreshDisplay(module);
			}
			
			// Rebuilding the current view places every module's refreshed component in it.
			if (displayMode == DESKTOP) viewAsDesktop();
			if (displayMode == TABBED_PANE) viewAsTabs();
			if (displayMode == VERTICAL_LAYOUT) viewAsVerticalLayout();
		}
		else
			setDisplayTo(nonOWLPane);
	}
	
	private boolean noTarget() {
		return target == null || target.equals("");
	}
	private boolean owlTarget() {
		return target instanceof TargetOWL;
	}
	
	/**
	 * Has the cache rebuild the module's component for the current OWL and, when a different
	 * component object comes back, swaps it into whichever parent held the old one: an internal
	 * frame's content pane, the same tab index under the module's title, or the center of a plain
	 * panel. Other parents are left alone; the view rebuild at the end of refresh places the new
	 * component in any case.
	 */
	private void refreshDisplay(DataModule module) {
		// The context handed to the cache is null here, as in the other display builders.
		OWL context = null;
		OWL owl = ((TargetOWL) target).getOWL();
		// Read before the refresh, because refreshDisplay replaces the cache entry for this
		// module.
		Component oldComp = displayCache.getComponent(module);
		JComponent newComp = displayCache.refreshDisplay(context, owl, browser.getQManager(), module);

		if (oldComp != null && oldComp != newComp) {
			Container parent = oldComp.getParent();
			if (parent instanceof OInternalFrame)
				((OInternalFrame) parent).setContentPane(newComp);
				
			else if (parent == tabbedPane) {
				int index = tabbedPane.indexOfComponent(oldComp);
					tabbedPane.remove(index);
					tabbedPane.add(newComp, (module).getTitle(), index);
			} 
			else if (parent instanceof JPanel) {
				JPanel panel = (JPanel) parent;
				panel.removeAll();
				panel.add("Center", newComp);
			}
			
		}
			
		
	}
	
	/**
	 * Gets the module list for the target from the browser config and uses only its first row.
	 * When it differs from the current list, all views are cleared and the list, the cache and the
	 * per-tab scroll arrays are replaced, so saved scroll positions go back to 0 while the saved
	 * tab title is kept.
	 */
	private void checkForNewDisplayType() {
		DataModule[][] displayLists = IODE.browserConfig.getSettings().getModules(
			((TargetOWL) target).getOWL(), browser
		);
		DataModule[] modList = displayLists[0];
		if (!equal(modules, modList)) {
			clearAllDisplayModes();
			modules = new Vector();
			for (int i = 0; i < modList.length; i++) modules.add(modList[i]);
			
			displayCache = new DisplayCache();
			tabScrolls = new JScrollPane[modList.length];
			tabScrollSettings = new int[modList.length];
			
		}
	}
	
	/**
	 * Order is ignored: the lists are equal when they have the same size and each array element is
	 * found in the vector. E.g. a current [A,B] against [B,A] counts as equal and keeps the
	 * existing views.
	 */
	private boolean equal(Vector modules2, Object[] modules) {
		if (modules2.size() != modules.length) return false;
		for (int i = 0; i < modules.length; i++)
			if (!modules2.contains(modules[i])) return false;
		return true;
	}
	
	/**
	 * Dropping the desktop and the vertical pane makes the view builders create new ones; the
	 * tabbed pane is reused but emptied.
	 */
	private void clearAllDisplayModes() {
		desktop = null;
		desktopScrPane = null;
		internalFrameMap.clear();
		if (tabbedPane != null) tabbedPane.removeAll();
		vertScrPane = null;
	}
	
	// tab/dialog
	
	private void setDisplayTo(Component comp) {
		// Swaps the child only when the component is not already inside this panel, and hides the
		// panel while the swap is made.
		if (!isAncestorOf(comp)) {
			setVisible(false);
			removeAll();
			add("Center", comp); 
			setVisible(true);
		}
		
		// The non-OWL pane shows the target's own HTML, which is set again on every call.
		if (comp == nonOWLPane) {
			((IODEHTMLPane) nonOWLHTMLPane).setText(target.getHTMLText(), getQManager());
		}
		validate();
	}
	
	// internal frame
	
	private void prepareInternalFrame(DataModule module
	) {
		boolean newframe = false;
		// One frame per module, kept across refreshes until the module list changes.
		JInternalFrame frame = (OInternalFrame) internalFrameMap.get(module);
		if (frame == null) {
			frame = new OInternalFrame(
				module.getTitle(), true, false, true, true
			);
			internalFrameMap.put(module, frame);
			desktop.add(frame, null);
			newframe = true;
			// A new frame gets an empty scroll pane as its content; the module's display becomes
			// the viewport view below.
			frame.setContentPane(new JScrollPane());
		}
		JScrollPane pane = (JScrollPane) frame.getContentPane();
		OWL context = null;
		OWL target = ((TargetOWL) this.target).getOWL();
		
		// The cache returns the existing component when the OWL and QManager are unchanged.
		pane.setViewportView(displayCache.getDisplay(context, target, browser.getQManager(), module));

		// Only new frames are packed and shown, so existing frames are not resized.
		if (newframe) {
			GUtil.minPack(frame);
			frame.show();
		}
	}
	
	
	// tab
	
	private void prepareTab(DataModule module) {
		OWL context = null; 
		OWL target = ((TargetOWL) this.target).getOWL();

		JComponent disp = displayCache.getDisplay(context, target, browser.getQManager(), module);
		
		JComponent split =  maybeAddScroll(disp);
		tabbedPane.add(split, module.getTitle());
		// Found by component because the tab was just appended at the end.
		tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(split), module.getToolTipText());
	}

	
	/**
	 * Wraps the display in a scroll pane when needsScroll says it needs one, and restores the
	 * scroll value saved for that tab slot. count is the tab count before the new tab is added, so
	 * it is the index the new tab will take; e.g. with two tabs already added, the third module
	 * uses slot 2.
	 */
	private JComponent maybeAddScroll(final JComponent disp) {
		int count = tabbedPane.getTabCount();
		JComponent comp = null;
		JScrollPane compt = null;
		
		if (needsScroll(disp)) {
			compt = new JScrollPane(disp);
			setVerticalScroll(compt, tabScrollSettings[count]);
			tabScrollSettings[count] = compt.getVerticalScrollBar().getValue();
			tabScrolls[count] = compt;
			comp = compt;
		}
		else {
			// A tab without its own scroll pane has no position to keep.
			tabScrollSettings[count] = 0;
			tabScrolls[count] = null;
			comp = disp;
		}
		return comp;
	}
	
	private void setVerticalScroll(final JScrollPane scrpane, final int val) {
		final JScrollBar bar = scrpane.getVerticalScrollBar();
		
		// The value is set later on the event dispatch thread, after the events already queued, so
		// it applies once the pane is in place.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setValue(val);
			}
		});
	}
	
	private void reportScrolls() {
		if (tabScrolls == null)
			 System.out.println("no tabscrolls yet");
		else {
			System.out.print("tab scrolls: " + tabScrolls.length + "    ");
			for (int i = 0; i < tabScrolls.length; i++) {
				if (tabScrolls[i] == null)
					System.out.print("--  ");
				else
					System.out.print(tabScrollSettings[i] + "  ");
			}
			System.out.println();
		}
	}
	/**
	 * Decides whether a tab's display needs an outer scroll pane. Scroll panes and non-JComponents
	 * do not, and a horizontal split needs one if either side does. For other containers, a
	 * full-width child scroll pane, or a full-width child container that needs none itself, means
	 * no wrapper is needed; otherwise the display needs one.
	 */
	private boolean needsScroll(Component comp) {

		if (!(comp instanceof JComponent))
			return false;
		
		if (comp instanceof JScrollPane) 
			return false;
			
		if (comp instanceof JSplitPane) {
			JSplitPane split = (JSplitPane) comp;

			Component left = split.getLeftComponent();
			Component right = split.getRightComponent();
			if (split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
				return needsScroll(left) || needsScroll(right);
		}
			
		if (comp instanceof Container) {
			Container cont = (Container) comp;
			Component[] comps = cont.getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof JScrollPane) {
					if (spansContainer(comps[i], cont))
						return false;
				}
				else if (comps[i] instanceof Container) {
					if  (spansContainer(comps[i], cont))
						if (!needsScroll(comps[i]))
							return false;
				}
			}
			return true;
		}

		return true;
	}
	
	private boolean spansContainer(Component a, Container b) {
		int bwidth = b.getWidth();
		if (!b.isValid() || bwidth == 0) {
			// A container that is not laid out, or has zero width, gets a temporary size so child
			// widths can be compared; e.g. after layout, a child stretched across it reports width
			// 800 and so spans it.
			b.setSize(800, 200); // arbitrary
			b.doLayout();
			bwidth = b.getWidth();
		}
		// A child spans the container only when the two widths are exactly equal.
		return a.getWidth() == bwidth;
	}
	
	
	// vertical layout
	
	private void prepareVPane(DataModule module) {
		// Wraps the module's display in a panel titled with the module's title and appends that
		// panel to the vertical stack.
		VBoxPanel pane = (VBoxPanel) vertPaneMap.get(module);
		if (pane == null) {
			pane = new VBoxPanel();
			pane.setBorder(BorderFactory.createTitledBorder(module.getTitle()));
		}
		OWL context = null;
		OWL target = ((TargetOWL) this.target).getOWL();
		pane.add(displayCache.getDisplay(context, target, browser.getQManager(), module));
		vertBox.add(pane);
	}
	
	/////////////////////////////////
	// debug
	/////////////////////////////////
	
	private void enableDebugContainers() {
		// Binds a key stroke, active while the window has focus, that shows the component tree
		// under this area.
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				debugContainerHierarchy();
			}
		}, GUtil.getKeyStroke("casH"), WHEN_IN_FOCUSED_WINDOW);
	}
	private void debugContainerHierarchy() {
		StringBuffer buf = new StringBuffer();
		writeHier(this, buf, 0);
		// Shows the tree text through the throwable displayer.
		new IODEThrowableDisplayer().handle(buf.toString());
	}
	private void writeHier(
		Component c, StringBuffer b, int level
	) {
		// Indents two spaces per nesting level, so each child is listed under its parent.
		for (int i = 0; i < level; i++) b.append("  ");
		b.append("c: " + c.getClass().getName());
		b.append('\n');
		
		if (c instanceof Container) {
			Container cont = (Container) c;
			Component[] comps = cont.getComponents();
			for (int i = 0; i < comps.length; i++)
				writeHier(comps[i], b, level + 1);
		}
	}
}
