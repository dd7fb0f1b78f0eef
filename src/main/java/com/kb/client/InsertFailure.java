package com.kb.client;

/**
 * Thrown when a KBTransaction call to callInsert() fails.
 * When converting an inserted tuple to memory form, the chosen
 * expandTuple method fails; presumably this would be due to lock
 * contention between two threads attempting to insert the same tuple;
 * if you get this, try again and it should go away.
 */
public class InsertFailure extends StorageManagerFault {
  public InsertFailure (String s) {
    super(s);
  }
  
  public InsertFailure (String s, Throwable t) {
    super(s, t);
  }
}
