/*
 * Swing action that opens a new OMSBrowser window on a term, either one fixed at construction or
 * the source browser's selection at trigger time. The constructors find the enclosing AppWindow
 * and OMSBrowser from the source component, or take the source itself; either may stay null. The
 * AppWindow only supplies the exit-on-last-closed flag handed to the new browser.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.gui.hier.HNode;
import com.kb.owl.OWL;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ViewNewWinAction extends AbstractAction {
    OWL omsObj;

    Sage sage;
    OMSBrowser browser;
    AppWindow appWin;

    public ViewNewWinAction(Component source, Sage sage) {
	this(source, null, sage);
    }

    public ViewNewWinAction(Component source, Sage sage, String name) {
	this(source, null, sage, name);
    }

    public ViewNewWinAction(Component source, OWL omsObj, Sage sage){
	// Builds a label such as View "foo" in new window, or View in new window when no term is
	// fixed.
	this(source, omsObj, sage,
	     "View" + (omsObj == null ? " " :
		       (" \"" + Util.dispString(omsObj.toString()) + "\" ")) +
	     "in new window");
    }
	
    public ViewNewWinAction(Component source, OWL omsObj, Sage sage, String name) {
	super(name);
	this.omsObj = omsObj;
	this.sage = sage;

	if (source instanceof AppWindow) {
	    this.appWin = (AppWindow)source;
	}
	else {
	    appWin = 
		(AppWindow)SwingUtilities.getAncestorOfClass(AppWindow.class,
							     source);
	}

	// browser stays null when the source has no OMSBrowser ancestor; the selection lookup is then
	// skipped.
	if (source instanceof OMSBrowser) {
	    this.browser = (OMSBrowser)source;
	}
	else {
	    browser = 
		(OMSBrowser)SwingUtilities.getAncestorOfClass(OMSBrowser.class,
							      source);
	}
    }

    public void actionPerformed(ActionEvent e) {
	boolean exitOnLastClosed = ((appWin == null) ? false : 
				    appWin.getExitOnLastClosed());
		
	// Without a term of its own, the action takes the browser's current selection each time;
	// an HNode stands for its term, and no selection opens an empty browser.
	OWL obj = omsObj;
	if (obj == null && browser != null) {
	    Object selection = browser.getSelection();
	    if (selection instanceof HNode) {
		selection = ((HNode)selection).getTerm();
	    }
	    if (selection instanceof OWL) {
		obj = (OWL)selection;
	    }
	    else if (selection != null) {
		System.out.println("ViewNewWinAction: Unexpected " +
				   selection.getClass());
	    }
	}
		
	// This local browser shadows the field, so the source browser is left as it was.
	OMSBrowser browser = new OMSBrowser(sage.getOMSAPI(),
					    obj,exitOnLastClosed);

	browser.show();
    }
}
