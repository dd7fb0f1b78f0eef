package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.gui.hier.HNode;
import com.kb.owl.OWL;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ViewAction extends AbstractAction {
    /** The browser in which the view action will take place.
     */
    OMSBrowser browser;
    /** The term to view, or null to view the browser's selection.
     */
    OWL omsObj;

    Sage sage;

    public ViewAction(Component source, OWL omsObj, Sage sage){
	// The label quotes the term's display string, or reads "View constant" when the selection will
	// be used instead.
	super("View "+ (omsObj == null ? "constant" : 
			('"' + Util.dispString(omsObj.toString()) + '"')));
		
	if (source instanceof OMSBrowser) {
	    this.browser = (OMSBrowser)source;
	}
	else {
	    this.browser = 
		(OMSBrowser) SwingUtilities.getAncestorOfClass(OMSBrowser.class,
							       source);
	}
	// The browser is required and must be either source or an ancestor of it; otherwise
	// construction fails.
	if (this.browser == null) {
	    throw 
		new IllegalArgumentException
		("Component source must be descended from an instance of" +
		 "com.kb.gui.oms.OMSBrowser.");
	}
	this.omsObj = omsObj;
	this.sage = sage;
    }
	
    public void actionPerformed(ActionEvent e) {
	if (omsObj != null) {
	    browser.setConstant(omsObj);
	    return;
	}
	Object selection = browser.getSelection();
	// An HNode selection stands for its term.
	if (selection instanceof HNode) {
	    selection = ((HNode) selection).getTerm();
	}
	else 
	if (selection instanceof String) {
	    // A String selection goes to the String overload of setConstant.
	    browser.setConstant((String)selection);
	    return;
	}
	browser.setConstant(OWL.makeOWL(selection));
    }
}
