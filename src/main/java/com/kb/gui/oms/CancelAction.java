/*
 * A Swing action labelled Cancel, with a tooltip, that asks the LoadWindow it holds to cancel its
 * load when triggered.
 */
package com.kb.gui.oms;

import com.kb.oms.LoadWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CancelAction extends AbstractAction {

	final LoadWindow loadWindow;

	public static final String
		cancelLabel = "Cancel",
		cancelTipText = "Cancels load.";

	public CancelAction() {
		this(null);
	}

	/**
	 * A null LoadWindow is rejected with IllegalArgumentException before any field or property is
	 * set.
	 */
	public CancelAction(LoadWindow loadWindow) {
		super(null); // Assignment of cancelLabel follows

		if (loadWindow == null)
			throw new IllegalArgumentException("loadWindow must be non-null");

		this.loadWindow = loadWindow;
		putValue(AbstractAction.NAME, cancelLabel);
		putValue(AbstractAction.SHORT_DESCRIPTION, cancelTipText);
	}

	public void actionPerformed(ActionEvent ae) {
		loadWindow.cancelLoad();
	}
}
