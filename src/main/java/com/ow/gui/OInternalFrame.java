package com.ow.gui;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

import javax.swing.JInternalFrame;

public class OInternalFrame extends JInternalFrame 
{
    public OInternalFrame() { }

    public OInternalFrame(String title) { super(title); }

    public OInternalFrame(String title, boolean resizable) 
    { this(title, resizable, false, false, false); }

    public OInternalFrame(String title, boolean resizable, boolean closable)  
    { this(title, resizable, closable, false, false); }

    public OInternalFrame
	(String title, boolean resizable, boolean closable, 
	 boolean maximizable) 
    { this(title, resizable, closable, maximizable, false); }
    
    public OInternalFrame
	(String title, boolean resizable, boolean closable, 
	 boolean maximizable, boolean iconifiable) {

	super(title, resizable, closable, maximizable, iconifiable);
	// Instead of disabling serialization for all the focus
	// related event handling components, we remove
	// the one that handles general focus and add an 
	// identical one that has serialization enabled.

	// remove the offending focus listener
	EventListener[] listeners =
	    getListeners((focusListenerClass == null)
			 ? ((focusListenerClass = 
			     classForName("java.awt.event.FocusListener")))
			 : (focusListenerClass));
	// Only the first registered focus listener is removed. If none is registered, nothing is
	// removed, but the serializable one is still added.
	if (listeners.length != 0)
	    removeFocusListener((FocusListener)(listeners[0]));
	// enable focus and key events
	enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	
	// add a serializable version of the removed focus listener
	addFocusListener(new EnableSerializationFocusListener());

    }

    /**
     * Filled on the first constructor call and reused after that.
     */
    static Class focusListenerClass;

    // inner classes 

    private class EnableSerializationFocusListener 
	implements FocusListener, Serializable
    {
	/**
	 * The empty handlers are intended. This listener exists so that serializing the frame runs
	 * writeObject below.
	 */
	public void focusGained(FocusEvent evt) {}

	public void focusLost(FocusEvent evt) {}

	// when this listener is serialized, uninstall the frame's UI
	private void writeObject(ObjectOutputStream s)
	    throws IOException 
	{
	    s.defaultWriteObject();
	    // Default fields are written before the UI is uninstalled.
	    compWriteObjectNotify();
	}

    }

    /**
     * Root pane checking is switched off so the UI's removals act on the frame itself, not on its
     * content pane. The old flag is restored even if uninstallUI throws.
     */
    void compWriteObjectNotify() {
	boolean rootPaneCheckingEnabled =
	    isRootPaneCheckingEnabled();
	try {
	    setRootPaneCheckingEnabled(false); 
	    if(this.ui != null) {
		this.ui.uninstallUI(this);
	    }
	} // try
	finally {
	    setRootPaneCheckingEnabled(rootPaneCheckingEnabled); 
	}
    }

    // static helper

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    // A missing class becomes an Error, so callers need no checked handling.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
}
