package com.kb.client;

/**
 * LockUnavailable is thrown if a lock is attempting to be upgraded
 * and lock unavailable deadlock insurance is active.  It is the
 * parent class for class Deadlock, which indicates true deadlock
 * detection.
 */
public class LockUnavailable extends QueryFailure {
  /**
   * Deadlock extends this class, so a handler for this class also catches deadlocks.
   */
  public LockUnavailable () {
    super("Lock not available");
  }

  public LockUnavailable (String s) {
    super(s);
  }
}
