package com.kb.owl;

/**
 * Represents a sub-form of another form.
 */
class SubForm extends Form {
    private final int n;
    
    public SubForm(int n, OWL[] oparams) {
        super(oparams);
        this.n = n;
    }

    public Form cdr() {
        // Each cdr adds 1 to the offset while sharing the same args array.
        return new SubForm(n + 1, args);
    }
}
