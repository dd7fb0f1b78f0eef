/*
 * String literal term whose OWL form wraps the value in double quotes, so abc gives "abc".
 */
package com.kb.logic;

/**
 * A quoted string.
 */
public class QString extends Expression {
    private final String value;

    public QString(String value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public String toOWLString() {
        return '"' + value + '"';
    }
}
