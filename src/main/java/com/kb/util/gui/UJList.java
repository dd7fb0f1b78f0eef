/*
 * A JList that keeps its rows in its own DefaultListModel, installed in the constructor, so every
 * row operation here reads or writes that one model. The constructor sizes both the model's
 * capacity and the visible row count from cap, and allows either one row or many intervals to be
 * selected.
 */
package com.kb.util.gui;

import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/*========================================================================
 * a JList that holds its own objects, with row operations
 *========================================================================*/
public class UJList extends JList {
    public static final int SINGLE_SELECTION = ListSelectionModel.SINGLE_SELECTION;
    /**
     * Created with the list and set as its model; if setModel were called elsewhere, these methods
     * would work on a model the list no longer shows.
     */
    DefaultListModel model = new DefaultListModel();

    public UJList(int cap, boolean allow_mult) {
	setModel(model);
	model.ensureCapacity(cap);
	setVisibleRowCount(cap);
	setSelectionMode(allow_mult ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			 : ListSelectionModel.SINGLE_SELECTION);
    }

    public void ensureCapacity(int cap) { model.ensureCapacity(cap); }
    /**
     * Adds row to the selection without clearing the rest; in single-selection mode the selection
     * model replaces the selection instead.
     */
    public void addSelection(int row) { addSelectionInterval(row, row); }
    public void add(Object o) { model.addElement(o); }
    /**
     * Inserts o at row and shifts later rows down; row may equal the item count, which appends.
     */
    public void add(Object o, int row) { model.add(row, o); }
    public Object get(int row) { return model.get(row); }
    public Enumeration elements() { return model.elements(); }
    public int indexOf(Object o) { return model.indexOf(o); }
    /** removes rows s to e, both included */
    public void delete_rows(int s, int e) { if (s <= e) model.removeRange(s, e); }
    public boolean containsObj(Object o) { return model.contains(o); }
    public void replace(Object n, int i) { model.set(i, n); }
    public int getItemCount() { return model.getSize(); }
    public void clearList() { model.clear(); }
}
