/*
 * Keeps the import dialog's directory label, directory field and Browse button enabled only while
 * the Local radio button is selected.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.ImportAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class LocalSelectionListener implements ItemListener {

  private final JLabel fileLabel;

  private final JRadioButton localButton;

  private final JTextField file;

  private final JButton browse;

  private final ImportAction action;

  LocalSelectionListener(ImportAction action, JLabel fileLabel,
    JRadioButton localButton, JTextField file, JButton browse)
  {
    this.action = action;
    this.fileLabel = fileLabel;
    this.localButton = localButton;
    this.file = file;
    this.browse = browse;
  }

  public void itemStateChanged(ItemEvent e) {
    // Reads the button's current state rather than the event, so both select and deselect events
    // leave the controls right.
    fileLabel.setEnabled(localButton.isSelected());
    file.setEnabled(localButton.isSelected());
    browse.setEnabled(localButton.isSelected());
  }
}
