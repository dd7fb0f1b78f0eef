/*
 * From a worker thread, opens an OMS API connection to the given database's URL and starts the
 * database generator wizard on it. Any failure, including errors, goes to the general throwable
 * display.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.oms.OMSAPI;
import com.kb.resourceManager.DatabaseFrame.GenerateDDBAction;
import com.kb.trans.script.DBGenerator;
import com.kb.trans.script.Generator;
import com.ow.gui.iode.IODEThrowableDisplayer;

class GenerateDDBThread extends Thread {

  private final Database db;

  private final GenerateDDBAction action;

  GenerateDDBThread(GenerateDDBAction action, Database db, String title) {
    super(title);
    this.action = action;
    this.db = db;
  }

  public void run() {
    try {
      OMSAPI oms = new OMSAPI(db.getURLString());
      Generator g = new DBGenerator(oms, "Wizard");
      g.startOracle();
    }
    catch (Throwable ex) {
      new IODEThrowableDisplayer().handle(ex);
    }
  }
}
