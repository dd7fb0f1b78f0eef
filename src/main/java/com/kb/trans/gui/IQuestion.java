package com.kb.trans.gui;

/**
 * A dialog that shows the progress of a step, in percent.
 */
public interface IQuestion {
  public void updateEachProgress(int percent);
}
