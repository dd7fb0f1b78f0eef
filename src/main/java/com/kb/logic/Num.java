/*
 * Numeric term whose OWL form is the wrapped number's own toString text.
 */
package com.kb.logic;

/**
 * A number.
 */
public class Num extends Expression {
    private final Number value;

    public Num(Number value) {
        this.value = value;
    }

    public String toOWLString() {
        return value.toString();
    }
}
