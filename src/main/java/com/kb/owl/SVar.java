/*
 * Represents a sequence variable whose name keeps its leading @; equality, hashing and printing
 * all use that name.
 */
package com.kb.owl;

import com.kb.xsb.Structure;

/**
 * A sequence variable
 */
public class SVar extends OWL {
    
    /**
     * Sequence variables have names that start with @
     */
    final String name;
    
    public SVar( String name ) {
        this.name = name;
        // A name without the leading @ is rejected with a RuntimeException.
        if (!name.startsWith("@"))
            throw new RuntimeException("Bad variable name " + name);
    }
    
    public int hashCode() {
        return name.hashCode();
    }
    
    public boolean equals(Object o) {
        if (o instanceof SVar)
            return ((SVar)o).name.equals(name);
        else
            return false;
    }
    
    public String name() {
        return name;
    }
    
    public String toString() {
        return name;
    }

    public Object toXSB() {
        return new Structure("svar", name);
    }    
}
