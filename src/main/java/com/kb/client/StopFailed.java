/*
 * Exception for a failed stop, with a message and optional cause.
 */
package com.kb.client;

public class StopFailed extends KBException {
    public StopFailed(String s) { super(s); }
    public StopFailed(String s,Throwable t) { super(s,t); }
}
