package com.kb.server.sm;

/**
 * Log record of an operation on the target object.
 */
public abstract class Operation {
	public final Object target;

	protected Operation(Object target) {
		// The target is final; subclasses set it once through this constructor.
		this.target = target;
	}
}
