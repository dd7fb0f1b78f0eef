/*
 * Immutable, serializable snapshot of one lock-table entry, exposed as public final fields.
 */
package com.kb.client_server;

import java.io.Serializable;

/** Information about one entry in the lock table.
 */

public class LockInfo implements Serializable {
  public final String target;
  public final String owner;
  public final long acquired;
  public final String mode;
  public final String state;
  public final String duration;


  public LockInfo(String target, String owner, long acquired, String mode, String lock_state, String duration) {
    this.target= target;
    this.mode= mode;
    this.owner= owner;
    this.acquired= acquired;
    // The constructor parameter lock_state is stored in the field state. Arguments come in the
    // order target, owner, acquired, mode, state, duration.
    this.state= lock_state;
    this.duration= duration;
  }

}
