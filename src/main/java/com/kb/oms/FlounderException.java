package com.kb.oms;

/**
 * A free variable inside a negated clause.
 */
public class FlounderException extends OMSException {
  /**
   * OMSAPI.badQuery makes this when the failure message contains "lounder".
   */
  public FlounderException(String msg, Object offender) {
    super(msg, offender);
  }
}
