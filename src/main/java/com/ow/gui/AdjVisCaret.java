package com.ow.gui;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

/**
	A caret whose scrolling to keep itself visible can be switched off,
	so the viewable portion of a text component is not adjusted.
*/
public class AdjVisCaret extends DefaultCaret {
	boolean keepVis = true;
	protected void adjustVisibility(Rectangle nloc){
		if(keepVisible())
			super.adjustVisibility(nloc);
	}
	public void setVisibility(final boolean keepVis){
		// The flag is changed on the event thread, so a call made off that thread takes effect
		// only after pending events have run.
		SwingUtilities.invokeLater(new Runnable(){ public void run(){
			AdjVisCaret.this.keepVis = keepVis;
		}});
	}
	public boolean keepVisible(){
		return keepVis;
	}
}
