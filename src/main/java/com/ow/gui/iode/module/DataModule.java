package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 *
 * A supporting developer extends this interface to create a new kind of data display.  "Modules" are designed to
 * present interesting information about one term in a KB. If it makes sense, a DataModule should call upon other
 * modules to produce data. All modules have titles. The best way to implement this interface might be by extending
 * AbstractModule.
 *
 */
public interface DataModule extends Serializable {
    
	/**
	 * Name of the sentence type in the root context.
	 */
	public static final String SENTENCE = "RootCtx.OWLSentence";
	
	/**
     * Should return the module's title, as shown above the module.
     */
    public String getTitle();

    /**
     * Should return a short phrase or sentence describing what this module provides.
     */
    public String getToolTipText();

	/**
	 * Should return a JComponent (typically a JScrollPane) containing whatever the current module provides for the
	 * current target symbol.  This is where the bulk of the work is likely to happen.
	 * <p>
	 * Note that the implementing module must be careful with threading.  The most appropriate technique is probably to
	 * have a separate thread fork off the queries and display processing; that thread then sets the results of all this
	 * work to be the display of the JComponent, and calls repaint().
	 */
	public JComponent getDisplay(OWL target, OWL entity, QManager qm);

    /**
     *
     * Should return a JComponent that has already been populated by this method once, and now only needs to be
     * refreshed.  The implementor is free to take shortcuts and reuse the current JComponent (for speed) or create a
     * new one from scratch and return it.  The result of this method will be displayed.
     */
    public JComponent refreshDisplay(JComponent current, OWL target, OWL entity, QManager qm);

    /**
     *
     * May return a OWL name for a term that must be true of the current entity in order for this module to be
     * appropriate. DataModules not applicable for non-relations should indicate this. Otherwise, should return null to
     * indicate that all terms may be used with this module.
     */
    public String getApplicableProperty();

}
