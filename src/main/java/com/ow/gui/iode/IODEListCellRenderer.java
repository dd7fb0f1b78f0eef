package com.ow.gui.iode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class IODEListCellRenderer extends DefaultListCellRenderer {

   public Component getListCellRendererComponent(
        JList list,
        Object value,            // value to display
        int index,               // cell index
        boolean isSelected,      // is the cell selected
        boolean cellHasFocus     // the list and the cell have the focus
    ) {

	   // Super sets the selection colours, font and border. Only the text is then replaced with
	   // ContextSuppressor's context-aware form.
	   super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

      // Add the context
      setText(ContextSuppressor.getText(value, list));

      return this;
   }

}
