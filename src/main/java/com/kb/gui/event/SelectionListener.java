/*
 * Callback invoked with a SelectionEvent whenever a selection changes.
 */
package com.kb.gui.event;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  public void selectionChanged(SelectionEvent evt);
}
