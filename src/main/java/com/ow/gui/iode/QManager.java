package com.ow.gui.iode;

import com.kb.client.Connection;
import com.kb.client.ConnectionFailure;
import com.kb.client.KBException;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.kb.oms.OMSAnswers;
import com.kb.oms.OMSException;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.kb.refs.OMSRefs;
import com.ow.gui.GUtil;
import com.ow.gui.MalformedQueryException;
import com.ow.util.QueryCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  This class provides convenience methods for forming SPIKE queries.
 *  It holds a connection to an OMS server and performs queries over the connection.
 */
public class QManager implements OMSRefs, Serializable {

    //------------------------------------
    // constants
    //------------------------------------

    /** Prefix for all IODE-specific properties. */
    public static final String iodePropPfx = "com.ow.iode.";

    /**
     *  Flag that is true if the user wants to see query results dumped to System.out 
     *  for debugging purposes.
     */
    public static final String dumpAnswersProp = iodePropPfx + "dumpAnswers";
    public static final boolean dumpAnswersDefault = false;
    /**
     * Read once when the class loads, so a later change to the property has no effect until the
     * field is set directly; dumpAnswersDefault is not consulted here.
     */
    public static boolean dumpAnswersFlag = KBProperties.getBoolean(dumpAnswersProp);

    /**
     *  Optional property designating the example ontology for this instance.
     */
    public static final String exampleRemName = "RootCtx.exampleRem";

    /**
     *  Optional property designating the limitations ontology for this instance.
     */
    public static final String limitationRemName = "RootCtx.limitationRem";

    /**
     *  Optional property designating the reference ontology for this instance.
     */
    public static final String referenceRemName = "RootCtx.referenceRem";

    /**
     *  Optional property designating the system ontology for this instance.
     */
    public static final String systemRemName = "RootCtx.systemRem";

    /**
     *  The maximum number of integer symbols for which preallocated symbols will be used
     *  as the query arguments.
     */
    static final int maxRange = 5;

    /** Symbols for the numbers from 0 to maxRange - 1. */
    static Symbol[] integers = new Symbol [maxRange];
    static {
        // Only indices 0 to maxRange - 1 are preallocated; getArgProp builds a new symbol for
        // an index of maxRange or more.
        for (int i = 0; i < maxRange; i++) {
            integers[i] = new Symbol(i);
        }
    }

    /** An empty OWL array. */
    static final OWL[] emptyOWLArray = new OWL[0];

    /** The top concept of the ontology. */
    static final Symbol topSymbol = new Symbol("RootCtx.Top");

    /** Query variables. */
    static final IVar Var = new IVar("?Var");
    /**
     * getArgInfo finds the columns for these variables by their printed names, so each name must
     * stay distinct from the others.
     */
    static final IVar IntVar = new IVar("?Int");
    static final IVar PropVar = new IVar("?Prop");
    static final IVar NameVar = new IVar("?Name");


    //------------------------------------
    // instance vars
    //------------------------------------

    /** Wrapped connection to an SME KB. */
    transient OMSAPI omsapi;

    /**
     *  Holds the frequently repeated queries.
     */
    transient QueryCache cache;

    //------------------------------------
    // helpers for (de)serialization
    //------------------------------------

    /**
     *  Persist the OMSAPI object by saving a string that identifies the
     *  server and the kb.  For now, we just save the URL string.
     * @param out  the stream to which the object is saved
     * @throws IOException if the file is problematic
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The connection fields are transient, so only the URL string written after the default
        // fields can rebuild them; readObject must read in the same order.
        out.defaultWriteObject();
        // Assumes the wrapped OMSAPI is also a Connection; any other implementation fails here
        // with ClassCastException.
        String dbid = ((Connection) omsapi).getURLString();
        out.writeObject(dbid);
    }

    /**
     * Retrieve the mapping information from the URL string and restore the
     * OMSAPI connection from the KBServer.
     * @param in the stream from which the object is read
     * @throws IOException if the file is problematic
     * @throws ClassNotFoundException not thrown
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Default fields come first, then the URL string, matching writeObject.
        in.defaultReadObject();
        String dbid = (String) in.readObject(); // get the url string
        try {
            omsapi = new OMSAPI(dbid);
            cache = new QueryCache(omsapi);
        } catch(ConnectionFailure e) {
            // A failed reconnect still yields an object, but with null omsapi and cache, so any
            // later query throws NullPointerException.
            e.printStackTrace();
            omsapi = null;
            cache = null;
        }

    }

    //------------------------------------
    // constructors
    //------------------------------------

    /**
     *  Initialize a QManager with the specified OMSAPI.
     */
    public QManager(OMSAPI api) throws ConnectionFailure {
        omsapi = api;
        // Every query goes through this cache, so it must be built from the same connection that
        // omsapi holds.
        cache = new QueryCache(omsapi);
    }

