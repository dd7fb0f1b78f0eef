package com.ow.gui.iode;

import java.awt.Component;

import javax.swing.JTree;

/** Just like a basic IODETreeCellRenderer, but ignores the open
  * icon for the root node.
  */
public class TitledTreeCellRenderer extends IODETreeCellRenderer {

  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {

    super.getTreeCellRendererComponent(
        tree,
        value,
        sel,
        expanded,
        leaf,
        row,
        hasFocus);
    
    // Row 0 is the root row.
    if (row == 0)
      this.setOpenIcon(null);
    
    return this;
  }

}
