package com.ow.gui.iode.action;

import com.kb.owl.OWL;
import com.ow.gui.GUtil;
import com.ow.gui.iode.Browser;
import com.ow.gui.iode.IODEFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** This action creates a new Browser window, with the given object
  * or else the current selection as target. This action can be invoked
  * from a JMenuItem or JButton on a Browser window, or from an ActionEvent
  * which has a Browser further up the container hierarchy. 
  */
public class NewBrowserAction extends AbstractAction {

  OWL omsObj;
  Browser browser;
  IODEFrame iodeFrame;
  /**
   * Looked up by name on first use and cached in statics shared by all instances.
   */
  static Class iodeFrameClass, browserClass;

  public NewBrowserAction(Component target) {
    this(target, "New browser");
  }

  public NewBrowserAction(Component target, String title) {
    this(target, null, title);
  }

  public NewBrowserAction(Component target, OWL omsObj) {
    // A null object gives the label "New browser " with a trailing space.
    this (target, omsObj, omsObj == null? "New browser " :
        "View \"" + GUtil.dispString(omsObj.toString())
          + "\" in new browser");
  }

  /**
   * The frame and browser are resolved once, from target itself or its ancestors. Either stays
   * null if target lies inside no such container.
   */
  public NewBrowserAction(Component target, OWL omsObj, String title) {
    super(title);
    this.omsObj = omsObj;
    if (target instanceof IODEFrame) iodeFrame = (IODEFrame)target;
    else iodeFrame = (IODEFrame)
      (SwingUtilities.getAncestorOfClass(
          iodeFrameClass == null? (iodeFrameClass = loadClass("com.ow.gui.iode.IODEFrame"))
                                : iodeFrameClass,
          target));
    if (target instanceof Browser) browser = (Browser)target;
    else browser = (Browser)
      (SwingUtilities.getAncestorOfClass(
          browserClass == null? (browserClass = loadClass("com.ow.gui.iode.Browser"))
                              : browserClass,
          target));
  }

  public void actionPerformed(ActionEvent e) {
    // When no object was given, the current selection is read at each firing.
    OWL obj = omsObj;
    if (obj == null && browser != null) obj = (OWL)browser.getSelection();
    Browser newBrowser = new Browser(obj, browser);
    newBrowser.show();
  }

  /**
   * A missing class becomes an Error rather than a checked exception.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
