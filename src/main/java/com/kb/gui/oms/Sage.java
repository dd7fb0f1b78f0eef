package com.kb.gui.oms;

import com.kb.client.Connection;
import com.kb.client.KBException;
import com.kb.oms.OMSAPI;
import com.kb.oms.OMSAnswers;
import com.kb.oms.OMSException;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.Symbol;
import com.kb.util.ArrayUtils;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

/** Utility class, provides API for accessing 
    commonly used OMS resources.
 */
public class Sage {

    /**
     * Predicate name kept for queries about an object's type; not referenced in this class.
     */
    private static final String hasTypeName = "RootCtx.hasType";

    /**
     * One Sage per OMSAPI, keyed by that object; Hashtable keeps get and put each synchronized,
     * but the get-then-put in getSage is not atomic.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Shared zero-length result returned when a query yields no answers, so callers can iterate
     * without a null check.
     */
    private static Object[] empty = new Object[0];

    OMSAPI omsapi;

    /** Names of some standard predicates
     */

    public static final String SupertypePred = "RootCtx.sup";
    public static final String SuperPredPred = "baseCtx.supPred";

    /**
     * Returns the cached Sage for this OMSAPI, creating and registering one on first use; repeated
     * calls with the same OMSAPI return the same instance.
     */
    public static Sage getSage(OMSAPI omsapi) {
	Sage sage = (Sage) instances.get(omsapi);
	if (sage == null){
	    sage = new Sage(omsapi);
	    instances.put(omsapi,sage);
	}
	return sage;
    }

    private Sage(OMSAPI omsapi){
	this.omsapi = omsapi;
    }

    public OMSAPI getOMSAPI() {
	return omsapi;
    }

    /**
     * Closing assumes the OMSAPI is also a Connection; any failure, including a
     * ClassCastException, is swallowed so the entry is still removed from the cache.
     */
    public void close(){
	try {
	    ((Connection) omsapi).close();
	} catch (Exception e) {}
	instances.remove(omsapi);
    }

    /**
     * Each close removes its own entry while the enumeration is still walking the table; the table
     * is replaced afterwards so no entry survives.
     */
    public static void closeAll(){
	Enumeration en = instances.elements();
	while (en.hasMoreElements()) {
	    Sage s = (Sage) en.nextElement();
	    s.close();
	}
	instances = new Hashtable();
    }


    public boolean isType(OWL term) {
	if (term ==null) return false;
	OMSAnswers ans = query("RootCtx.Type",term);
	// A null answer means the query failed; a ground query that holds has no rows.
	return (ans != null);
    }

    public boolean isPredicate(OWL term) {
	if (term == null) return false;
	OMSAnswers ans = query("RootCtx.Relation",term);
	return (ans != null);
    }

    /**
     * Anything non-null that is not recognized as a formula counts as a constant.
     */
    public boolean isConstant(OWL term){
	if (term == null) return false;
	return !isFormula(term);
    }

    /**
     * Resolves to getFIDStruct(Object), which looks up forms and strings.
     */
    public boolean isFormula(OWL owl) {
	return (getFIDStruct(owl) != null);
    }

    /**
     * A form counts as a formula if the OMS maps it to either a FID or a sentence; a KBException
     * is read as "not a formula".
     */
    public boolean isFormula(Form form) {
	try {
	    return ((omsapi.getFID(form) != null) ||
		    (omsapi.getSentence(form) != null));
	} catch (KBException e) {
	    return false;
	}
    }

    /** Untyped lookup: the FID struct form of a form or a string, else null.
     */

    public Form getFIDStruct(Object obj) {
	if (obj instanceof Form) return getFIDStruct((Form)obj);
	if (obj instanceof String) return getFIDStruct((String)obj);
	return null;
    }

    /** Returns the FID struct form for the string.
     */

    public Form getFIDStruct(String str) {
	// Parses the string as one OWL expression; only a Form result is looked up, and any parse or
	// lookup failure yields null.
	if (str == null) return null;
	Form result = null;
	if (result == null){
	    try {
		StringReader reader = new StringReader(str);
		OWLParser parser = new OWLParser(reader);
		OWL owl = parser.readExpr();
		reader.close();
		if (owl instanceof Form) {
		    result = getFIDStruct((Form)owl);
		}
	    } catch (Exception e) {
		result = null;  // redundant
	    }
	}
	return result;
	
    }

