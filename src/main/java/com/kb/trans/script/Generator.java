package com.kb.trans.script;

/**
 * A generator that builds something from an OMS.
 */
public interface Generator {
  /** Runs the generator, asking the user what it needs. */
  public void startOracle();
}
