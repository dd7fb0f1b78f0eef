/*
 * ImageIcon subclass that loads an image by name relative to its own class's package, plus shared
 * splash and application icons built once when the class loads.
 */
package com.ow.gui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class OWImage extends ImageIcon
{
    // Icon and Image stuff.

    public static final OWImage splashIcon = 
	new OWImage("splash.png");
    public static final OWImage appIcon = new OWImage("appIcon.gif");

    public static final Image splashImage = splashIcon.getImage();
    public static final Image appIconImage = appIcon.getImage();
    
    public OWImage() { this("ImageKBI.gif"); }

    public OWImage(String filename) 
    {
	super();
	// The class object is looked up once and kept in owImageClass. Class.getResource resolves a
	// bare name such as "splash.png" against the com/ow/gui folder.
	URL r = (owImageClass == null ? 
		 (owImageClass = classForName("com.ow.gui.OWImage")) : 
		   owImageClass).getResource(filename);
	// A missing file only prints a message and does not throw, so the icon is left without an
	// image.
	if (r!=null)
	    setImage(new ImageIcon(r).getImage());
	else 
	    System.out.println("Cannot find image " + filename);
    }

    public OWImage(URL url) { super(url); }

    static Class owImageClass;

    // static helper

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }    

}
