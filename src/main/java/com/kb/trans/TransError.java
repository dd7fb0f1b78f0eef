package com.kb.trans;

/**
 * An error in translation or generation that the caller is not expected to recover from.
 */
public class TransError extends RuntimeException {
  /**
   * Unchecked, so it passes through methods without throws clauses.
   */
  public TransError(String msg) {
    super(msg);
  }
}
