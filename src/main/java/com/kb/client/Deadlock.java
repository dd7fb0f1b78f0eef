package com.kb.client;

/**
 * this should happen only in systems where there is no deadlock
 * insurance.  I.e., code should be prepared to handle this exception,
 * either by retrying the transaction or by announcing the failure and
 * not attempting to retry.
 */
public class Deadlock extends LockUnavailable {}
