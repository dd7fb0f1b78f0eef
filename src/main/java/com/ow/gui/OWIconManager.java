/*
 * Loads images by file name from the class path under a fixed base folder and keeps each loaded
 * icon in a static map, so later requests for the same name return the same ImageIcon.
 */
package com.ow.gui;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class OWIconManager
{
    private OWIconManager() {} // all static. No instance (creation)
    static HashMap iconMap = new HashMap(); // cache of loaded icons by file name
    public static final String BASEPATH = "com/ow/gui/images/";

    public static Image getImage( String filename ) 
	throws FileNotFoundException
    {
	ImageIcon icon = getIcon(filename); //may throw filenotfound
	return icon.getImage();
    }

    public static ImageIcon getIcon( String filename ) 
	throws FileNotFoundException
    {
	ImageIcon icon = (ImageIcon)iconMap.get(filename);
	if (icon == null) {
	    String path = BASEPATH + filename;
	    // The system class loader is used. When the image is not found, nothing is cached, so a
	    // later call tries again.
	    URL r = ClassLoader.getSystemClassLoader().getResource(path);
	    if (r==null)
		throw new FileNotFoundException(
		    "couldn't locate image at " + path);
	    icon = new ImageIcon( r );
	    iconMap.put(filename, icon);
	}
	return icon;
    }
}
