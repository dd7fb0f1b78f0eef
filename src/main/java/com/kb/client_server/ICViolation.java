/*
 * Serializable, immutable record of one integrity-constraint violation. Its toString orders the
 * fields as msg, type: id, head, which differs from Violation.
 */
package com.kb.client_server;

import java.io.Serializable;

public class ICViolation implements Serializable {
    private final String msg;
    private final String type;
    private final Object id;
    private final Object head;

    public ICViolation(String msg, String type, Object id, Object head) {
	this.msg=msg;
	this.type=type;
	this.id=id;
	this.head=head;
    }
    public String msg() { return msg; }
    public String type() { return type; }
    public Object id() { return id; }
    public Object head() { return head; }
    public String toString() {
        return msg+" "+type+": "+id+" "+head;
    }
}
