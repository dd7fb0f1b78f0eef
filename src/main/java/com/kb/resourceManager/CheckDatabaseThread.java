/*
 * Brings one table row's state in line with whether its database is actually running, then
 * refreshes the frame's menus. A running row becomes Started unless a stop is in progress, and a
 * row that is not running becomes Stopped and loses its panel, unless it failed or is still
 * starting.
 */
package com.kb.resourceManager;

import com.kb.client.DatabaseState;
import com.kb.resourceManager.ResourceTableModel.Resource;

class CheckDatabaseThread extends Thread {

  private final Resource row;

  private final DatabaseFrame frame;

  CheckDatabaseThread(DatabaseFrame frame, Resource row, String title) {
    super(title);
    this.frame = frame;
    this.row = row;
  }

  public void run() {
    boolean started = row.isStarted();
    DatabaseState state = row.getState();
    if (started) {
      if (state != DatabaseState.Stopping) row.setState(DatabaseState.Started);
    }
    else if (state == DatabaseState.Failed || state == DatabaseState.Starting) {}
    // Leave this state
    else {
      row.setState(DatabaseState.Stopped);
      row.setPanel(null);
    }
    // Update the menu items
    frame.updateMenus();
  }
}
