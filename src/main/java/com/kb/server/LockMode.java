package com.kb.server;

import java.io.Serializable;

/**
 * The mode of a RDBMS lock: FREE, shared (S) or exclusive (X).
 * Totally ordered: FREE < S < X.
 **/

public class LockMode implements Serializable {
    private int n;
    private String name;

    public String toString(){ return name; }

    private LockMode(String name, int n){
	this.name = name;
	this.n = n;
    }

    public static final LockMode FREE = new LockMode("FREE",0);
    public static final LockMode S = new LockMode("S",1);
    public static final LockMode X = new LockMode("X",2);

    /** Whether a lock held in this mode allows a request in mode m.*/
    public boolean compatibleWith(LockMode m){
	// FREE on either side always allows the request; among non-FREE modes only S with S is
	// compatible, so X excludes any non-FREE mode.
	return n == FREE.n || m.n == FREE.n || (n == S.n && m.n == S.n);
    }

    public static LockMode max(LockMode m1, LockMode m2){
	// When the modes are equal, m1 is returned.
	if (m1.n < m2.n) return m2;
	else return m1;
    }

    /** The mode that covers both a held mode and a newly requested one.*/
    public static LockMode convert(LockMode held, LockMode requested){
	// The stronger mode wins: S held and X requested gives X.
	return max(held,requested);
    }
}
