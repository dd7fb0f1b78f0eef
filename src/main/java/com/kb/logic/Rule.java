package com.kb.logic;

/**
 * A rule (=> antecedent ... conclusion): the conclusion is its last argument.
 */
public class Rule extends Formula {
    public Rule(Term[] antecedents, Term conclusion) {
        super("=>", append(antecedents, conclusion));
    }

    private static Term[] append(Term[] antecedents, Term conclusion) {
        Term[] all = new Term[antecedents.length + 1];
        System.arraycopy(antecedents, 0, all, 0, antecedents.length);
        all[antecedents.length] = conclusion;
        return all;
    }

    public int anteSize() {
        return length() - 1;
    }

    public Term conclusion() {
        return argAt(length());
    }
}
