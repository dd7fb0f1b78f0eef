/*
 * Memoizes query results from an OMSAPI. Asks, symbol disambiguation, uses and sentences each have
 * their own map, keyed by the argument, and membership tests go into a yes set and a no set. Each
 * lookup checks its cache first and calls the OMSAPI only on a miss, then stores the result.
 * Entries stay until clear replaces every map and set, since nothing else removes them.
 */
package com.ow.util;

import com.kb.client.KBException;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.kb.oms.OMSAnswers;
import com.kb.oms.OMSException;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Caches the results of queries made through an OMSAPI.
 */

public class QueryCache {
    public static final String iodePropPfx = "com.ow.iode." ;
    public static final String reportHitsProp = iodePropPfx + "reportCacheHits" ;
    public static final boolean reportHitsDefault = false ;
    /**
     * Read once at class load from KBProperties. When true, ask prints whether each query hit the
     * cache.
     */
    public static boolean reportHitsFlag =
        KBProperties.getBoolean(reportHitsProp);
    
    static final Symbol topSym = new Symbol("RootCtx.Top");

    OMSAPI omsapi;
    
    // ask maps OWL to OMSAnswers; disamb maps String to Symbol.
    Map askCache, disambCache, usesCache, sentsCache;

    Set recogYes, recogNo;  // whether symbol is in this context (for recog of uses)
    
    public QueryCache(OMSAPI omsapi) {
        this.omsapi = omsapi;
        init();
    }
    
    public void clear() {
        init();
    }
    
    private void init() {
        askCache = new HashMap();
        disambCache = new HashMap();
        usesCache = new HashMap();
        sentsCache = new HashMap();
        recogYes = new HashSet();
        recogNo = new HashSet();
    }
    
    /**
     * Reports only whether this exact formula, compared as a map key, already has a stored answer.
     * A formula that means the same but is written differently counts as a miss.
     */
    public boolean mightHit(OWL fmla) {
        // would have to use TPM term comparison for better guess; leave for now
        return (askCache.get(fmla) != null);
    }
    
    public boolean mightHit(String str) {
        return (disambCache.get(str) != null);
    }
    
    public OMSAnswers ask(OWL fmla) throws OMSException, KBException {
        OMSAnswers possAns = (OMSAnswers)askCache.get(fmla);

        if (reportHitsFlag)
            System.out.println((possAns != null ? "hit: " : "no hit: ") +
                               fmla);

        // On a miss, the OMSAPI is queried and the answer is stored. If the query throws, nothing
        // is cached and the exception reaches the caller.
        if (possAns == null) {
            possAns = omsapi.ask(fmla);
            askCache.put(fmla, possAns);
        }

        return possAns;
    }

    public Symbol disambiguateSymbol(String name) throws KBException {
        Symbol possSym = (Symbol)disambCache.get(name);
        if (possSym  == null) {
            possSym = omsapi.disambiguateSymbol(name);
            disambCache.put(name, possSym);
        }
        return possSym;
    }

    public boolean isInOntology(Symbol name) throws KBException, OMSException {

        // A symbol lands in at most one of the two sets, because each branch below adds it to
        // exactly one and then returns.
        if (recogYes.contains(name)) {
            return true;
        }
        if (recogNo.contains(name)) {
            return false;
        }

        // if above didn't have it, it wasn't in cache, so compute and add to cache

        Form fmla = new Form(topSym, name);
        // Membership is tested by asking the Top formula over the symbol. Any answer counts as yes
        // and an OMSException counts as no; a KBException propagates and nothing is cached.
        OMSAnswers answers = null;
        try {
            answers = omsapi.ask(fmla);
            recogYes.add(name);
            return true;
        }
        catch (OMSException e) {
            recogNo.add(name);
            return false;
        }
    }

    public Form[] getUses(Symbol sym) throws KBException {
        Form[] possUses = (Form[])usesCache.get(sym);

        if (possUses == null) {
            possUses = omsapi.getUses(sym);
            usesCache.put(sym, possUses);
        }

        return possUses;
    }

    public OWL getSentence(Form fmla) throws KBException {
        OWL possSent = (OWL)sentsCache.get(fmla);
        if (possSent == null) {
            possSent = omsapi.getSentence(fmla);
            sentsCache.put(fmla, possSent);
        }
        return possSent;
    }
}
