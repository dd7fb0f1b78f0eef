package com.kb.gui.oms;

import com.kb.oms.OMSAPI;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Process Osym tags. */
//==========================================================
public class OsymHandler implements HyperlinkListener {
	public static final String osymTag = "sym";
	private static final String osymTagBegin	= "<" + osymTag + ">";
	private static final String osymTagEnd	= "</" + osymTag + ">";
	private static final int osymTagBeginLength = osymTagBegin.length();
	private static final int osymTagEndLength = osymTagEnd.length();
	
	
	/** Return the processed version of the given string that replaces
	 * osymTag references by <code><a href="name">name</a></code>.
	 */
	//-----------------------------------------------------------
	public static String process(String s) {
		StringBuffer sb = new StringBuffer();
		int begin;		// index of tag start (osymTagBegin)
		int linkStart;		// index of start of Osym name
		int linkEnd;		// index of end of Osym name (osymTagEnd)
		int index = 0;		// current point of processing
		// Scans left to right; each pass consumes one "<sym>" tag. Example: "a<sym>x</sym>b"
		// yields "a<code><a href="x">x</a></code>b".
		while ((begin = s.indexOf(osymTagBegin, index)) != -1) {
			sb.append(s.substring(index, begin)); // prior plain text
			linkStart = begin + osymTagBeginLength;
			index = linkStart;
			linkEnd = s.indexOf(osymTagEnd, linkStart);
			// An unclosed tag is dropped: index already points past "<sym>", so the loop resumes
			// there and the remaining text is copied without the opening tag.
			if (linkEnd == -1) continue;
			String osymName = s.substring(linkStart, linkEnd);
			sb.append("<code><a href=\"")
			  .append(osymName)
			  .append("\">")
			  .append(osymName)
			  .append("</a></code>");
			// Skip past "</sym>" so the closing tag is not copied into the output.
			index = linkEnd + osymTagEndLength;
		}
		// Text after the last tag, or the whole string when there are no tags. A null s throws
		// NullPointerException at the first indexOf.
		sb.append(s.substring(index, s.length())); // plain text to the EOS
		return sb.toString();
	}

	
	//===== Instance stuff to process hyperlink click. ==========
	
	Component component;
	/**
	 * Looked up lazily on the first activated link and cached, so later clicks reuse the same
	 * window.
	 */
	AppWindow appWindow;
	OMSAPI omsapi;

	//-----------------------------------------------------------
	public OsymHandler(OMSAPI omsapi) {
		this.omsapi = omsapi;
	}

	//-----------------------------------------------------------
	public OsymHandler(Sage sage) { 
		omsapi = sage.getOMSAPI();
	}
	
	//-----------------------------------------------------------
	public OsymHandler(Component c) {
		component = c;
	}
	
   /**
     * Called when a hypertext link is updated.
     */
	//-----------------------------------------------------------
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		final HyperlinkEvent.EventType eventType = e.getEventType();
		// Entered and exited hover events are ignored; only a click opens a browser.
		if (eventType != HyperlinkEvent.EventType.ACTIVATED) return;
		System.out.println("hlink: desc=" + e.getDescription());
		if (appWindow == null) {
			// When no AppWindow encloses the component, or the handler was built without a
			// component, this stays null and the OMSAPI path below is used.
			appWindow = (AppWindow)SwingUtilities.getAncestorOfClass(appWindowClass == null ? (appWindowClass = classForName("com.kb.gui.oms.AppWindow")) : appWindowClass, component);
		}
		OMSBrowser browser;
		if (appWindow != null) {
			browser = new OMSBrowser(appWindow, e.getDescription());
		} else {
			// Reached with a null omsapi when the handler was built from a Component that has no
			// AppWindow ancestor.
			browser = new OMSBrowser(omsapi, e.getDescription());
		}
		browser.show();
	}
	private static Class appWindowClass;
	static Class classForName(String name) {
	    try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			// Rethrown as an Error so callers need not handle a checked exception for a class that
			// is expected on the classpath.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
