package com.kb.client;

/**
 * Thrown when a database is not an OMS database
 */
public class NotOMS extends KBError {
  /**
   * Unchecked, since it extends KBError; the message is fixed.
   */
  public NotOMS() {
    super("Not an OMS database");
  }
}
