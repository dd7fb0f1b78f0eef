/*
 * Shows a constant's remarks as HTML, with <sym> names turned into links that an OsymHandler
 * follows.
 */
package com.kb.gui.oms;

import com.kb.owl.OWL;

import javax.swing.JEditorPane;

/**
 * Used to display remarks of a Term object.
 */

//===========================================================
public class RemarkPane extends JEditorPane {
	Sage sage;
	String text;

	//-----------------------------------------------------------
	public RemarkPane(Sage sage) {
		// The JEditorPane constructor calls the overridden setText, so setText must not depend on
		// anything this constructor sets afterward.
		super("text/html", "");
		setSage(sage);
		addHyperlinkListener(new OsymHandler(this));
	}

	//-----------------------------------------------------------
	public void setConstant(OWL c) {
		if (c == null) {
			setText("");
		} else {
			String[] remarks = sage.getRemarks(c);
			String cName = c.toString();
			if (remarks == null || remarks.length == 0) {
				setText("No remarks found for <sym>" + cName + "</sym>.");
			} else {
				setText(toSingleString(remarks));
			}
		}
	}
	
	//-----------------------------------------------------------
	public void setSage(Sage sage) { this.sage = sage; }
	
	//-----------------------------------------------------------
	public void setText(String s) {
		// Keeps the unprocessed text, which getText returns instead of the rendered HTML.
		text = s;
		StringBuffer sb = new StringBuffer("<font size=-1>\n");
		sb.append(OsymHandler.process(s));
		sb.append("</font>");
		super.setText(sb.toString());
	}
	//-----------------------------------------------------------
	public String getText() { return text; }
	
	private String toSingleString(String[] remarks) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < remarks.length; i++) {
			// Puts a rule between remarks, so ["a","b"] becomes "a<hr><font size=-1>b".
			if (i > 0) { sb.append("<hr><font size=-1>"); }
			sb.append(remarks[i]);
		}
		return sb.toString();
	}
}
