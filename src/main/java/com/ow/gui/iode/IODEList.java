/*
 * A JList that registers with the IODE popup manager, which gives it right-click selection menus,
 * and draws each cell through IODEListCellRenderer so values are shown with context text from
 * ContextSuppressor. Every constructor lets the superclass build the list first and then calls
 * initOther.
 */
package com.ow.gui.iode;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class IODEList extends JList {
	
	//----------------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------------
	public IODEList() {
		super();
		initOther();
	}
	//----------------------------------------------------------
	public IODEList(Vector data) {
		super(data);
		initOther();
	}
	//----------------------------------------------------------
	public IODEList(ListModel dataModel) {
		super(dataModel);
		initOther();
	}
	//----------------------------------------------------------
	public IODEList(int visibleRows, boolean multiple) {
		super();
		setVisibleRowCount(visibleRows);
		// True allows several selected intervals, false allows one item at a time.
		setMultipleMode(multiple);
		initOther();
	}
	//----------------------------------------------------------
	private void initOther() {
		addWiring();
		setCellRenderer(new IODEListCellRenderer());
	}
	//----------------------------------------------------------
	private void addWiring() {
		IODE.getPopupManager().manage(this);
	}
	//----------------------------------------------------------------------------
	//
	//----------------------------------------------------------------------------
	public JList getJList() { return this; }
	//----------------------------------------------------------
	// Just a window dressing method
	public void setMultipleMode(boolean on) {
		if (on)
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	//----------------------------------------------------------
	public Dimension getPreferredScrollableViewportSize() {
		// Answers null until a UI delegate is installed, and otherwise defers to JList.
		return getUI() == null ? null : super.getPreferredScrollableViewportSize();
	}
	//----------------------------------------------------------------------------
	private void writeObject(ObjectOutputStream out)
	throws IOException {
		out.defaultWriteObject();
	}
	//----------------------------------------------------------
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Deserialization runs no constructor, so initOther never runs; the popup-manager
		// registration is repeated here after the default read.
		addWiring();
	}
}
