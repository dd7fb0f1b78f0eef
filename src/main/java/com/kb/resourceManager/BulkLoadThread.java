/*
 * Runs the bulk loader on its own thread, passing the URL of the row selected when the thread runs
 * as its only argument.
 */
package com.kb.resourceManager;

import com.kb.apps.BulkLoader;
import com.kb.resourceManager.DatabaseFrame.BulkLoadAction;

class BulkLoadThread extends Thread {

  private final BulkLoadAction action;

  BulkLoadThread(BulkLoadAction action, String title) {
    super(title);
    this.action = action;
  }

  public void run() {
    BulkLoader.main(new String[] { action.frame.getSelectedRow().getURLString() });
  }
}
