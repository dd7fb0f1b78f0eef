package com.ow.gui.iode.action;

import com.ow.gui.iode.DataArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action which, when invoked, sets the DataArea that was passed as
  * an argument to its constructor to the vertical layout display mode.
  */
public class ViewAsVLayoutAction extends AbstractAction {

  DataArea dataArea;

  public ViewAsVLayoutAction(DataArea dataArea) {
    super("Vertical pane");
    this.dataArea = dataArea;
  }

  public void actionPerformed(ActionEvent e) {
    // Passes display mode code 502, which this action labels Vertical pane.
    dataArea.setDisplayMode(502);
  }
}
