/*
 * Exception carrying another exception behind a badly formed query.
 */
package com.ow.gui;

public class MalformedQueryException extends Exception {
  /**
   * Wrapped exception, returned unchanged by getQueryException.
   */
  Exception ex;
  public MalformedQueryException (Exception e) {
    this.ex = e;
  }
  
  public Exception getQueryException () { return ex; }
}
