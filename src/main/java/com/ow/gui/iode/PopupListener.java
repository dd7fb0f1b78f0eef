/*
 * Takes the mouse events that land on a browser's visible glass pane and forwards each one to the
 * deepest component under the pointer. The glass, content pane and menu bar are read once, at
 * construction, from the Browser. A point above the content pane's top edge is sent into the menu
 * bar, any other into the content pane, and coordinates are converted from the glass pane to the
 * target. Presses, clicks and releases log the target's class; a press over the menu sets inDrag,
 * and each release clears it.
 */
package com.ow.gui.iode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Dispatch mouse events to menuBar and context-dependent popup menus
 */
class PopupListener extends MouseInputAdapter {

  Component glassPane;
  Container contentPane;
  JMenuBar menuBar;
  boolean inDrag = false;

  protected PopupListener(Browser b) {
    glassPane = b.getGlassPane();
    contentPane = b.getContentPane();
    menuBar = b.getJMenuBar();
  }
  
  public void mouseMoved (MouseEvent e) {
    redispatchMouseEvent(e, false, false);
  }

  public void mouseDragged (MouseEvent e) {
    redispatchMouseEvent(e, false, false);
  }

  public void mouseClicked (MouseEvent e) {
    redispatchMouseEvent(e, false, true);
  }
  
  public void mouseEntered (MouseEvent e) {
    redispatchMouseEvent(e, false, false);
  }
  public void mouseExited (MouseEvent e) {
    redispatchMouseEvent(e, false, false);
  }
  public void mousePressed (MouseEvent e) {
    redispatchMouseEvent(e, false, true);
  }
  public void mouseReleased (MouseEvent e) {
    redispatchMouseEvent(e, true, true);
    // Cleared after the release is forwarded, so the release itself is still handled while inDrag
    // is set.
    inDrag = false;
  }

  private String getDate() {
    String d = new Date(System.currentTimeMillis()).toString();
    return d.substring(0, d.length());
  }
  
  private void redispatchMouseEvent(MouseEvent e, boolean repaint,
                                    boolean interested) {
    boolean isMenu = false;
    Point p = e.getPoint();
    Point p2 = null;
    Component component = null;
    Component chosen = contentPane;
    // The content pane's coordinates tell whether the point is above it, where the menu bar sits.
    Point containerPoint = SwingUtilities.convertPoint(glassPane, p,
                                                       contentPane);
    int mevID = e.getID();
    // A negative y means above the content pane: with the content pane starting 25 pixels down the
    // glass, a glass point at y 10 gives -15 and goes to the menu bar.
    if (containerPoint.y < 0) { //mouse is over menu
      isMenu = true;
      chosen = menuBar;
      containerPoint = SwingUtilities.convertPoint(glassPane, p, menuBar);
      testForDrag(mevID);
    }

    //find nested component at point
    component = SwingUtilities.getDeepestComponentAt(
      chosen,
      containerPoint.x,
      containerPoint.y);

    // Null when the point falls outside the chosen container's bounds; such events are dropped.
    if (component == null) {
      if (interested) {
        System.out.println("rME: "+getDate()+" comp is null");
      }
    } else {
      if (interested) {
        System.out.println("rME: "+getDate()+" comp is a "+component.getClass().getName());
      }

      // Every event is forwarded, over the menu, during a drag or over the content, since the
      // visible glass pane takes them all.
      p2 = SwingUtilities.convertPoint(glassPane, p, component);
      // The copy keeps the original ID, time, modifiers, click count and popup-trigger flag, but
      // names the target as its source and uses the target's own coordinates.
      component.dispatchEvent(
        new MouseEvent(component,
                       mevID,
                       e.getWhen(),
                       e.getModifiers(),
                       p2.x,
                       p2.y,
                       e.getClickCount(),
                       e.isPopupTrigger()));
    }
  }

  private void testForDrag(int id) {
    // Only a press starts a drag; the field is cleared in mouseReleased.
    if (id == MouseEvent.MOUSE_PRESSED) {
      inDrag = true;
    }
  }
}
