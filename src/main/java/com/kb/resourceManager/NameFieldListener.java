/*
 * Suggests an import name from the directory or URL being typed: on any change to a watched
 * document, the name field is set to the text after its last slash.
 */
package com.kb.resourceManager;

import com.kb.resourceManager.DatabaseFrame.ImportAction;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class NameFieldListener implements DocumentListener {

  private final JTextField nameField;

  private final ImportAction action;

  NameFieldListener(ImportAction action, JTextField nameField) {
    this.action = action;
    this.nameField = nameField;
  }

  public void changedUpdate(DocumentEvent e) {
    set(e);
  }

  public void insertUpdate(DocumentEvent e) {
    set(e);
  }

  public void removeUpdate(DocumentEvent e) {
    set(e);
  }

  public void set(DocumentEvent e) {
    Document d = e.getDocument();
    try {
      String urlString = d.getText(0, d.getLength()).replace('\\', '/');
      int loc = urlString.lastIndexOf('/');
      if (loc >= 0) urlString = urlString.substring(loc + 1);
      nameField.setText(urlString);
    }
    catch (Exception ex) {}
  }
}
