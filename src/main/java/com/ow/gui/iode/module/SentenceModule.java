package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import javax.swing.JComponent;

/** 
 * The module for display and query of OWL sentences. It displays
 * the sentence in an HTML pane and a button to query the sentence.
 */
public class SentenceModule extends AbstractModule {

  /* Constructors */
  public SentenceModule( ) { this("query"); }
  public SentenceModule(String n) { super(n); }

  /* Methods */
  public String getToolTipText() {
    return "General query display";
  }

  public String getApplicableProperty() {
    // Only sentences get this module, which is why changeDisplay can cast the target to Form.
    return "RootCtx.OWLSentence";
  }

  public JComponent getDisplay(OWL current, OWL target, QManager qmgr) {
    // Built without a sentence; changeDisplay supplies it before the panel is returned.
    SentenceModDisplay sentDisplay = new SentenceModDisplay(qmgr);
    changeDisplay(sentDisplay, current, target, qmgr);
    return sentDisplay;
  }

  public JComponent refreshDisplay(JComponent moduleComp, OWL current, OWL target, QManager qmgr) {
    // Reuses the existing panel, which also hides any previous answers.
    changeDisplay((SentenceModDisplay)moduleComp, current, target, qmgr);
    return moduleComp;
  }

  private void changeDisplay(SentenceModDisplay sentDisplay, OWL current, OWL target, QManager qmgr) {
    sentDisplay.setTarget((Form)target, qmgr);
  }


}
