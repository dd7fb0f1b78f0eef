package com.ow.gui.iode.action;

import com.ow.gui.iode.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** When invoked, causes the window to go to a previous view
  * in the history list, if there is such a view.
  */
public class HistBackAction extends AbstractAction {

  Browser browser;

  public HistBackAction(Browser browser) {
    super("Go back");
    this.browser = browser;
  }

  /**
   * Whether an earlier view exists is left to Browser.historyBackward.
   */
  public void actionPerformed(ActionEvent e) {
    browser.historyBackward();
  }
}
