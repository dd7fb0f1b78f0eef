package com.kb.logic;

/**
 * A term that can be written in OWL syntax.
 */
public abstract class Expression implements Term {
    public abstract String toOWLString();

    /**
     * Struct.toOWLString relies on this to print its arguments in OWL.
     */
    public String toString() {
        return toOWLString();
    }
}
