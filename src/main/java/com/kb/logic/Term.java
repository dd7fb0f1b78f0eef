package com.kb.logic;

/**
 * A term of first-order logic.
 */
public interface Term {
}
