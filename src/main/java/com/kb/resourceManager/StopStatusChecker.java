/*
 * Timer task run once a second after a stop request. When the database reports that it is not
 * started, the task marks the row Stopped, refreshes the menus and cancels itself.
 */
package com.kb.resourceManager;

import com.kb.client.DatabaseState;
import com.kb.resourceManager.DatabaseFrame.StopAction;
import com.kb.resourceManager.ResourceTableModel.Resource;

import javax.swing.JOptionPane;

class StopStatusChecker extends java.util.TimerTask {

  private final Resource row;

  private final String databaseName;

  private final StopAction action;

  int times;

  public static final int max = 5;

  StopStatusChecker(StopAction action, Resource row, String databaseName) {
    this.action = action;
    this.row = row;
    this.databaseName = databaseName;
    this.times = 0;
  }

  public void run() {
    times++;
    if (!row.isStarted()) {
      row.setState(DatabaseState.Stopped);
      action.frame.updateMenus();
      cancel();
    }
    else if (times == max) {
      row.setState(DatabaseState.Unknown);
      JOptionPane.showMessageDialog(null, databaseName + " failed to stop",
        databaseName + " failed to stop", JOptionPane.ERROR_MESSAGE);
    }
  }
}
