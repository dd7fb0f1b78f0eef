package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.GUtil;

import java.io.Serializable;

/**
 *  An object to hold signature information -- a relation and its argument properties.
 */
public class Signature implements Comparable, Serializable {

    /** Preallocated symbols for the integers 1..maxArity. */
    private static final Symbol[] arities;

    /** The highest arity with a preallocated symbol. */
    private static final int maxArity = 5;

    /** A symbol that indicates to the user that the argument prop for a place is not known. */
    private static final Symbol UnknownArgProp = new Symbol("UNKNOWN");

    /** A KBthing that represents a relation. */
    final OWL relation;

    /** The arity of the predicate. */
    final int arity;

    /** Stores the string representation. */
    String stringRep;

    /** The argument properties. */
    final OWL[] argProps;

    // set up symbols for the arities
    static {
        // Slot 0 is left null so the arity can be used directly as the index, from 1 to maxArity.
        arities = new Symbol [maxArity+1];
        for (int i = 1; i <= maxArity; i++)
            arities[i] = new Symbol(i);
    }

    /** Construct a signature   */
    public Signature(OWL relation, QManager qman)
    {
        this.relation = relation;
        arity = qman.getArity(relation);
        // When the arity is 0 or negative, for example -2 for an unknown arity, argProps stays
        // null and the loop in makeStringRep does not run.
        argProps = (arity > 0) ? qman.getArgProps(relation) : null;
        stringRep = makeStringRep();
    }

    /** Construct the string representation. */
    private String makeStringRep() {
        StringBuffer sb = new StringBuffer();
        sb.append(IODEHTMLParser.markUpSymbols(relation));
        sb.append(": ");
        for (int i = 0; i < arity; i++) {
            if (i > 0)
                sb.append(" x ");
            // getArgProps may return null or leave positions null, so this depends on
            // markUpSymbols accepting those.
            sb.append(IODEHTMLParser.markUpSymbols(argProps[i]));
        }
        return sb.toString();
    }

    /** Return the predicate. */
    public OWL getRelation() {
        return relation;
    }

    /** Return the arity. */
    public int getArity() {
        return arity;
    }

    /** Return the <code>i</code>th argument property. */
    public OWL getArgProp(int i) {
        // Positions start at 1 here, unlike the 0-based array.
        return argProps[i-1];
    }

    /** Return a string representation. */
    public String toString() {
        return stringRep;
    }


    //
    // comparison
    //


    /** Compare this signature with another object. */
    public int compareTo(Object o) {

        OWL thisRel = getRelation();
        OWL oRel = ((Signature) o).getRelation();
        // Two symbols are ordered with GUtil.compare; any other pairing falls back to comparing
        // their strings.
        if (thisRel instanceof Symbol && oRel instanceof Symbol)
            return GUtil.compare((Symbol) thisRel, (Symbol) oRel);


        return thisRel.toString().compareTo(oRel.toString());

    }

}
