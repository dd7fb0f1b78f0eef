/*
 * A fixed set of five lock durations ranked by n, from INSTANT at 0 to VERY_LONG at 4. The
 * constructor is private, so outside code cannot create others and compares by rank.
 */
package com.kb.server;

import java.io.Serializable;

/**
 * The duration of a RDBMS lock.
 * Totally ordered.
 **/

public class LockDuration implements Serializable {
    private int n;
    private String name;

    public String toString(){ return name; }

    private LockDuration(String name, int n){
	this.name = name;
	this.n = n;
    }

    public static final LockDuration INSTANT =  new LockDuration("INSTANT",0);
    public static final LockDuration SHORT =  new LockDuration("SHORT",1);
    public static final LockDuration MEDIUM = new LockDuration("MEDIUM",2);
    public static final LockDuration LONG = new LockDuration("LONG",3);
    public static final LockDuration VERY_LONG = new LockDuration("VERY-LONG",4);

    public boolean lessOrEqual(LockDuration d){
	return n <= d.n;
    }

    /**
     * On a tie d1 is returned; max(SHORT, LONG) compares 1 < 3 and gives LONG.
     */
    public static LockDuration max(LockDuration d1, LockDuration d2){
	if (d1.n < d2.n) return d2;
	else return d1;
    }
}
