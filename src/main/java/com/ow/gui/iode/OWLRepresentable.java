package com.ow.gui.iode;

import com.kb.owl.OWL;

/**
 * Implemented by objects that stand for an OWL concept.
 */
public interface OWLRepresentable {
  /**
   * Get the concept that this object represents
   *
   * @return the OWL representation
   */
	OWL getOWLRepresentation();
}
