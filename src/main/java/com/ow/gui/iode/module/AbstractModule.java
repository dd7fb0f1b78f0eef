package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import javax.swing.JComponent;

/**
 * Base for modules that only need a title and a display; tooltip, applicable property and refresh
 * have defaults that subclasses override as needed.
 */
public abstract class AbstractModule implements DataModule {
    String title;
    
    public AbstractModule(String title) 	{ setTitle(title); }
    public void setTitle(String title)		{ this.title = title; }

	public abstract JComponent getDisplay(OWL target, OWL entity, QManager qm);

	/**
	 * @return "No tooltip found for this module."
	 */
	public String getToolTipText() {
		return "No tooltip found for this module.";
	}

    public String getTitle() {
        return title;
    }
	
	public String getApplicableProperty() { return null; }

	/**
	 * By default, simply puts up a new item.  Modules should override this if there is a faster way.
	 */
	public JComponent refreshDisplay(JComponent current, OWL target, OWL entity, QManager qm) {
		// Ignores the current component, so a caller must show the returned one rather than assume
		// the old one was updated.
		return getDisplay(target, entity, qm);
	}

}
