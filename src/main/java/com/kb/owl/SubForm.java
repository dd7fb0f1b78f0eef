package com.kb.owl;

import java.util.Arrays;

/**
 * Represents a sub-form of another form.
 */
class SubForm extends Form {
    private final int n;
    
    public SubForm(int n, OWL[] oparams) {
        super(Arrays.copyOfRange(oparams, Math.min(n, oparams.length), oparams.length));
        this.n = n;
    }

    public Form cdr() {
        // Each cdr drops the first element of the already offset args array.
        return new SubForm(1, args);
    }
}
