package com.kb.client;

/**
 * InvalidQuery is thrown when a formatting error is detected in the
 * query before it is sent to the server.
 */
public class InvalidQuery extends QueryFailure {
  /**
   * Reports a query rejected on the client side before it is sent.
   */
  public InvalidQuery (String s) {
    super(s);
  }
}