        /**
     *  Initialize a QManager using the default server.
     */
    public QManager() throws ConnectionFailure {
        this(new OMSAPI());
    }

    //------------------------------------
    // methods
    //------------------------------------

    /** Returns a sentence where all unknown symbols have been disambiguated. 
     * @param sent          an OWL object in which to disambiguate symbols
     * @exception SymbolsNotFoundException  if the symbols in the sentence are not found in the ontology  */
    public OWL disambiguate(OWL sent) throws SymbolsNotFoundException {
        if (sent instanceof Form)
            return disambiguate((Form) sent);
        else if (sent instanceof Symbol)
            return disambiguate((Symbol) sent);
        else
            return sent;
    }

    /** Returns a Form where all unknown symbols have been disambiguated. 
     * @param form          a form in which to disambiguate symbols
     * @exception SymbolsNotFoundException  if the symbols in the form are not found in the ontology  */
    public Form disambiguate(Form form) throws SymbolsNotFoundException {
        // Unknown symbols from the functor and from every argument are gathered into one
        // exception, so the caller sees all of them at once, not just the first.
        SymbolsNotFoundException ex = null;
        int arity   = form.arity();
        OWL[] args  = new OWL [arity + 1];
        try {
            // The functor sits in slot 0 and argument i in slot i+1, giving arity + 1 slots.
            args[0] = disambiguate(form.functor());
        } catch (SymbolsNotFoundException newEx) {
            if (ex == null)
                ex = newEx;
            else
                ex.addSymbols(newEx);
        }

        for (int i = 0; i < arity; i++) {
            try {
                args[i+1] = disambiguate(form.arg(i));
                // Arguments that are neither Form nor Symbol come back unchanged, so null only
                // comes from a nested call that returned null; the original argument is kept then.
                if (args[i+1] == null) {
                    // fall back to the original argument
                    args[i+1] = form.arg(i);
                }
            } catch (SymbolsNotFoundException newEx) {
                if (ex == null)
                    ex = newEx;
                else
                    ex.addSymbols(newEx);
            }
        }

        // The new Form is only built when every symbol resolved; otherwise args may still hold
        // nulls.
        if (ex != null)
            throw ex;

        return new Form(args);
    }

    /** Returns a symbol with the correct capitalization and letter case. 
     * @param sym          a symbol to disambiguate
     * @exception SymbolsNotFoundException  if the symbol is not found in the ontology  */
    public Symbol disambiguate(Symbol sym) throws SymbolsNotFoundException {
        // Numbers and symbols already in the ontology skip the lookup; if the ontology check
        // fails, it reports false and falls through to a lookup by name.
        if (sym.isInt() || sym.isReal() || isInOntology(sym)) {
            // No disambiguation necessary
            return sym;
        }
        // This is not a number or in the ontology, so we have to disambiguate it.
        Symbol s = disambiguate(sym.toString());
        if (s == null)
            throw new SymbolsNotFoundException(sym);
        return s;
    }

    /** Returns a disambiguated symbol with the correct capitalization, or null if none is found, 
     * @param   s the symbol to try to disambiguate
     * @return  a disambiguated symbol with the correct capitalization, or null if none is found
     */
    public Symbol disambiguate(String s) {
        Symbol result = null;
        try {
            // On a KB error the error is shown to the user and null is returned, the same as when
            // no match is found.
            result = cache.disambiguateSymbol(s);
        } catch(KBException e) {
            IODEThrowableDisplayer d = new IODEThrowableDisplayer();
            d.handle(e);
        }
        return result;
    }

    /** Return the asserted concepts of <code>y</code>; <code>x1</code> is ignored. */
    public OWL[] getTypes(OWL x1, OWL y)
    { return getTypes(y); }

