/*
 * Renders a NamedSignature built from the entity and QManager as HTML, for relation entities.
 * getDisplay makes a new pane and refreshDisplay reuses the given one, and both fill it through
 * changeDisplay.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.NamedSignature;
import com.ow.gui.iode.QManager;

import javax.swing.JComponent;

public class FunctorModule extends AbstractModule {
    
	
	public FunctorModule() {
		this("signature");
	}
    
	public FunctorModule(String title) {
		super(title);
	}
    
	public String getToolTipText() {
		return "Arity and argument properties";
	}
    
	public String getApplicableProperty() {
		return "RootCtx.Relation";
	}
	
	public JComponent getDisplay(OWL owl, OWL entity, QManager qm) {
		IODEHTMLPane display = new IODEHTMLPane();
		changeDisplay(display, owl, entity, qm);
		return display;
	}
    
	public JComponent refreshDisplay(JComponent current, OWL owl, OWL entity, QManager qm) {
		// The cast assumes current came from getDisplay.
		IODEHTMLPane display = (IODEHTMLPane) current;
		changeDisplay(display, owl, entity, qm);
		return display;
	}
	
	private void changeDisplay(IODEHTMLPane display, OWL owl, OWL entity, QManager qm) {
		// A new signature object is built on every display and refresh, so a refresh shows
		// whatever QManager reports at that moment.
		NamedSignature sig = new NamedSignature(entity, qm);
		display.setText(sig.toString(), qm);
	}
	
}
