/*
 * A Swing action that disposes its AppWindow, but only after that window's closing test agrees.
 */
package com.kb.gui.oms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloseAppWinAction extends AbstractAction {
	AppWindow appWindow;

	public CloseAppWinAction() {
		this(null);
	}

	public CloseAppWinAction(AppWindow appWindow) {
		this(appWindow, "Close window");
	}

	public CloseAppWinAction(AppWindow appWindow, String actionName) {
		super(actionName);
		this.appWindow = appWindow;
	}

	/**
	 * A false result from the closing test leaves the window open.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (appWindow.getClosingTest().test())
			appWindow.dispose();
	}
}
