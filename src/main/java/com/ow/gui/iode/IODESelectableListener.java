/*
 * IODEPopupManager registers one shared instance on every managed list, tree and table. The class
 * holds no state, so a single instance can serve them all. The same check runs on both press and
 * release because platforms differ on which of those mouse events is the popup trigger.
 */
package com.ow.gui.iode;

import com.ow.gui.GUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * This listens for right clicks on selectable components like lists, tables, and trees.
 * Basically: it selects the item at the right click location, if possible, then it
 * makes a popup menu based on the selection
 */
class IODESelectableListener implements MouseListener {

  public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
  public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }

  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {}

  private void maybeShowPopup(MouseEvent e) {
    if (!e.isPopupTrigger())
      return;
    // Selection must change before showPopup, because the menu is built from GUtil.getSelectedItem
    // and not from the click point.
    selectItemAtPoint(e.getPoint(),(Component) e.getSource());
    showPopup(e.getComponent(),e.getX(),e.getY());
  }

  private void showPopup(Component component, int x, int y) {
    Object object = GUtil.getSelectedItem(component);
    IODE.getPopupManager().showPopupMenu(object,component,x,y);
  }

  //----------------------------------------------------------
  // Utilities
  //----------------------------------------------------------

  private void selectItemAtPoint(Point p, Component source) {
    if (source instanceof JTable) {
      JTable table = (JTable) source;
      int row = table.rowAtPoint(p), column = table.columnAtPoint(p);
      // A click outside any cell leaves the selection as it was, so the popup uses whatever was
      // already selected.
      if (row == -1 || column == -1)
        return ;
      table.setRowSelectionInterval(row,row);
      table.setColumnSelectionInterval(column,column);
    }
    else if (source instanceof JTextComponent) {
      // Text components keep their current selection
    }
    else if (source instanceof JList) {
      JList list = (JList) source;
      // locationToIndex returns the closest cell, so a click below the last item selects that last
      // item.
      int index = list.locationToIndex(p);
      list.setSelectedIndex(index);
    }
    else if (source instanceof JTree) {
      JTree tree = (JTree) source;
      // getPathForLocation returns null when the click is not on any row, and the tree's selection
      // is then left unchanged.
      TreePath path = tree.getPathForLocation((int) p.getX(),(int) p.getY());
      if (path != null)
        tree.setSelectionPath(path);
    }
    else
      System.out.println("selectItemAtPoint found a " + source.getClass().getName());
  }

}
