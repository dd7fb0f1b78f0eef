/*
 * Serializable connection identifier. Equality and hashCode rest only on the integer index, so two
 * instances with equal indexes act as the same key.
 */
package com.kb.client_server;

import java.io.Serializable;

public class ConnectionID implements Serializable {

    /**
     * Shared by the whole class. The synchronized increment gives each no-argument instance a
     * distinct index from 1 upward, while ConnectionID(int) may repeat any index.
     */
    static int counter = 1;

    private static synchronized int nextCounter() {
	return counter++;
    }

    private final int index;

    public int index() {
	return index;
    }

    public ConnectionID() {
	index = nextCounter();
    }

    public ConnectionID(int i) {
	index = i;
    }

    public int hashCode() {
	return index;
    }

    public boolean equals(Object o) {
	if (o instanceof ConnectionID)
	    return index == ((ConnectionID)o).index;
	else
	    return false;
    }

    /**
     * Prints as cid followed by the index, for example cid3.
     */
    public String toString() {
	return "cid" + index;
    }

}
