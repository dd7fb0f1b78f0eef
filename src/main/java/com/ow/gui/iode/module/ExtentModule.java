/*
 * Offers, for relation entities, an ExtentDisplay of the terms for which the relation holds. The
 * display is built around entity, and the first OWL argument is not used.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.hier.IODEHierView;

import javax.swing.JComponent;

public class ExtentModule extends AbstractModule {
	
	public ExtentModule() {
		this("Extent");
	}

	public ExtentModule(String title) {
		super(title);
	}
	
	public String getToolTipText() {
		return "Sets of terms for which this relation holds";
	}
	
	public String getApplicableProperty() {
		return "RootCtx.Relation";
	}
   
	public JComponent getDisplay(OWL owl, OWL entity, QManager qm) {
		
		ExtentDisplay display = new ExtentDisplay();
		display.setTarget(entity, qm);
		return display;
	}
	
	/**
	 * Removes the stored hierarchy data for the entity (the target symbol) and reloads the current display with it.
	 */
	public JComponent refreshDisplay(JComponent current, OWL owl, OWL entity, QManager qm) {
		
		// This runs before setTarget so the reload does not pick up the hierarchy stored for the
		// old results.
		IODEHierView.removeData(entity,qm);
		// current must be the ExtentDisplay made by getDisplay, or the cast fails.
		ExtentDisplay display = (ExtentDisplay)current;
		display.setTarget(entity, qm);
		return display;
	}
}
