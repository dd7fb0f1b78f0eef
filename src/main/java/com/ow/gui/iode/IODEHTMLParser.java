package com.ow.gui.iode;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.util.OWUtil;

import java.io.Serializable;

/**
 * Expands sym tags and dash entities in marked-up text. Scan state lives in curToken, so one
 * instance must not parse two strings at once.
 */
public class IODEHTMLParser implements Serializable  {

  public IODEHTMLParser(Browser browser) { this.browser = browser; }
  public IODEHTMLParser(QManager qmgr) { this.qmgr = qmgr; }

  Browser browser = null;
  QManager qmgr = null;

  public void setQManager(QManager qmgr) { this.qmgr = qmgr; }
  /**
   * A browser, when set, overrides the stored QManager.
   */
  public QManager getQManager() { return browser != null ? browser.getQManager() : qmgr; }

  public void setBrowser(Browser browser) { this.browser = browser; }

  //----------------------------------------------------------------------------
  //
  //----------------------------------------------------------------------------
  public static String markUpSymbols(OWL in) {
    if (in == null)
      return null;
    // Forms are marked up recursively. Anything that is neither a Form nor a Symbol is emitted as
    // plain toString text.
    if (in instanceof Form)
      return markUpSymbols0((Form) in);
    else if (in instanceof Symbol)
      return markUpSymbols0((Symbol) in);
    return in.toString();
  }

  //----------------------------------------------------------

  private static String markUpSymbols0(Form in) {
    // With functor f and args x, y the result is "(" + M(f) + " " + M(x) + " " + M(y) + ")", where
    // M is markUpSymbols.
    StringBuffer out = new StringBuffer("(");
    out.append(markUpSymbols(in.functor()));
    for (int i = 0; i < in.arity(); i++) {
      out.append(' ');
      out.append(markUpSymbols(in.arg(i)));
    }
    out.append(')');
    return out.toString();
  }

  //----------------------------------------------------------

  public static String markUpSymbols0(Symbol in) {
    // Numbers go in code tags rather than sym tags, so parse never tries to resolve them.
    return in.isReal() || in.isInt()
           ? "<code>" + in.toString() + "</code>"
           : symTagBegin + in.toString() + symTagEnd;
  }

  //----------------------------------------------------------------------------
  // This defines our own dialect of HTML
  //----------------------------------------------------------------------------

  public static final String symTag = "sym";
  public static final String symTagBegin = '<' + symTag + '>', symTagEnd = "</" + symTag + '>';
  public static final String codeTagBegin = "<code>", codeTagEnd = "</code>";
  private static final int
    symTagBeginLength = symTagBegin.length(),
    symTagEndLength = symTagEnd.length();

  /**
   * The entity is written without its semicolon and is 5 characters long. parse skips a following
   * ';' when one is present.
   */
  public static final String dashChar = "&#151";
  private static final String dashStr = " -- ";
  private static final int dashCharLength = dashChar.length();

  //----------------------------------------------------------------------------
  // This repackages HTML strings, supplying new routines to display symbols in
  // various new formats
  //----------------------------------------------------------------------------

  public String parse(String s, boolean showContext) {
    return parse(s, showContext, false);
  }

  //----------------------------------------------------------

  public String parse(String s, boolean showContext, boolean includeMarkup) {
    return parse(s,showContext,includeMarkup,getQManager());
  }

  //----------------------------------------------------------

