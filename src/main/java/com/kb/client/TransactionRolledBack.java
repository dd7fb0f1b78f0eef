/*
 * Query failure for a rolled-back transaction, with an optional underlying cause.
 */
package com.kb.client;

public class TransactionRolledBack extends QueryFailure {
  public TransactionRolledBack(String s) {
    super(s);
  }
  public TransactionRolledBack(String s, Throwable e) {
    super(s, e);
  }
}
