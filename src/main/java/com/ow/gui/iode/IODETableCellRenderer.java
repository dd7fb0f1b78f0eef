/*
 * Renders a table cell with the default colours, selection and focus border, then replaces the
 * label text with what ContextSuppressor.getText returns for the value and the table.
 */
package com.ow.gui.iode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IODETableCellRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(
    JTable t,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row, int column
   ) {

     super.getTableCellRendererComponent(t,value,isSelected,hasFocus,row,column);

     // Add the context
     setText(ContextSuppressor.getText(value, t));

     return this;
   }

}
