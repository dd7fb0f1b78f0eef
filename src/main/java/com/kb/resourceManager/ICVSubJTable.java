/*
 * Table whose rows are all 80 pixels tall; both getRowHeight overloads return the same value.
 */
package com.kb.resourceManager;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ICVSubJTable extends JTable
{
  public ICVSubJTable(TableModel icVTableModel )
  {
    super(icVTableModel);
  }

  public int getRowHeight()
  {
    return( 80 );
  }
  public int getRowHeight( int row )
  {
    return( 80 );
  }
}
