package com.kb.owl;

import com.kb.xsb.Structure;

public class IVar extends OWL {
    /**
     * A counter shared by all instances; each anonymous variable takes the next number.
     */
    static int anon = 0;
    boolean anonymous = false;
    
    /**
     * The name of this variable.  Note that this name
     * is the name and will always begin with a question mark.
     */
    public final String name;
    
    public IVar( String name ) {
        // The prefix is added only when missing, so "x" and "?x" make equal variables.
        if (name.startsWith("?"))
            this.name = name;
        else
            this.name = "?" + name;
    }
    
    /**
     * Create an anonymous variable.  These variables are
     * sort of like "don't care" values in that we don't care
     * about what they match.
     */
    public IVar() {
        // The first anonymous variable is "?0", the next "?1", and so on.
        this("?" + (anon++));
        anonymous = true;
    }
    
    /**
     * If this IVar is anonymous, return true.
     */
    public boolean isAnonymous() {
        return anonymous;
    }
    
    public int hashCode() {
        return name.hashCode();
    }
    
    public boolean equals(Object o) {
        if (o instanceof IVar)
            return ((IVar)o).name.equals(name);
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
        // All anonymous variables go to XSB under the same name "?", whatever number they hold
        // locally.
        if (anonymous)
            return new Structure("ivar", "?");
        else
            return new Structure("ivar", name);
    }
}
