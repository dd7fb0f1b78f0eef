/*
 * Turns clicks on links in an editor pane into browsing: a left click views the link's description
 * as a Symbol in the Browser that owns the clicked component, and a right click asks the IODE
 * popup manager for a menu at the click point. Hover events and clicks outside links are ignored.
 */
package com.ow.gui.iode;

import com.kb.owl.Symbol;
import com.ow.gui.AmbidexLinkListener;
import com.ow.gui.iode.action.ViewTargetAction;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

public class IODELinkListener extends AmbidexLinkListener {

  public IODELinkListener(JEditorPane linkMgr) { super(linkMgr); }

  public void hyperlinkEntered(HyperlinkEvent e) { }
  public void hyperlinkExited(HyperlinkEvent e) { }
  public void paneLeftClicked(MouseEvent e) { }
  public void paneRightClicked(MouseEvent e) { }

  public void hyperlinkLeftClicked(HyperlinkEvent e,int x, int y) {
    System.out.println("left click: " + e.getDescription());
    Browser browser = getBrowser(e);

    viewAction.setTarget(new Symbol(e.getDescription()));
    viewAction.actionPerformed(browser);
  }

  public void hyperlinkRightClicked(HyperlinkEvent e,int x, int y) {
    System.out.println("right click: " + e.getDescription());
    IODE.getPopupManager().showPopupMenu(e,x,y);
  }

  /**
   * One action is shared by every listener, so each left click sets its target just before running
   * it.
   */
  private static final ViewTargetAction viewAction = new ViewTargetAction();

  private Browser getBrowser(HyperlinkEvent e) {
    return Browser.forComponent((Component) e.getSource());
  }

}
