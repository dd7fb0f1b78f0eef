/*
 * Represents the four transaction isolation levels as serializable constants, each pairing a
 * display name with a power-of-two level code. getIsolation maps a code back to its constant, and
 * equals compares codes only.
 */
package com.kb.client;

import java.io.Serializable;

public class Isolation implements Serializable {
    final String name;
    public final int level;

    public String toString() {
	return this.name;
    }

    private Isolation(String name, int level) {
	this.name = name;
	this.level = level;
    }

    public static final Isolation READ_UNCOMMITTED = new Isolation("ReadUncommitted", 1);

    public static final Isolation READ_COMMITTED = new Isolation("ReadCommitted", 2);

    public static final Isolation REPEATABLE_READ = new Isolation("RepeatableRead", 4);

    public static final Isolation SERIALIZABLE = new Isolation("Serializeable", 8);

    public int level() {
	return this.level;
    }

    /**
     * Only the codes 1, 2, 4 and 8 are accepted. Any other value, such as 0 or a combination like
     * 3, throws InvalidIsolationLevel.
     */
    public static final Isolation getIsolation(int level) throws InvalidIsolationLevel {
	switch (level) {
	case 1: return READ_UNCOMMITTED;
	case 2: return READ_COMMITTED;
	case 4: return REPEATABLE_READ;
	case 8: return SERIALIZABLE;
	default: throw new InvalidIsolationLevel(level);
	}
    }

    /**
     * Isolations are equal if they are the same "instance" or
     * if they have the same value
     */
    public boolean equals(Object o) {
	// Comparing by level makes a deserialized copy equal to the matching constant, even though it
	// is a different instance.
	if (o instanceof Isolation &&
	    ((Isolation)o).level == this.level) {
	    return true;
	} else {
	    return false;
	}
    }
}
