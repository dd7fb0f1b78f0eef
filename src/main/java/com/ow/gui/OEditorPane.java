/*
 * Editor pane that serializes itself by hand as content type, text and editable flag, and reads
 * those three back in the same order through the public no-argument constructor that
 * Externalizable needs.
 */
package com.ow.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

import javax.swing.JEditorPane;

public class OEditorPane extends JEditorPane implements Externalizable
{
    public OEditorPane() {} 

    public OEditorPane(String url) throws IOException  
    { 
	super(url); 
    }

    public OEditorPane(String type, String text) 
    {
	super(type, text);
    }

    public OEditorPane(URL initialPage) throws IOException
    { 
	super(initialPage); 
    }

    public void writeExternal(ObjectOutput out) throws IOException  

    {
	out.writeObject(getContentType());
	String s = getText();
	// A restored pane therefore never receives empty text.
	if ( s.length() == 0 )
	    s = "&nbsp;";	// empty text is written as a non-breaking space
	out.writeObject(s);  
	out.writeBoolean(isEditable());
    }

    public void readExternal(ObjectInput in) 
	throws IOException, ClassNotFoundException
    {
	// The type is set before the text, so the text is parsed under the restored content type.
	setContentType((String)(in.readObject()));
	setText((String)(in.readObject()));
	setEditable(in.readBoolean());
    }

}
