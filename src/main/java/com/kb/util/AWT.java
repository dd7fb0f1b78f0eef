package com.kb.util;

import java.awt.Component;
import java.awt.Cursor;

public class AWT {

  /** Shows the wait cursor on c.
    * @return the cursor it had, to put back when done. */
  public static Cursor setToWait(Component c) {
    // Returned so the caller can put it back; nothing here restores it.
    Cursor old = c.getCursor();
    c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    return old;
  }
}
