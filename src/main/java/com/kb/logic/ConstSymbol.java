/*
 * Constant symbol term whose OWL form is just its name, unquoted and unprefixed.
 */
package com.kb.logic;

/**
 * A constant symbol.
 */
public class ConstSymbol extends Expression {
    private final String name;

    public ConstSymbol(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String toOWLString() {
        return name;
    }
}
