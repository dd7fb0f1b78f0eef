/*
 * Confirms and deletes one database on its own thread. An imported entry is only removed from the
 * imported list, which is then saved, while a local database has its files deleted; either way the
 * table is refreshed.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.resourceManager.DatabaseFrame.DeleteAction;

import javax.swing.JOptionPane;

class DeleteThread extends Thread {

  private final String key;

  private final DeleteAction action;

  /** The database selected when the delete was asked for. */
  private final Database db;

  DeleteThread(DeleteAction action, String key, String title) {
    super(title);
    this.action = action;
    this.key = key;
    // The row is captured at construction, since the selection may change before the confirmation
    // is answered.
    this.db = action.frame.getSelectedRow();
  }

  public void run() {
    int result = JOptionPane.showConfirmDialog(null, "Delete " + key + "?",
      "Confirm delete", JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      Object path = action.frame.importedDBs.get(key);
      if (path != null) {
        action.frame.importedDBs.remove(key);
        action.frame.saveDatabases();
      }
      else { // Local database
        DatabaseFrame.deleteDatabase(db);
      }
      action.frame.updateTable();
    }
  }
}
