package com.ow.gui.iode;

import java.io.Serializable;

/**
 *  Base class for targets that can describe themselves as HTML text.
 */
public class Target  implements Serializable
{
    /** Return an HTML text representation for the target. */
    public String getHTMLText()
    {
    // Subclasses override this method; the base class has no text and returns null.
    return null;
    }

}
