/*
 * A ConnectionFailure subtype carrying a message and an optional cause.
 */
package com.kb.client;

public class StorageManagerFault extends ConnectionFailure {
  public StorageManagerFault(String s) { super(s); };
  public StorageManagerFault(String s,Throwable t) { super(s,t); }
}
