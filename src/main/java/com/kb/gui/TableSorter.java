/*
 * Shows the rows of an underlying model in sorted order through the index array, while each cell
 * read, write and editable check goes to the mapped model row. Clicks on the header call
 * sortByColumn. Any change in the model rebuilds the index array and sorts it again by the current
 * column, so the view never keeps stale row positions.
 */
package com.kb.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model over another that shows its rows sorted by a column.
 * Clicking a column header sorts by that column; clicking it again
 * reverses the order. Edits go through to the model underneath.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
  protected TableModel model;
  /** indexes[i] is the model row shown in row i. */
  Integer[] indexes = new Integer[0];
  /**
   * The sort column in model terms; -1 means unsorted, so the rows keep the model order.
   */
  int column = -1;
  boolean ascending = true;

  public TableSorter(TableModel model) {
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
  }

  void reallocateIndexes() {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = new Integer(i);
    // Re-sorting after each rebuild keeps the chosen order when rows are added or removed.
    if (column >= 0)
      sort();
  }

  /** Orders two cells of a column; nulls come first. */
  protected int compare(Object a, Object b) {
    // A null ranks below any value: a null and b non-null gives 0 - 1 = -1, and two nulls give 0.
    if (a == null || b == null)
      return (a == null ? 0 : 1) - (b == null ? 0 : 1);
    // Mixed classes fall back to text order, so Integer 10 against String "9" compares "10" with
    // "9" and comes first.
    if (a instanceof Comparable && a.getClass() == b.getClass())
      return ((Comparable) a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  void sort() {
    Arrays.sort(indexes, new Comparator() {
      public int compare(Object x, Object y) {
        int c = TableSorter.this.compare(
          model.getValueAt(((Integer) x).intValue(), column),
          model.getValueAt(((Integer) y).intValue(), column));
        // Descending order is the ascending comparison negated.
        return ascending ? c : -c;
      }
    });
  }

  public void sortByColumn(int column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
    sort();
    fireTableDataChanged();
  }

  public void tableChanged(TableModelEvent e) {
    reallocateIndexes();
    // When sorted, the rows in the event are model rows, not view rows, so the whole view is
    // refreshed. Unsorted rows map one to one, and header changes pass through unchanged.
    if (column >= 0 && e.getFirstRow() != TableModelEvent.HEADER_ROW)
      fireTableDataChanged();
    else
      fireTableChanged(e);
  }

  public void addMouseListenerToHeaderInTable(final JTable table) {
    table.setColumnSelectionAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Converting the view column to a model column keeps sorting right after the user drags
        // columns around; a click off every column gives -1 and is ignored.
        int col = table.convertColumnIndexToModel(
          table.getColumnModel().getColumnIndexAtX(e.getX()));
        // A click on the current sort column flips the order; a click on any other column starts
        // ascending.
        if (col >= 0)
          sortByColumn(col, col == column ? !ascending : true);
      }
    });
  }

  public int getRowCount() {
    return indexes.length;
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int col) {
    return model.getColumnName(col);
  }

  public Class getColumnClass(int col) {
    return model.getColumnClass(col);
  }

  public boolean isCellEditable(int row, int col) {
    // View row indexes must be mapped to model rows before reaching the model; the same holds for
    // reads and writes below.
    return model.isCellEditable(indexes[row].intValue(), col);
  }

  /** The model row shown in row i. */
  public int modelIndex(int row) {
    return indexes[row].intValue();
  }

  public Object getValueAt(int row, int col) {
    return model.getValueAt(indexes[row].intValue(), col);
  }

  public void setValueAt(Object value, int row, int col) {
    model.setValueAt(value, indexes[row].intValue(), col);
  }
}
