package com.kb.oms;

/**
 * A relation used with the wrong binding pattern.
 */
public class ModeException extends OMSException {
  public ModeException(String msg, Object offender) {
    super(msg, offender);
  }
}
