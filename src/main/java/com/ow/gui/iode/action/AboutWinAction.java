/*
 * Action that shows a modal About dialog, built once in the constructor from a splash image and a
 * read-only text area. The text comes from the patches folder of the install directory: first the
 * contents of its base file, then the names of the other files there. Explanatory lines stand in
 * when the folder or the base file is missing. Because the text is read at construction, files
 * added later appear only in a newly created action. main shows the dialog without an owner frame.
 */
package com.ow.gui.iode.action;

import com.kb.kbddutil.KBProperties;
import com.ow.gui.GUtil;
import com.ow.gui.OWImage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/** shows a window when invoked with version and
  * patch information about this program.
  */
public class AboutWinAction extends AbstractAction {

  JDialog about;

  static public final String installDirProp = "com.kb.installDir";
  static public final String title = "About the OMS Browser";

  static public final String patchDirName = "patches";
  static public final String baseFileName = "base";
  

  public AboutWinAction(Frame owner) {
    super("About IODE...");
    about = newAboutPane(owner);
  }

  public void actionPerformed(ActionEvent e) {
    about.show();
  }

  static public void main(String[] args) {
    AboutWinAction awa = new AboutWinAction(null);
    awa.actionPerformed(null);
  }

  public JDialog newAboutPane(Frame owner) {
    // Being modal, showing it blocks input to the owner until the dialog is closed.
    JDialog dialog = new JDialog(owner, title, true);  // modal
    dialog.setContentPane(makeDefaultPane());
    dialog.pack();
    // Packing first gives the dialog its final size, which centring depends on.
    GUtil.center(dialog);
    GUtil.setEscapeDisposesWindow(dialog);
    return dialog;
  }

  private JComponent makeDefaultPane() {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel imageLabel = new JLabel(OWImage.splashIcon,
        JLabel.CENTER);
    imageLabel.setOpaque(true);
    Border border1 = BorderFactory.createRaisedBevelBorder();
    Border border2 = BorderFactory.createEtchedBorder();
    // outermost border first.
    Border border = BorderFactory.createCompoundBorder(
                        BorderFactory.createCompoundBorder(
                          border1,
                          border2),
                        BorderFactory.createEmptyBorder(5, 5, 6, 6));
    panel.setBorder(border);
    panel.add(BorderLayout.WEST,   imageLabel);
    panel.add(BorderLayout.CENTER, defaultTextPane());
    return panel;
  }

  private JComponent defaultTextPane() {
    JTextComponent tc = new JTextArea();
    tc.setEditable(false);
    tc.setText(defaultText());
    return new JScrollPane(tc);
  }

  private String defaultText() {
    StringBuffer sbuf = new StringBuffer("Version and Patch Information:\n\n");
    File patchDir = getPatchDirectory();
    // A missing or non-directory patch folder ends the text here, skipping both the base version
    // and the patch list.
    if (!patchDir.isDirectory()) {
      sbuf.append("No patches installed.\n (");
      sbuf.append(patchDir.toString());
      sbuf.append(" is not a directory)\n");
      return sbuf.toString();
    }
    File base = new File(patchDir, baseFileName);
    if (base.isFile()) {
      sbuf.append(textOf(base));
    }
    else {
      sbuf.append("No base version information could be found.\n (");
      sbuf.append(base.toString());
      sbuf.append(" is not a file)\n");
    }
    sbuf.append('\n');
    // Every entry other than the exact name base is listed as a patch, in whatever order listFiles
    // returns.
    File[] files = getPatchFiles(patchDir);
    if (files.length != 0) {
      sbuf.append("Patches loaded:\n");
      for (int i = 0; i < files.length; i++) {
        sbuf.append(files[i].getName());
        sbuf.append('\n');
      }
    }
    else {
      sbuf.append("No patches loaded.\n");
    }
    return sbuf.toString();
  }

  private File getPatchDirectory() {
    String installDir = KBProperties.installDir();
    return new File(installDir, patchDirName);
  }

  private File[] getPatchFiles(File patchDir) {
    return patchDir.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return !name.equals(baseFileName);
        }
      });
  }

  private String textOf(File file) {
    BufferedReader br = null;
    StringBuffer sbuf = new StringBuffer();
    try {
      // Lines are re-joined with '\n' whatever line endings the file used.
      br = new BufferedReader(new FileReader(file));
      String line;
      while ((line = br.readLine()) != null) {
        sbuf.append(line);
        sbuf.append('\n');
      }
      br.close();
      return sbuf.toString();
    }
    catch (Exception e) {
      // Any read failure puts a one-line message in the dialog instead of the file contents.
      return "(error reading " + file.toString() + ")\n";
    }
  }


} // end
