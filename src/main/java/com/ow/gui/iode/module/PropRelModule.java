/*
 * Offers a PropRelView of relations for property entities. refreshDisplay updates the existing
 * view in place and returns that same component.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import javax.swing.JComponent;

	public class PropRelModule extends AbstractModule {
	
		public PropRelModule() 	{ this("Property Relations"); }
		
		public PropRelModule(String title) 	    { super(title); }
		
		public String getToolTipText()			{ return "Relations applicable to instances of this property"; }
		
		public String getApplicableProperty() 	{ return "RootCtx.Property"; }
		
		public JComponent getDisplay(OWL owl, OWL entity, QManager qm)   { return new PropRelView(owl, entity, qm); }

		/**
		 * current must be the PropRelView made by getDisplay. It is changed in place, not
		 * replaced.
		 */
		public JComponent refreshDisplay(JComponent current, OWL owl, OWL entity, QManager qm) {
			((PropRelView) current).changeDisplay(owl, entity, qm);
			return current;
		}
	}
