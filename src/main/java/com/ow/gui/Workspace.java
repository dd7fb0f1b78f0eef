/*
 * Holds a list of serializable objects tied to one file. On save it writes the whole list as a
 * single serialized Vector. On restore it replaces the list with the Vector read from the file.
 * The list is created on the first add, so getList returns an empty array until then. Duplicates,
 * as judged by equals, are ignored. showAllWindows, used after restore, shows each restored Window
 * later on the Swing event thread.
 */
package com.ow.gui;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class Workspace
    // A container for GUI objects saved to and restored from a file
{
    File file;
    
    Vector objects;

    public Workspace(String path) 
    {
	this(new File(path));
    }
    public Workspace(File f) 
    {
	file = f;
    }

    public void add(Serializable o) 
    {
	if (objects == null)
	    objects = new Vector();
	if (objects.contains(o))
	    return;
	objects.add(o);
    }

    public void remove(Serializable o) 
    {
	if (objects == null)
	    return;
	objects.remove(o);
    }

    public Object[] getList() { return objects == null ? new Object[0] : objects.toArray(); }
    
    public void save()
	throws InvalidClassException, NotSerializableException, IOException
    {
	ObjectOutputStream s = null;
	try {
	    s = new ObjectOutputStream(new FileOutputStream(file));
	    // A workspace with nothing added writes null, and restore reads that back as an absent
	    // list.
	    s.writeObject(objects);
	    s.flush();
	}
	catch (NotSerializableException e) 
	{
	    // Closing here and setting s to null stops the finally block from closing the stream a
	    // second time.
	    s.close();
	    s = null;
	    file.delete(); //there may be some of it written so wipe it out
	    throw e; //repropagate
	}
	finally 
	{
	    if (s != null) s.close();
	}
    }
    
    public boolean saved()
    {
	return file.exists() && file.canRead();
    }
    
    public void restore() 
	throws OptionalDataException, 
	       ClassNotFoundException, 
	       IOException 
    {
	ObjectInputStream s = null;
	try {
	    s = new ObjectInputStream(new FileInputStream(file));
	    objects = (Vector) s.readObject();
	}
	finally 
	{
	    if (s != null) 
		s.close();
	}
    }

    public void showAllWindows()
    {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    // objects must already be non-null, that is, add or restore has run.
		    for (Iterator i=objects.iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (o instanceof Window)
			    ((Window)o).show();
		    }
		}
	    });
    }
}
