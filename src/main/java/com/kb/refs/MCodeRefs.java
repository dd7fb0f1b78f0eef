/*
 * Four string constants with no behavior. POS and NEG have the same text as the OMSRefs suffixes
 * of those names.
 */
package com.kb.refs;

import java.io.Serializable;

public class MCodeRefs implements Serializable {
    final static public String CLTL = "cltl";
    final static public String IARG = "iarg";

    final static public String DCONC = "_kb_mcode_conc";
    // suffixes
    final static public String POS = "pos";
    final static public String NEG = "neg";
}
