/*
 * Unchecked KB error that can hold a nested cause in its own field and prints that cause's stack
 * trace after its own.
 */
package com.kb.client;

import java.io.PrintStream;
import java.io.PrintWriter;

/** this exception is used to indicate an error in the KB.
 *
 */
public class KBError extends RuntimeException {
  Throwable nested;

  public KBError (String s) {
    super(s);
  }

  public KBError (String s, Throwable next) {
    super(s);
    this.nested = next;
  }

  public KBError (Throwable next) {
    // The message is copied from the cause, so it is null when the cause has none. A null cause
    // throws NullPointerException here.
    super(next.getMessage());
    this.nested = next;
  }

  public void printStackTrace () {
    super.printStackTrace();
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(); }
  }

  public void printStackTrace (PrintStream s) {
    super.printStackTrace(s);
    // The "Nested exception:" header always goes to System.out, whatever stream s is.
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(s); }
  }

  public void printStackTrace (PrintWriter w) {
    super.printStackTrace(w);
    if (this.nested != null) { System.out.println("Nested exception: "); this.nested.printStackTrace(w); }
  }

}
