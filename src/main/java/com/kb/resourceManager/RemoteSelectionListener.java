/*
 * Enables the import dialog's URL label and field only while the Remote radio button is selected,
 * reading the button's state on each item event so that selecting and deselecting both apply.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.ImportAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class RemoteSelectionListener implements ItemListener {

  private final JLabel urlLabel;

  private final JRadioButton remoteButton;

  private final JTextField url;

  private final ImportAction action;

  RemoteSelectionListener(ImportAction action, JLabel urlLabel,
    JRadioButton remoteButton, JTextField url)
  {
    this.action = action;
    this.urlLabel = urlLabel;
    this.remoteButton = remoteButton;
    this.url = url;
  }

  public void itemStateChanged(ItemEvent e) {
    urlLabel.setEnabled(remoteButton.isSelected());
    url.setEnabled(remoteButton.isSelected());
  }
}
