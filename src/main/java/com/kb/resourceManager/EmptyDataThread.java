/*
 * Runs the empty-database confirmation and deletion off the event thread, for the row selected
 * when it runs.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.EmptyAction;

class EmptyDataThread extends Thread {

  private final EmptyAction action;

  EmptyDataThread(EmptyAction action, String title) {
    super(title);
    this.action = action;
  }

  public void run() {
    action.frame.deleteData(action.frame.getSelectedRow());
  }
}
