/*
 * Declares, as interface fields, string names that are mostly qualified with "RootCtx.", the
 * prefixes used to form internal predicate names, and various call and file names. Interface
 * fields are implicitly public, static and final. Every initializer here is a constant expression,
 * including the bCtxPre + "..." concatenations, so the compiler copies each value into the classes
 * that use it. A changed value therefore reaches only classes recompiled after the change.
 * DDBRefs.HardICLevels and KFLRefs.QUOTE_TOLERANT both take values from here.
 */
package com.kb.refs;

import java.io.Serializable;

public interface OMSRefs extends Serializable{    
    /**
     * bCtxPre is written as its own literal rather than built from baseCtxName. The two must be
     * changed together, so that "RootCtx" plus "." still gives "RootCtx.".
     */
    final static public String baseCtxName = "RootCtx";
    final static public String bCtxPre = "RootCtx.";
    /**
     * Each bCtxPre-based name is the prefix followed by the local name; for example, ContextName
     * is "RootCtx.Context". String comparisons against these names need the full qualified form.
     */
    final static public String ContextName = bCtxPre + "Context";
    final static public String OMSObjectName = bCtxPre + "OMSObject";
    final static public String OMSRelName = bCtxPre + "OMSRel";
    final static public String idbName = bCtxPre + "IntensionalRel";
    final static public String edbName = bCtxPre + "ExtensionalRel";
    final static public String sigName = bCtxPre + "SignatureRel";
    final static public String sdpName = bCtxPre + "SystemDefinedRel";
    final static public String localName = bCtxPre + "LocalRel";
    final static public String sipName = bCtxPre + "SystemInterpretedRel";
    final static public String temCompName = bCtxPre + "TemporalComparisonRel";
    final static public String temModelName = bCtxPre + "TemporalModelRel";
    final static public String transBPName = bCtxPre + "TransitiveBR";
    final static public String symBPName = bCtxPre + "SymmetricBR";
    final static public String topName = bCtxPre + "Top";
    final static public String typeName = bCtxPre + "Type";
    final static public String propertyName = bCtxPre + "Property";
    final static public String relationName = bCtxPre + "Relation";
    final static public String functionName = bCtxPre + "Function";
    final static public String nlfName = bCtxPre + "NonLogicalFunctor";
    final static public String nonTemName = bCtxPre + "NonTemporalRel";
    final static public String nonCtxName = bCtxPre + "NonContextRel";
    final static public String ctxModelName = bCtxPre + "ContextModelRel";
    final static public String listName = bCtxPre + "List";
    final static public String generalListName = bCtxPre + "GeneralList";
    final static public String bipName = bCtxPre + "BuiltInRel";
    final static public String evpName = bCtxPre + "EvaluatableRel";
    final static public String functorName = bCtxPre + "Functor";    
    final static public String fixedPredName = bCtxPre + "FixedExtentRel";
    final static public String rigidRelName = bCtxPre + "RigidRel";   
    final static public String unaryFunctorName = bCtxPre + "UnaryFunctor";
    final static public String binaryFunctorName = bCtxPre + "BinaryFunctor";
    final static public String ternaryFunctorName = bCtxPre + "TernaryFunctor";
    final static public String quaternaryFunctorName = bCtxPre + "quaternaryFunctor";
    /**
     * fidForName, and edbFormName below, are keys in KFLRefs.QUOTE_TOLERANT, so renaming either
     * changes which entries that map holds.
     */
    final static public String fidForName = bCtxPre + "fidFor";
    final static public String disjointWithName = bCtxPre + "disjointWith";
    final static public String poeName = bCtxPre + "poExtension";
    final static public String isaName = bCtxPre + "isa";
    final static public String isaAssertedName = bCtxPre + "isaAsserted";
    final static public String copyrightName = bCtxPre + "copyright";    
    final static public String conName = bCtxPre + "con";    
    final static public String supName = bCtxPre + "sup";
    final static public String supOrConName = bCtxPre + "supOrCon";
    final static public String supTCName = bCtxPre + "supTC";
    final static public String supLTEName = bCtxPre + "supLTE";
    final static public String subsumedByProperName = bCtxPre + "subsumedByProper";
    final static public String subsumedByName = bCtxPre + "subsumedBy";
    final static public String temContName = bCtxPre + "temporallyContains";
    final static public String edbFormName = bCtxPre + "edbForm";
    final static public String groundOWLName = bCtxPre + "groundOWL";
    final static public String funArgName = bCtxPre + "functionalArg";
    final static public String tcName = bCtxPre + "transitiveClosure";
    final static public String nameName = bCtxPre + "name";
    final static public String abbrevName = bCtxPre + "abbrevString";
    final static public String remName = bCtxPre + "rem";
    final static public String systemRemName = bCtxPre + "systemRem";
    final static public String limitationRemName = bCtxPre + "limitationRem";
    final static public String exampleRemName = bCtxPre + "exampleRem";
    final static public String referenceRemName = bCtxPre + "referenceRem";
    final static public String sharedRemName = bCtxPre + "sharedRem";
    final static public String icLevelOverrideName = bCtxPre + "icLevelOverride";
    final static public String constraintName = bCtxPre + "integrityConstraint";
    final static public String icSchemaName = bCtxPre + "icSchema";
    final static public String axiomName = bCtxPre + "codeAxiom";
    final static public String supCtxName = bCtxPre + "supCtx";
    final static public String supCtxTCName = bCtxPre + "supCtxTC";
    final static public String supCtxLTEName = bCtxPre + "supCtxLTE";
    final static public String arityName = bCtxPre + "arity";
    final static public String argModeName = bCtxPre + "argMode";
    final static public String indexArgsName = bCtxPre + "indexArgs";
    final static public String argName = bCtxPre + "argName";
    final static public String returnName = bCtxPre + "returnName";
    final static public String argPropName = bCtxPre + "argProp";
    final static public String returnPropName = bCtxPre + "returnProp";	
    final static public String listProjName = bCtxPre + "listProj";
    final static public String supRelName = bCtxPre + "supRel";
    final static public String supRelProjName = bCtxPre + "supRelProject";
    final static public String negRelProjName = bCtxPre + "negRelProject";
    final static public String symArgsName = bCtxPre + "symArgs";
    final static public String itemName = bCtxPre + "item";
    final static public String fidName = bCtxPre + "fid";
    final static public String listofName = bCtxPre + "listof";
    /**
     * Unlike its neighbours, cidName has no "RootCtx." prefix and equals "cid" exactly.
     */
    final static public String cidName = "cid";
    /**
     * Each bare name pairs with the prefixed name after it, for example "Date" and "RootCtx.Date".
     * DDBRefs repeats the same texts as NONCTX_DATE and DATE.
     */
    final static public String bareDateName = "Date";		
    final static public String dateName = bCtxPre + "Date";		
    final static public String bareSpanName = "Span";		
    final static public String spanName = bCtxPre + "Span";		
    final static public String bareStartName = "Start";
    final static public String startName = bCtxPre + "Start";
    final static public String bareNowName = "Now";
    final static public String nowName = bCtxPre + "Now";
    final static public String anyMCName = bCtxPre + "anyMC";
    final static public String boundMCName = bCtxPre + "boundMC";
    final static public String groundMCName = bCtxPre + "groundMC";
    final static public String freeMCName = bCtxPre + "freeMC";
    final static public String nonBindingMCName = bCtxPre + "nonBindingMC";
    /**
     * The adamant and hard names fill DDBRefs.HardICLevels. KFLRefs.icLevel accepts only lowercase
     * forms such as "hard", not these qualified names.
     */
    final static public String adamantICName = bCtxPre + "AdamantIC";
    final static public String hardICName = bCtxPre + "HardIC";
    final static public String softICName = bCtxPre + "SoftIC";
    final static public String weakICName = bCtxPre + "WeakIC";

