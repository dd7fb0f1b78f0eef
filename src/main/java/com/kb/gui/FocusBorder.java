/*
 * Swaps the holder's border for a 2-pixel blue line while the focus source has the focus, and puts
 * back the border the holder had at construction when the focus leaves.
 */
package com.kb.gui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Gives the holder a highlighted border while the focus source has the focus.
 */
public class FocusBorder implements FocusListener {
  JComponent holder;
  Border unfocused;
  Border focused;

  public FocusBorder(JComponent holder, JComponent focusSource) {
    this.holder = holder;
    // The unfocused border is captured only once, so any border set on the holder later is
    // replaced by this one on the next focus loss.
    unfocused = holder.getBorder();
    focused = BorderFactory.createLineBorder(Color.blue, 2);
    focusSource.addFocusListener(this);
  }

  public void focusGained(FocusEvent e) {
    holder.setBorder(focused);
  }

  public void focusLost(FocusEvent e) {
    holder.setBorder(unfocused);
  }
}
