/*
 * Action labelled Exit that asks for confirmation in a yes/no dialog placed relative to the owner
 * component.
 */
package com.ow.gui.iode.action;

import com.ow.gui.iode.IODE;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** An action which, after confirmation, exits the application.
  */
public class ExitAction extends AbstractAction {

  Component owner;

  public ExitAction(Component owner) {
    super("Exit");
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    int ans = JOptionPane.showConfirmDialog(owner, "Confirm exit?",
                                            "Confirm exit?",
                                            JOptionPane.YES_NO_OPTION);
    // Only Yes calls IODE.exit; answering No or closing the dialog leaves the application running.
    if (ans == JOptionPane.YES_OPTION) IODE.exit();
  }
} // end
