/*
 * Text field in which the user types a browser target, built on a completion field given Browser's
 * shared targetCompletionList. When the field fires an action, its text is passed to add and
 * turned into a target for the browser's newTarget. The text becomes a TargetSearch when some '*'
 * lies outside double quotes, no target when it is empty, and otherwise a TargetOWL wrapping
 * either the parsed expression or a plain Symbol. setTarget goes the other way and shows a
 * target's text. Serialization keeps only the browser, so reading must re-attach the action
 * listener.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.Symbol;
import com.ow.gui.ACCloseParenField;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

public class TargetIndicator extends ACCloseParenField {

  Browser browser;

  public TargetIndicator(Browser browser) {
    super(Browser.targetCompletionList);
    this.browser = browser;
    setFont();
    addWiring();
  }
  
  private void addWiring() {
    this.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String text = getText();
          add(text);
          getBrowser().newTarget(makeTarget(text));
        }
      });
  }
  
  private void setFont() {
    Font font = getFont();
    setFont(new Font("Courier", font.getStyle(), font.getSize()));
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(browser);
  }
  
  /**
   * Only the browser is written out, so after reading it the listener is wired again; without this
   * a deserialized field would no longer create targets.
   */
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    browser = (Browser) in.readObject();
    addWiring();
  }
  
  protected void setTarget(Target target) {
    // A null target is shown and recorded as an empty string.
    String text = target == null? "" : target.toString();
    add(text);
    setText(text);
  }

  protected Browser getBrowser() { return browser; }

  public void add(String text) {
    super.add(text);
  }

  protected void setBrowser(Browser browser) {
    this.browser = browser;
  }

  private Target makeTarget(String query) {
    // The search test comes first, so text such as a* becomes a TargetSearch and is never parsed.
    if (isSearchPattern(query))
      return new TargetSearch(query, browser.getQManager());
    else if (query == null || query.equals(""))
      return null;
    else
      return new TargetOWL(makeOWL(query));
  }

  // Parses the text as a single OWL expression; falls back to a plain symbol.
  private OWL makeOWL(String query) {
    OWLParser p = new OWLParser(new StringReader(query));
    OWL obj = null;
    try {
      // Exactly one expression is accepted: empty input (first read is eof), trailing text (second
      // read is not eof) or any parse exception resets obj, so "foo bar" becomes the Symbol foo
      // bar.
      if ( ( (obj = p.readExpr()) == OWLParser.eof)
          || ( (p.readExpr()) != OWLParser.eof)) {
        obj = null;
      }
    }
    catch (Exception e) { obj = null; }
    if (obj == null) {
      obj = new Symbol(query);
    }
    return obj;
  }

  private boolean isSearchPattern(String target) {
    return isSearchPattern0(target);
  }

  // True if some '*' lies outside double quotes.
  private boolean isSearchPattern0(String target) {
    int start, index;
    char c    = '*';
    if (target.indexOf(c) == -1) return false;
    start = 0;
    int qcount = 0;
    // Quotes are counted cumulatively up to each '*'. For "a*"b* the first '*' has one quote
    // before it (odd, inside quotes); the second has two (even), so the result is true.
    while ((index = target.indexOf(c, start)) != -1) {
      qcount += countChars(target.substring(start, index), '"');
      if (qcount % 2 == 0) return true;
      start = index + 1;
    }
    return false;
  }

  private int countChars(String s, char c) {
    int count = 0;
    int index = 0;
    // Searching resumes one past each match, so adjacent occurrences are each counted once.
    while ((index = s.indexOf(c, index)) != -1) {
      index++;
      count++;
    }
    return count;
  }
} // end of class TargetIndicator
