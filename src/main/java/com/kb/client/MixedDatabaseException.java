package com.kb.client;

/**
 * MixedDatabaseException is thrown when a connection tries to use
 * objects from one database to query a different database.
 * The Java API is not multi-KB; each connection is
 * associated directly with a single database.
 */
public class MixedDatabaseException extends RuntimeException {
  /**
   * The message shows both connections through their toString.
   */
  public MixedDatabaseException (Connection c1, Connection c2) {
    super("Query using different databases (" + c1 + "/" + c2 +
          ")");
  }
}