    /** Returns the FID form of the struct, or null if there
	was a problem.
    */

    public Form getFIDStruct(Form struct) {
	if (struct == null) return null;
	Form form = null;
	try {
	    form = omsapi.getFID(struct);
	} catch (KBException e) {
	    form = null;
	}
	return form;
    }

    /** Returns the formula form for the term.
	Returns null if there was a problem.
    */
    public Form getFormula(Form term) {
	Form result = null;
	try {
	    result = (Form) omsapi.getSentence(term);
	} catch (KBException e) {
	    result = null;
	}
	return result;
    }

    /** Returns the Type of the arg at position "argNum" 
        for the predicate specified in "term".  
        */

    public String getArgType(OWL term, int argNum){
	// Queries argProp(term, argNum, ?Type) and returns only the first binding; null means a failed
	// query or no recorded type.
	IVar typeVar = new IVar("?Type");
	OMSAnswers ans = query("RootCtx.argProp",
			       term,
			       new Symbol (argNum),
			       typeVar);
	if (ans == null) return null;
	Object[] set = ans.answerSet(0);
	if (set.length == 0) return null;
	String type = set[0].toString();
	return type;
    }

    /** Returns an array of derived subtypes of the type "type".
	Specifically, this finds X such that sup(X, type) holds.
	@param type A String representing a type.
	@return An array of types that are subtypes of "type".
	*/

    public String[] getSubtypes(String type) {
	// Binds ?Subtype in sup(?Subtype, type); a failed query gives an empty array, never null.
	OMSAnswers ans = query(SupertypePred,
			       new IVar("?Subtype"),
			       new Symbol(type));
	if (ans == null) return new String[0];
	Object[] answers = ans.answerSet(0);
	return toStringArray(answers);
    }

    /** Returns an array of derived supertypes of the type "type".
	Specifically, this finds Y such that sup(type, Y) holds.
	@param type A String representing a type.
	@return An array of types that are supertypes of "type".
	*/

    public String[] getSupertypes(String type) {
	// Runs sup(type, ?Second), so the results are the direct or derived supertypes.
	return toStringArray(functionQuery(new Symbol(type),SupertypePred));
    }



    /** subarg predicate?
     */
    public Object[] getSubs(OWL term, String subArg) {
	// Here subArg is a predicate name, queried as subArg(?Sub, term).
	OMSAnswers ans = query(subArg,new IVar("?Sub"),term);
	if (ans == null) return empty;
	Object[] subs = ans.answerSet(0);
	return subs;
    }

    public Object[] getSupers(OWL term, String superArg) {
	return functionQuery(term, superArg);
    }

    /** Returns an array of terms that are members of the
	type "type".
	*/

    public String[] getExtent(OWL type) {
	// Uses the type itself as the predicate: type(?Member) lists its members.
	OMSAnswers ans = query(type, new IVar("?Member"));
	if (ans == null) return new String[0];

	Object[] members = ans.answerSet(0);
	String[] mems = new String[members.length];
	for (int i = 0; i < members.length; i++) {
	    mems[i] = members[i].toString();
	}
	return mems;
    }

    /** Retrieves remarks about an expression.
	Note: the returned array is never null.
    */

    public String[] getRemarks(OWL term) {
	// Get all the shared Remarks
	IVar remID = new IVar("?Remark");
	IVar rem = new IVar("?String");
	Form sh = new Form("RootCtx.sharedRem", term, remID);
	Form p = new Form("RootCtx.rem", remID, rem);

	// Shared remarks are found through a conjunction; answerSet(1) reads the second variable,
	// ?String, so the remark text comes back rather than its ID.
	OMSAnswers ans = query(new Form("and", sh, p));
	// Make the value query to "p" in the and to actually get the name
	Object[] rems = (ans == null) ? empty : ans.answerSet(1);
	
	// Direct rem(term, ?) values are combined with the shared ones by ArrayUtils.add.
	Object[] retrems = functionQuery(term,"RootCtx.rem");
	rems = ArrayUtils.add(retrems, rems);

	return toStringArray(rems);
    }
    

