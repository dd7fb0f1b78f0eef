package com.kb.oms;

/**
 * A relation used with the wrong number of arguments.
 */
public class ArityException extends OMSException {
  /**
   * OMSAPI.badQuery makes this when the message mentions the number of arguments.
   */
  public ArityException(String msg, Object offender) {
    super(msg, offender);
  }
}
