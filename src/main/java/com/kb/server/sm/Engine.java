/*
 * Contract for a backend that accepts inserted and deleted objects.
 */
package com.kb.server.sm;

interface Engine {
	void insert(Object o);

	void delete(Object o);

	void prepare();
}