  public String parse(String s, boolean showContext, boolean includeMarkup, QManager qmgr) {

		// Dumb parser -- don't fully understand HTML, just ripping out symTagBegin...symTagEnd
		// tag pairs here. Each occurence of one of these pairs represents one use of presumably a
		// Symbol or Form in some text that's been marked up.
		// Replace these pairs with an expansion of Symbol or Form found in the string tokens
     // between these pairs...

     this.qmgr = qmgr;

     // Null text yields null. The QManager passed in has already replaced this.qmgr, so
     // getQManager returns it afterwards when no browser is set.
     if (s == null)
       return null;

		StringBuffer ans = new StringBuffer();

		int fromIndex = 0, tokenFindBegin = 0;
		// Each pass jumps to the nearest sym tag or dash entity at or after fromIndex. Text before
		// it is copied unchanged.
		while ((tokenFindBegin = indexToProcess(s, fromIndex)) != -1) {
			ans.append(s.substring(fromIndex, tokenFindBegin));
      // Reference comparison works because curToken only ever holds one of these constant strings.
      if (curToken == symTagBegin) {
  			fromIndex = tokenFindBegin + symTagBeginLength;

  			// For this left tag, determine if there's a right tag
  			int tokenFindEnd = s.indexOf(symTagEnd, fromIndex);
  			// An unclosed sym tag is dropped and scanning resumes right after it, so its content
  			// is copied as plain text.
  			if (tokenFindEnd == -1)
  				// oh well, continue on look if the left tag isn't part of a legal pair
  				continue ;

  			// Now disambiguate the symbol
  			String symStr = s.substring(fromIndex, tokenFindEnd);
  			// A name containing a dot is taken as already qualified; others go to the QManager.
  			// With no QManager, or a null result, the symbol becomes "??." + name.
  			Symbol sym =
          disambiguated(symStr)
          ? new Symbol(symStr)
          : disambiguate(symStr,qmgr);

        if (sym == null)
          sym = new Symbol("??." + symStr);

        boolean noMarkup = false;

        // With markup, "a <sym>x</sym>" becomes "a <code><a href="S">T</a></code>". S is the
        // resolved symbol and T its text with or without context; numbers get no link.
        if (includeMarkup) {
          ans.append("<code>");
          // Term designators, like 1 and $130.00 aren't made into links
          if (!(noMarkup = sym.isInt() || sym.isReal())) {
            ans.append("<a href=\"");
            ans.append(sym);
            ans.append("\">");
          }
        }

			  ans.append(showContext ? sym.toString() : OWUtil.trimContext(sym));

        if (includeMarkup) {
          if (!noMarkup)
            ans.append("</a>");
          ans.append("</code>");
        }

  			// Resume scanning after the closing tag.
  			fromIndex = tokenFindEnd + symTagEndLength;
      }

      else if (curToken == dashChar) {
        // For example, "a&#151;b" becomes "a -- b".
        ans.append(dashStr);
        fromIndex = tokenFindBegin + dashCharLength;
        if (fromIndex < s.length() && s.charAt(fromIndex) == ';')  // Skip the entity's closing semicolon
          fromIndex++;
      }

		}

		// Copy whatever follows the last token.
		ans.append(s.substring(fromIndex, s.length()));

		return ans.toString();

  }

  //----------------------------------------------------------
  // Utilities
  //----------------------------------------------------------

  private Symbol disambiguate(String name,QManager qm) {
    return qm == null ? new Symbol("??." + name) : qm.disambiguate(name);
  }

  //----------------------------------------------------------

  private boolean disambiguated(String name) {
    // Any dot counts as qualified, including the "??." prefix given to unresolved names.
    return name.indexOf('.') != -1;
  }

  //----------------------------------------------------------

  private transient String curToken = null;

  /**
   * Returns the earliest of the two tokens, or -1 when neither occurs. curToken is left naming the
   * winner.
   */
  private int indexToProcess(String s, int fromIndex) {
    return
      considerToken(
        s,
        fromIndex,
        dashChar,
        considerToken(s,fromIndex,symTagBegin,-1)
      );
  }

  //----------------------------------------------------------

  private int considerToken(
    String s,
    int fromIndex,
    String token,
    int best
  ) {
     int iBegin = s.indexOf(token,fromIndex);
     // While nothing is recorded (best is -1), this index is taken even when it is also -1. The
     // two tokens start with different characters, so they never tie.
     if (best == -1 || (iBegin > -1 && iBegin < best)) {
        best = iBegin;
        curToken = token;
     }
     return best;
  }

}
