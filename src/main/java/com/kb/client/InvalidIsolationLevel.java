package com.kb.client;

/**
 * InvalidIsolationLevel is thrown by Isolation.getIsolation() when an
 * invalid level is specified.
 */
public class InvalidIsolationLevel extends KBException {
  /**
   * Carries the rejected level number in its message for diagnosis.
   */
  public InvalidIsolationLevel (int badLevel) {
    super("Invalid isolation level " + badLevel);
  }
}
