package com.ow.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
	Sorts single left and right clicks on an editor pane into clicks on and off hyperlinks,
	and reports hyperlink enters and exits, reducing the number of events you need to handle.  
	<br>You need to implement 6 actions, 
	<br>HyperlinkEntered - when mouse enters a hyperlink
	<br>HyperlinkExited  - when mouse exits a hyperlink
	<br>PaneLeftClicked  - when left-click is not on a hyperlink 
	<br>PaneRightClicked - when right-click is not on a hyperlink 
	<br>HyperlinkLeftClicked(popX, popY) - when left-clicked on a hyperlink and therefore activated.   Good place to do a PopUp menu.
	<br>HyperlinkRightClicked(popX, popY) - when right-clicked on a hyperlink and therefore activated.   Good place to do a PopUp menu.
	<br>INSTRUCTIONS: an example is run by the main method of this class
*/
public abstract class AmbidexLinkListener implements HyperlinkListener, MouseListener {
    JEditorPane editorPane;
    URL currentURL; String currentDesc; boolean overLink;

    public AmbidexLinkListener(JEditorPane editor)
	{editorPane = editor; editor.addMouseListener(this); editor.addHyperlinkListener(this);}

    public abstract void hyperlinkEntered(HyperlinkEvent e);
    public abstract void hyperlinkExited(HyperlinkEvent e);
    public abstract void hyperlinkLeftClicked(HyperlinkEvent e, int popX, int popY);
    public abstract void hyperlinkRightClicked(HyperlinkEvent e, int popX, int popY);
    public abstract void paneLeftClicked(MouseEvent e);
    public abstract void paneRightClicked(MouseEvent e);

    public void mouseClicked(MouseEvent e) {
        // Double clicks are ignored; the first click of a double click is still delivered.
        if(e.getClickCount()>1) return;
        boolean leftClick = true;
        if(SwingUtilities.isLeftMouseButton(e)) {}
        else if(SwingUtilities.isRightMouseButton(e)) leftClick = false;
        else return;
	
        // overLink and the URL and description come from the last ENTERED event, because
        // hyperlinkUpdate ignores ACTIVATED.
        if(overLink) {
            // Builds a fresh ACTIVATED event because the mouse event itself carries no hyperlink
            // data.
            HyperlinkEvent copy = new HyperlinkEvent(e.getSource(), HyperlinkEvent.EventType.ACTIVATED, currentURL, currentDesc);
            if(leftClick) hyperlinkLeftClicked(copy, e.getX(), e.getY());
            else hyperlinkRightClicked(copy, e.getX(), e.getY());
        } 
        else {
            if(leftClick) paneLeftClicked(e);
            else paneRightClicked(e);
        }
    }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

	/** The implementation.  Do not override */
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType ev = e.getEventType();
        // Activation is reported through mouseClicked instead, so left and right clicks can be
        // told apart.
        if(ev == HyperlinkEvent.EventType.ACTIVATED) return;
        if(ev == HyperlinkEvent.EventType.ENTERED) { currentURL = e.getURL(); currentDesc = e.getDescription(); overLink = true;
													 hyperlinkEntered(e); }
        if(ev == HyperlinkEvent.EventType.EXITED) { currentURL = null; currentDesc = null; overLink = false; 
													hyperlinkExited(e); }
    }

	public static void main(String[] args){
		SentenceView.main(args);
	}
}
