/*
 * Failure of a request to the server; the cause-only constructor takes the cause's message.
 */
package com.kb.client;

public class RequestFailure extends KBException {
    public RequestFailure(String s) { super(s); }
    public RequestFailure(String s,Throwable t) { super(s,t); }
    public RequestFailure(Throwable t) { super(t.getMessage(),t); }
}
