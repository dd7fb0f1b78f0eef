/*
 * Action for a menu item or button that asks a LoadWindow to reread its KFL file.
 */
package com.kb.gui.oms;

import com.kb.oms.LoadWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Calls {@link LoadWindow#rereadKFLFile()} for rereading the current KFL file. */

//===============================================================
public class RereadKFLAction extends AbstractAction {
	
	public final static String tipText = "Rereads the current KFL file.";
	
	final LoadWindow loadWindow;
	
	//-----------------------------------------------------------
	public RereadKFLAction() {
		this(null);
	}

	//-----------------------------------------------------------
	public RereadKFLAction(LoadWindow loadWindow) {
		this(loadWindow, "Reread KFL file");
	}

	//-----------------------------------------------------------
	public RereadKFLAction(LoadWindow loadWindow, String actionName) {
		super(actionName);
		// Checked after super, because the super call must come first; a null window is rejected
		// here and never reaches actionPerformed.
		if (loadWindow == null) {
			throw new IllegalArgumentException("loadWindow must be non-null");
		}
		this.loadWindow = loadWindow;
		// Swing shows this text as the tooltip of buttons and menu items built from this action.
		putValue(SHORT_DESCRIPTION, tipText);
	}
		
	//----- AbstractAction interface -----------------------------
	
	//-----------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		loadWindow.rereadKFLFile();
	}
}
