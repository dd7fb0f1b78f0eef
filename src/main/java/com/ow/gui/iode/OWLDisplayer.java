package com.ow.gui.iode;

import com.kb.owl.OWL;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Functionality for textual and graphical representation of OWL concepts
 */
public class OWLDisplayer implements Serializable {

    //CONSTRUCTORS--------------------------------------------------------------------------------

    /**
     * Create a displayer for the given Browser
     * @param browser
     */
    public OWLDisplayer(Browser browser) {}

    //END OF CONSTRUCTORS -----------------------------------------------------------------

    //EXTERNAL APIs---------------------------------------------------------------------------------

    public static String getString(OWL owl, JComponent jc) {
        // Always returns the empty string whatever the arguments.
        return "";
    }

    //END OF EXTERNAL API---------------------------------------------------------------------------------
}
