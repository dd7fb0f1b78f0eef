package com.ow.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class ScrollableDesktop extends JDesktopPane
{    
    // *** Overridden JDesktopPane methods 

    public Dimension getPreferredSize()
    {
	JInternalFrame[] frames = getAllFrames();
	int x=0, y=0;
	for (int i=0; i<frames.length; ++i) {
	    int fx = frames[i].getX() + frames[i].getWidth();
	    int fy = frames[i].getY() + frames[i].getHeight();
	    if (fx > x) x = fx;
	    if (fy > y) y = fy;
	}
	return new Dimension(x, y);
    }
    
    /**
     * Only this add overload attaches the resizer. Other add overloads do not go through here.
     */
    public void add(Component frame, Object layer)
    {
	super.add(frame, layer);
	System.out.println("add!");
	// The resizer is created lazily on the first add.
	if (resizer == null) initResizer();
	frame.addComponentListener(resizer);
    }
    
    public void remove(Component frame)
    {
	// The listener is removed before the frame leaves the desktop. A null resizer is ignored by
	// removeComponentListener.
	frame.removeComponentListener(resizer);
	super.remove(frame);
	validateGrandparent(); // set coherent size and get rid of old view
    }
    
    // *** new methods
    
    private void validateGrandparent()
    {
	// now, validate upstairs
	Container scrollPane =
	    getParent();
	if (scrollPane != null) { 
	    Container scrollItem = scrollPane.getParent();
	    if (scrollItem != null) {
		// Validating the parent's parent, such as a scroll pane around a viewport, makes it read
		// the new preferred size.
		scrollItem.validate();
	    }
	}
    }
        
    private void initResizer()
    {
	resizer = new ComponentListener() {

		public void componentResized(ComponentEvent e) 
		{
		    validateGrandparent();
		}
		
		public void componentMoved(ComponentEvent e) 
		{
		    // Moving a frame changes the extent just as resizing does.
		    componentResized(e);
		}
		
		public void componentShown(ComponentEvent e) 
		{
		}
		
		public void componentHidden(ComponentEvent e) 
		{
		}

	    };
    }

    transient ComponentListener resizer;
    // the resizer is not serialized, so it is detached before writing
    // and rebuilt after reading
    
    // custom serialization
    private void writeObject(ObjectOutputStream s)
	throws IOException 
    {
	// detach the resizer from the frames so it is not serialized
	JInternalFrame[] frames = getAllFrames();
	for (int i = 0; i < frames.length; ++i) {
	    JInternalFrame f = frames[i];
	    f.removeComponentListener(resizer);
	}
	// write out en mass.
	s.defaultWriteObject();
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException
    {
	// The resizer is transient and null after reading, so it must be rebuilt before it is
	// reattached to the frames.
	s.defaultReadObject();
	// rebuild non-serializable fields and re-enable processing
	initResizer();
	JInternalFrame[] frames = getAllFrames();
	System.out.println("read frames: " + frames.length);
	for (int i=0; i<frames.length; ++i) {
	    JInternalFrame f = frames[i]; 
	    f.addComponentListener(resizer);
	}
    }

}
