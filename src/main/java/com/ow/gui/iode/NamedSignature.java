/*
 * Builds the HTML text of a relation signature that also shows each argument's name: the relation,
 * a colon, then each argument property followed by its name in gray italic parentheses, the
 * entries joined by " x ".
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.kb.owl.QuotedString;

/**
 * Signature of a relation that also carries the name
 * of each argument.
 */
public class NamedSignature extends Signature {
    final OWL[] argNames;

    public NamedSignature(OWL rel, QManager qm) {
        super(rel, qm);
        // With arity 0 no names are fetched, the field stays null and the loop in makeStringRep
        // never runs.
        argNames = (arity > 0 ? qm.getArgNames(rel) : null);

        stringRep = makeStringRep();
    }

    private String makeStringRep() {
        StringBuffer ret = new StringBuffer();
        ret.append(IODEHTMLParser.markUpSymbols(relation));
        ret.append(": ");
        for (int i = 0; i < arity; i++) {
            if (i > 0) {
                ret.append(" x ");
            }
            ret.append(IODEHTMLParser.markUpSymbols(argProps[i]));

            ret.append("<font color=gray>(<i>");
            // Each argument name must be a QuotedString or this cast throws ClassCastException.
            ret.append(((QuotedString)argNames[i]).text());
            ret.append("</i>)</font>");
        }
        return ret.toString();
    }

    /**
     * Takes a 1-based index: i = 1 reads argNames[0].
     */
    public OWL getArgName(int i) {
        return argNames[i - 1];
    }
}
