/*
 * Table cell renderer that adds a green check or red cross icon when the cell value is the very
 * PASS or FAIL icon object.
 */
package com.ow.gui;

import java.awt.Component;
import java.io.FileNotFoundException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PassFailTableCellRenderer extends DefaultTableCellRenderer 
{
    public static final Icon PASS;
    public static final Icon FAIL;

    public static final Icon CHECK;
    public static final Icon CROSS;

    /**
     * Each icon is loaded once. If an image is missing, its constants stay null.
     */
    static
    {
	ImageIcon p = null, f = null;
	try { p = OWIconManager.getIcon( "icons/greencheck.gif" ); }
	catch (FileNotFoundException e) {} //will display nothing
	try { f = OWIconManager.getIcon( "icons/red-x.gif" ); }
	catch (FileNotFoundException e) {} //will display nothing
	PASS = p; CHECK = p; FAIL = f; CROSS = f;
    }

    public Component getTableCellRendererComponent
	(JTable table, Object value, boolean isSelected, 
	 boolean hasFocus, int row, int column)
    {
	super.getTableCellRendererComponent
	    (table, value, isSelected, hasFocus, row, column);

	// Values are compared by identity with the icon constants. Any other non-empty value leaves
	// whatever icon the reused renderer last had.
	if (value == null) setIcon(null);
	else if (value.equals("")) setIcon(null);
	else if (value == FAIL) setIcon(FAIL);
	else if (value == PASS) setIcon(PASS);

	return this;
    }
}
