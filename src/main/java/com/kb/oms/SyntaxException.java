package com.kb.oms;

/**
 * A query with the wrong syntax.
 */
public class SyntaxException extends OMSException {
  public SyntaxException(String msg, Object offender) {
    super(msg, offender);
  }
}
