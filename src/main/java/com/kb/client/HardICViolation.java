package com.kb.client;

/**
 * Thrown when a query fails because of violating a hard IC
 */
public class HardICViolation extends KBException {
  Violation[] violations;

  /**
   * The array is stored without being copied and is returned as is by violations().
   */
  HardICViolation (String s, Violation[] violations) {
    super(s);
    this.violations = violations;
  }

  /**
   * returns the IC violations
   */
  public Violation[] violations() {
    return this.violations;
  }

}
