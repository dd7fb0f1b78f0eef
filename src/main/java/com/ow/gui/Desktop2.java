/*
 * A desktop pane that places each added internal frame on a diagonal cascade, offset 30,30 from
 * the one before. The cascade restarts at the origin when a frame would not fit. mainSeq holds the
 * next position and is shared by add and cascade. Placement is deferred to a later event-queue
 * turn.
 */
package com.ow.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class Desktop2 extends JDesktopPane 
{
    /**
     * Static, so every Desktop2 uses the same step.
     */
    static Dimension cascadeInc = new Dimension(30, 30);
    Point mainSeq;

    public Desktop2()
    {
	this.mainSeq = new Point(0,0);
    }

    public void cascade()
    {
	// Restarting at the origin re-lays every frame from the top-left; iconified frames are
	// restored first so they are placed like the rest.
	this.mainSeq = new Point(0,0);

	JInternalFrame[] frames = getAllFrames();
	for (int i = 0; i < frames.length; i++)
	    try {
		if (frames[i].isIcon())
		    frames[i].setIcon(false);
		cascadeMove(frames[i]);
	    } catch (PropertyVetoException e) {}
    }

    public void add(JInternalFrame frame)
    {
	super.add(frame);
	cascadeMove(frame);
    }

    public void add(JInternalFrame frame, Object o)
    {
	super.add(frame, o);
	cascadeMove(frame);
    }

    private void cascadeMove(final JInternalFrame frame)
    {
	// Deferred so it runs after the current event handling, reading whatever bounds the caller set
	// after add.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		cascadeMoveRun(frame);
	    }
	});
    }

    private void cascadeMoveRun(JInternalFrame frame)
    {
	Rectangle r = frame.getBounds();
	// a frame without a size gets its preferred size
	if (r.height == 0 && r.width == 0)
	    r.setSize(frame.getPreferredSize());

	r.setLocation(this.mainSeq);
	
	// E.g. a desktop 400 high, a frame 200 high and mainSeq.y 210 give a bottom of 410, so
	// placement restarts at 0,0; a frame larger than the desktop still lands at the origin.
	if (!isInDesktop(r)) {
	    this.mainSeq.move(0,0);
	    r.setLocation(this.mainSeq);
	}
	
	this.mainSeq.translate(this.cascadeInc.width, this.cascadeInc.height);
	frame.setBounds(r);
    }

    private boolean isInDesktop(Rectangle r)
    {
	return (r.x >= 0)
	    && (r.y >= 0)
	    && ((r.x + r.width) <= this.getSize().width)
	    && ((r.y + r.height) <= this.getSize().height);
    }
}
