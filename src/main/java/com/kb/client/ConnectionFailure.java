/*
 * Defines a KBError subtype for connection failures, built from a message, a cause, or both.
 */
package com.kb.client;

public class ConnectionFailure extends KBError {
  ConnectionFailure(String msg) {
    super(msg);
  }

  ConnectionFailure(Throwable cf) {
    super("Nested exception: "+cf.toString(), cf);
  }

  ConnectionFailure(String msg, Throwable cf) {
    super(msg, cf);
  }
}
