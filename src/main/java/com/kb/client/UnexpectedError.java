/*
 * KBError carrying a message and, optionally, the throwable that caused it.
 */
package com.kb.client;

public class UnexpectedError extends KBError {
    public UnexpectedError(String s) {
	super(s);
    }
    public UnexpectedError(String s, Throwable e) {
	super(s, e);
    }
}