    /** Return the asserted concepts of <code>y</code>. */
    private OWL[] getTypes(OWL y)
    { return functionQuery("RootCtx.isaAsserted", y); }

    /** Return the parent concepts of <code>y</code>. */
    public OWL[] getParentTypes(OWL y)
    { return functionQuery("RootCtx.sup", y); }
    
    /** Return the child concepts of <code>y</code>. */
    public OWL[] getSubtypes(OWL y)
    { return to1DArray(query("RootCtx.sup", Var, y), 0); }

    /** Return the supertypes of <code>y</code>. */
    public OWL[] getSupertypes(OWL y)
    { return functionQuery("RootCtx.sup", y); }

    /** Return the instances of <code>y</code> for the relation <code>r</code>. */
    public OWL[] getSubs(OWL y, OWL r)
    { return to1DArray(query(r, Var, y), 0); }

    /** Return the supers of <code>y</code> for the relation <code>r</code>. */
    public OWL[] getSupers(OWL y, OWL r)
    { return functionQuery(r, y); }

    /** Return the arity of <code>y</code>. */
    public int getArity(OWL y)
    { return getFirst("RootCtx.arity", y, -2); }

    /** Return the comments on <code>y</code>. */
    public OWL[] getRemarks(OWL y)
    { return functionQuery("RootCtx.rem", y); }

    /** Return the shared remarks on <code>y</code>. */
    public OWL[] getSharedRemarks(OWL y) {
        // Each shared remark is replaced by its own rem value, or kept as is when it has none.
        OWL[] shared = functionQuery("RootCtx.sharedRem", y);
        OWL[] symbols = new OWL [shared.length];
        for (int i = 0; i < symbols.length; i++)
            symbols[i] = getFirst("RootCtx.rem", shared[i], shared[i]);
        return symbols;
    }

    /** Return the <code>i</code>th argument property of <code>y</code>. */
    public OWL getArgProp(OWL y, int i) {
        // Indices from 0 to maxRange - 1 use the preallocated symbols; larger ones get a new
        // symbol.
        return getFirst("RootCtx.argProp", y, (i < maxRange) ? integers[i] : new Symbol(i), null);
    }

    /** Return the argument properties of <code>y</code>. */
    public OWL[] getArgProps(OWL y) {
        return getArgInfo(y, "RootCtx.argProp");
    }

    /** Return the argument names of <code>y</code>. */
    public OWL[] getArgNames(OWL y) {
        return getArgInfo(y, "RootCtx.argName");
    }

    /** Get all argument information with name <code>name</code>, indexed by argument
     * position.  Positions without information are left null.
     */
    private OWL[] getArgInfo(OWL y, String name) {
        // Returns null instead of an empty array when the query fails, so callers must check for
        // null.
        OMSAnswers answers = getAnswers_Safe(new Form(name, y, IntVar, PropVar));
        if (answers == null) // the query failed
            return null;
        int i_index = answers.getVarIndex(IntVar.toString());
        int pr_index = answers.getVarIndex(PropVar.toString());
        // The array size comes from getArity; if no arity is found (-2), the highest position
        // in the answers is used instead.
        int arity = getArity(y);
        OWL[][] rows = answers.answersAsArray();
        if (arity < 0) {
            arity = 0;
            for (int i = 0; i < rows.length; i++)
                arity = Math.max(arity, rows[i][i_index].intValue());
        }
        OWL info[] = new OWL [arity];
        for (int i = 0; i < rows.length; i++) {
            // Argument positions in answers start at 1, so position 1 goes to index 0; a position
            // above the arity throws.
            info[rows[i][i_index].intValue() - 1] = rows[i][pr_index];
        }
        return info;
    }

    /** Is <code>x1</code> a type of <code>y</code>? */
    public boolean isaXY(OWL x1, OWL y)
    { return booleanQuery("RootCtx.isa", x1, y); }

    /** Is <code>x1</code> a inheritable type of <code>x2</code>? */
    public boolean subsumes(OWL x1, OWL x2)
    { return booleanQuery("RootCtx.supTC", x2, x1); }


