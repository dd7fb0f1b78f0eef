/*
 * Defines the reserved KFL tokens (sentence operators, directives, mode codes and IC levels) and
 * static tests that classify a single token. kflSymbol is the union of reservedOWLSymbol and
 * reservedKFLSymbol, and getKFLSymbols returns the same strings as an array. Every test returns
 * false for null or a non-String instead of throwing. QUOTE_TOLERANT is a shared map filled once
 * when the class loads.
 */
package com.kb.refs;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class KFLRefs implements Serializable{
    //sentence operators
    final static public String CONJ = "and";
    final static public String DISJ = "or";
    final static public String NEG = "not";
    final static public String FWD_IMPL = "=>";
    final static public String REV_IMPL = "<=";
    final static public String UNIV_QUANT = "forall";
    final static public String EXISTS_QUANT = "exists";
    final static public String EQUALS = "=";
    final static public String NOT_EQUALS = "/=";

    final static public String SCHEMA = "schema";
    final static public String HOLDSIN = "holdsIn";
    final static public String FINDALL = "findall";
    final static public String SETOF = "setof";
    final static public String QUOTE = "quote";
    final static public String LISTOF = "listof";

    final static public String TRUE = "true";
    final static public String FALSE = "false";

    /**
     * IVAR_PREFIX and ANON_VAR have the same text "?", so the two cannot be told apart by value
     * alone.
     */
    final static public String IVAR_PREFIX = "?";
    final static public String ANON_VAR = "?";
    final static public String SVAR_PREFIX = "@";
    // symbol separator
    final static public String SYM_SEP = ".";
    // arg_ret separator
    final static public String ARG_RET_SEP = "->";

    // directives
    final static public String DIR_PREFIX = ":";
    final static public String PROP_DIR = ":Prop";
    final static public String REL_DIR = ":Rel";
    final static public String FUN_DIR = ":Fun";
    final static public String CONST_DIR = ":Const";
    final static public String INST_DIR  = ":Inst";
    final static public String SIG_DIR = ":Sig";
    final static public String ARGS_DIR = ":Args";
    final static public String MODE_DIR = ":Mode";
    final static public String IDX_DIR = ":Idx";
    final static public String IC_DIR = ":IC";
    final static public String CTX_DIR = ":Ctx";  
    final static public String USE_DIR = ":Use";
    final static public String CR_DIR = ":Copyright";
    final static public String NAME_DIR = ":Name";
    final static public String DESC_DIR = ":Description";
    final static public String LOAD_DIR = ":Load";  

    // mode codes
    final static public char ANY_MC = 'a';
    final static public char BOUND_MC = 'b';
    final static public char FREE_MC = 'f';
    final static public char GROUND_MC = 'g';
    final static public char NONBIND_MC = 'n';

    // IC levels
    final static public String ADAMANT_IC = "adamant";
    final static public String HARD_IC = "hard";
    final static public String SOFT_IC = "soft";
    final static public String WEAK_IC = "weak";


    /**
     * Covers only the seven connectives and quantifiers. sentenceOperator("=>") is true, but "="
     * and "/=" return false.
     */
    final static public boolean sentenceOperator(Object c) {
	if (CONJ.equals(c) ||
	    DISJ.equals(c) ||
	    NEG.equals(c) ||
	    FWD_IMPL.equals(c) ||
	    REV_IMPL.equals(c) ||
	    UNIV_QUANT.equals(c) ||
	    EXISTS_QUANT.equals(c))
	    return true;
	return false;
    }

    /**
     * Requires a String of length one before calling charAt, so "" and "bb" return false without
     * an exception. A Character 'b' is false because it is not a String. Matching is
     * case-sensitive, so "B" is false.
     */
    final static public boolean modeCode(Object c) {
	if (c instanceof String &&
	    ((String)c).length() == 1) {
	    char cc = ((String)c).charAt(0);
	    return (cc == ANY_MC ||
		    cc == BOUND_MC ||
		    cc == FREE_MC ||
		    cc == GROUND_MC ||
		    cc == NONBIND_MC ? true : false);
	}
	return false;
    } 
    /**
     * Matches only the lowercase KFL spellings. "Hard" and the OMSRefs name "RootCtx.HardIC" both
     * return false.
     */
    final static public boolean icLevel(Object c) {
	if (ADAMANT_IC.equals(c) ||
	    HARD_IC.equals(c) ||
	    SOFT_IC.equals(c) ||
	    WEAK_IC.equals(c))
	    return true;
	return false;
    }
    /**
     * True for exactly the 45 strings returned by getKFLSymbols. Names declared above but not
     * listed there, such as "listof" or "?", return false.
     */
    public final static boolean kflSymbol(Object c) {
	return (reservedOWLSymbol(c) || reservedKFLSymbol(c));
    }
    /**
     * Builds a new array on each call, so callers may change it freely. It holds the 18
     * reservedOWLSymbol tokens, ARG_RET_SEP, DIR_PREFIX, the 16 directives, the four IC levels and
     * the five mode codes as one-character strings. Keep it in step with the two reserved*Symbol
     * methods when adding a token.
     */
    public final static String[] getKFLSymbols() {
	String[] syms = {CONJ, DISJ, NEG, FWD_IMPL, REV_IMPL, UNIV_QUANT, EXISTS_QUANT, EQUALS, NOT_EQUALS, SCHEMA, HOLDSIN, FINDALL, SETOF, QUOTE, TRUE, FALSE, "(", ")", ARG_RET_SEP, DIR_PREFIX, REL_DIR, FUN_DIR, CONST_DIR, INST_DIR, SIG_DIR, ARGS_DIR, MODE_DIR, IC_DIR, CTX_DIR, CR_DIR, NAME_DIR, USE_DIR, DESC_DIR, IDX_DIR, PROP_DIR, LOAD_DIR, ADAMANT_IC, HARD_IC, SOFT_IC, WEAK_IC, String.valueOf(ANY_MC), String.valueOf(BOUND_MC), String.valueOf(FREE_MC), String.valueOf(GROUND_MC), String.valueOf(NONBIND_MC)};
	return syms;
    }
    /**
     * A lone ":" matches through DIR_PREFIX. An unlisted directive such as ":Foo" does not match,
     * because only the exact directive strings count.
     */
    public final static boolean reservedKFLSymbol(Object c) {
	return (modeCode(c) ||
		icLevel(c) ||
		ARG_RET_SEP.equals(c) ||
		DIR_PREFIX.equals(c) ||
		PROP_DIR.equals(c) ||
		REL_DIR.equals(c) ||
		FUN_DIR.equals(c) ||
		CONST_DIR.equals(c) ||
		INST_DIR.equals(c) ||
		SIG_DIR.equals(c) ||
		ARGS_DIR.equals(c) ||
		MODE_DIR.equals(c) ||
		IC_DIR.equals(c) ||
		CTX_DIR.equals(c) ||
		CR_DIR.equals(c) ||
		NAME_DIR.equals(c) ||
		USE_DIR.equals(c) ||
		DESC_DIR.equals(c) ||
		IDX_DIR.equals(c) ||
		LOAD_DIR.equals(c));  
    }
    /**
     * Parentheses are matched as one-character tokens, so the input must already be split into
     * tokens; "(and" returns false.
     */
    public final static boolean reservedOWLSymbol(Object c) {
	return (CONJ.equals(c) ||
		DISJ.equals(c) ||
		NEG.equals(c) ||
		FWD_IMPL.equals(c) ||
		REV_IMPL.equals(c) ||
		UNIV_QUANT.equals(c) ||
		EXISTS_QUANT.equals(c) ||
		EQUALS.equals(c) ||
		NOT_EQUALS.equals(c) ||
		SCHEMA.equals(c) ||
		HOLDSIN.equals(c) ||
		FINDALL.equals(c) ||
		SETOF.equals(c) ||
		QUOTE.equals(c) ||
		TRUE.equals(c) ||
		FALSE.equals(c) ||
		"(".equals(c) ||
		")".equals(c));
    }
    /**
     * Maps a functor name to a small int array, for example SCHEMA to {1,2} and FINDALL to {2}.
     * Because this is a Hashtable, get(null) throws NullPointerException. The two OMSRefs keys are
     * full names such as "RootCtx.edbForm", so a lookup of the bare "edbForm" finds nothing. The
     * map and its arrays are public and mutable, so any write is seen by every reader.
     */
    public final static Map QUOTE_TOLERANT = new Hashtable();
    static {
	QUOTE_TOLERANT.put(OMSRefs.edbFormName, new int[]{1});
	QUOTE_TOLERANT.put(OMSRefs.fidForName, new int[]{2});
	QUOTE_TOLERANT.put(SCHEMA, new int[]{1,2});
	QUOTE_TOLERANT.put(QUOTE, new int[]{1});
	QUOTE_TOLERANT.put(FINDALL, new int[]{2});
	QUOTE_TOLERANT.put(SETOF, new int[]{2});
	QUOTE_TOLERANT.put(HOLDSIN, new int[]{2});
    }
}
