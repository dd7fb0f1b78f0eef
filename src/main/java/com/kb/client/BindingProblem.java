/*
 * QueryFailure that carries only a message, so handlers that catch QueryFailure also catch it.
 */
package com.kb.client;

public class BindingProblem extends QueryFailure {
    public BindingProblem(String s) {
	super(s);
    }
}
