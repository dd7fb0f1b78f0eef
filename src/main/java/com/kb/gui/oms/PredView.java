/*
 * Shows one predicate as a bold signature line above an attribute table, with a hierarchy view
 * below it in a vertical split. setPred drives each update: it asks Sage for the arity, picks the
 * attribute list for that arity, and fills the label and the hierarchy view. Both row and column
 * selection changes in the table go through selectionChanged, which sends a SelectionEvent holding
 * the selected item to each listener added with addChildSelectionListener.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.gui.hier.HierView;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;

/**
 * A GUI window that displays properties of a particular Pred object.
 */

//===========================================================
public class PredView extends JPanel implements ListSelectionListener,
												TableColumnModelListener {
	public static final String PFX = "omsgui.browser.predview.";
	
	public static final String leftProp = PFX + "left";
	public static final int leftDef = 200;
	
	// ----- CONSTANTS -----
	private static final String arityPred = "baseCtx.arity";

	// Each entry corresponds to a specific arity symbology.
	private static final Object[][] predAttrs = {
		{	AttrTable.TERM,
			"baseCtx.nameString",
			arityPred,
			new Object[] {"baseCtx.argType", new Symbol(1)},
			new Object[] {"baseCtx.argMode", new Symbol(1)}
			},
		{	AttrTable.TERM,
			"baseCtx.nameString",
			arityPred,
			new Object[] {"baseCtx.argType", new Symbol(1)},
			new Object[] {"baseCtx.argType", new Symbol(2)},
			new Object[] {"baseCtx.argMode", new Symbol(1)},
			new Object[] {"baseCtx.argMode", new Symbol(2)}
			},
		{	AttrTable.TERM,
			"baseCtx.nameString",
			arityPred,
			new Object[] {"baseCtx.argType", new Symbol(1)},
			new Object[] {"baseCtx.argType", new Symbol(2)},
			new Object[] {"baseCtx.argType", new Symbol(3)},
			new Object[] {"baseCtx.argMode", new Symbol(1)},
			new Object[] {"baseCtx.argMode", new Symbol(2)},
			new Object[] {"baseCtx.argMode", new Symbol(3)}
			}
	};

	// ----- INSTANCE -----
	Sage sage;
	/**
	 * Predicate last passed to setPred; null until the first call.
	 */
	OWL pred;
	boolean painted;
	
	/**
	 * notifyListeners calls these in the order they were added, and a listener added twice is
	 * called twice.
	 */
	Vector selListeners;	// list of directly-notified SelectionListeners ...
	
	AttrTable attrTable;
	JLabel sigLabel;
	HierView hierView;
	JSplitPane splitPane;

	//-----------------------------------------------------------------
	public PredView(Sage sage) {
		this.sage = sage;
		painted = false;
		initGUI();

		// Created only after initGUI has registered this panel as a table listener;
		// notifyListeners reads this vector, so no selection event may reach it before this line
		// runs.
		selListeners = new Vector();
	}

	//-----------------------------------------------------------------
	private void initGUI() {
		attrTable = new AttrTable(sage);
		attrTable.setCellSelectionEnabled(true);
		attrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attrTable.getSelectionModel().addListSelectionListener(this);
		// With cell selection on, a move to another column in the same row does not reach the row
		// selection listener, so the column model is watched as well.
		attrTable.getColumnModel().addColumnModelListener(this);

		// The Popup constructor adds the popup as a mouse listener on the table, which keeps it
		// reachable without a field here; it rebuilds its items for the selected cell each time it
		// opens.
		Popup popup = new Popup(attrTable, sage);
		popup.add(Popup.VIEW);
		popup.add(Popup.VIEWNEW);
		popup.add(Popup.DELETE);

		sigLabel = new JLabel();
		Util.adjustFont(sigLabel, Font.BOLD, 2);
		sigLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add("North", sigLabel);
		pane.add("Center", attrTable);
		
		hierView = new HierView(sage, "baseCtx.supPred", null);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pane, hierView);
		setLayout(new BorderLayout());
		add("Center", splitPane);
	}

	//-----------------------------------------------------------------
	public void setPred(OWL pred) {
		this.pred = pred;
		attrTable.setTerm(this.pred);
		// An arity below 1 throws ArrayIndexOutOfBoundsException here; a larger arity uses the last entry.
		attrTable.setAttrs(predAttrs[Math.min(arityOf(this.pred), predAttrs.length)-1]);
		
		// update the signature label and the hier view
		sigLabel.setText(signatureString(pred));
		hierView.setRoot(pred);
	}
	
	public OWL getPred() { return pred; }

	/**
	 * Parses the first value of the baseCtx.arity query with Integer.decode, so "2" gives 2 and
	 * "0x3" gives 3, and non-numeric text falls back to 1; the query must return at least one
	 * value.
	 */
	private int arityOf(OWL pred) {
		Object rvals[] = sage.functionQuery(pred, PredView.arityPred);
		int arity;
		try {
			arity = Integer.decode(rvals[0].toString()).intValue();
		} catch (NumberFormatException e) {
			arity = 1;
		}
		return arity;
	}
	
	/**
	 * Builds "name: T1 X T2 ...", with one argument type per position; for p of arity 2 with types
	 * A and B it gives "p: A X B", and a missing type shows as "??".
	 */
	private String signatureString(OWL pred) {
		StringBuffer sb = new StringBuffer(pred.toString());
		sb.append(": ");
		// The loop test calls arityOf, so the arity query runs again on each pass.
		for (int i = 1; i <= arityOf(pred); i++) {
			if (i > 1) { sb.append(" X "); }
			String t = sage.getArgType(pred, i);
			if (t == null) { t = "??"; }
			sb.append(t);
		}
		return sb.toString();
	}

	//----- ListSelectionListener interface ------------------------
	
	public void valueChanged(javax.swing.event.ListSelectionEvent e) {
		selectionChanged(e);
	}
	
	//----- TableColumnModelListener interface ---------------------
	//    Maintained to support change in selection based only on column selection.
	
	public void columnAdded(javax.swing.event.TableColumnModelEvent e) {}
	public void columnMoved(javax.swing.event.TableColumnModelEvent e) {}
	public void columnRemoved(javax.swing.event.TableColumnModelEvent e) {}
	public void columnMarginChanged(javax.swing.event.ChangeEvent e) {}
	/**
	 * Fires when the selected column changes and the row stays, as in a move from cell (0,0) to
	 * (0,1); a click that changes both row and column notifies listeners twice.
	 */
	public void columnSelectionChanged(javax.swing.event.ListSelectionEvent e) {
		selectionChanged(e);
	}
	
	/**
	 * Ignores what the event carries and reports the table's current selection, so listeners see
	 * the cell selected after the change.
	 */
	private void selectionChanged(javax.swing.event.ListSelectionEvent e) {
		// Fires even while the selection is cleared; the item is then null.
		SelectionEvent se = new SelectionEvent(attrTable, Util.getSelectedItem(attrTable));
		notifyListeners(se);
	}
	
	//------------------------------------------------------------

	public void addChildSelectionListener(SelectionListener l) {
		selListeners.add(l);
	}
	
	/**
	 * Registers on both the panel and the table, so the listener hears focus changes on either
	 * one.
	 */
	public void addChildFocusListener(java.awt.event.FocusListener l) {
		addFocusListener(l);
		attrTable.addFocusListener(l);
	}
	
	private void notifyListeners(SelectionEvent e) {
		for (Enumeration en = selListeners.elements(); en.hasMoreElements(); ) {
			SelectionListener l = (SelectionListener) en.nextElement();
			l.selectionChanged(e);
		}
	}
}
