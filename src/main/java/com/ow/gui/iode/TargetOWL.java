/*
 * Browser target that wraps a required non-null OWL object, returns it as both its OWL and its OWL
 * representation, and uses its text as its label.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;

public class TargetOWL extends Target implements OWLRepresentable {

  OWL owl;

  public TargetOWL(OWL owl) {
    super();
    if (owl == null)
      throw new IllegalArgumentException("OWL object must be non-null");
    this.owl = owl;
  }

  public OWL getOWL() { return owl; }

  public OWL getOWLRepresentation() { return owl; }

  public String toString() { return owl.toString(); }

}