    /**
     * Every underscored internal name below starts with "_kb", so a startsWith test on
     * kbPredPrefix matches all of them, from "_kb_rid" to "_kbes_kbeq".
     */
    final static public String kbPredPrefix = "_kb";
    /**
     * Later names begin with these call prefixes, for example OMS_CALL "oms_call" and ddbicmsgName
     * "ddb_ic_msg".
     */
    final static public String kbCallPrefix = "kb_";
    final static public String omsCallPrefix = "oms_";
    final static public String ddbCallPrefix = "ddb_";
    final static public String xsbCallPrefix = "xsb_";
    final static public String SeqVarPrefix = "_kbseqvar9_";
    /**
     * "_kb_ridsg" and ridForName "_kb_ridfor" both start with ridName "_kb_rid", so a prefix test
     * on ridName also matches them. Compare whole strings when the three must be told apart.
     */
    final static public String KBRID = "_kb_ridsg";
    final static public String ridName = "_kb_rid";
    final static public String irName = "_kb_ir";
    final static public String ridForName = "_kb_ridfor";
    final static public String kbfmName = "_kbfm";
    final static public String skTermName = "_kb_skterm";
    /**
     * kbeqName, kbneqName, isaAuxName and biIsa1Name repeat the text of DDBRefs.kbEquals,
     * kbNotEquals, KB_ISA_AUX and ISA1_BI. Both copies must stay equal.
     */
    final static public String kbeqName = "_kbeq";
    /**
     * Equals edbStorePrefix "_kbes_" followed by "kbeq", and equals DDBRefs.kbEqualsEDBStore.
     */
    final static public String kbeqEDBStoreName = "_kbes_kbeq";
    final static public String kbneqName = "_kbneq";
    final static public String isaAuxName = "_kb_isa_aux";
    final static public String biIsa1Name = "_kb_bi_isa1";
    final static public String esrName = "_kb_edb_store_rule";
    final static public String irf1Name = "_kb_isaAsserted_rule";
    final static public String irfName = "_kb_isa_rule";
    final static public String ecrName = "_kb_edb_call_rule";
    final static public String odepName = "oms_dep";
    final static public String OMS_CALL = "oms_call";
    final static public String vmapName = "oms_vmap";
    final static public String ddbicmsgName = "ddb_ic_msg";
    final static public String ddbicpredName = "ddb_ic_pred";
    final static public String ddbedbpredName = "ddb_edb_pred";
    final static public String ddbsdepName = "ddb_sdep";
    final static public String ddbgenicdepsName = "ddb_gen_ic_deps";
    final static public String pskfPrefix = "_kb_pskf";
    /**
     * The two prefixes differ only in "ec" versus "es". The same pattern gives
     * DDBRefs.kbEqualsEDBCall "_kbec_kbeq" and kbEqualsEDBStore "_kbes_kbeq".
     */
    final static public String edbCallPrefix = "_kbec_";
    final static public String edbStorePrefix = "_kbes_";
    final static public String enPrefix = "_kben_";
    /**
     * Some prefixes end in an underscore, such as "_kben_", and some do not, such as "_kbex". Text
     * placed after each prefix follows it exactly as written.
     */
    final static public String exPrefix = "_kbex";
    final static public String scPrefix = "_kbsc";
    final static public String icPrefix = "_kbic";
    final static public String mcPrefix = "_kbmc";    
    final static public String temMCPrefix = "_kbtemmc";
    final static public String cjPrefix = "_kbcj";
    final static public String djPrefix = "_kbdj";
    final static public String ngPrefix = "_kbng";
    final static public String ppPrefix = "_kbpp";
    final static public String wiPrefix = "_kbwi";
    final static public String taPrefix = "_kbmemo_";
    final static public String lyPrefix = "_kbly_";
    final static public String chPrefix = "_kbch_";
    final static public String tbPrefix = "_kbtbase_";
    final static public String DISAMB_SYM = "oms_disambiguate_symbol";
    final static public String functorCntName = "kb_functor_count";
    // prefixes
    final static public String ADD = "add";
    final static public String DEL = "del";
    // suffixes
    final static public String POS = "pos";
    /**
     * POS and NEG share their text with MCodeRefs.POS and MCodeRefs.NEG.
     */
    final static public String NEG = "neg";
    // variant constants
    final static public String AG = "ag";
    final static public String SG = "sg";
    // other constants
    final static public String MC_GET_VRNT = "oms_get_variant";
    final static public String FID_USE = "oms_fid_use";
    final static public String DEPARSE = "oms_deparse";
    final static public String REC_SYM = "oms_recognized_symbol";
    final static public String GET_MC = "oms_get_mcode";
    final static public String GET_MC1 = "oms_get_mcode1";
    final static public String NO_MSG_ICS = "oms_no_msg_ics";
    final static public String PASSED = "passed";
    final static public String KBANS = "_kbans";
    final static public String KB_KFL = "_kb_kfl";
    final static public String BS_SYM = "_kb_bs_sym";
    final static public String BS_FILE = "bootstrap";
    final static public String CORE_KFL = "TLO1";
    /**
     * Same text as DDBRefs.XSB_SUFFIX.
     */
    final static public String BS_FILE_EXT = "P";
}
