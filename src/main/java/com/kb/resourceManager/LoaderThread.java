/*
 * Connects to the given database's OMS by URL and shows a load window for it, so the connection
 * work happens off the event thread.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.gui.oms.AppWindow;
import com.kb.oms.LoadWindow;
import com.kb.oms.OMSAPI;

class LoaderThread extends Thread {

  private final Database db;

  private final DatabaseFrame frame;

  LoaderThread(DatabaseFrame frame, Database db, String title) {
    super(title);
    this.frame = frame;
    this.db = db;
  }

  public void run() {
    OMSAPI oms = new OMSAPI(db.getURLString());
    AppWindow f = new LoadWindow(oms, false);
    f.show();
  }
}
