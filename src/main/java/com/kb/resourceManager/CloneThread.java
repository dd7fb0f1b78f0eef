/*
 * Copies a database to a new directory on its own thread, reporting progress through the caller's
 * monitor, and refreshes the frame's table on success so the copy appears as a row.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

class CloneThread extends Thread {

  private final ProgressMonitor monitor;

  private final Database db;

  private final File destination;

  private final DatabaseFrame frame;

  CloneThread(DatabaseFrame frame,
    ProgressMonitor monitor,
    Database db,
    File destination,
    String title)
  {
    super(title);
    this.frame = frame;
    this.monitor = monitor;
    this.db = db;
    this.destination = destination;
  }

  public void run() {
    try {
      monitor.setProgress(1);
      db.clone(destination, monitor);
      frame.updateTable();
    }
    catch (FileNotFoundException ex) {
      // A missing file gets a plain error dialog, and any other failure goes to the general
      // throwable display.
      JOptionPane.showMessageDialog(null, "Cannot clone:\n" + ex.getMessage(),
        "Clone failed", JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e) {
      new IODEThrowableDisplayer().handle(e);
    }
    finally {
      // The monitor is closed whether the copy succeeds or fails, so its dialog does not stay
      // open.
      monitor.close();
    }
  }
}
