/*
 * Pairs a relation with the 1-based argument slot that the target fills, and builds a fixed Form
 * and string from them at construction. Equality compares the relation and the slot. Ordering
 * compares only the relation: GUtil.compare when both are Symbols, and their strings otherwise.
 */
package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.GUtil;
import com.ow.gui.iode.OWLRepresentable;
import com.ow.gui.iode.QManager;

import java.io.Serializable;

/**
 * Represents one particular relation that a certain
 * OWL term can satisfy.
 */
public class Relation implements Serializable, Comparable, OWLRepresentable {
    final OWL me;
    /**
     * which counts slots from 1; arity comes from the query manager and can be -2.
     */
    final int arity, which;
    final OWL target;
    final String stringRep;
    final Form form;

    Relation(OWL relation, int which, OWL target, QManager qmgr) {
      this.me = relation;
      this.which = which;
      this.arity = qmgr.getArity(relation);
      this.target = target;
      // Now that we know the args:
      form = makeForm();
      stringRep = this.form.toString();
    }

    public int getArity() { return arity; }
    public OWL getRelation() { return me; }
    public Form getForm() { return form; }

    public String toString() { return stringRep; }

    public boolean equals(Object o) {
      if (o instanceof Relation) {
        Relation r = (Relation)o;
        return me.equals(r.me) && which == r.which;
      }
      return false;
    }

    private Form makeForm() {
      // An arity of -2 gets a Form with a single "..." symbol in place of per-slot variables.
      if (arity == -2) {
        return new Form(me, new Symbol("..."));
      } else {
        // Example: arity 3, which 2 and target T give (rel ?1 T ?3). If which falls outside
        // 1..arity, every slot gets a variable.
        OWL[] args = new OWL[arity];
        for (int i = 0; i < arity; i++) {
          args[i] = (i == (which - 1)) ? target : (OWL)new IVar("?" + (i + 1));
        }
        return new Form(me, args);
      }
    }

  public OWL getOWLRepresentation() { return form; }

  /**
   * The slot is ignored here, and any object that is not a Relation causes a ClassCastException.
   */
  public int compareTo(Object o) {
    OWL us = me, them = ((Relation)o).me;
    if (us instanceof Symbol && them instanceof Symbol) {
      return GUtil.compare((Symbol)us, (Symbol)them);
    } else {
      return us.toString().compareTo(them.toString());
    }
  }
}
