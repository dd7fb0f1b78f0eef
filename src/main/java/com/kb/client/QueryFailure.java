/*
 * Request failure for queries; the cause-only constructor reuses the cause's message.
 */
package com.kb.client;

public class QueryFailure extends RequestFailure {
    public QueryFailure(String s) { super(s); }
    public QueryFailure(String s,Throwable t) { super(s,t); }
    public QueryFailure(Throwable t) { super(t.getMessage(),t); }
}
