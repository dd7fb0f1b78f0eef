package com.kb.oms;

/**
 * Tracing of the queries an OMSAPI asks: each query and its number of answers are printed.
 */
public class OMSDebug {

  public static void trace(OMSAPI omsapi) {
    // Sets the flag that OMSAPI.ask reads; only this instance is affected.
    omsapi.trace = true;
  }

  public static void notrace(OMSAPI omsapi) {
    omsapi.trace = false;
  }
}
