package com.kb.oms;

/**
 * A query the OMS cannot answer: a bad query or an unknown symbol.
 */
public class OMSException extends Exception {
  /** @param offender what the exception is about, such as a symbol; may be null. */
  public OMSException(String msg, Object offender) {
    super(offender == null ? msg : msg + ": " + offender);
  }
}
