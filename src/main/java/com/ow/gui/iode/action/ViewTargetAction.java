/*
 * Action that points a Browser back at a stored OWL target. The target and browser can come from
 * the constructor or from the chained setters. If no browser is set, it is looked up from the
 * event source when the action fires.
 */
package com.ow.gui.iode.action;

import com.kb.owl.OWL;
import com.ow.gui.iode.Browser;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action which re-targets a Browser back to a specified OWL object.
  */
public class ViewTargetAction extends AbstractAction {

  OWL target;
  Browser browser;

  public ViewTargetAction() { this(null, null); }

  public ViewTargetAction(OWL target, Browser browser) {
    super("View");
    this.target = target;
    this.browser = browser;
  }

  public ViewTargetAction setTarget(OWL target) {
    this.target = target;
    return this;
  }

  public ViewTargetAction setBrowser(Browser browser) {
    this.browser = browser;
    return this;
  }

  public void actionPerformed(ActionEvent e) {
    // The browser found here is stored in the field, so later firings reuse it even when they come
    // from other components.
    if (browser == null) {
      Object src = e.getSource();
      if (src instanceof Component)
        browser = Browser.forComponent((Component)src);
    }
    actionPerformed(browser);
  }

  /**
   * Callers that already hold a browser can use this overload directly, without an event.
   */
  public void actionPerformed(Browser browser) {
    browser.setTarget(target);
  }
} // end of class ViewTargetAction
