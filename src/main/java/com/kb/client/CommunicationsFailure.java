/*
 * ConnectionFailure subtype; when given only a cause, it supplies a fixed message and passes both
 * to the two-argument constructor.
 */
package com.kb.client;

public class CommunicationsFailure extends ConnectionFailure {

    public CommunicationsFailure(String s) {
	super(s);
    }
    public CommunicationsFailure(Throwable t) {
	this("Communications failure with server", t);
    }
    public CommunicationsFailure(String s, Throwable t) {
	super(s, t);
    }
}
