/*
 * Non-editable model with two columns: when a violation was last checked, and its description.
 */
package com.kb.resourceManager;

public class ICVTableModel extends NonEditableTableModel
{
  static final String [] columnNames = { "Last checked at", "Description" };

  public ICVTableModel()
  {
    super( columnNames );
  }
}
