/*
 * Asks the user for an archive file, remembers the chosen directory in a persisted property, then
 * runs the archive on a worker thread while a modal wait dialog blocks the window. The dialog is
 * built once and reused; the worker queues its showing, then after the archive queues its disposal
 * and any error message on the event thread.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.kb.util.gui.FileFilterExt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ArchiveAction extends AbstractAction {

   ArchiveAction(Component parent, OMSAPI omsapi) {
      // The start directory comes from the same property that actionPerformed updates, so each new
      // action opens where the last approved choice left off.
      this(parent, omsapi, KBProperties.get("omsgui.load.kbarDirectory", ""));
   }

   ArchiveAction (Component parent, OMSAPI omsapi, String path) {
      super("Archive world");
      this.omsapi = omsapi;
      this.parent = parent;
      this.path = path;
   }

   OMSAPI omsapi;
   Component parent;
   String path;

   JDialog dialog;
   private void makeNewDialogIfNeeded() {
      if (dialog != null)
         return;
      JComponent content = new JLabel("Please wait while the database is "
                                    + "archived.");
         content.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
         JFrame frame;
         // The owner is parent itself or its nearest JFrame ancestor.
         if (parent instanceof JFrame)
            frame = (JFrame)parent;
         else{
            frame = (JFrame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = classForName("javax.swing.JFrame")) : frameClass, parent);

         }
      dialog = new JDialog (frame, "Archiving world");
      dialog.setModal(true);
      // Modal with closing disabled, so the user waits until the worker's queued dispose runs.
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.getContentPane().add("Center", content);
      dialog.pack();
      Util.center(dialog);
   }

   File destination;

   public void actionPerformed(ActionEvent e) {
      JFileChooser fc = new JFileChooser(path);
      fc.setDialogTitle("Save");
      fc.addChoosableFileFilter(new FileFilterExt(
         new String[]{"kbar"}, "KB Archive files"));
      fc.setApproveButtonText("Ok");
      // Any result other than approval, such as cancel, leaves the property, path and destination
      // untouched.
      int v = fc.showOpenDialog(parent);
      if (v == JFileChooser.APPROVE_OPTION) {
         // Backslashes become slashes, so C:\data\kb is stored as C:/data/kb.
         String newDirectory = fc.getCurrentDirectory().getAbsolutePath().replace('\\', '/');

         KBProperties.put("omsgui.load.kbarDirectory", newDirectory);
         KBProperties.save(new String[]{ "omsgui.load.kbarDirectory" });
         path = newDirectory;
         destination = addExtensionIfNeeded(fc.getSelectedFile());
         makeNewDialogIfNeeded();

         // Run the archive on a background thread.

         new Thread() {
            public void run() {

               // Show the wait dialog on the event thread.

               SwingUtilities.invokeLater (new Thread() {
                  // These Thread objects serve only as Runnables and are never started; because a
                  // modal show runs a nested event loop, the dispose queued later still runs while
                  // show is blocked.
                  public void run() {
                     dialog.show();
                  }
               });
               // Archive errors are printed and shown once the dialog is disposed, which is queued
               // after the show.
               String failure = null;
               try {
                  omsapi.archive (destination.getAbsolutePath());
               } catch (Exception ex) {
                  ex.printStackTrace();
                  // An exception whose message is null is printed but leaves failed null, so no
                  // error dialog appears.
                  failure = ex.getMessage();
               }
               final String failed = failure;
               SwingUtilities.invokeLater (new Thread() {
                  public void run() {
                     dialog.dispose();
                     if (failed != null)
                        JOptionPane.showMessageDialog(parent, failed, "Archive failed", JOptionPane.ERROR_MESSAGE);
                  }
               });
            }
         }.start();
      }
   }

   private File addExtensionIfNeeded(File f) {
      if (f.getName().indexOf('.') != -1)
         return f;
      // Adds .kbar only when the name has no dot: world becomes world.kbar, while world.v2 is kept
      // as is.
      return new File (f.getParent(), f.getName() + ".kbar");
   }

   static Class classForName(String className) {
      try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
   static Class frameClass;
}
