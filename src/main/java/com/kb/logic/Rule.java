package com.kb.logic;

/**
 * A rule (=> antecedent ... conclusion): the conclusion is its last argument.
 */
public class Rule extends Formula {
    /** @param args the antecedents, then the conclusion. */
    public Rule(Term[] args) {
        super("=>", args);
    }

    public int anteSize() {
        return length() - 1;
    }

    public Term conclusion() {
        // Arguments are numbered from 1, so argAt(length()) is the last.
        return argAt(length());
    }
}
