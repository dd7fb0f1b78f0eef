/*
 * Turns an OWL sentence, given as text to parse or as a parsed Form, into display text. The Form
 * becomes a nested structure of ArrayLists whose leaves are already-escaped strings, with symbols
 * made into links in HTML mode; oneline and indented text are then built from that structure and
 * cached until the sentence or HTML mode changes. Parse, IO and non-Form results instead set a
 * message as the text and raise the error flag, which stops later re-rendering until a valid Form
 * is set. Constructors set indentation and HTML mode before the sentence, so the first render
 * already uses both.
 */
package com.ow.gui;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
   Renders an OWL sentence as one-line or indented text, optionally
   as HTML with symbols turned into links.
**/
public class LinkedSentence implements Serializable {
  /**
   * Cached renderings of stringStructure, null until first needed; both are cleared whenever the
   * structure is rebuilt.
   */
  String onelineText;// oneline
  String indentText;               // indented
  boolean indented;
  boolean useHtml;
  Form sentence;
  String sentenceString;
  /**
   * Mirror of the sentence: each Form becomes an ArrayList of its parts, and every other value a
   * String that is already escaped for the current HTML mode.
   */
  ArrayList stringStructure;
  /**
   * True while text holds a message rather than a rendering; refreshText leaves text alone while
   * it is set.
   */
  boolean error = false;


  /**
   * What getText returns: the rendering for the current mode, or the last message.
   */
  String text;                  // current sentence

  public LinkedSentence ()                                  { this("");                           }
  public LinkedSentence (String sentenceString)             { this(sentenceString, false);        }
  public LinkedSentence (String s, boolean indented) { this(s, indented, true);    }

  /**
   * With HTML on, setHTML runs while no sentence exists and sets the empty message first;
   * setSentence then replaces it once a Form parses.
   */
  public LinkedSentence (String sentence, boolean indent, boolean html) {
    setIndented(indent);
    setHTML(html);
    setSentence(sentence);
  }

  public LinkedSentence (Form sentence) {
    this(sentence, false);
  }

  public LinkedSentence (Form sentence, boolean indent) {
    this(sentence, indent, true);
  }

  public LinkedSentence (Form sentence, boolean indent, boolean html) {
    setIndented(indent);
    setHTML(html);
    setSentence(sentence);
  }


  public String getText ()    { return text;     }


  /**
     Sets this linked sentence to be a new text string. Takes the
     string, reads it, and attempts to parse it.<p>

     Note: empty strings are rendered as 'No sentence given to display!'
  **/
  public void setSentence (String strg) {
    // Kept so the parse and IO messages can echo the input text.
    this.sentenceString = strg;
    sentence = null;
    OWLParser p = new OWLParser(new StringReader(strg));

    try {
        // Only the first expression is read; any text after it is ignored.
        OWL sobj = p.readExpr();

        // eof is a shared instance
        if (sobj == OWLParser.eof) {
          setEmptyString();
        }
        else if (sobj instanceof Form) {
          sentence = (Form)sobj;
        }
        else    {
          setNotAFormError(sobj);
        }
        // Null here means an error message was already set, so no rendering is attempted.
        if (sentence != null)
          setSentence0();
            
    } catch (IOException e) {
      setIOError(e);
    } catch (SyntaxError e) {
      setParseError(e);
    }  
  }

  public void setSentence (Form form)  {
    this.sentence = form;
    setSentence0();
  }

  /**
   * Rebuilds the structure and clears both caches, so both the sentence setters and setHTML go
   * through here; a null Form gives the empty message.
   */
  private void setSentence0 ()  {
    if (sentence == null) {
      setEmptyString();
    }
    else {
      stringStructure = (ArrayList) toStringStructure(sentence);
      onelineText = indentText = null; // new fundamental object
      // Cleared before refreshText, which would otherwise keep an earlier error message.
      error = false;
      refreshText();
    }
  }
  
  public Form getSentence () {
    return sentence;
  }
  

  public boolean isIndented ()  { return indented;                 }
  public boolean isHTML ()      { return useHtml;                  }
  /**
   * Changing the mode does not rebuild the structure; refreshText picks or builds the cached text
   * for the new mode.
   */
  public void setIndented (boolean b) {
    if (b == indented) return;
    indented = b;
    if (sentence == null)  {
      setEmptyString();
    } else {
      refreshText();
    }
  }

