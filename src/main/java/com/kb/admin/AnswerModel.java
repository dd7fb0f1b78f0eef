/*
 * Table model that holds a query's answers as a grid of OWL values, one row per answer and one
 * column per query variable. setData replaces both the grid and the column names, then fires a
 * structure change so any attached table rebuilds its columns.
 */
package com.kb.admin;

import com.kb.client.Results;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.ow.util.OWUtil;

import javax.swing.table.AbstractTableModel;

class AnswerModel extends AbstractTableModel {
  OWL ans[][];
  String cols[];
  public int getColumnCount() {
    if (ans == null) return 0;
    // The column count comes from the first row, so an unset grid or a grid with no rows reports 0
    // columns.
    if (ans.length == 0) return 0;
    return ans[0].length;
  }
  public int getRowCount() {
    return ans == null ? 0 : ans.length;
  }
  public Object getValueAt(int row,int col) {
    return ans == null ? null : ans[row][col];
  }
  public String getColumnName(int col) {
    return cols == null ? null : cols[col];
  }
  public void setData(Results results,OWL query) {
    // A null result leaves the previous grid and column names in place.
    if (results == null) return;
    // Column indexes follow the order of the variables in the query, and results.answer is read
    // with the same indexes.
    cols = OWUtil.varStringsInOrder((Form)query);
    int n = results.count();
    ans = new OWL[n][cols.length];
    for (int col=0;col < cols.length;col++) {
      for (int row=0;row < n;row++) {
        ans[row][col] = results.answer(row,col);
      }
    }
    fireTableStructureChanged();
  }
}
