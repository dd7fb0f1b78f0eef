/*
 * Starts one database on a worker thread and waits for it, then marks the row Started and
 * refreshes the menus. A missing license or a failed start marks the row Failed with a dialog, and
 * other errors go to the throwable display.
 */
package com.kb.resourceManager;

import com.kb.client.DatabaseState;
import com.kb.client.StartFailed;
import com.kb.client.StartFailedNoLicense;
import com.kb.resourceManager.DatabaseFrame.StartAction;
import com.kb.resourceManager.ResourceTableModel.Resource;
import com.ow.gui.iode.IODEThrowableDisplayer;

class StartDatabaseThread extends Thread {

  private final Resource row;

  private final String trace;

  private final StartAction action;

  StartDatabaseThread(StartAction action, Resource row, String trace, String title) {
    super(title);
    this.action = action;
    this.row = row;
    this.trace = trace;
  }

  public void run() {
    try {
      // trace is the log file path; it is handed to the start call and named again in the failure
      // message.
      row.startAndWait(trace, 200);
      row.setState(DatabaseState.Started);
      action.frame.updateMenus();
    }
    catch (StartFailedNoLicense ex) {
      action.frame.noLicenseMessage(row, trace);
    }
    catch (StartFailed ex) {
      action.frame.startFailedMessage(row, trace);
    }
    catch (Exception e) {
      new IODEThrowableDisplayer().handle(e);
    }
  }
}