  /**
   * Unlike setIndented, this rebuilds, because escaping and links are baked into the structure's
   * strings.
   */
  public void setHTML (boolean b) {
    if (b == useHtml) return;
    useHtml = b;
    if (sentence == null) {
      setEmptyString();
    } else {
      // markup depends on useHtml, so the structure is rebuilt
      setSentence0();
    }
  }


/*
--- Special States --- */
  private void setEmptyString ()  {
    setText(useHtml ? "<font color=red>No sentence given to display!</font>"
            : "No sentence given to display!");
    error = true;
  }

  private void setNotAFormError (OWL obj)  {
    setText(verbatim(obj.toString(), useHtml)
            + (useHtml ? " <font color=red>" : " ")
            + "seems to parse as a \""
            + obj.getClass().getName()
            + ( useHtml ? "\" instead of a \"com.kb.owl.Form\".</font>"
                : "\" instead of a \"com.kb.owl.Form\"." ));
    error = true;
  }
  
  private void setParseError (SyntaxError err)  {
    // A null error gives "??" in place of the parser's message.
    String syntxError = err == null ? "??" : err.getMessage();
    StringBuffer buf = new StringBuffer(useHtml ? "<font color=red>Invalid sentence ("
                                        : "Invalid sentence (");
    buf.append(syntxError);
    buf.append(useHtml ? "):</font> " : "): ");
    buf.append(verbatim(sentenceString, useHtml));
    setText(buf.toString());
    error = true;
  }
  
  private void setIOError (IOException err)  {
    String syntxError = err == null ? "??" : err.getMessage();
    StringBuffer buf = new StringBuffer(useHtml ? "<font color=red>IO error ("
                                        : "IO error (");
    buf.append(syntxError);
    buf.append(useHtml ? "):</font> " : "): ");
    buf.append(verbatim(sentenceString, useHtml));
    setText(buf.toString());
    error = true;
  }

  private void setText (String strg)  {
    text = strg;
  }

  private void refreshText() {
    // Keeps an error message from being replaced by a render of a stale structure.
    if (error) return;
    text = indented ? indent() : oneline();
    System.out.println("setting text to:");
    System.out.println(text);
  }

  private String oneline() {
    if (onelineText == null)
      onelineText = oneline0(stringStructure).toString();
    return onelineText;
  }

  /**
   * Strings are copied as they are; a list becomes its parts, space-separated, in parentheses,
   * nested to any depth.
   */
  private StringBuffer oneline0(Object sstr0)   {
    StringBuffer buff;

    if (sstr0 instanceof String)  {
      buff = new StringBuffer((String)sstr0);
    }
    else  {
      ArrayList sstr = (ArrayList) sstr0;
      buff = new StringBuffer("(");
      for (int i=0; i<sstr.size(); i++) {
        if (i>0) buff.append(' ');
        Object elt = sstr.get(i);
        buff.append(oneline0(elt));
      }
      buff.append(')');
    }
    return buff;
  }


  private String indent ()   {
    if (indentText == null)
      indentText = indent0(stringStructure, "").toString();
    return indentText;
  }

  /**
   * The indent argument is the prefix for lines below this level; adding to it affects only this
   * call and its children.
   */
  private StringBuffer indent0(Object sstr0, String indent)  {
    StringBuffer buff;

    if (sstr0 instanceof String)  {
      buff = new StringBuffer((String)sstr0);
    } else {
      ArrayList sstr = (ArrayList) sstr0;
      // For example (and (p x) q) is broken across lines, because (p x) has two parts, while (not
      // p) stays on one line.
      if (needsIndenting(sstr)) {
        // Each nesting level adds five spaces, or five &nbsp; in HTML so that the browser keeps
        // them.
        indent += useHtml ? "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" : "     ";
        buff = new StringBuffer("(");
        for (int i=0; i<sstr.size(); i++) {
          if (i > 0) {
            buff.append(useHtml ? "<br>\n" : "\n");
            buff.append(indent);
          }
          Object elt = sstr.get(i);
          buff.append(indent0(elt, indent));
        }
        buff.append(')');
      } else { // use minimal parens
        buff = oneline0(sstr);
      }
    }
    return buff;
  } 

