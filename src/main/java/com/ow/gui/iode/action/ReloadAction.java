package com.ow.gui.iode.action;

import com.ow.gui.iode.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** When this action fires, the browser refreshes its target.
  */
public class ReloadAction extends AbstractAction {

  Browser browser;

  public ReloadAction(Browser browser) {
    super("Reload target");
    this.browser = browser;
  }

  /**
   * Re-targets nothing. The browser reloads its current target.
   */
  public void actionPerformed(ActionEvent e) {
    browser.refresh();
  }
}
