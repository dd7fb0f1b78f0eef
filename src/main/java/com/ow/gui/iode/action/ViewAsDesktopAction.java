package com.ow.gui.iode.action;

import com.ow.gui.iode.DataArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An Action which, when invoked, sets the DataArea
  * that was passed into the constructor to the desktop display mode.
  */
public class ViewAsDesktopAction extends AbstractAction {

  DataArea dataArea;

  public ViewAsDesktopAction(DataArea dataArea) {
    super("Desktop");
    this.dataArea = dataArea;
  }
  public void actionPerformed(ActionEvent e) {
    // Passes display mode code 500, which this action labels Desktop.
    dataArea.setDisplayMode(500);
  }
}
