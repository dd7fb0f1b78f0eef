/*
 * Sends a stop request to the named database through its remote admin interface on a worker
 * thread. Failures go to the throwable display, and StopStatusChecker tracks whether the database
 * actually stops.
 */
package com.kb.resourceManager;

import com.kb.admin.RemoteAdmin;
import com.kb.resourceManager.DatabaseFrame.StopAction;
import com.ow.gui.iode.IODEThrowableDisplayer;

class StopDatabaseThread extends Thread {

  private final String databaseName;

  private final StopAction action;

  StopDatabaseThread(StopAction action, String databaseName, String title) {
    super(title);
    this.action = action;
    this.databaseName = databaseName;
  }

  public void run() {
    try {
      (new RemoteAdmin(databaseName)).stop();
    }
    catch (Exception e) {
      new IODEThrowableDisplayer().handle(e);
    }
  }
}
