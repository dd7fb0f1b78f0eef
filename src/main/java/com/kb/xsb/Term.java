/*
 * Immutable holder for one int, read back through term().
 */
package com.kb.xsb;

public class Term
{
  public int term() { return term; }
  private final int term;

  public Term(int term) {
    this.term = term;
  }
}
