/*
 * Formats OWL terms and text for display. Long forms are split one argument per line, indented
 * four more spaces per level. Text is word-wrapped at a width, and the first sentence of a text is
 * cut out with a BreakIterator. main prints the first sentence of each line of the named files.
 */
package com.kb.kbddutil;

import com.kb.owl.Form;
import com.kb.owl.OWL;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.BreakIterator;
import java.util.StringTokenizer;

/** A class to produce pretty printed output from OWLs.
 */
public class PrettyPrint {
  public static String prettyPrint(OWL x) {
    return prettyPrint(x, "");
  }

  public static String prettyPrint(OWL x, String spaces) {
    // A term printed shorter than 60 characters stays on one line; a long non-Form is returned
    // without the indent.
    if(x.toString().length() < 60) {
      return spaces + x.toString();
    } else if(x instanceof Form) {
      Form f = (Form)x;
      StringBuffer b = new StringBuffer();
      b.append(spaces);
      b.append("(");
      b.append(f.functor());
      for(int i = 0; i < f.arity(); i++) {
	b.append("\n"+prettyPrint(f.arg(i), spaces + "    "));
      }
      b.append(")");
      return b.toString();
    } else {
      return x.toString();
    }
  }

  /**
   * Word wrap a line of text before width.
   */
  public static String wordWrap(String s, int width) {
    StringBuffer result = new StringBuffer();

    StringTokenizer tokenizer =
      new StringTokenizer(s, " \t\n", false);
    int length = 0;
    while(tokenizer.hasMoreElements()) {
      String word = tokenizer.nextToken();
      // Each word counts its length plus one space: with width 10, "abc" and "defgh" share a line
      // (length 4, then 9), and a following two-letter word gives 10+2>10, so it starts a new
      // line.
      if(length + word.length() > width) {
	// add a newline.
	result.append("\n");
	length = 0;
      }
      length += word.length() + 1;
      result.append(word+" ");
    }
    return result.toString();
  }

  /**
   * Get the first sentence of a text.
   */
  public static String getFirstSentence(String s) {
    BreakIterator breaker = BreakIterator.getSentenceInstance();
    breaker.setText(s);
    int j = breaker.first();
    int k = breaker.next();
    // A break is skipped only when '.' or '?' precedes it and no space follows; any other
    // preceding character, or a space after '.'/'?', ends the loop, as does reaching DONE or the
    // last character.
    while((k > 0) && (k < s.length() - 1)) {
      char c1 = s.charAt(k-1);
      char c2 = s.charAt(k);
      if((c1 == '.') || (c1 == '?')) {
	if(s.charAt(k) == ' ')
	  break;
      } else {
	break;
      }
      k = breaker.next();
    }
    if (j >= 0 && k >= 0)
      return s.substring(j, k);
    else
      return s;
  }

  public static void main(String[] args) throws Exception {
    for(int i = 0; i < args.length; i++) {
      BufferedReader d =
        new BufferedReader(new FileReader(args[i]));
      String s;
      while((s = d.readLine()) != null) {
	System.out.println(PrettyPrint.getFirstSentence(s));
      }
    }
  }
}
