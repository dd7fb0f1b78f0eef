package com.ow.gui.iode.action;

import com.ow.gui.iode.DataArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An Action which, when invoked, sets the DataArea passed to its
  * constructor to the tabbed display mode.
  */
public class ViewAsTabsAction extends AbstractAction {

  DataArea dataArea;

  public ViewAsTabsAction(DataArea dataArea) {
    super("Tabs");
    this.dataArea = dataArea;
  }

  public void actionPerformed(ActionEvent e) {
    // Passes display mode code 501, which this action labels Tabs.
    dataArea.setDisplayMode(501);
  }
}
