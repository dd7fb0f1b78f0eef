package com.kb.gui.oms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

/** Puts a text area of a {@link ConstView} in input or in implementation mode. */
public class InputImplAction extends AbstractAction {

	final JTextArea tarea;
	final ConstView constView;
	final int mode;

	public InputImplAction(JTextArea tarea, ConstView constView, int mode) {
		// Any mode other than ConstView.INPUT counts as implementation, both for this label and in
		// actionPerformed.
		super(mode == ConstView.INPUT ? "Input" : "Implementation");
		this.tarea = tarea;
		this.constView = constView;
		this.mode = mode;
	}

	public void actionPerformed(ActionEvent ae) {
		if (mode == ConstView.INPUT)
			constView.setInputMode(tarea);
		else
			constView.setImplementationMode(tarea);
	}
}
