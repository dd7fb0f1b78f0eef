package com.kb.owl;

import java.util.Date;

/**
 *
 * A general form of one or more elements.
 */
public class Form extends OWL {
    /** The arguments to this functional expression.  The first argument is the functor
     */
    final OWL[] args;
    
    /**
     * Create a Form of the specified set of arguments
     */
    public Form(OWL[] args) {
        // The array is kept as given, not copied, so later writes to it by the caller show up in
        // this form.
        this.args = args;
    }
    
    /**
     * Create a Form of the specified arguments
     */
    public Form(OWL car) {
        args = new OWL[] { car };
    }
    
    /**
     * Create a Form of the specified name
     */
    public Form(String car) {
        this(new Symbol(car));
    }
    
    /**
     * Create a Form of the specified car an arguments
     */
    public Form(OWL car, OWL[] cdr) {
        // The functor goes in slot 0 and the cdr shifts to slots 1..n; e.g. car f with cdr {a, b}
        // gives {f, a, b}.
        args = new OWL[cdr.length + 1];
        System.arraycopy(cdr, 0, args, 1, cdr.length);
        args[0] = car;
    }
    
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL[] cdr) {
        this(new Symbol(car), cdr);
    }

    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr) {
        this(new OWL[] { new Symbol(car), cdr });
    }

    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2 });
    }
    
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2, OWL cdr3) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2, cdr3 });
    }
    
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2, cdr3, cdr4 });
    }
    
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2, cdr3, cdr4, cdr5 });
    }
    
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5, OWL cdr6) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2, cdr3, cdr4, cdr5, cdr6 });
    }   
       
    /**
     * Create a Form with the specified predicate name and arguments
     */
    public Form(String car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5, OWL cdr6, OWL cdr7) {
        this(new OWL[] { new Symbol(car), cdr1, cdr2, cdr3, cdr4, cdr5, cdr6, cdr7 });
    }    

    /**
     * Create a Form of the specified arguments
     */
    public Form(OWL car, OWL cdr) {
        this(new OWL[] { car, cdr });
    }

    public Form(OWL car, OWL cdr1, OWL cdr2) {
        this(new OWL[] { car, cdr1, cdr2 });
    }   

    public Form(OWL car, OWL cdr1, OWL cdr2, OWL cdr3) {
        this(new OWL[] { car, cdr1, cdr2, cdr3 });
    }   

    public Form(OWL car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4) {
        this(new OWL[] { car, cdr1, cdr2, cdr3, cdr4 });
    }   

    public Form(OWL car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5) {
        this(new OWL[] { car, cdr1, cdr2, cdr3, cdr4, cdr5 });
    }   

    public Form(OWL car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5, OWL cdr6) {
        this(new OWL[] { car, cdr1, cdr2, cdr3, cdr4, cdr5, cdr6 });
    }   

    public Form(OWL car, OWL cdr1, OWL cdr2, OWL cdr3, OWL cdr4, OWL cdr5, OWL cdr6, OWL cdr7) {
        this(new OWL[] { car, cdr1, cdr2, cdr3, cdr4, cdr5, cdr6, cdr7 });
    }   
    
    public OWL functor() {
        // Throws ArrayIndexOutOfBoundsException when args is empty.
        return args[0];
    }
    
    // The number of arguments, not counting the functor.
    public int arity() {
        // A form holding only a functor has arity 0; an empty args array gives -1.
        return args.length-1;
    }

    public int length() {
        return args.length;
    }

    public String name() {
        return functor().name();
    }
    
    public boolean named(String name) {
        return functor().named(name);
    }
    
    public boolean named(Symbol name) {
        return functor().named(name);
    }
    
    /**
     * arg(0) is the first element after the functor, so n runs from 0 to arity()-1.
     */
    public OWL arg(int n) {
        return args[n+1];
    }
    
    public OWL car() {
        return args[0];
    }

    public Form cdr() {
        // SubForm copies the elements after the offset of 1.
        return new SubForm(1, args);
    }
    
    /**
     * OWL forms are equal if their elements are equal.
     * Dates and spans are compared by the dates they denote.
     */
    public boolean equals( Object o ) {
        if (!(o instanceof Form))
            return false;
        Form p = (Form)o;
        // If they are both dates, compare them as dates.
        if ((named("RootCtx.Date") || named("RootCtx.Span")) &&
            (p.named("RootCtx.Date") || p.named("RootCtx.Span"))) {
            try {
                Date[] a = Time.owl2java(this);
                Date[] b = Time.owl2java(p);
                // Both endpoints must match, so a Date and a Span with the same start but
                // different ends are unequal.
                return a[0].equals(b[0]) && a[1].equals(b[1]);
            } catch( SyntaxError err ) {
            }
        }
        
        // Lengths are checked first so the loop can index both arrays safely.
        if (p.args.length != args.length)
            return false;
        for( int i = 0; i < args.length; i++ ) {
            // A null element of p throws NullPointerException here.
            if (!p.args[i].equals(args[i]))
                return false;
        }
        return true;
    }
    
    public int hashCode() {
        // Dates and spans hash by the dates they denote, matching equals.
        if (args.length > 0 && (named("RootCtx.Date") || named("RootCtx.Span"))) {
            try {
                Date[] a = Time.owl2java(this);
                return 31 * a[0].hashCode() + a[1].hashCode();
            } catch( SyntaxError err ) {
            }
        }
        int n = 0;
        for( int i = 0; i < args.length; i++ ) {
            // Shifts the running value before mixing in each element, so order matters: (foo bar)
            // and (bar foo) hash differently, as main shows.
            n = ((n << 3) | (n >> (32-3))) ^ args[i].hashCode();
        }
        return n;
    }
    
    public static void main( String[] args ) {
        test(new Form("foo", new Symbol("bar")));
        test(new Form("bar", new Symbol("foo")));
        test(new Form(new Symbol("bar"), new Symbol("foo")));
    }

    public static void test(OWL x) {
        System.out.println("hash(" + x + ") = " + x.hashCode());
    }
    
    public String toString() {
        // Elements are separated by single spaces inside parentheses, e.g. "(foo bar)".
        String s = "(";
        for( int i = 0; i < args.length; i++ ) {
            if (i > 0)
                s += " ";
            s += args[i];
        }
        s += ")";
        return s;
    }
    
}
