/*
 * Result of an integrity check: a flag saying whether the database is consistent, plus the
 * violations found.
 */
package com.kb.client_server;

import java.io.Serializable;

public class ICStatus implements Serializable {
  private final boolean databaseOK;
  private final ICViolation[] violations;
  
  /**
   * Shared success value with an empty array. Its toString gives "Database OK 0 violations".
   */
  public final static ICStatus OK = new ICStatus(true, new ICViolation[0]);

  public ICStatus(boolean databaseOK, ICViolation[] violations) {
    this.databaseOK = databaseOK;
    this.violations = violations;
  }

  public boolean databaseOK() {
    return databaseOK;
  }

  public ICViolation[] violations() {
    return violations;
  }

  public String toString() {
    // Reads violations.length, so violations must not be null here.
    return (databaseOK?"Database OK":"Database NOT OK")+" "+violations.length+" violations";
  }
}