    /** Returns the antecedent formulas for an inference rule.
    */

    public Object[] getAntecedents(OWL term) {
	Object[] ante = functionQuery(term, "oms_ante_use");
	// The result keeps the same length as ante; a non-Form entry leaves null in its slot, and a
	// failed lookup leaves a placeholder string.
	Object[] result = new Object[ante.length];
	for (int i = 0; i < ante.length; i++) {
	    Object obj = ante[i];
	    if (obj instanceof Form) {
		Form form = (Form) obj;
		try {
		    result[i] = omsapi.getSentence(form);
		} catch (KBException e) {
		    result[i] = "(query failure)";
		}
	    }
	    else {
		System.out.println("Warning: Form expected (got " + obj + ")");
	    }
	}
	return result;
    }

    /** Returns the conclusion formulas for an inference rule.
    */

    public Object[] getConclusions(OWL term) {
	Object[] conc = functionQuery(term, "oms_conc_use");
	// Same slot rules as getAntecedents: null for a non-Form entry, a placeholder string for a
	// failed lookup.
	Object[] result = new Object[conc.length];
	for (int i = 0; i < conc.length; i++) {
	    Object obj = conc[i];
	    if (obj instanceof Form) {
		Form form = (Form) obj;
		try {
		    result[i] = omsapi.getSentence(form);
		} catch (KBException e) {
		    result[i] = "(query failure)";
		}
	    }
	    else {
		System.out.println("Warning: Form expected (got " + obj + ")");
	    }
	}
	return result;
    }

    /** Convenience method for a common query:
        function-query(X, Y)?

	Returns the array of results.
    */

    public Object[] functionQuery(OWL first, String second) {
	// Asks second(first, ?Second); a failed query returns a zero-length String array.
	OMSAnswers ans = query(second,first,new IVar("?Second"));
	if (ans == null) return new String[0];
	Object[] results = ans.answerSet(0);
	return results;
    }

    /** Convenience method for a common query:
        function-query(X,Y,Z)?

    */

    public Object[] functionQuery(OWL first, String second, OWL third) {
	// Asks second(first, third, ?Third) and returns the bindings of ?Third.
	OMSAnswers ans = query(second,first,third,new IVar("?Third"));
	if (ans == null) return new String[0];
	Object[] results = ans.answerSet(0);
	return results;
    }

    /** returns a list of terms matching the 
	given string, or null if there was a problem.
     */

    public String[] matchSymbols(String prefix) {
	String[] results = null;
	try {

	    results = omsapi.matchSymbols(prefix);
	} catch (KBException e) {
	    results = null;
	}
	return results;
    }

    // -- private conveniences --//


    private String[] toStringArray(Object[] set) {
	// Throws NullPointerException if any element is null, for example the unfilled slots from
	// getAntecedents.
	String[] str = new String[set.length];
	for (int i = 0; i < set.length; i++) {
	    str[i] = set[i].toString();
	}
	return str;
    }

    private OMSAnswers query(OWL p, OWL a) {
	return formatQuery(new Form(p,a));
    }

    private OMSAnswers query(String p, OWL a) {
	return formatQuery(new Form(p,a));
    }

    private OMSAnswers query(String p, OWL a, OWL b) {
	return formatQuery(new Form(p,a,b));
    }

    private OMSAnswers query(String p, OWL a, OWL b, OWL c) {
	return formatQuery(new Form(p,a,b,c));
    }
    
    private OMSAnswers query(String p, OWL a, OWL b, OWL c, OWL d) {
	return formatQuery(new Form(p,a,b,c,d));
    }
    
    public OMSAnswers query(Form struct) {
	return formatQuery(struct);
    }

    /**
     * Every query is logged to stdout; OMS and KB errors are printed and turned into null, so
     * callers must treat null as failure.
     */
    private OMSAnswers formatQuery(Form query) {
	System.out.println("Sage asking: " + query);
	OMSAnswers ans = null;
	try {
	    ans = omsapi.ask(query);
	} catch (OMSException e) {
	    e.printStackTrace();
	    ans = null;
	} catch (KBException e) {
	    e.printStackTrace();
	    ans = null;
	}
	return ans;
    }

}
