/*
 * Renders a table cell as a word-wrapping text area and grows the table's row height until the
 * wrapped text fits. Colours set through setForeground and setBackground are kept as the
 * unselected colours, while a selected cell uses the table's selection colours.
 */
package com.kb.resourceManager;

import com.kb.owl.QuotedString;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * used to render cell of the table
 *
 */  
public class MyCellRenderer extends JTextArea implements TableCellRenderer, Serializable {
        /**
         * Written only by the overridden setters; the selection colours go through super so these
         * stored values survive selection.
         */
        private Color unselectedForeground;
        private Color unselectedBackground;

    
    	public MyCellRenderer() {
	    super();
	    setLineWrap(true);
	    setWrapStyleWord(true);

        }
	public void setForeground(Color c) {
	    super.setForeground(c);
	    unselectedForeground = c;
	}

	public void setBackground(Color c) {
	    super.setBackground(c);
	    unselectedBackground = c;
	}
		

    	public Component getTableCellRendererComponent
	    (JTable table,
	     Object value,
	     boolean isSelected,
	     boolean hasFocus,
	     int row, 
	     int column) {

	    // A QuotedString shows its text(); null shows as empty.
	    if (value instanceof QuotedString) setText
		(((QuotedString)value).text());
	    else setText(value == null ? "" : value.toString());
	 
		
	 int myWidth = table.getColumn (table.getColumnName (column)).getWidth();
	 table.getRowHeight();
	    // The text area's column count is the column's pixel width over one character's width,
	    // e.g. 200 / 8 = 25, and the preferred size then gives the wrapped height.
	    setColumns(myWidth/getColumnWidth());
	    setSize(getPreferredSize());
	 // setRowHeight(int) sets every row, so one tall cell raises all rows, and heights only ever
	 // grow.
	 if ( table.getRowHeight() < getHeight()) 
	   table.setRowHeight(getHeight());
        if (isSelected) {
            super.setBackground(table.getSelectionBackground());
            super.setForeground(table.getSelectionForeground());
        }
        else {
            super.setForeground((unselectedForeground != null) ? unselectedForeground : table.getForeground());
            super.setBackground((unselectedBackground != null) ? unselectedBackground : table.getBackground());
        }
        return this;
    }
    
    
  }
