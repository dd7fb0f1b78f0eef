package com.kb.client;

/**
 * Where an answer came from, filled in by Query.fetch(Metadata).
 */
public class Metadata {
  /** The assertion id of the answer, or null if the server sent none. */
  public Object aid;
}