  /**
   * True if any part is a list of more than one element; a flat list, or one whose sublists hold
   * at most one part, prints on one line.
   */
  private boolean needsIndenting (ArrayList sstr)  {
    for (int elt=0, size=sstr.size(); elt<size; elt++) {
      Object ssel = sstr.get(elt);
      if ((ssel instanceof ArrayList && ((ArrayList)ssel).size() > 1)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Forms recurse into lists, symbols go through markUp, and any other value is escaped as plain
   * text.
   */
  private Object toStringStructure(OWL obj) {
    Object sstr = null;
    
    if (obj instanceof Form) {
      Form form = (Form)obj;
      ArrayList list = new ArrayList(form.length());

      for (int offset = 0; offset < form.length(); offset++) {
        list.add( toStringStructure(form.arg(offset-1)) );
      }
      return list;
    } else if (obj instanceof Symbol) {
      sstr = markUp((Symbol)obj);
    } else {
      sstr = verbatim(obj.toString(), useHtml);
    }
    return sstr;
  }

  private String markUp (Symbol s) {
    if (!useHtml) return s.toString();
    // Numbers are never linked; in HTML mode they are returned without escaping.
    if (s.isInt() || s.isReal()) {
      return s.toString();
    } else {
      String sname = s.toString();
      String ename = verbatim(sname, true);
      StringBuffer b = new StringBuffer();
      b.append("<a href=");
      // The name is always quoted, with markup characters and quotes escaped, so that the tag does
      // not end early.
      b.append("\"");
      // The escaped name is used both as the link target and as the visible text.
      b.append(ename.replace("\"", "&quot;"));
      b.append("\"");
      b.append('>');
      b.append(ename);
      b.append("</a>");
      return b.toString();
    }
  }
  
  /**
   * In HTML mode, for example "a<b\nc" becomes "a&lt;b<br>c"; without HTML the same input becomes
   * "a<b\nc" with a literal backslash-n in place of the line break.
   */
  public static String verbatim (String s, boolean html) {
    if (!html) return verbatimNoHTML(s);

    StringBuffer buff = new StringBuffer();
    // Delimiters are returned as tokens, so each one can be replaced while the text between is
    // kept.
    StringTokenizer st = new StringTokenizer(s, "<>&\n", true);
    try {
      String token, strg;
      while (true) {
        token = st.nextToken();
        if (token.equals("<"))          strg = "&lt;";
        else if (token.equals(">"))     strg = "&gt;";
        else if (token.equals("&"))     strg = "&amp;";
        else if (token.equals("\n"))    strg = "<br>";
        else            strg = token;
        buff.append( strg );
      }
    } catch (NoSuchElementException e) {
      // The loop ends only when the tokenizer runs out and throws, which returns what was built.
      return buff.toString();
    }
  }

  private static String verbatimNoHTML (String s) {
    StringBuffer buff = new StringBuffer();
    StringTokenizer st = new StringTokenizer(s, "\n", true);

    try {
      String token, strg;
      while (true) {
        token = st.nextToken();
        // Line breaks become the two characters backslash and n, so the text stays on one line.
        if (token.equals("\n"))         strg = "\\n";
        else                            strg = token;
        buff.append( strg );
      }
    } catch (NoSuchElementException e) {
      return buff.toString();
    }
  }


  /**
   * Prints the parsed Form's tree to standard output, two more spaces for each level.
   */
  protected void explore1() {
    System.out.println("LinkedSentence.explore1():");
    if (sentence == null) {
      System.out.println("  null sentence");
    } else {
      explore1(sentence, "");
    }
  }

  private void explore1 (OWL o, String indent) {
    if (o instanceof Form) {
      Form f = (Form)o;
      indent += "  ";
      // The head is printed on its own, then the arity arguments; a head that is itself a Form is
      // walked one level deeper.
      OWL e0 = f.car();
      System.out.print(indent);
      System.out.print("functor: ");
      System.out.print(e0.getClass().toString());
      System.out.print(": ");
      System.out.println(e0.toString());
      if (e0 instanceof Form) {
        explore1(e0, indent);
      }
      int alen = f.arity();
      for (int i=0; i < alen; i++) {
        explore1(f.arg(i), indent);
      }
    } else {
      if (o instanceof Symbol) {
        System.out.print(indent);
        if (o.isInt())
          System.out.print("int");
        else if (o.isFloat())
          System.out.print("float");
        else 
          System.out.print("symbol");

        System.out.print(": ");
        System.out.println(o.toString());
     } else {
        System.out.print(indent);
        System.out.print(o.getClass().toString());
        System.out.print(": ");
        System.out.println(o.toString());
      }
    }
  }
}
