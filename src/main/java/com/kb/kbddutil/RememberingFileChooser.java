/*
 * File chooser that keeps its last directory in KBProperties under its key: each showDialog opens
 * in the recalled directory and afterward saves the current one, whether or not the user approved.
 */
package com.kb.kbddutil;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class RememberingFileChooser extends JFileChooser {

    public final String key;

    public RememberingFileChooser (String key) {
	super();
	this.key = key;
    }

    public int showDialog (Component parent, String s) {
	setCurrentDirectory (recall());
	int rc = super.showDialog (parent, s);
	remember();
	return rc;
    }

    public File recall () {
	String s = KBProperties.get (key);
	if (s == null)
	    return null;
	return new File (s);
    }

    public void remember () {
	// Backslashes become forward slashes before saving.
	String s = getCurrentDirectory().getAbsolutePath().replace('\\', '/');
	KBProperties.put (key, s);
	KBProperties.save();
    }

    /**
     * Null, and a file of the wrong kind for the selection mode, are ignored rather than selected.
     */
    public void setSelectedFile (File f) {
	if (f == null)
	    return;
	switch (getFileSelectionMode()) {
	case FILES_ONLY:		if (f.isDirectory()) return; break;
	case DIRECTORIES_ONLY:	if (!f.isDirectory()) return; break;
	}
	super.setSelectedFile (f);
    }

}
