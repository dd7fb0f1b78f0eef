package com.kb.gui;

import javax.swing.JFrame;

/**
 * Base frame of the applications. A window closes by itself only when it
 * is told to dispose on close; its closing test says whether it may close.
 */
public class OWIFrame extends JFrame {

  /** Decides whether a window may close. */
  public interface ClosingTest {
    boolean test();
  }

  /**
   * By default every window may close.
   */
  private ClosingTest closingTest = new ClosingTest() {
    public boolean test() {
      return true;
    }
  };

  public OWIFrame() {
    this("");
  }

  public OWIFrame(String title) {
    super(title);
    // Closing does nothing until setDisposeOnClose(true) is called; this keeps the window open
    // unless asked.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  public void setDisposeOnClose(boolean on) {
    setDefaultCloseOperation(on ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
  }

  public ClosingTest getClosingTest() {
    return closingTest;
  }
}
