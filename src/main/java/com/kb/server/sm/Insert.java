/*
 * Operation recording that the given target object is to be inserted.
 */
package com.kb.server.sm;

public final class Insert extends Operation {
	public Insert(Object target) {
		super(target);
	}
}
