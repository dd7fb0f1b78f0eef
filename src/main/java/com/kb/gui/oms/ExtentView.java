/*
 * A panel listing the extent of one predicate: the sorted answers Sage returns for it, in a
 * single-selection list under a count label. The list loads on construction and whenever the
 * retrieve button fires; setPred only clears the display and waits for the next retrieve.
 * Selecting an entry sends a SelectionEvent with the selected value to each registered listener,
 * and the list also gets a popup, Typematic handling and a focus border.
 */
package com.kb.gui.oms;

import com.kb.gui.FocusBorder;
import com.kb.gui.Util;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.owl.OWL;
import com.ow.gui.Typematic;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExtentView extends JPanel
	implements ListSelectionListener, ActionListener {

	/**
	 * Shared empty Vector that setPred hands to the list to clear it; nothing here adds to it.
	 */
	private static Vector empty = new Vector();
	JList objList;
	JLabel listLabel;
	JButton extentButton;
	OWL predicate;
	Vector objVector;
	Sage sage;
	Vector selListeners;

	public ExtentView(Sage sage) {
		this(sage, null);
	}

	public ExtentView(Sage sage, OWL predicate) {
		super();
		this.predicate = predicate;
		this.sage = sage;
		objVector = new Vector();
		initGUI();
		getList();

		selListeners = new Vector();
	}

	private void initGUI() {
		listLabel = new JLabel("");
		listLabel.setBorder(
			BorderFactory.createEmptyBorder(1,1,1,1));

		extentButton = Util.createSmallButton("retrieve");
		extentButton.addActionListener(this);

		Container pSpt = new JPanel(new BorderLayout());
		pSpt.add("Center", listLabel);
		pSpt.add("East", extentButton);

		// The list starts over objVector, but later loads swap data in through setListData instead
		// of changing that Vector.
		objList = new JList(objVector);
		objList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objList.addListSelectionListener(this);

		Popup popup = new Popup(objList, sage);
		popup.add(0);
		popup.add(1);
		popup.add(2);

		new Typematic(objList);

		JScrollPane scrollSpt = new JScrollPane(objList);
		new FocusBorder(scrollSpt, objList);

		setLayout(new BorderLayout());
		add("North", pSpt);
		add("Center", scrollSpt);
	}

	/**
	 * objVector still holds the previous extent afterwards; only the shown list and label change.
	 */
	public void setPred(OWL predicate) {
		if (predicate == null)
			this.predicate = null;
		else
			this.predicate = predicate;

		listLabel.setText("<retrieve> or Alt+E to get extent");
		objList.setListData(empty);
		objList.revalidate();
	}

	/**
	 * objVector is replaced by the new result, and the label counts it after duplicate removal;
	 * for example three answers for predicate p give "Found 3 tuple(s) for 'p':".
	 */
	private void getList() {
		objVector = askExtent();
		if (predicate == null)
			listLabel.setText("<retrieve> or Alt+E to get extent");
		else
			listLabel.setText("Found "+
				objVector.size() + " tuple(s) for '"+
				predicate.toString() + "':");
		objList.setListData(objVector);
		objList.revalidate();
	}

	/**
	 * A null predicate, or any exception from Sage, gives an empty Vector, with the exception
	 * printed to standard output; otherwise the strings are sorted before Util.removeDupes and
	 * copied in order.
	 */
	private Vector askExtent() {
		Vector extObjs;
		if (predicate == null)
			return new Vector();

		String[] extent = null;
		try {
			extent = sage.getExtent(predicate);
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
			return new Vector();
		}
		Arrays.sort(extent);
		Object[] answer = Util.removeDupes(extent);
		extObjs = new Vector();
		if (answer != null) {
			for (int ii=0; ii < answer.length; ii++)
				extObjs.addElement(answer[ii]);
			return extObjs;
		}
		else
			return extObjs;
	}

	public void actionPerformed(ActionEvent ae) {
		getList();
	}

	/**
	 * Runs on every selection event, including while a selection is still adjusting, and sends
	 * null when the selection is cleared.
	 */
	public void valueChanged(ListSelectionEvent se) {
		Object objInfo = objList.getSelectedValue();
		notifyListeners(new SelectionEvent(objList, objInfo));
	}

	public void addChildSelectionListener(SelectionListener sl) {
		selListeners.add(sl);
	}

	public void addChildFocusListener(FocusListener fl) {
		objList.addFocusListener(fl);
	}

	private void notifyListeners(SelectionEvent se) {
		Enumeration enm = selListeners.elements();
		SelectionListener sl;
		while (enm.hasMoreElements()) {
			sl = (SelectionListener)enm.nextElement();
			sl.selectionChanged(se);
		}
	}
}
