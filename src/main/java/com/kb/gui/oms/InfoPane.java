package com.kb.gui.oms;

import com.kb.gui.FocusBorder;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.kbddutil.KBProperties;
import com.kb.owl.OWL;

import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Holds the type, predicate, extent, constant and formula pages beside a read-only remark pane,
 * and swaps to a message card when no page applies.
 */
public class InfoPane extends JPanel implements CaretListener {
    public static final String PFX = "omsgui.browser.";
    public static final String leftProp = PFX + "left";
    public static final int leftDef = 200;
    private static final String
        typeStr = "Type", predStr = "Predicate", extentStr = "extent",
        constStr = "constant", formulaStr = "formula";
    /**
     * These indices are static but are assigned in each constructor, so every instance overwrites
     * them; they stay valid only because each pane adds its tabs in the same order.
     */
    private static int typeIdx, predIdx, extentIdx, constIdx, formulaIdx;
    private static final String filledStr = "Filled", clearStr = "clear";
    private static final String nullText = "Enter a constant.";
    Sage sage;
    Vector selListeners;
    boolean painted;
    TypeView typeView;
    PredView predView;
    ExtentView extentView;
    ConstView  constView;
    FormulaView formulaView;
    
    JTabbedPane tabPane;
    JPanel clearPane;
    JLabel clearLabel;
    JSplitPane filledPane;
    CardLayout cardLayout;
    RemarkPane remarkPane;
    public InfoPane(Sage sage) {
	this.sage = sage;
	selListeners = new Vector();
        painted = false;
	clearPane = makeClearPane();

	// good; make the view and tabbed pane
	tabPane = new JTabbedPane();
	typeView = new TypeView(sage);
	predView = new PredView(sage);
        extentView = new ExtentView(sage);
	constView = new ConstView(sage);
	formulaView = new FormulaView(sage);

	// Add them to the tabbed pane --- they're laid out like that
	// because they *should* be ordered that way.
	tabPane.add(typeStr, typeView);
	tabPane.add(predStr, predView);
	tabPane.add(extentStr, extentView);
	tabPane.add(constStr, constView);
	tabPane.add(formulaStr, formulaView);

        // Remember the index of each.
        typeIdx = tabPane.indexOfComponent(typeView);
        predIdx = tabPane.indexOfComponent(predView);
        extentIdx = tabPane.indexOfComponent(extentView);
        constIdx = tabPane.indexOfComponent(constView);
        formulaIdx = tabPane.indexOfComponent(formulaView);

	remarkPane = new RemarkPane(sage);
	// wrap the remark pane in a scroll pane
        JScrollPane remarkScroll = new JScrollPane(remarkPane);
        // Wraps the scroll pane so the border follows the remark pane's focus.
        FocusBorder fb = new FocusBorder(remarkScroll, remarkPane);
        // And put a popup on its text area
        Popup popup = new Popup(remarkPane, sage);
        popup.add(0);
        popup.add(1);

	// Watch the remark pane, so we can set the selection.
	remarkPane.addCaretListener(this);
        // for now, we'd rather not deal with in-place editting.
        remarkPane.setEditable(false);

	// put *that* in a split pane with the tabbed pane
	filledPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				    tabPane, remarkScroll);
	// The saved divider position is read here; saveProperties writes it back under the same key.
	filledPane.setDividerLocation(KBProperties.get_int(leftProp, leftDef));
	// put that together with the "nothing yet" message to make a card
	// pane.
	setLayout(cardLayout = new CardLayout());
	add(clearPane, clearStr);
	add(filledPane, filledStr);
	// The clear card is shown first so nothing appears until setConstant picks a page.
	cardLayout.show(this, clearStr);
    }
    private JPanel makeClearPane() {
	JPanel cpane = new JPanel();
	clearLabel = new JLabel(nullText);
	cpane.add(clearLabel);
	return cpane;
    }

    // Either enable or disable the type page, filling it in if enabled.
    private void showType(OWL type, boolean show) {
	tabPane.setEnabledAt(typeIdx, show);
	if (show)
	    typeView.setType(type);
    }

    // Either enable or disable the predicate page, filling it in if enabled.
    private void showPred(OWL pred, boolean show) {
	tabPane.setEnabledAt(predIdx, show);
	if (show)
	    predView.setPred(pred);
    }

    // Either enable or disable the extent page, filling it in if enabled.
    private void showExtent(OWL type, boolean show) {
        tabPane.setEnabledAt(extentIdx, show);
        if (show)
            extentView.setPred(type);
    }

    // Either enable or disable the constant page, filling it in if enabled.
    private void showConst(OWL cnst, boolean show) {
	tabPane.setEnabledAt(constIdx, show);
	if (show)
	    constView.setConstant(cnst);
    }

    // Either enable or disable the formula page, filling it in if enabled.
    private void showFormula(OWL formula, boolean show) {
        tabPane.setEnabledAt(formulaIdx, show);
        if (show)
            formulaView.setFormula(formula);
    }

    private void showEnabledComponent(OWL focus) {
        // If the currently selected tab is enabled, just select
        // the filled card.
        if (tabPane.isEnabledAt(tabPane.getSelectedIndex())) {
            cardLayout.show(this, filledStr);
            return;
        }
            
        // Otherwise, look for the first enabled tab, and select that.
        int selIdx;
        // The loop body is empty; it only moves selIdx to the first enabled tab, or to the tab
        // count if none is enabled.
        for (selIdx = 0;
             selIdx < tabPane.getTabCount() && !tabPane.isEnabledAt(selIdx);
             selIdx++)
            ;
        // With every page disabled, the message card explains whether nothing was entered or the
        // server didn't know the constant.
        if (selIdx >= tabPane.getTabCount()) {
            cardLayout.show(this, clearStr);
            if (focus == null)
                clearLabel.setText(nullText);
            else
                clearLabel.setText("Couldn't find '" + focus.toString()
                                   + "' in the server.");
        } else {
            tabPane.setSelectedIndex(selIdx);
            cardLayout.show(this, filledStr);
        }
    }

    /**
     * Enable the Type, Predicate, Extent, Constant and Formula pages
     * that apply to the given constant, then show an enabled page, or
     * the "nothing found" card if none applies.
     */
    public void setConstant(OWL focus) {
	// Show the type page if it's a type.
	showType(focus, sage.isType(focus));

	// Show the predicate page if it's one.
	showPred(focus, sage.isPredicate(focus));

        // Show the extent page iff it's a type.
        showExtent(focus, sage.isType(focus));

	// Show the constant page if it's a constant.
	showConst(focus, sage.isConstant(focus));

        // Show the formula page if it's a formula.
        showFormula(focus, sage.isFormula(focus));

        // This must run after all pages are enabled or disabled, since it picks a tab by its
        // enabled state.
        showEnabledComponent(focus);

	// Change the display in the remark, too
	remarkPane.setConstant(focus);
    }

    protected void saveWindowProperties() {
        saveProperties();
    }

    protected void saveProperties() {
        // So we don't save the divider location before the pane
        // has been shown.
        if (!painted)
            return;

        KBProperties.put(leftProp, filledPane.getDividerLocation());
        KBProperties.saveFamily(leftProp);
    }

    public void paint(Graphics g) {
        // This flag is set on the first paint and never cleared.
        painted = true;
        super.paint(g);
    }

    public void caretUpdate(CaretEvent ce) {
	// Let's see what we've got.
	String reg = remarkPane.getSelectedText();
	SelectionEvent se = new SelectionEvent(remarkPane, reg);
	notifyListeners(se);
    }

    public void addChildSelectionListener(SelectionListener sl) {
	// Ask the pages what they have
	typeView.addChildSelectionListener(sl);
	predView.addChildSelectionListener(sl);
	extentView.addChildSelectionListener(sl);
	constView.addChildSelectionListener(sl);
	// Be it ourselves, too.
	selListeners.add(sl);
    }

    /**
     * Add the given focus listener to this object, and all children.
     */
    public void addChildFocusListener(FocusListener fl) {
        tabPane.addFocusListener(fl);
	typeView.addChildFocusListener(fl);
	predView.addChildFocusListener(fl);
	extentView.addChildFocusListener(fl);
	constView.addChildFocusListener(fl);
        remarkPane.addFocusListener(fl);
    }

    private void notifyListeners(SelectionEvent se) {
        Enumeration enumer = selListeners.elements();
        while (enumer.hasMoreElements()) {
            SelectionListener sl = (SelectionListener)enumer.nextElement();
            sl.selectionChanged(se);
        }
    }
}
