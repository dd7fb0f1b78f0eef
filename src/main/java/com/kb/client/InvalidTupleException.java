package com.kb.client;

/**
 * thrown asynchronously to the update call from a failing tuple
 */
public class InvalidTupleException extends UpdateFailure {
  /**
   * The result is undefined only for the
   * particular tuple (which was the tuple
   * passed to the update call, if it was passed by
   * reference) being the wrong arity.  All opcodes and
   * values for all such fields must be ok.  The caller
   * will know which was the failing tuple if it used tuple
   * references.
   */
  InvalidTupleException (String s) {
    // Raised separately from the update call, so the failing tuple can be identified only through
    // the caller's references.
    super(s);
  }
}
