package com.kb.client;

/**
 * DatabaseFailure indicates that the database server is not working.
 */
public class DatabaseFailure extends ConnectionFailure {
    public DatabaseFailure(String s) {
	super(s);
    }

    public DatabaseFailure(String s, Throwable t) {
	super(s, t);
    }
}
