/*
 * Menu item built from an Action that also takes the action's short description as its tooltip and
 * its accelerator key, when present.
 */
package com.kb.kbddutil;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MyJMenuItem extends JMenuItem {

  public MyJMenuItem(Action a) {
    super(a);
    if(a != null) {
	setToolTipText((String)a.getValue(Action.SHORT_DESCRIPTION));
	KeyStroke k = (KeyStroke)a.getValue(Action.ACCELERATOR_KEY);
	if (k != null) {
	    setAccelerator(k);
	}
    }
  }
}
