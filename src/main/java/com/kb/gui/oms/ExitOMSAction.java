/*
 * A Swing action labelled Exit that calls Sage.closeAll, then ends the JVM with status zero.
 */
package com.kb.gui.oms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExitOMSAction extends AbstractAction {

	public ExitOMSAction() {
		super("Exit");
	}

	public void actionPerformed(ActionEvent ae) {
		// Close everything before quitting.
		Sage.closeAll();
		System.exit(0);
	}
}
