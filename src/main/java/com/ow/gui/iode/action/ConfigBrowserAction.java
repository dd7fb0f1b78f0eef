package com.ow.gui.iode.action;

import com.ow.gui.iode.Browser;
import com.ow.gui.iode.IODE;
import com.ow.gui.iode.config.BrowserConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** When invoked, causes the Browser that was passed to its constructor
  * to enter the configuration state. Configuring a Browser displays a
  * window in which Browser preferences can be changed.
  */
public class ConfigBrowserAction extends AbstractAction {

  Browser browser;

  public ConfigBrowserAction(Browser browser) {
    super("Configure..."); // create an action labeled "Configure..."
    this.browser = browser;
  }
  
  /**
   * The configuration window is shared across browsers. It is pointed at this browser before
   * showing, so changes apply here.
   */
  public void actionPerformed(ActionEvent e) {
    BrowserConfig bc = IODE.getBrowserConfig();
    bc.setCurrentBrowser(browser);
    bc.show();
  }
}
