/*
 * Operation holding an ordered list of operations; nested entries represent child transactions
 * inside a parent transaction's log.
 */
package com.kb.server.sm;

import java.util.Vector;

public final class LogEntry extends Operation {
	public LogEntry() {
		super(null);
	}

	private final Vector v = new Vector();

	public int length() {
		return this.v.size();
	}

	public void erase() {
		this.v.removeAllElements();
	}

	public Operation elementAt(int index) {
		return (Operation) this.v.elementAt(index);
	}

	void append(Operation op) {
		this.v.addElement(op);
	}
}
