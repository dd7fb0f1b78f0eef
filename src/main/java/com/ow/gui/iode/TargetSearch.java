/*
 * Browser target for a wildcard pattern. The constructor builds a query that calls
 * RootCtx.getMatchingSymbol with the quoted pattern and a variable Sym. getHTMLText runs that
 * query through the QManager, sorts the answers in a TreeSet, and caches the HTML until clearText
 * drops it.
 */
package com.ow.gui.iode;

import com.kb.oms.OMSAnswers;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.ow.gui.MalformedQueryException;
import com.ow.util.TrivialComparator;

import java.util.Iterator;
import java.util.TreeSet;

public class TargetSearch extends Target {

  final Symbol matchSym = new Symbol("RootCtx.getMatchingSymbol");
  String pattern;
  QManager qmgr;
  String htmlText;
  OWL query;

  public TargetSearch(String pattern, QManager qmgr) {
    super();
    this.pattern = pattern;
    this.qmgr    = qmgr;
    htmlText = null;
    query    = new Form(matchSym, new QuotedString(pattern), new IVar("Sym"));
  }
  
  public String getPattern() { return pattern; }
  
  /**
   * Each '*' wildcard maps to SQL's '%', so "ab*" gives "ab%".
   */
  public String getPatternAsSQL() { return pattern.replace('*', '%'); }

  public String toString() { return pattern; }

  public OWL getQuery() { return query; }
  
  public String getHTMLText() {
    // Error and no-match messages are returned without being cached, so a later call queries
    // again.
    if (htmlText != null) return htmlText;
    OMSAnswers answers = null;
    try {
      answers = qmgr.getAnswers(query);
    }
    catch (MalformedQueryException e) {
      e.printStackTrace();
      return "<html>An error occurred while trying to search.";
    }
    // A null answer set counts as zero matches.
    final int count = (answers == null)? 0 : answers.numAnswers();
    if (count == 0)
      return "<html>Nothing matched <b>" + pattern + "</b>.";
    TreeSet results = new TreeSet(TrivialComparator.instance);
    for (int i = 0; i < count; i++)
      results.add(answers.answer(i, 0));
    StringBuffer sbuf = new StringBuffer("<html>");
    // The count shown is the raw answer count, which can be larger than the number of listed
    // symbols when the TreeSet merges answers its comparator deems equal.
    sbuf.append(count);
    sbuf.append(" match");
    if (count != 1)
      sbuf.append("es");
    sbuf.append(" found:<br>\n");
    Iterator resultsIter = results.iterator();
    while (resultsIter.hasNext()) {
      sbuf.append("<sym>");
      sbuf.append(resultsIter.next());
      sbuf.append("</sym>");
      sbuf.append("<br>\n");
    }
    return (htmlText = sbuf.toString());
  }
  
  public void clearText() {
    htmlText = null;
  }
} // end of class TargetSearch