    /** Return the first functional answer of <code>q(x,X)</code>.  This method assumes that
     * there is at most one answer, but it takes the first one found if there are more.
     * If there are no answers, then return <code>deflt</code>.  Only the first column
     * of answers is considered. */
    public OWL getFirst(String q, OWL x, OWL deflt) {
        OWL[] values = functionQuery(q, x);
        // An answer set with no rows gives deflt; more than one row is not an error, and the first
        // row wins.
        return (values.length != 0) ? values[0] : deflt;
    }

    /** Return the first functional answer of <code>q(x1,x2,X)</code>.  This method assumes that
     * there is at most one answer, but it takes the first one found if there are more.
     * If there are no answers, then return <code>deflt</code>.  Only the first column
     * of answers is considered.  */
    public OWL getFirst(String q, OWL x1, OWL x2, OWL deflt) {
        OWL[] values = functionQuery(q, x1, x2);
        return (values.length != 0) ? values[0] : deflt;
    }

    /** Return the first functional answer as an int. */
    public int getFirst(String q, OWL x, int deflt) {
        OWL[] values = functionQuery(q, x);
        if (values.length == 0)
            return deflt;
        OWL o = values[0];
        // A non-symbol or non-integer answer is treated like no answer and gives deflt, so
        // getArity returns -2 in every such case.
        if (!(o instanceof Symbol))
            return deflt;
        Symbol s = (Symbol)o;
        return s.isInt() ? s.intValue() : deflt;
    }

    /** Returns the name of the current database to which we are connected.
     * @return the name of the current database to which we are connected
     */
    public String getDatabaseName() {
        return ((Connection) omsapi).getDatabaseName();
    }

    /** Returns the query cache.
     * @return the query cache
     */
    public QueryCache getQueryCache() {
        return cache;
    }

    /**
     * Returns a flag indicating whether or not the string is in the ontology.
     * @param s the string (symbol) to check for inclusion in the ontology
     * @return true if the symbol is in the ontology
     */
    public boolean isInOntology(Symbol s) {
        boolean isin = false;
        try {
            // On either exception type the error is shown and false is returned, so a KB failure
            // reads as "not in ontology".
            isin = cache.isInOntology(s);
        } catch(KBException e) {
            IODEThrowableDisplayer d = new IODEThrowableDisplayer();
            d.handle(e);
        } catch(OMSException e) {
            IODEThrowableDisplayer d = new IODEThrowableDisplayer();
            d.handle(e);
        }
        return isin;
    }

    /**
     * Retrieve all the sentences that use symbol <code>sym</code>.
     * @param    sym a symbol to get information about
     * @return all the sentences that use symbol <code>sym</code>
     * @throws KBException
     */
    public OWL[] getSentencesUsing(Symbol sym) throws KBException {

        Form[] forms = cache.getUses(sym);
        OWL[]    sentences = new OWL[forms.length];
        for (int i = 0; i < forms.length; i++) {
            sentences[i] = cache.getSentence(forms[i]);
        }
        return sentences;
    }


    /** Return a 1D array of results from each row of an OMSAnswers
     * object, taking column <code>col</code> from each row. */
    public OWL[] to1DArray(OMSAnswers omsGroup, int col) {
        // A failed query (null) becomes an empty array, so function queries never return null.
        if (omsGroup == null)
            return emptyOWLArray;
        int len = omsGroup.numAnswers();
        OWL[] owl = new OWL [len];
        for (int i = 0; i < len; i++) {
            owl[i] = omsGroup.answer(i, col);
        }
        return owl;
    }

    /** Closes the QManager */
    public void close() {
        // Any failure on close, including a non-Connection omsapi, is silently ignored.
        try {
            ((Connection) omsapi).close();
        } catch(Exception e) {
        }
    }

    /** Answer queries of the form <code>(q x Var)</code> where <code>q</code> is an OWL object. */
    public OWL[] functionQuery(OWL q, OWL x)
    { return to1DArray(query(q, x, Var), 0); }

    /** Answer queries of the form <code>(q x Var)</code> where <code>q</code> is a relation name. */
    public OWL[] functionQuery(String q, OWL x)
    { return to1DArray(query(q, x, Var), 0); }

    /** Answer queries of the form <code>(q x1 x2 Var)</code> where <code>q</code> is a relation name. */
    public OWL[] functionQuery(String q, OWL x1, OWL x2)
    { return to1DArray(query(q, x1, x2, Var), 0); }

    /** Answer queries of the form <code>(q x1 x2)</code> where <code>q</code> is a relation name. */
    public boolean booleanQuery(String q, OWL x1, OWL x2)
    { return query(q, x1, x2) != null; }

