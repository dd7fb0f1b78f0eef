/*
 * Lets the user pick a directory for a local import. Clicking Browse opens a chooser over the
 * import action's frame, and an approved choice writes the absolute path into the given text
 * field.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.ImportAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

class BrowseFilesListener implements ActionListener {

  private final JTextField file;

  private final ImportAction action;

  BrowseFilesListener(ImportAction action, JTextField file) {
    this.action = action;
    this.file = file;
  }

  public void actionPerformed(ActionEvent e) {
    // We need a directory
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showOpenDialog(action.frame);
    // Cancelling or closing the chooser leaves the field's text as it was.
    if (returnVal == JFileChooser.APPROVE_OPTION)
      file.setText(chooser.getSelectedFile().getAbsolutePath());
  }
}
