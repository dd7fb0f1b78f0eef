/*
 * Base type of every OWL term, giving default answers that subclasses override: not numeric,
 * matching no name, arity 0, and arg or functor throwing an Error. Conversion to and from XSB
 * terms is handed to OWL2XSB.
 */
package com.kb.owl;

import com.kb.xsb.OWL2XSB;

import java.io.Serializable;

/**
 * Root of OWL objects.
 */
public class OWL implements Serializable {
    static final long serialVersionUID = -6235051355874681288L;

    public boolean isInt() {
        return false;
    }
    public boolean isReal() {
        return false;
    }
    /**
     * This defers to isReal, as floatValue defers to realValue, so a subclass overrides only the
     * real-valued methods.
     */
    public boolean isFloat() {
        return isReal();
    }
    
    public int intValue() {
        return 0;
    }
    
    public float realValue() {
        return 0;
    }
    
    public float floatValue() {
        return realValue();
    }
    
    /**
     * Falls back to the printed form.
     */
    public String name() {
        return this.toString();
    }
    
    public boolean named(String name) {
        return false;
    }
    
    public boolean named(Symbol name) {
        return false;
    }
    
    public int arity() {
        return 0;
    }
    
    
    /**
     * Throws Error rather than an exception, so callers check arity or the term's type first.
     */
    public OWL arg(int n) {
        throw new Error("OWL is not a form");
    }
    
    public OWL functor() {
        throw new Error("OWL is not a form");
    }
       
    /**
     * XSB
     */
    private static final String IVAR = "ivar";
    private static final String SVAR = "svar";
    private static final String QSTR = "qstr";
    private static final String ELST = "_elist";    
    
    public static OWL convertParseStructure(Object stmt) {
        return OWL2XSB.convertParseStructure(stmt);
    }  

    public Object toXSB() {
        return OWL2XSB.toXSB(this);
    }
    
    public static OWL makeOWL( Object stmt ) {
        return OWL2XSB.makeOWL(stmt);
    }
    
}
