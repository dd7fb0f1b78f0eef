package com.ow.gui.iode.action;

import com.ow.gui.iode.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** When invoked, calls the historyForward() method of the Browser that
  * was passed as an argument to the constructor.
  */
public class HistForwardAction extends AbstractAction {

  Browser browser;

  public HistForwardAction(Browser browser) {
    super("Go forward");
    this.browser = browser;
  }

  /**
   * Whether a later view exists is left to Browser.historyForward.
   */
  public void actionPerformed(ActionEvent e) {
    browser.historyForward();
  }
}
