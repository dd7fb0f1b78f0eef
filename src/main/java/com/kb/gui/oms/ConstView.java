/*
 * A vertical split view of the sentences that mention one constant: the top area holds sentences
 * where it appears in an antecedent, the bottom those where it appears in a conclusion, both
 * fetched from Sage. Each area keeps its own display mode, input text or the XSB form from
 * OWL2XSB, switched from its popup and kept when the constant changes. Caret moves in either
 * read-only area are forwarded to registered listeners as a SelectionEvent carrying the selected
 * text.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.owl.OWL;
import com.kb.xsb.OWL2XSB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class ConstView extends JSplitPane implements CaretListener {

	public static final int
		INPUT = 1,
		IMPLEMENTATION = 2;

	Sage sage;
	OWL constant;
	Vector selListeners;
	/**
	 * Raw sentence arrays last fetched for the constant, kept so a mode switch can redraw without
	 * asking Sage again.
	 */
	Object[] antes, concs;
	/**
	 * Per-area display mode, INPUT or IMPLEMENTATION; both start as INPUT.
	 */
	int anteMode, concMode;
	JLabel anteLabel, concLabel;
	JTextArea anteArea, concArea;

	public ConstView(Sage sage) {
		super(JSplitPane.VERTICAL_SPLIT);

		this.sage = sage;
		initGUI();
		concMode = anteMode = INPUT;
		selListeners = new Vector();
	}

	private void initGUI() {
		anteLabel = new JLabel("No constant");
		anteArea = initTextArea();

		concLabel = new JLabel("No constant");
		concArea = initTextArea();

		setTopComponent(initPane(anteLabel, anteArea));
		setBottomComponent(initPane(concLabel, concArea));
	}

	/**
	 * Besides the shared popup entries, each area gets two InputImplAction entries that call back
	 * into this view to change that area's mode.
	 */
	private JTextArea initTextArea() {
		JTextArea tarea = new JTextArea();
		Popup popup = new Popup(tarea, sage);
		popup.add(0);
		popup.add(1);
		popup.addSeparator();
		popup.add(new InputImplAction(tarea, this, INPUT));
		popup.add(new InputImplAction(tarea, this, IMPLEMENTATION));
		tarea.addCaretListener(this);
		tarea.setEditable(false);
		return tarea;
	}

	private JPanel initPane(JLabel label, JTextArea tarea) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add("North", label);
		panel.add("Center", new JScrollPane(tarea));
		return panel;
	}

	public void setConstant(OWL constant) {
		this.constant = constant;
		getSentences();
	}

	/**
	 * Any component other than the two areas reports INPUT.
	 */
	public int getViewMode(Component comp) {
		if (comp == anteArea)
			return anteMode;
		else if (comp == concArea)
			return concMode;
		else
			return INPUT;
	}

	public void toggleViewMode(Component comp) {
		if ((comp != anteArea) && (comp != concArea))
			return;

		if (getViewMode(comp) == INPUT)
			setImplementationMode(comp);
		else
			setInputMode(comp);
	}

	/**
	 * Returns early when the area is already in input mode, so no redraw happens; the assignment
	 * inside the call both records the new mode and passes it on.
	 */
	public void setInputMode(Component comp) {
		if (comp == anteArea) {
			if (anteMode == INPUT) return;
			refreshArea(anteArea, antes, (anteMode = INPUT));
		}
		else if (comp == concArea) {
			if (concMode == INPUT) return;
			refreshArea(concArea, concs, (concMode = INPUT));
		}
	}

	public void setImplementationMode(Component comp) {
		if (comp == anteArea) {
			if (anteMode == IMPLEMENTATION) return;
			refreshArea(anteArea, antes, (anteMode = IMPLEMENTATION));
		}
		else if (comp == concArea) {
			if (concMode == IMPLEMENTATION) return;
			refreshArea(concArea, concs, (concMode = IMPLEMENTATION));
		}
	}

	/**
	 * Sentences pass through Util.removeDupes before display, while the labels count the raw
	 * arrays, so the label number and the shown lines can differ.
	 */
	private void refreshArea(JTextArea tarea, Object[] sents, int mode) {
		sents = Util.removeDupes(sents);
		// Implementation mode shows each sentence as the XSB term that the server holds.
		if (mode == IMPLEMENTATION) {
			Object[] impls = new Object[sents.length];
			// Entries that are not OWL terms are shown unchanged.
			for (int i = 0; i < sents.length; i++)
				impls[i] = (sents[i] instanceof OWL) ? OWL2XSB.toXSB((OWL)sents[i]) : sents[i];
			sents = impls;
		}
		tarea.setText(arrayToText(sents));
	}

	/**
	 * Both arrays are fetched again and each area is redrawn in its current mode, not reset to
	 * INPUT.
	 */
	private void getSentences() {
		antes = sage.getAntecedents(constant);
		anteLabel.setText(antes.length +
			" sentence(s) containing " + constant +
			" in an antecedent");
		refreshArea(anteArea, antes, anteMode);

		concs = sage.getConclusions(constant);
		concLabel.setText(concs.length +
			" sentence(s) containing " + constant +
			" in a conclusion");
		refreshArea(concArea, concs, concMode);
	}

	/**
	 * Joins entries with newlines and no trailing newline, showing null as ??; for example {a,
	 * null} becomes "a", a newline, then "??".
	 */
	private String arrayToText(Object[] objs) {
		StringBuffer sbuff = new StringBuffer();
		Object obj;
		for (int ii=0; ii < objs.length; ii++) {
			obj = objs[ii];
			sbuff.append((obj == null) ? "??" : obj.toString());
			if (ii+1 != objs.length)
				sbuff.append('\n');
		}
		return sbuff.toString();
	}

	/**
	 * The selected text is null when nothing is selected, so listeners also learn when a selection
	 * is cleared.
	 */
	public void caretUpdate(CaretEvent ce) {
		JTextComponent tc = (JTextComponent)ce.getSource();
		if (tc == anteArea) {
			notifyListeners(new SelectionEvent(anteArea,
				anteArea.getSelectedText()));
		}
		else if (tc == concArea) {
			notifyListeners(new SelectionEvent(concArea,
				concArea.getSelectedText()));
		}
	}

	public void addChildSelectionListener(SelectionListener sl) {
		selListeners.add(sl);
	}

	public void addChildFocusListener(FocusListener fl) {
		anteArea.addFocusListener(fl);
		concArea.addFocusListener(fl);
	}

	/**
	 * Listeners are called in the order they were registered.
	 */
	private void notifyListeners(SelectionEvent se) {
		Enumeration enm = selListeners.elements();
		SelectionListener sl;
		while (enm.hasMoreElements()) {
			sl = (SelectionListener)enm.nextElement();
			sl.selectionChanged(se);
		}
	}
}
