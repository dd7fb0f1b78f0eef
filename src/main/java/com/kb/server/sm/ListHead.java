/*
 * Key object whose equality and hash depend only on its length field.
 */
package com.kb.server.sm;

class ListHead {
	int length;

	ListHead(int length) {
		this.length = length;
	}

	@Override
	public int hashCode() {
		return this.length;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ListHead)
			return ((ListHead) obj).length == this.length;
		else
			return false;
	}
}
