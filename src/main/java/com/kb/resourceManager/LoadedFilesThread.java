/*
 * Named worker thread started by the loaded-files action, holding a reference to that action.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.LoadedFilesAction;

class LoadedFilesThread extends Thread {

  private final LoadedFilesAction action;

  LoadedFilesThread(LoadedFilesAction action, String title) {
    super(title);
    this.action = action;
  }

  public void run() {}
}
