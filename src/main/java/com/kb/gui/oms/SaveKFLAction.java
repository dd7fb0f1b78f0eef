/*
 * Swing action labelled Save whose every trigger calls saveKFLActionMethod on the LoadWindow given
 * at construction; a null window is refused up front.
 */
package com.kb.gui.oms;

import com.kb.oms.LoadWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SaveKFLAction extends AbstractAction {
    // actions to take when the save button is pressed

    final LoadWindow loadWindow;

    public static final String commitLabel = "Save";
    public static final String commitTipText = "Commits this KFL file into the OMS.";

    /**
     * Passes null on, so calling this constructor always throws IllegalArgumentException.
     */
    public SaveKFLAction() {
	this(null);
    }

    public SaveKFLAction(LoadWindow loadWindow) {
	super(null);
	if (loadWindow == null) {
	    throw new IllegalArgumentException("loadWindow must be non-null");
	}
	this.loadWindow = loadWindow;
		
	putValue(Action.NAME, commitLabel);
	putValue(Action.SHORT_DESCRIPTION, commitTipText);
    }
    
    public void actionPerformed(ActionEvent e) {
	loadWindow.saveKFLActionMethod();
    }
}
