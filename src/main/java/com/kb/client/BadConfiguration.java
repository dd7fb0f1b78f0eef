/*
 * KBError subtype with package-private constructors; the cause-only constructor builds its message
 * as "Nested exception: " followed by the cause's message.
 */
package com.kb.client;

/** Badly configured client
  *
  */

public class BadConfiguration extends KBError {
    BadConfiguration(String s) {
	super(s);
    }
    BadConfiguration(Throwable t) {
	super("Nested exception: " + t.getMessage(), t);
    }
    BadConfiguration(String s, Throwable t) {
	super(s, t);
    }
}
