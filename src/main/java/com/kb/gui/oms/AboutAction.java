/*
 * Builds a modal About dialog once, when the action is created, and shows it each time the action
 * fires. The dialog places the splash icon beside a read-only, scrollable text area with version
 * information from the patches directory under the install directory named by a KBProperties key:
 * the text of the file named base, then the names of the other entries there.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.kbddutil.KBProperties;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AboutAction extends AbstractAction {

   JDialog about;

   public static final String installDirProp   = "com.kb.installDir";
   public static final String title            = "About the OMS Browser";
   public static final String defaultImage     = "oms/omsb.gif";
   public static final String patchDirName     = "patches";
   public static final String baseFileName     = "base";

   public AboutAction (Frame frame) {
      super("About OMS...");
      // The text is read here, so patch files added after construction only appear in a newly made
      // action.
      about = newAboutPane(frame);
   }

   public void actionPerformed(ActionEvent e) {
      about.show();
   }

   /**
    * Opens the dialog with no owner frame; actionPerformed never reads its event, so null is
    * accepted.
    */
   public static void main (String[] args) {
      AboutAction a = new AboutAction (null);
      a.actionPerformed(null);
   }

   public JDialog newAboutPane (Frame frame) {
      JDialog about = new JDialog (frame, title, true);
      about.setContentPane(makeDefaultPane());
      about.pack();
      Util.center(about);
      return about;
   }

   private JComponent makeDefaultPane() {
      final JPanel splashPane = new JPanel(new BorderLayout());
      final JComponent iconLabel = new JLabel(OWImage.splashIcon,
                                                       SwingConstants.CENTER);
      iconLabel.setOpaque(true);

      Border borderIn     = BorderFactory.createRaisedBevelBorder();
      Border filler       = BorderFactory.createEmptyBorder(5, 5, 6, 6);
      // From outside in: a raised bevel, an etched line, then empty padding of 5 pixels top and
      // left and 6 bottom and right.
      Border fullBorder   = BorderFactory.createCompoundBorder
               (BorderFactory.createCompoundBorder (borderIn,
                   BorderFactory. createEtchedBorder()),
                    filler);
      splashPane.setBorder(fullBorder);
      splashPane.add("West", iconLabel);

      splashPane.add("Center", defaultTextPane());
      return splashPane;
   }

   private JComponent defaultTextPane() {
      final JTextArea textArea = new JTextArea();
      textArea.setEditable(false);
      textArea.setText(defaultText());
      return new JScrollPane(textArea);
   }

   private String defaultText() {
      StringBuffer result = new StringBuffer("Version and Patch Information:\n\n");
      File patchDir = getPatchDirectory();
      // A missing patches directory ends the text right after the explanation, with no patch list.
      if (!patchDir.isDirectory()) {
         result.append("No information could be found.\n (");
         result.append(patchDir.toString());
         result.append(" is not a directory)\n");
         return result.toString();
      }
      File baseFile = new File(patchDir, baseFileName);
      // A missing base file is reported, but the patch list is still built.
      if (!baseFile.isFile()) {
         result.append("No base version information could be found.\n (");
         result.append(baseFile.toString());
         result.append(" is not a file)\n");
      } else {
         result.append(textOf(baseFile));
      }
      result.append('\n');
      // With patches holding base, p1 and p2, the text is the header, the base file's lines, a
      // blank line, Patches loaded:, then p1 and p2 on their own lines, in whatever order
      // listFiles returns.
      File[] patchList = getPatchFiles(patchDir);
      if (patchList.length != 0) {
         result.append("Patches loaded:\n");
         for (int i = 0; i < patchList.length; ++i) {
            result.append(patchList[i].getName());
            result.append('\n');
         }
      } else {
         result.append("No patches loaded.\n");
      }
      return result.toString();
   }

   private File getPatchDirectory() {
      // If KBProperties.get yields null, the File constructor resolves patches against the working
      // directory.
      return new File(KBProperties.get(installDirProp), patchDirName);
   }

   private File[] getPatchFiles (File patchDir) {
      FilenameFilter filter = new FilenameFilter() {
         public boolean accept(File dir, String name) {
            // Excludes only the exact name base; every other entry, subdirectories included,
            // counts as a patch.
            return !name.equals(baseFileName);
         }
      };
      return (patchDir.listFiles(filter));
   }

   /**
    * Lines are rejoined with newline characters whatever line endings the file used, and any
    * exception yields a one-line placeholder so the dialog still opens.
    */
   private String textOf(File baseFile) {
      try {
         BufferedReader br = new BufferedReader(new FileReader(baseFile));
         StringBuffer result = new StringBuffer();
         String line;
         while ((line = br.readLine()) != null) {
            result.append(line);
            result.append('\n');
         }
         br.close();
         return result.toString();
      } catch (Exception ex) {
         return "(error reading " + baseFile.toString() + ")\n";
      }
   }
}
