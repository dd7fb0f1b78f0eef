package com.kb.resourceManager;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that doesn't allow for editing
 * of cells in the table ie. It enforces a cell
 * should not be editable.
 *
 */
public class NonEditableTableModel extends DefaultTableModel {
    public NonEditableTableModel(String[] colNames) {
	super(colNames,0);
    }
    /**
     * No cell can be edited; rows can still be added and removed through the model.
     */
    public boolean isCellEditable(int r, int c) { return false;}
}
