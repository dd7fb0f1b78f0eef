/*
 * Exception for a failed start, with a message and optional cause.
 */
package com.kb.client;

public class StartFailed extends KBException {
    public StartFailed(String s) { super(s); }
    public StartFailed(String s,Throwable t) { super(s,t); }
}
