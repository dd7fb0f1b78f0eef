/*
 * Shows a KFL text in an editable area, reads it from and saves it to a chosen file, and loads it
 * into this window's OMSAPI on a thread of its own. openKFLFile must set kflFile before reread or
 * save do anything. The load thread and cancelLoad share the canceled flag, which the parse loop
 * checks before each insert. The progress bar and the status label report how far the load got and
 * how it ended.
 */
package com.kb.oms;

import com.kb.client.HardICViolation;
import com.kb.gui.oms.AppWindow;
import com.kb.gui.oms.CancelAction;
import com.kb.gui.oms.LoadKFLAction;
import com.kb.gui.oms.LoadProgress;
import com.kb.gui.oms.OpenKFLAction;
import com.kb.gui.oms.RereadKFLAction;
import com.kb.gui.oms.SaveKFLAction;
import com.kb.owl.KFLParser;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.SyntaxError;

import java.awt.BorderLayout;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * The window that loads a KFL file into the OMS: its statements are
 * inserted in one transaction, which is committed when all are in and
 * rolled back on an error or a cancel.
 */
public class LoadWindow extends AppWindow {

   /**
    * Null until openKFLFile is called; reread and save return at once while it is null.
    */
   KFLFile kflFile;
   /**
    * Holds the KFL being edited; a load parses this text and not the file on disk, so unsaved
    * edits are what get loaded.
    */
   JTextArea text = new JTextArea(25, 80);
   JLabel status = new JLabel("No file");
   /**
    * Shows the percent of the text parsed so far, set from the parser's line number during a load.
    */
   LoadProgress progress = new LoadProgress(null);
   /**
    * Set by cancelLoad and cleared when a load starts. The load thread polls it before each
    * insert, so a cancel takes effect at the next statement and rolls back everything inserted so
    * far.
    */
   boolean canceled;

   /**
    * Shares the other window's OMSAPI, so a load here goes into the same OMSAPI.
    */
   public LoadWindow(AppWindow other) {
      // With no other window it loads into the default database.
      this(other == null ? new OMSAPI() : other.getOMSAPI(), false);
   }

   public LoadWindow(OMSAPI oi, boolean eolc) {
      super("Load KFL", oi, eolc);
      JToolBar bar = new JToolBar();
      bar.add(new OpenKFLAction(this));
      bar.add(new LoadKFLAction(this));
      bar.add(new SaveKFLAction(this));
      bar.add(new RereadKFLAction(this));
      bar.add(new CancelAction(this));
      // The progress bar sits above the status line in the south panel.
      JPanel south = new JPanel(new BorderLayout());
      south.add("North", progress);
      south.add("South", status);
      getContentPane().add("North", bar);
      getContentPane().add("Center", new JScrollPane(text));
      getContentPane().add("South", south);
      pack();
   }

   /**
    * Records the file and shows its name in the title, then fills the text area from it, which
    * replaces any unsaved edits.
    */
   public void openKFLFile(KFLFile f) {
      kflFile = f;
      setTitle("Load KFL: " + f.getFile().getName());
      rereadKFLFile();
   }

   /**
    * Replaces the text area's contents with the file's; a read failure is reported only on the
    * status line.
    */
   public void rereadKFLFile() {
      if (kflFile == null) return;
      try {
         FileReader in = new FileReader(kflFile.getFile());
         text.read(in, kflFile.getFile());
         in.close();
         status.setText("Read " + kflFile.getFile());
      } catch (IOException e) {
         status.setText("Cannot read " + kflFile.getFile() + ": " + e.getMessage());
      }
   }

   /**
    * Writes the text area, edits included, over the file; a failure shows only on the status line.
    */
   public void saveKFLActionMethod() {
      if (kflFile == null) return;
      try {
         FileWriter out = new FileWriter(kflFile.getFile());
         text.write(out);
         out.close();
         status.setText("Saved " + kflFile.getFile());
      } catch (IOException e) {
         status.setText("Cannot save " + kflFile.getFile() + ": " + e.getMessage());
      }
   }

   /**
    * Only raises the flag; the running load sees it before its next insert, and load does the
    * rollback and writes the message. With no load running, the next loadKFLIntoOMS clears the
    * flag again.
    */
   public void cancelLoad() {
      canceled = true;
   }

   /** Loads the text shown, on a thread of its own. */
   public void loadKFLIntoOMS() {
      // Cleared before the thread starts, so a cancel left over from an earlier load does not stop
      // this one.
      canceled = false;
      // The text is captured on the calling thread, so edits made during the load do not change
      // what gets parsed.
      final String kfl = text.getText();
      // Running the load on its own thread keeps the caller free while statements are inserted, so
      // a cancel can be raised meanwhile.
      new Thread("KFL load") {
         public void run() {
            status.setText(load(kfl));
         }
      }.start();
   }

   /** @return what became of the load, for the status line. */
   String load(String kfl) {
      // Parses one statement at a time, so a syntax error late in the text is found only after
      // earlier statements were inserted; that is why every failure path rolls back.
      KFLParser parser = new KFLParser(new StringReader(kfl));
      int count = 0;
      // With autocommit off, all the inserts form one transaction; the finally block turns
      // autocommit back on on every path, including the early return on cancel.
      getOMSAPI().setAutoCommit(false);
      try {
         // readOWLExpr signals the end of input with the OWLParser.eof object, compared by
         // identity. An empty text runs no iterations, commits an empty transaction and reports 0
         // statements.
         for (OWL expr = parser.readOWLExpr(); expr != OWLParser.eof; expr = parser.readOWLExpr()) {
            if (canceled) {
               getOMSAPI().rollback();
               return "Load canceled; nothing loaded";
            }
            getOMSAPI().insert(expr);
            progress.setValue(100 * parser.getLineNumber() / Math.max(1, text.getLineCount()));
            count++;
         }
         // Commit happens only after the last statement; an exception from commit is handled by
         // the catches below, the same as one from an insert.
         getOMSAPI().commit();
         progress.setValue(100);
         return "Loaded " + count + " statements";
      } catch (SyntaxError e) {
         getOMSAPI().rollback();
         return "Syntax error at line " + e.getLine() + ": " + e.getMessage() + "; nothing loaded";
      } catch (HardICViolation e) {
         getOMSAPI().rollback();
         return "Integrity constraints violated; nothing loaded: " + e.getMessage();
      } catch (Exception e) {
         getOMSAPI().rollback();
         return "Load failed; nothing loaded: " + e;
      } finally {
         getOMSAPI().setAutoCommit(true);
      }
   }
}
