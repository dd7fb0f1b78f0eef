/*
 * Shared tree-cell icons, each loaded once from a gif resource beside this class; if a resource is
 * missing, a message is printed and the icon has no image. OPEN_PROP and CLOSED_PROP use the same
 * file.
 */
package com.ow.gui;

import java.net.URL;

import javax.swing.ImageIcon;

public class CellIcon extends ImageIcon
{
    public static final CellIcon RELATION;
    public static final CellIcon OPEN_PROP;
    public static final CellIcon CLOSED_PROP;
    public static final CellIcon LEAF_PROP;

    static {
	RELATION = new CellIcon("blueoval.gif");
	OPEN_PROP = new CellIcon("greensquare.gif");
	CLOSED_PROP = new CellIcon("greensquare.gif");
	LEAF_PROP = new CellIcon("graysquare.gif");
    }

    public CellIcon(String gifFile)
    {
	super();
	URL url = CellIcon.class.getResource(gifFile);

	if (url != null)
	    this.setImage(new ImageIcon(url).getImage());
	else
	    System.out.println("Couldn't find "+gifFile);
    }
}
