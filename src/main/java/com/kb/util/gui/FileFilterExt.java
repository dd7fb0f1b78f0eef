/*
 * File chooser filter that shows every directory and each file whose name ends in a dot and one of
 * the given extensions, ignoring case.
 */
package com.kb.util.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*========================================================================
 * file chooser filter accepting directories and files with given extensions
 *========================================================================*/
public class FileFilterExt extends FileFilter {
    String[] exts;
    String desc;

    public FileFilterExt(String ext, String desc) { this(new String[] { ext }, desc); }
    public FileFilterExt(String[] exts, String desc) {
	this.exts = exts;
	this.desc = desc;
    }

    public boolean accept(File f) {
	// Directories always pass so the user can still browse into folders.
	if (f.isDirectory()) return true;
	String name = f.getName().toLowerCase();
	// With ext "kfl", "A.KFL" matches because both sides are lowercased, but "akfl" does not, for
	// lack of the dot.
	for (int i = 0; i < exts.length; i++)
	    if (name.endsWith("." + exts[i].toLowerCase())) return true;
	return false;
    }

    public String getDescription() { return desc; }
}