    /** Answer a query given as a form. */
    public boolean booleanQuery(Form q) throws MalformedQueryException
    { return queryImpl(q) != null; }

    /** Answer queries */
    public OWL[][] query(OWL q) throws MalformedQueryException {
        OMSAnswers response = queryImpl(q);
        return (response != null) ? response.answersAsArray() : null;
    }

    /** Answer queries without throwing exceptions*/
    public OWL[][] query_Safe(OWL q) {
        OMSAnswers response = queryImpl_Safe(q);
        return (response != null) ? response.answersAsArray() : null;
    }

    /**
     * Get an OMS answer from the cache
     * @param q an OWL form to use as a query
     * @return an OMS answer
     * @throws MalformedQueryException
     */
    public OMSAnswers getAnswers(OWL q) throws MalformedQueryException {
        return queryImpl(q);
    }

    /**
     * Get an OMS answer from the cache without throwing exception
     * @param q an OWL form to use as a query
     * @return an OMS answer
     */
    public OMSAnswers getAnswers_Safe(OWL q) {
        return queryImpl_Safe(q);
    }


    private OMSAnswers query(String q, OWL x1, OWL x2)
    {
        return queryImpl_Safe(new Form(q, x1, x2));
    }
    
    private OMSAnswers query(String o, OWL arg2, OWL arg3, OWL arg4) {
        return queryImpl_Safe(new Form(o, arg2, arg3, arg4));
    }
	
    private OMSAnswers query(OWL f, OWL arg2, OWL arg3)
    {
        return queryImpl_Safe(new Form(f, arg2, arg3));
    }
	
    private OMSAnswers query(OWL f, OWL arg2, OWL arg3, OWL arg4)
    {
        return queryImpl_Safe(new Form(f, arg2, arg3, arg4));
    }

    /**
     * Connection and KB failures are printed and give null; only a malformed query is rethrown.
     */
    private OMSAnswers queryImpl(OWL expr) throws MalformedQueryException
    {
        OMSAnswers response = null;
        if (dumpAnswersFlag)
            System.out.println("Asking: " + expr);
        try {
            response = cache.ask(expr);
        } catch(ConnectionFailure e) {
            System.out.println("QManager: connection failure");
        } catch(KBException e) {
            System.out.println("QManager: query failure");
        } catch(OMSException e) {
            throw new MalformedQueryException(e);
        }
        debugDumpAnswers(response);
        return response;
    }

    /**
     * Also turns a malformed query into a user-facing error display and a null result.
     */
    private OMSAnswers queryImpl_Safe(OWL expr)
    {
        OMSAnswers response = null;
        try {
            response = queryImpl(expr);
        } catch(MalformedQueryException e) {
            IODEThrowableDisplayer d = new IODEThrowableDisplayer();
            d.handle(e);
        }
        return response;
    }

    /** Print the contents of an OMSAnswers object to System.out for debugging purposes, if
     * the appropriate debugging flag is turned on.  If there are too many lines (>10), then
     * just report that fact. */
    private void debugDumpAnswers(OMSAnswers answers) {
        if (!dumpAnswersFlag)
            return;
        if (answers == null) {
            System.out.println("null answers object returned");
            return;
        }
        // More than 10 answer sets are only counted, so the debug output stays short.
        if (answers.numAnswers() > 10) {
            System.out.println(answers.numAnswers() + " answer sets returned");
            return;
        }
        System.out.print(answers.numAnswers() + " returned: ");
        OWL[][] aa = answers.answersAsArray();
        for (int i = 0; i < aa.length; i++) {
            if (i > 0)
                System.out.print(',');
            System.out.print('(');
            for (int j = 0; j < aa[i].length; j++) {
                if (j > 0)
                    System.out.print(',');
                OWL thing = aa[i][j];
                // Quoted strings are shown in double quotes through GUtil.dispString so they can
                // be told apart from symbols.
                if (thing instanceof QuotedString) {
                    String s = ((QuotedString) thing).text();
                    System.out.print('"');
                    System.out.print(GUtil.dispString(s));
                    System.out.print('"');
                } else {
                    System.out.print(thing);
                }
            }
            System.out.print(')');
        }
        System.out.println();
    }
}
