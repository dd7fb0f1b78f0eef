/*
 * Lock-unavailable failure whose message names the object that was awaited.
 */
package com.kb.client;

public class Timeout extends LockUnavailable {
    public Timeout(Object obj) {
	super("Timeout waiting for " + obj);
    }
}
