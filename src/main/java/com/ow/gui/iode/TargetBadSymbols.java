package com.ow.gui.iode;

import com.kb.owl.Symbol;

import java.util.ArrayList;

/**
 *  A target for bad symbols.
 */
public class TargetBadSymbols extends Target
{
	/** Maximum number of symbols to report. */
	final int maxReport = 10;

	/** Length of the substring to scan for a newline when trying to wrap text. */
	final int lineLength = 40;

    ArrayList syms;

    /** Construct the target. */
    public TargetBadSymbols(SymbolsNotFoundException bad)
    {
        Symbol[] s   = bad.getSymbols();
        int nsym = s.length;
        syms = new ArrayList(nsym);
        for (int i = 0; i < s.length; i++)
            syms.add(s[i]);
    }

	/** Retrieve the list of bad symbols. */
	public Symbol[] getBadSymbols()
	{
		Symbol[] a = new Symbol[syms.size()];
		return (Symbol[]) syms.toArray(a);
	}

    /**
     * Return a string from this target.
     * @return a string from this target
     */
    public String toString()
    {
        return "bad symbols:" + syms;
    }


	/**
	 *  Return an HTML-formatted description for the target.  This consists of a list
	 *  of bad symbols names, and a request to check their capitalization and spelling.
	 */
	public String getHTMLText()
	{
		int nsym          = syms.size();
		int visible       = Math.min(nsym, maxReport);
		StringBuffer html = new StringBuffer("<html>");    // html text
		StringBuffer t    = new StringBuffer();            // plain text, used to track line widths
		int initialLen    = html.length();
		for (int i = 0; i < visible; i++) {

			if (i > 0)
				appendWithWrap(html, t, (i == nsym-1) ? " and" : ",");

			html.append(" <b>");
			html.append(syms.get(i));
			t.append(syms.get(i));
			html.append("</b>");
		}
		if (nsym > visible)
			appendWithWrap(html, t, ", etc.");
		// The verb agrees with the total count: a single symbol gets "was", more than one gets
		// "were".
		appendWithWrap(html, t, (nsym == 1) ? " was " : " were ");
		html.append(" not found in the ontology.<br><br>");

		html.append("Check that the capitalization and spelling are correct.");
		return html.toString();
	}

	/**
	 *  Append a string to both the html and plain text buffers, and add a line break
	 *  if the last <code>lineLength</code> characters of the plain text contain no newline.
	 */
	private void appendWithWrap(StringBuffer html, StringBuffer t, String s)
	{
		html.append(s);
		t.append(s);
		// The plain-text buffer tracks the visible text without tags; a break is added once the
		// last 40 characters hold no newline, and the "\n" keeps the next check correct.
		if (t.length() >= lineLength &&
			t.substring(t.length() - lineLength).indexOf('\n') == -1) {
			html.append("<br>");
			t.append("\n");
		}
	}
}
