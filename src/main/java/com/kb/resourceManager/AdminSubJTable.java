/*
 * Table whose rows are all 15 pixels tall; both getRowHeight overloads return this same value.
 */
package com.kb.resourceManager;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AdminSubJTable extends JTable
{
  public AdminSubJTable(TableModel users )
  {
    super(users);
  }

  public int getRowHeight()
  {
    return( 15 );
  }
  public int getRowHeight( int row )
  {
    return( 15 );
  }
}
