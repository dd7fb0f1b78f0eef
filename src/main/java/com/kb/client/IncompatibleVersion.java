package com.kb.client;

/**
 * IncompatibleVersion is thrown if the JDBC API does not work with
 * the KB server.  Either the JDBC API needs to be upgraded, or the DB
 * needs to be upgraded.
 */
public class IncompatibleVersion extends CommunicationsFailure {
  public IncompatibleVersion (String s) {
    super(s);
  }

  public IncompatibleVersion (String s, Throwable t) {
    super(s, t);
  }
}
