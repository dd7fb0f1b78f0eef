package com.kb.resourceManager;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * used to add action to menu
 *
 */  
public class MyJMenuItem extends JMenuItem {
    MyJMenuItem(Action a) {
	super(a);
	// The tooltip is copied once from the action's short description, so later changes to it are
	// not picked up.
	this.setToolTipText
	    (a==null?null:(String)a.getValue(Action.SHORT_DESCRIPTION));
    }
}
