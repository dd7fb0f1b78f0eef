/*
 * Abstract checked base for KB exceptions. Like KBError, it keeps an optional nested cause in its
 * own field and prints that trace after its own.
 */
package com.kb.client;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Parent class for all KB exceptions.
 */
public abstract class KBException extends Exception {
  /**
   * Stays null unless the two-argument constructor is used, and the printStackTrace overrides then
   * skip it.
   */
  Throwable nested;

  public KBException (String s) {
    super(s);
  }

  public KBException (String s, Throwable next) {
    super(s);
    this.nested = next;
  }

  public void printStackTrace () {
    super.printStackTrace();
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(); }
  }

  public void printStackTrace (PrintStream s) {
    super.printStackTrace(s);
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(s); }
  }

  public void printStackTrace (PrintWriter w) {
    super.printStackTrace(w);
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(w); }
  }

}
