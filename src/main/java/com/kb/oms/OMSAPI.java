package com.kb.oms;

import com.kb.client.Connection;
import com.kb.client.KBException;
import com.kb.client.QueryFailure;
import com.kb.client.Results;
import com.kb.client_server.Answers;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.kb.xsb.OWL2XSB;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.util.ArrayList;

/**
 * A connection to an OMS database, asking in OWL and getting {@link OMSAnswers}.
 * Sentences of the OMS have formula ids (FIDs), which are forms too.
 */
public class OMSAPI extends Connection {

  /** Set by {@link OMSDebug}: print each query and its number of answers. */
  boolean trace = false;

  /** Connects to the default database. */
  public OMSAPI() {
    this(null);
  }

  /** Connects to the database of the given spec, or to the default one if it is null. */
  public OMSAPI(String spec) {
    super(spec);
  }

  /**
   * Asks a query.
   * @return null if the query fails; answers with no rows if a ground query holds.
   * @throws OMSException for a bad query or a symbol the OMS does not know.
   */
  public OMSAnswers ask(OWL query) throws OMSException, KBException {
    // Symbols are checked first, so an unknown symbol gives OMSException with the symbol as
    // offender rather than a query failure.
    checkSymbols(query);
    Results results;
    try {
      // A query failure becomes the OMSException subclass that matches its message.
      results = query(query);
    } catch (QueryFailure e) {
      throw badQuery(e);
    }
    if (trace)
      System.out.println("OMS ask: " + query + ": " + results.count() + " answers");
    // yes() false means the query failed, and that is returned as null.
    return results.yes() ? new OMSAnswers(results) : null;
  }

  /** Throws OMSException for the first symbol argument of the query that the OMS does not know. */
  void checkSymbols(OWL owl) throws OMSException, KBException {
    // Only arguments are checked, not the functor of owl. Numbers are skipped and nested forms are
    // checked recursively, one server query per symbol.
    for (int i = 0; i < owl.arity(); i++) {
      OWL arg = owl.arg(i);
      if (arg instanceof Symbol && !arg.isInt() && !arg.isReal()) {
        // This uses query rather than ask, so the check does not run checkSymbols again.
        if (!query(new Structure("oms_recognized_symbol", arg.name())).yes())
          throw new OMSException("Unknown symbol", arg);
      }
      else if (arg instanceof Form)
        checkSymbols(arg);
    }
  }

  static OMSException badQuery(QueryFailure e) {
    String msg = e.getMessage();
    // The first matching fragment wins, in this order. Fragments leave out the first letter so
    // that either case matches, as in Instantiation and instantiation.
    if (msg.indexOf("number of arguments") >= 0)
      return new ArityException(msg, null);
    else if (msg.indexOf("nstantiat") >= 0)
      return new ModeException(msg, null);
    else if (msg.indexOf("lounder") >= 0)
      return new FlounderException(msg, null);
    else if (msg.indexOf("yntax") >= 0)
      return new SyntaxException(msg, null);
    else
      return new OMSException(msg, null);
  }

  /** Returns the sentence with the formula id fid, or null if there is none. */
  public OWL getSentence(Form fid) throws KBException {
    // The sentence is the last column of the first answer; any other answers are ignored.
    Answers a = query(new Structure("oms_deparse", OWL2XSB.toXSB(fid), new Variable("S")));
    return a.yes() ? OWL2XSB.convertParseStructure(a.answer(0, a.width() - 1)) : null;
  }

  /** Returns the formula id of the sentence, or null if the OMS does not hold it. */
  public Form getFID(Form sentence) throws KBException {
    // The id is the first column of the first answer.
    Answers a = query(new Structure("oms_deparse", new Variable("F"), OWL2XSB.toXSB(sentence)));
    return a.yes() ? (Form) OWL2XSB.convertParseStructure(a.answer(0, 0)) : null;
  }

  /** Returns the formula ids of the sentences that use the symbol. */
  public Form[] getUses(Symbol sym) throws KBException {
    Answers a = query(new Structure("oms_fid_use", sym.name(), new Variable("F")));
    // One formula id per answer, in the order the server gives them.
    Form[] uses = new Form[a.numAnswers()];
    for (int i = 0; i < uses.length; i++)
      uses[i] = (Form) OWL2XSB.convertParseStructure(a.answer(i, 0));
    return uses;
  }

  /**
   * Returns the symbols of the OMS that match the pattern, in which a % at
   * either end stands for any text.
   */
  public String[] matchSymbols(String pattern) throws KBException {
    // Examples: %ab% keeps symbols containing ab, %ab those ending in ab, ab% those starting with
    // ab, and ab only ab itself.
    boolean any_start = pattern.startsWith("%");
    // The length test keeps a lone % from also counting as the end marker, which would make
    // substring(1, 0) throw. A lone % leaves empty text and matches every symbol.
    boolean any_end = pattern.length() > 1 && pattern.endsWith("%");
    String text = pattern.substring(any_start ? 1 : 0, pattern.length() - (any_end ? 1 : 0));
    // All symbols are fetched, and the pattern is applied here, not on the server.
    Answers a = query(new Structure("oms_recognized_symbol", new Variable("S")));
    ArrayList matches = new ArrayList();
    for (int i = 0; i < a.numAnswers(); i++) {
      String sym = a.answer(i, 0).toString();
      if (any_start ? (any_end ? sym.indexOf(text) >= 0 : sym.endsWith(text))
                    : (any_end ? sym.startsWith(text) : sym.equals(text)))
        matches.add(sym);
    }
    return (String[]) matches.toArray(new String[matches.size()]);
  }

  /** Returns the context-qualified symbol for name, or null if there is none. */
  public Symbol disambiguateSymbol(String name) throws KBException {
    return disambiguateSymbol(new Symbol(name), null);
  }

  public void archive(String file) throws KBException {
    getServer().archive(file);
  }

  public void restore(String file) throws KBException {
    getServer().restore(file);
  }

  /**
   * Equal when the URL strings are equal; hashCode uses the same string so the two stay
   * consistent.
   */
  public boolean equals(Object o) {
    return o instanceof OMSAPI && getURLString().equals(((OMSAPI) o).getURLString());
  }

  public int hashCode() {
    return getURLString().hashCode();
  }
}
