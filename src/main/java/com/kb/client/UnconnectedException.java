/*
 * Unchecked error for running a query, or a method on an object, with no database connection.
 */
package com.kb.client;

public class UnconnectedException extends RuntimeException {
    UnconnectedException() {
	super("Attempting to execute a query which is not connected to a database");
    }

    UnconnectedException(KBObject x) {
	super("Attempting to execute a method on an unconnected object " + x);
    }
}
