/*
 * Shows the target's place in the hierarchy formed by the RootCtx.sup relation, using an
 * IODEHierView rooted at the target. getDisplay builds a new view. refreshDisplay first calls the
 * static IODEHierView.refresh for the target and relation, then re-roots the existing view at the
 * target.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.hier.IODEHierView;

import javax.swing.JComponent;

/**
 * The module that displays a term's location in the property hierarchy.
 */
public class PropertyModule extends AbstractModule {

  /* Constructors */
  public PropertyModule( ) { this("propNav"); }
  public PropertyModule(String n) { super(n); }

  /* Methods */
  public String getToolTipText() {
    return "Location in the property hierarchy";
  }

  public String getApplicableProperty() {
    return "RootCtx.Property";
  }

  public JComponent getDisplay(OWL current, OWL target, QManager qmgr) {
    IODEHierView disp = new IODEHierView(supRelation, target, qmgr);
    changeDisplay(disp, current, target, qmgr);
    return disp;
  }

  public JComponent refreshDisplay(JComponent disp, OWL current, OWL target, QManager qmgr) {
    // Runs before setRoot, so the view is re-rooted only after refresh has been called for this
    // target.
    IODEHierView.refresh(target, supRelation, qmgr);
    changeDisplay((IODEHierView)disp, current, target, qmgr);
    return disp;
  }

  private void changeDisplay(IODEHierView disp, OWL current, OWL target, QManager qmgr) {
    disp.setRoot(target, qmgr);
  }

  /* Support */
  public static final OWL supRelation = new Symbol("RootCtx.sup");
}
