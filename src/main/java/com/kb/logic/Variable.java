/*
 * Logic variable term whose OWL form is its name after a question mark, so x gives ?x.
 */
package com.kb.logic;

/**
 * A logic variable, written ?name.
 */
public class Variable extends Expression {
    private final String name;

    public Variable(String name) {
        this.name = name;
    }

    public String toOWLString() {
        return "?" + name;
    }
}
