package com.kb.resourceManager;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for tables that draws cells without a border
 *
 */  
public class NoBorderTableCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent
           ( // focus is ignored so no focus border is drawn
	     JTable table,
	     Object value,
	     boolean	is_selected, 
	     boolean	no_hasFocus,
	     int	row,
	     int	column) {
            // Passing false for focus stops the focus border from being drawn, and setBorder(null)
            // clears any other border.
            Component c = super.getTableCellRendererComponent
	    ( table,value,is_selected,false,row,column);
            if (c instanceof JComponent) ((JComponent)c).setBorder(null);
            return c;
    }
}
