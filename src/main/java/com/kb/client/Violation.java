/*
 * Immutable record of one constraint violation: a message, a type, an id and a head term. It
 * prints as "type id: msg - head".
 */
package com.kb.client;

public class Violation {
    private final String msg, type;
    private final Object id, head;
    public Violation(String msg, String type, Object id, Object head) {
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
	return type+" "+id+": "+msg+" - "+head;
    }
}
