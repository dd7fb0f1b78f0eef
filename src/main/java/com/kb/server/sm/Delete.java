/*
 * Operation recording that the given target object is to be deleted.
 */
package com.kb.server.sm;

public final class Delete extends Operation {
	public Delete(Object target) {
		super(target);
	}
}
