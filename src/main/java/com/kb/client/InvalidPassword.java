package com.kb.client;

/**
 * InvalidPassword is thrown when an invalid username/password is
 * specified as the argument to Connection.connect.  It can also be
 * thrown by Connection methods if for any reason an invalid session
 * is used.  The nested exception has details of the error.
 *
 */
public class InvalidPassword extends KBError {
    /**
     * A runtime error, so callers are not forced to catch it; the nested cause is kept.
     */
    public InvalidPassword () {
	super("Invalid password");
    }

    public InvalidPassword (String s) {
	super(s);
    }

    public InvalidPassword (Throwable t) {
	super(t);
    }

    public InvalidPassword (String s, Throwable t) {
	super(s, t);
    }
}
