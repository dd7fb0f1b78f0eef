/*
 * Vertical Box meant for a scroll pane. It stretches to the viewport's width but keeps its own
 * height, so it scrolls only vertically. A unit scroll moves 20 pixels and a block scroll moves
 * one visible page.
 */
package com.ow.gui.iode;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

class VertBox extends Box implements Scrollable {

  static final int unitScrollIncrement = 20;

  public VertBox() {
    super(BoxLayout.Y_AXIS);
  }
    
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(
      Rectangle visibleRect,
      int orientation,
      int direction) {

    return unitScrollIncrement;
  }

  public int getScrollableBlockIncrement(
      Rectangle visibleRect,
      int orientation,
      int direction) {

    // A block is the full visible extent along the scroll axis, e.g. 300 pixels for a
    // 300-pixel-high view.
    return (orientation == SwingConstants.HORIZONTAL) ? visibleRect.width
                                                      : visibleRect.height;
  }

  public boolean getScrollableTracksViewportHeight() { return false; }

  public boolean getScrollableTracksViewportWidth() { return true; }

} // end of class VertBox
