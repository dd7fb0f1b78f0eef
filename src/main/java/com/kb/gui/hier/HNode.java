/*
 * Interned hierarchy nodes, each a term seen under one predicate and one Sage; getHNode returns
 * the same node for the same three by keeping them in the static nodes table. A node asks its Sage
 * for sub and super terms only when first needed. It sorts them, drops adjacent duplicates and
 * turns each one into another interned node, caching the arrays until refresh clears them.
 * refreshAll takes nodes out of the table so later lookups build fresh ones.
 */
package com.kb.gui.hier;

import com.kb.gui.Util;
import com.kb.gui.oms.Sage;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.util.TrivialComparator;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HNode {
  static Hashtable nodes = new Hashtable(); // OWL -> HNode, or Vector of HNodes differing in sage or pred
  /**
   * Returned for any null argument. Its empty arrays give zero children and refresh skips it, so
   * it never queries a Sage.
   */
  static HNode nullNode = new HNode(null, null, null);
  static { nullNode.subs = nullNode.supers = new HNode[0]; }

  OWL term;
  String pred;
  Sage sage;
  HNode[] subs;
  HNode[] supers;

  private HNode(OWL term, String pred, Sage sage) {
    this.term = term;
    this.pred = pred;
    this.sage = sage;
  }

  /**
   * Sage and predicate are matched by reference (==), so an equal but distinct predicate String
   * gets its own node. The lookup handles both shapes a table entry can take: a single node, or a
   * Vector of nodes for the term.
   */
  public static HNode getHNode(OWL term, String pred, Sage sage) {
    if ((term == null) || (pred == null) || (sage == null)) return nullNode;

    HNode node = null;
    Object o = nodes.get(term);
    if (o == null) {
      node = createHNode(term, pred, sage);
    }
    else {
      if (o instanceof HNode) {
        HNode tmp = (HNode)o;
        if ((tmp.getSage() == sage) && (tmp.getPred() == pred)) node = tmp;
        else {
          node = createHNode(term, pred, sage);
        }
      }
      else if (o instanceof Vector) {
        Vector list = (Vector)o;
        int i = 0;
        boolean found = false;
        while (i < list.size() && !found) {
          HNode tmp = (HNode)list.elementAt(i);
          found = ((tmp.getSage() == sage) && (tmp.getPred() == pred));
          if (found) node = tmp;
          else i++;
        }
        if (!found) {
          node = createHNode(term, pred, sage);
        }
      }
    }
    return node;
  }
  /**
   * A term's first node is stored directly. A second one turns the entry into a Vector holding
   * both, and any further ones are appended to that Vector.
   */
  private static HNode createHNode(OWL term, String pred, Sage sage) {
    HNode node = new HNode(term, pred, sage);
    Object o = nodes.get(term);
    if (o == null) nodes.put(term, node);
    else if (o instanceof HNode) {
      Vector list = new Vector();
      list.add(o);
      list.add(node);
      nodes.put(term, list);
    }
    else if (o instanceof Vector) {
      Vector list = (Vector)o;
      list.add(node);
      nodes.put(term, list);
    }
    return node;
  }

  public int getSubCount() {
    findSubsIfNeeded();
    return subs.length;
  }
  public HNode getSubAt(int i) {
    findSubsIfNeeded();
    return subs[i];
  }
  /**
   * Reads subs without filling it, so getSubCount or getSubAt must have run first. Matching is by
   * identity, which interning makes meaningful, and -1 means the node was not found.
   */
  public int getIndexOfSub(HNode node) {
    int i = subs.length - 1;
    for (; i >= 0 && subs[i] != node; i--) {
      ;
    }
    return i;
  }

  /**
   * Returns a copy, so callers cannot alter the cached array.
   */
  public HNode[] getSupers() {
    findSupersIfNeeded();
    HNode[] tmp = new HNode[supers.length];
    System.arraycopy(supers, 0, tmp, 0, supers.length);
    return tmp;
  }

  /**
   * Discards the whole table; nodes already held elsewhere keep their cached subs and supers.
   */
  public static void refreshAll() {
    nodes = new Hashtable();
  }
  /**
   * Removes from the table every other node with the same predicate (compared with equals here),
   * then clears this node's caches. Its children are then rebuilt as new nodes on next access,
   * while the node itself stays interned.
   */
  public static void refreshAll(HNode node) {
    refreshAllRec(nodes.elements(), node);
    node.refresh();
  }
  private static void refreshAllRec(Enumeration en, HNode node) {
    String pred = node.getPred();
    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      if (o instanceof HNode) {
        HNode tmp = (HNode)o;
        if (tmp.getPred().equals(pred) && tmp != node) removeNode(tmp);
      }
      else if (o instanceof Vector) refreshAllRec(((Vector)o).elements(), node);
    }
  }
  
  private static void removeNode(HNode node) {
    Object o = nodes.get(node.getTerm());
    if (o == null) return;
    if (o instanceof HNode) {
      nodes.remove(node.getTerm());
    }
    else if (o instanceof Vector) {
      Vector list = (Vector)o;
      list.remove(node);
      // A Vector left with one entry becomes a direct mapping again; the node stored is the one
      // remaining.
      if (list.size() == 1) {
        nodes.remove(node.getTerm());
        nodes.put(node.getTerm(), list.elementAt(0));
      }
    }
  }

  public void refresh() {
    if (this != nullNode) {
      supers = null;
      subs = null;
    }
  }
  public OWL getTerm() { return term; }
  public String toString() { return (term == null ? "null" : term.toString()); }
  public Sage getSage() { return sage; }
  public String getPred() { return pred; }

  private void findSubsIfNeeded() {
    if (subs != null) return;

    TrivialComparator comparator = TrivialComparator.instance;
    Object[] terms = sage.getSubs(term, pred);
    // Sorting with the same comparator puts equal terms side by side, which removeDupes needs.
    // Entries that are not OWL are wrapped as Symbols of their text.
    Arrays.sort(terms, comparator);
    Object[] tmp = Util.removeDupes(terms, comparator);
    subs = new HNode[tmp.length];
    for (int i = 0; i < tmp.length; i++) {
      OWL owl = (tmp[i] instanceof OWL ? (OWL)tmp[i] : new Symbol(tmp[i].toString()));
      subs[i] = getHNode(owl, pred, sage);
    }
  }

  /**
   * Same steps as findSubsIfNeeded, but for super terms.
   */
  private void findSupersIfNeeded() {
    if (supers != null) return;

    TrivialComparator comparator = TrivialComparator.instance;
    Object[] terms = sage.getSupers(term, pred);
    Arrays.sort(terms, comparator);
    Object[] tmp = Util.removeDupes(terms, comparator);
    supers = new HNode[tmp.length];
    for (int i = 0; i < tmp.length; i++) {
      OWL owl = (tmp[i] instanceof OWL ? (OWL)tmp[i] : new Symbol(tmp[i].toString()));
      supers[i] = getHNode(owl, pred, sage);
    }
  }
}
