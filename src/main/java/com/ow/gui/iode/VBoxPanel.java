package com.ow.gui.iode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/** This class might be obsolete. Perhaps a JPanel with a BorderLayout and
  * only one component will do the same thing.
  */
class VBoxPanel extends JPanel {

  public VBoxPanel() {
    super(new BorderLayout());
  }

  /**
   * Every add goes to CENTER. BorderLayout keeps one component per region, so a later add replaces
   * the earlier one.
   */
  public Component add(Component c) {
    return add(BorderLayout.CENTER, c);
  }

  /**
   * The width is narrowed to the editor's minimum width plus this panel's insets, while the height
   * stays as preferred. At least one child must have been added.
   */
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    Component c   = getComponent(0);
    if (c instanceof JEditorPane) {
      JEditorPane jep = (JEditorPane) c;
      dim.width = jep.getUI().getMinimumSize(jep).width;
      Insets ins = getInsets();
      dim.width += ins.left + ins.right;
    }
    return dim;
  }
} // end of class VBoxPanel
