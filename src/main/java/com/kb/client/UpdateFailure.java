/*
 * Request failure for an update, built from either a message or a cause.
 */
package com.kb.client;

public class UpdateFailure extends RequestFailure {
    public UpdateFailure(String s) {
	super(s);
    }

    public UpdateFailure(Throwable e) {
	super(e);
    }
}
