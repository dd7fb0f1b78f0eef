package com.kb.client;

/**
 * MissingClass is thrown if a class needed to communicate with the
 * server cannot be found.
 */
public class MissingClass extends CommunicationsFailure {
  /**
   * Only the message of the ClassNotFoundException is kept, not the exception itself.
   */
  public MissingClass (ClassNotFoundException cnf) {
    super("Server miscommunication: missing class: " + cnf.getMessage());
  }
}
