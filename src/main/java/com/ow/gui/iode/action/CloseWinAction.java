package com.ow.gui.iode.action;

import com.ow.gui.iode.IODEFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A basic Action which, when called, causes the IODEFrame to be dis-
  * posed of.
  */
public class CloseWinAction extends AbstractAction {

  IODEFrame iodeFrame;

  /**
   * Leaves the frame null.
   */
  public CloseWinAction() {
    this(null);
  }
  public CloseWinAction(IODEFrame iodeFrame) {
    this(iodeFrame, "Close window");
  }

  public CloseWinAction(IODEFrame iodeFrame, String title) {
    super(title);
    this.iodeFrame = iodeFrame;
  }

  /**
   * Disposes only this frame, not the application.
   */
  public void actionPerformed(ActionEvent e) {
    iodeFrame.dispose();
  }
}
