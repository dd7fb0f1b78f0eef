package com.kb.trans.script;

/**
 * A step of a generator whose progress can be followed.
 */
public interface GeneratorStep {
  /**
   * Progress of this step, for display while the generator runs.
   */
  public float getPercentFinished();
}
