package com.kb.server;

import java.io.Serializable;

/**
 * An RDBMS lock request.
 * Note: totally internal.
 **/

public class LockRequest implements Serializable {
    /** Status.*/
    private LockRequestStatus status = LockRequestStatus.WAITING;
    /** The transaction. */
    final Transaction transaction;
    /** The entity to lock.*/
    final Object target;
    /** The lock duration.*/
    private LockDuration duration;
    /** The lock mode.*/
    LockMode mode;
    /** The converted lock mode.*/
    private LockMode convertMode;
    /** When requested.*/
    long date = System.currentTimeMillis();
    /** The number of nested requests. */
    int count = 1;
    /** The owner thread.*/
    Thread thread;

    public String toString(){
	// The nesting count is shown only when above 1.
	return "[" + transaction + (count > 1 ? "request #"+count : "") + " in " + mode + " for " + duration + " " + status + "]";
    }

    LockRequest(Transaction t, Object target, LockMode mode, LockDuration dur, Thread thread){
	transaction = t;
	this.target = target;
	this.mode = mode;
	duration = dur;
	this.thread = thread;
    }

    LockDuration duration() { return duration; }

    void setDuration(LockDuration dur) {
	duration = dur;
    }

    LockMode convertMode() { return convertMode; }

    void setConvertMode(LockMode m) {
	convertMode = m;
    }

    void setMode(LockMode m) {
	mode = m;
    }

    public LockRequestStatus status() { return status; }

    void setStatus(LockRequestStatus s) {
	status = s;
    }

    /**
     * INSTANT is the shortest duration, so unlock releases the request at once.
     */
    void makeInstant(){
	duration = LockDuration.INSTANT;
    }
}
