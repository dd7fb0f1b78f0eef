package com.kb.logic;

/**
 * A formula: a sentence built as a compound term.
 */
public class Formula extends Struct {
    /**
     * Built exactly like a Struct; only the type differs.
     */
    public Formula(String functor, Term[] args) {
        super(functor, args);
    }
}
