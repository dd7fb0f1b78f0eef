/*
 * Builds the configuration view as a horizontal split. A type list sits on the left, and the right
 * side holds a module column beside a preference column. Two card layouts show help text in place
 * of the real panels. The outer card shows the step 1 help until typeSelected switches it to the
 * module/preference split. Within that split, the right column starts on the step 2 help card. The
 * owning BrowserConfig is kept so that the type pane can reach its settings and current browser.
 */
package com.ow.gui.iode.config;

import com.ow.gui.iode.Browser;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class BrowserCfgTriPane extends JSplitPane {

	/**
	 * The leading html tag makes JLabel render these strings as HTML, so the step labels show in
	 * bold and the text wraps to the label width.
	 */
	public static final String step1Help = "<html><b>Step 1:</b> Select a type shown at left. "+
		 	                         	"These are the types for which browser settings exist. "+
								 	 	"Also shown is the type of the object currently browsed.";
	public static final String step2Help = "<html><b>Step 2:</b> Add and remove modules to be shown in a display "+
											  "for an object of that type.  Repeats are allowed. Select a module to configure it.";
	private static final String step1Card = "step1";
	private static final String step2Card = "step2";
	/**
	 * The name is used as a card name in both rightPane and midRightPane; each CardLayout keeps
	 * its own names, so the reuse does not clash.
	 */
	private static final String interfaceCard = "interface";
	
	BrowserConfig config;
	BrowserCfgTypePane typePane;
	JScrollPane modulePane;
	JScrollPane preferencePane;
	CardLayout rightLayout;
	CardLayout midRightLayout;
	JPanel rightPane;
	JPanel midRightPane;

	public BrowserCfgTriPane(BrowserConfig config) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		// config has to be assigned before initGUI, because constructing BrowserCfgTypePane
		// immediately calls back through getBrowserConfig to read settings and the current
		// browser.
		this.config = config;
		initGUI();
	}

	private void initGUI() {
		// This has to run first: modulePane and preferencePane are added to the card panel and
		// split pane below, which would otherwise receive null components.
		temporaryComponents();
		typePane = new BrowserCfgTypePane(this);
		JComponent step1Help = new JLabel(BrowserCfgTriPane.step1Help, SwingConstants.CENTER);
		JComponent step2Help = new JLabel(BrowserCfgTriPane.step2Help, SwingConstants.CENTER);
		Border helpBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		step1Help.setBorder(helpBorder);
		step2Help.setBorder(helpBorder);
		rightLayout = new CardLayout();
		rightPane = new JPanel(rightLayout);
		rightPane.add(step2Help, step2Card);
		rightPane.add(preferencePane, interfaceCard);
		rightLayout.show(rightPane, step2Card);
		JSplitPane midRightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			                                      modulePane, rightPane);
		midRightSplit.setDividerLocation(0.5);
		// With weight 0.5, extra width on resize is shared evenly between the module and
		// preference columns, keeping roughly the half-and-half split set just above.
		midRightSplit.setResizeWeight(0.5);
		midRightSplit.setBorder(null);
		midRightLayout = new CardLayout();
		midRightPane = new JPanel(midRightLayout);
		midRightPane.add(step1Help, step1Card);
		midRightPane.add(midRightSplit, interfaceCard);
		midRightLayout.show(midRightPane, step1Card);
		setLeftComponent(typePane);
		setRightComponent(midRightPane);
		setDividerLocation(0.33);
		// The type list gets about a third of the width, and a resize weight of 0.33 gives it a
		// third of any later extra width.
		setResizeWeight(0.33);
	}

	private void temporaryComponents() {
		this.modulePane = new JScrollPane(new JLabel("module pane"));
		this.preferencePane = new JScrollPane(new JLabel("prefs pane"));
	}

	public BrowserConfig getBrowserConfig() {
		return config;
	}

	/**
	 * The type pane rebuilds its list from BrowserConfig.getCurrentBrowser, so the owning frame
	 * must already hold the new browser when this is called.
	 */
	protected void setCurrentBrowser(Browser browser) {
		typePane.setCurrentBrowser(browser);
	}

	protected void typeSelected() {
		System.out.println("type selected");
		// show() moves from the step 1 help card to the interface card, and later selections
		// keep the interface card in view.
		midRightLayout.show(midRightPane, interfaceCard);
	}

}
