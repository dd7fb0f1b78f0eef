package com.ow.gui.iode.action;

import com.kb.owl.OWL;
import com.ow.gui.iode.Browser;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Invoking an object of this class should result in a new Browser window
  * being created and displayed, and that the new Browser window will have
  * a target of the OWL argument that is passed to this class's constructor.
  */
public class ViewTargetNewAction extends AbstractAction {

  OWL target;
  Browser browser;

  public ViewTargetNewAction() {
    this(null, null);
  }
  public ViewTargetNewAction(OWL target, Browser browser) {
    super("View in new browser");
    this.target = target;
    this.browser = browser;
  }
  public ViewTargetNewAction setTarget(OWL target) {
    this.target = target;
    return this;
  }
  public ViewTargetNewAction setBrowser(Browser browser) {
    this.browser = browser;
    return this;
  }
  /**
   * The browser is looked up from the event source only when none was set. It is then kept for
   * later firings.
   */
  public void actionPerformed(ActionEvent e) {
    if (browser == null) {
      Object src = e.getSource();
      if (src instanceof Component)
        browser = Browser.forComponent((Component)src);
    }
    actionPerformed(browser);
  }
  /**
   * The new browser gets the given browser as its second argument. A null target is passed through
   * as is.
   */
  public void actionPerformed(Browser browser) {
    new Browser(target, browser).show();
  }

} // end of class ViewTargetNewAction
