package com.kb.logic;

/**
 * A compound term: a functor applied to arguments, numbered from 1.
 */
public class Struct extends Expression {
    private final String functor;
    private final Term[] args;

    public Struct(String functor, Term[] args) {
        this.functor = functor;
        this.args = args;
    }

    public String functor() {
        return functor;
    }

    public int length() {
        return args.length;
    }

    /** @param i from 1 to length(). */
    public Term argAt(int i) {
        // An index of 0, or one above length(), throws ArrayIndexOutOfBoundsException.
        return args[i - 1];
    }

    public String toOWLString() {
        StringBuffer sb = new StringBuffer("(");
        sb.append(functor);
        for (int i = 0; i < args.length; i++) {
            // Example: functor p with arguments a and b gives (p a b).
            sb.append(' ').append(args[i]);
        }
        return sb.append(')').toString();
    }
}
