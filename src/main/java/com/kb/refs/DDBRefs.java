/*
 * Defines string constants for database module names, XSB Prolog operators and built-ins, and
 * internal predicate names, plus one lookup set. A static block fills the private ddb_syms set
 * once when the class loads. ddbSymbol tests a value against that set, and getDDBSymbols copies
 * the set into an array. HardICLevels is filled in its own static block from two OMSRefs names. No
 * method in this class changes either collection after its static block.
 */
package com.kb.refs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DDBRefs implements Serializable{    

    /* IC levels whose constraints are treated as hard.
     */
    final static public Collection HardICLevels;
    static {
	// Fills the list with "RootCtx.AdamantIC" and then "RootCtx.HardIC". Matching is exact and
	// case-sensitive, so contains("RootCtx.SoftIC") is false. The OMSRefs names are compile-time
	// constants, so their values are inlined here and class-initialization order plays no part.
	// The field is final, but the ArrayList behind it is public and mutable, so an add or remove
	// anywhere changes what every caller sees.
	HardICLevels = new ArrayList();
	HardICLevels.add(OMSRefs.adamantICName);
	HardICLevels.add(OMSRefs.hardICName);
    }
     final static public String KB_ADAMANT = "kb_adamant";
     /**
      * Same text as OMSRefs.BS_FILE_EXT.
      */
     final static public String XSB_SUFFIX = "P";
    /* Database module names.
     */
    final static public String KBDB = "kbdb";
    final static public String KBSC = "kbsc";
    final static public String BASICS = "basics";
    final static public String IC = "oms_ic";
    final static public String BUILTINS = "oms_builtins";
    final static public String UPD_DEP = "oms_upd_dep";
    final static public String KB_EQ = "kb_eq";
    final static public String KB_MEAS = "kb_measures";
    final static public String TEMPORAL = "kb_temporal";
    final static public String XSB_UTILS = "xsb_utils";
    final static public String KB_UTILS = "kb_utils";
    final static public String OMS_UTILS = "oms_utils";
    final static public String KB_BOOT = "kb_boot";
    final static public String KB_SYM = "kb_sym";
    final static public String KB_SUP = "kb_sup";
    final static public String KB_ASSERT = "kb_assert";
    /**
     * Same string as XFINDALL below. Both are added to ddb_syms, which therefore keeps a single
     * "xfindall" entry.
     */
    final static public String XFINDALL_MODULE = "xfindall";
    final static public String OMS_COST_TABLE = "oms_cost_table";
    final static public String KB_ISA = "kb_isa";

    final static public String KBLOAD = "kbload";
    final static public String KBUD = "kbud";
    final static public String KBPH = "kbtypes";
    final static public String KBSIGS = "kbsigs";
    final static public String KBAUX = "kbaux";
    final static public String KBDIR = "kbdir";
    final static public String KBTAX = "kbtax";

    final static public String KBFACTS = "kbfacts";
    final static public String KBRULES = "kbrules";


    /**
     * ISA1_BI and KB_ISA_AUX carry the same text as OMSRefs.biIsa1Name and OMSRefs.isaAuxName.
     * Each copy is a separate literal, so a change to one is not seen by the other.
     */
    final static public String ISA1_BI = "_kb_bi_isa1";
    final static public String KBUNIFY = "_kbunify";
    final static public String KB_RTN_ISA1 = "_kb_rtn_isa1";
    final static public String KB_ISA_AUX = "_kb_isa_aux";
    final static public String KBOMS = "_kb_oms";
    final static public String INSERT = "insert";
    final static public String BEGIN = "begin";
    final static public String COMMIT = "commit";

    final static public String DDB_BOOTED = "_kb_ddb_booted";


    final static public String DATABASE = "_$database";
    final static public String KBT2E = "_kb_t2e";
    final static public String KBPROP = "kbprop";
    final static public String KBARG = "kbarg";
    final static public String KBRET = "kbret";
    final static public String KBBP = "kbbp";
    final static public String KBIDX = "kbidx";
    final static public String IDB = "idb";
    final static public String ES = "es";
    final static public String EC = "ec";
    final static public String EN = "en";
    final static public String FUN = "fun";
    final static public String NOPRED = "_kb_nop";
    final static public String KB_PR = "kb_property";
    final static public String KB_PREDS = "kb_preds"; 
    final static public String KB_PRED_CNT = "kb_pred_count"; 
       final static public String KBEQVAR = "kb_eq_var"; 
    /**
     * Same text as OMSRefs.kbeqName. kbNotEquals likewise matches OMSRefs.kbneqName.
     */
    final static public String kbEquals = "_kbeq"; 
    /**
     * Spelled as OMSRefs.edbStorePrefix "_kbes_" followed by "kbeq", and equal to
     * OMSRefs.kbeqEDBStoreName. The call form below uses edbCallPrefix "_kbec_" in the same way.
     */
    final static public String kbEqualsEDBStore = "_kbes_kbeq"; 
    final static public String kbEqualsEDBCall = "_kbec_kbeq"; 
    final static public String kbNotEquals = "_kbneq"; 

    final static public String SYM_DB = "symbols.db";
    final static public String SYM_MATCH_PAT = "matchPatternToSymbol";

    final static public String KBASSERT = "kbassert";
    final static public String KBRETRACT = "kbretract";

    final static public String XSETOF = "xsetof";

    final static public String XBAGOF = "xbagof";
    final static public String XFINDALL = "xfindall";
    final static public String ENOT = "enot";
    final static public String XNOT = "xnot";
    final static public String KBTI = "_kbti";
    final static public String KBTP = "_kbtp";

    /* Temporal Constants
     */
    final static public String tATMOST = "kb_tAtMost";
    final static public String tBEFORE = "kb_tBefore";
    final static public String tCONT2 = "kb_tCont2";
    final static public String tCONT = "kb_tContains";
    final static public String tDIFF = "kb_tDifferenceList";
    final static public String tINTER = "kb_tIntersectAll";
    final static public String tMEMBER = "kb_tMember";
    final static public String TIS = "kb_TIs";
    /**
     * START, NOW, SPAN and DATE are the "RootCtx."-qualified forms of the NONCTX_ names below.
     * Their text equals OMSRefs.startName, nowName, spanName and dateName.
     */
    final static public String START = "RootCtx.Start";

       final static public String NOW = "RootCtx.Now";
        final static public String SPAN = "RootCtx.Span";
         final static public String DATE = "RootCtx.Date";
    /**
     * Each NONCTX_ value is its qualified counterpart with "RootCtx." removed, for example
     * "RootCtx.Now" becomes "Now". They match the bare names in OMSRefs.
     */
    final static public String NONCTX_START = "Start";
        final static public String NONCTX_NOW = "Now";
         final static public String NONCTX_DATE = "Date";
          final static public String NONCTX_SPAN = "Span";

    /* Constants used by XSB
     */
    final static public String KBTRACE = "kb_trace";  
    final static public String KBPERM = "kbperm";
    final static public String KBCHOOSE = "kbchoose";
    final static public String KBCH_DUP = "kbchoose_dup";
    final static public String NUM_FACTS = "oms_num_facts"; 
    final static public String TABLE_TEST = "oms_all_tabled"; 
    final static public String PRED_COST = "oms_pred_cost"; 

    final static public String XSB = "XSB";
    /**
     * Kept separate from XSB because lookups are case-sensitive. Both "XSB" and "xsb" are in
     * ddb_syms, while "Xsb" is not.
     */
    final static public String xsb = "xsb";
    final static public String TABLE = "table";
    final static public String DYNAMIC = "dynamic";
    final static public String USE_VARIANT_TABLING = "use_variant_tabling";
    final static public String INDEX = "index";
    final static public String FAIL = "fail";
    final static public String TRUE = "true";
    /**
     * These are standard Prolog syntax atoms: ":-" is the clause neck, "!" is cut, "->" and ";"
     * form if-then-else and disjunction, and "," is conjunction.
     */
    final static public String IF = ":-";
    final static public String CUT = "!";
    final static public String EQ2 = "==";
    /**
     * The Java escape makes this the three-character atom \==, Prolog's not-identical test and the
     * negation of EQ2.
     */
    final static public String NOTEQ2 = "\\==";
    final static public String ISLIST = "is_list";
    final static public String FINDALL = "findall";
    final static public String BAGOF = "bagof";
    final static public String SETOF = "setof";
    final static public String TSETOF = "tsetof";
    final static public String TBAGOF = "tbagof";
    final static public String TFINDALL = "tfindall";
    final static public String VAR = "var";
    final static public String NONVAR = "nonvar";
    final static public String GROUND = "ground";
    final static public String THEN = "->";
    final static public String OR = ";";
    final static public String AND = ",";

    /**
     * Prolog's empty-list atom.
     */
    final static public String EMPTY_ARRAY = "[]";

        /* Constants used by XSB.
     */
    final static public String ABOLISH_TABLES = "abolish_all_tables";
    final static public String LOAD_DYN = "load_dyn";
    final static public String XSB_ASSERT = "assert";
    final static public String XSB_RETRACT = "retract";
    final static public String NOTRACE = "notrace";
    final static public String RECONSULT = "reconsult";
    final static public String NOT = "not";
    final static public String TNOT = "tnot";
    
    /**
     * The static block below is the only writer, because the field is private and the methods here
     * only read it. Membership is exact String equality.
     */
    private final static HashSet ddb_syms = new HashSet();
    static {
	// 72 add calls produce 71 entries, because XFINDALL_MODULE and XFINDALL share the text
	// "xfindall". Constants declared above but not added here, such as NOT, TABLE, KBDB or
	// RECONSULT, are not members.
	ddb_syms.add(TEMPORAL);
	ddb_syms.add(XSB_UTILS);
	ddb_syms.add(KB_UTILS);
	ddb_syms.add(OMS_UTILS);
	ddb_syms.add(KB_SYM);
	ddb_syms.add(KB_ASSERT);
	ddb_syms.add(XFINDALL_MODULE);
	ddb_syms.add(OMS_COST_TABLE);
	ddb_syms.add(KBT2E);
	ddb_syms.add(KBTRACE);
	ddb_syms.add(KBPROP);
	ddb_syms.add(KBARG);
	ddb_syms.add(KBRET);
	ddb_syms.add(KBBP);
	ddb_syms.add(IDB);
	ddb_syms.add(ES);
	ddb_syms.add(FUN);
	ddb_syms.add(NOPRED);
	ddb_syms.add(KB_PR);
	ddb_syms.add(SYM_DB);
	ddb_syms.add(SYM_MATCH_PAT);
	ddb_syms.add(KBASSERT);
	ddb_syms.add(KBRETRACT);
	ddb_syms.add(XSETOF);
	ddb_syms.add(XBAGOF);
	ddb_syms.add(XFINDALL);
	ddb_syms.add(ENOT);
	ddb_syms.add(XNOT);
	ddb_syms.add(TNOT);
	ddb_syms.add(KBPERM);
	ddb_syms.add(KBCHOOSE);	
	ddb_syms.add(KBCH_DUP);	
	ddb_syms.add(tATMOST);
	ddb_syms.add(tBEFORE);
	ddb_syms.add(tCONT2);
	ddb_syms.add(tCONT);
	ddb_syms.add(tDIFF);
	ddb_syms.add(tINTER);
	ddb_syms.add(TIS);
	ddb_syms.add(tMEMBER);
	ddb_syms.add(XSB);
	ddb_syms.add(xsb);
	ddb_syms.add(DYNAMIC);
	ddb_syms.add(INDEX);
	ddb_syms.add(FAIL);
	ddb_syms.add(TRUE);
	ddb_syms.add(IF);
	ddb_syms.add(CUT);
	ddb_syms.add(EQ2);
	ddb_syms.add(NOTEQ2);
	ddb_syms.add(ISLIST);
	ddb_syms.add(FINDALL);
	ddb_syms.add(BAGOF);
	ddb_syms.add(SETOF);
	ddb_syms.add(TSETOF);
	ddb_syms.add(TFINDALL);
	ddb_syms.add(VAR);
	ddb_syms.add(NONVAR);
	ddb_syms.add(GROUND);
	ddb_syms.add(THEN);
	ddb_syms.add(OR);
	ddb_syms.add(AND);
	ddb_syms.add(ABOLISH_TABLES);
	ddb_syms.add(XSB_ASSERT);
	ddb_syms.add(XSB_RETRACT);
	ddb_syms.add(KBEQVAR);
	ddb_syms.add(NUM_FACTS);
	ddb_syms.add(PRED_COST);
	ddb_syms.add(kbEquals);
	ddb_syms.add(kbNotEquals);
	ddb_syms.add(KBUNIFY);
	ddb_syms.add(DATABASE);
	
    }
    /**
     * Accepts any Object. A non-String or null gives false, because only String constants were
     * added and HashSet.contains matches by equals. For example, ddbSymbol("tnot") is true and
     * ddbSymbol("not") is false.
     */
    public final static boolean ddbSymbol(Object c) {
	return ddb_syms.contains(c);
    }
    /**
     * Builds a fresh array sized to the set and fills it while iterating, so writing into the
     * result never alters ddb_syms. Element order is HashSet iteration order, not the order of the
     * add calls, so callers should not rely on it. The cast cannot fail because the static block
     * adds only String constants.
     */
    public final static String[] getDDBSymbols() {
	String[] sym_ary = new String[ddb_syms.size()];
	int i = 0;
	for (Iterator it = ddb_syms.iterator(); it.hasNext(); ) {
	    sym_ary[i++] = (String)it.next();
	}
	return sym_ary;
    }
}
