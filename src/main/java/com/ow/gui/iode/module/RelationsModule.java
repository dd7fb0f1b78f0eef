/*
 * Shows the relations that apply to the target in a RelationsView; getDisplay builds a new one,
 * and refreshDisplay reloads the given one through its changeDisplay.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import javax.swing.JComponent;

/**
 * The module that displays the relationships of a term.
 */
 public class RelationsModule extends AbstractModule {

  /* Constructors */
  public RelationsModule() { this("Relations"); }
  public RelationsModule(String n) { super(n); }

  /* Methods */
  public String getToolTipText() {
    return "Relations applicable to this target";
  }

  public String getApplicableProperty() {
    return null;
  }

  public JComponent getDisplay(OWL current, OWL target, QManager qmgr) {
    return new RelationsView(current, target, qmgr);
  }

  /**
   * The component passed in must be the RelationsView that getDisplay created.
   */
  public JComponent refreshDisplay(JComponent comp, OWL current, OWL target, QManager qmgr) {
    ((RelationsView)comp).changeDisplay(current, target, qmgr);
    return comp;
  }
}
