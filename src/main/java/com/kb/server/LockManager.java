package com.kb.server;

import com.kb.client.Deadlock;
import com.kb.client.Timeout;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An RDBMS lock manager.
 * A lock can be requested by a transaction for an object in a given lock mode.
 * The controlling agencies should call the lock() method to obtain the lock.
 * Note: most of this is internal and not intended for the public use. 
 **/

public class LockManager {

    /**Lock table.*/
    Hashtable lock_table = new Hashtable();

    /** Obtain the lock for the given request for a given timeout.
     * The lock is either immediately granted or the request is put in a queue
     * and waits for the other transactions to finish.
     * @throws Timeout if the waiting for lock exceeds the timeout.
     * @param lr the lock request.
     * @param timeout the timeout in ms.
     */

    public void lock(LockRequest lr, long timeout) throws Deadlock, Timeout {
	Lock allreq;

	// First obtain the entry in the lock table.
	synchronized(lock_table){
	    // A missing entry means nobody holds the target, so the first request is granted in its
	    // own mode without any check.
	    allreq = (Lock) lock_table.get(lr.target);
	    if (allreq == null){
		allreq = new Lock(lr.target,lr.mode);
		lr.setStatus(LockRequestStatus.GRANTED);
		allreq.addRequest(lr);
		lock_table.put(lr.target,allreq);
		lr.transaction.addLockRequest(lr);
		return;   // The first request can always be granted.
	    }
	}

	// Ok, there is already an active lock entity associated with the lockable target.
	synchronized(allreq){
	    // unlock may have dropped the entry from the table meanwhile; then start again on a new one.
	    if (lock_table.get(lr.target) != allreq){
		lock(lr,timeout);
		return;
	    }
	    LockRequest treq =     // existing request from the same transaction, if any.
		allreq.findRequest(lr.transaction);
	    if (treq != null){
		if (treq.mode == lr.mode &&
		    treq.duration() == lr.duration() &&
		    treq.status() == LockRequestStatus.GRANTED){
		    // Exact match - no further action needed.
		    lr.setStatus(LockRequestStatus.GRANTED);
		}
		else {
		    // No exact match - find a convert lock mode and
		    // a longer duration, if any.
		    treq.setConvertMode(LockMode.convert(treq.mode,lr.mode));
		    // The duration only grows, so a short request never shortens a lock already held for
		    // longer.
		    treq.setDuration(LockDuration.max(treq.duration(),lr.duration()));
		    if (canConvert(allreq,treq)){
			// Lock can be converted immediately.
			treq.setMode(LockMode.convert(treq.mode,lr.mode));
			allreq.setMode(LockMode.max(allreq.mode,treq.mode));
			// From here on the waiting and timeout logic applies to the existing request, not the
			// new object.
			lr = treq;
		    }
		    else {
			// Can't convert immediately - indicate the request is "converting".
			treq.setStatus(LockRequestStatus.CONVERTING);
			lr = treq;
		    }
		}
	    }
	    else {
		// No such request, add a new one.
		allreq.addRequest(lr);
		lr.transaction.addLockRequest(lr);
		// A waiting request blocks even compatible newcomers, which keeps the queue in first-come
		// order.
		if (!allreq.waiting() && allreq.mode.compatibleWith(lr.mode)){
		    lr.setStatus(LockRequestStatus.GRANTED);
		    allreq.setMode(LockMode.max(allreq.mode,lr.mode));
		}
	    }

	    if (lr.status() != LockRequestStatus.GRANTED){
		allreq.setWaiting(true);
		try {
		    // A timeout of 0 waits with no time limit, as Object.wait does.
		    allreq.wait(timeout);
		}
		catch (java.lang.InterruptedException e){
		    // Interrupted by grant(); the status check below decides.
		}
		// Check if we have timed out; if so, unlock and raise Timeout exception.
		if (lr.status() == LockRequestStatus.GRANTED){
		    // Ok
		}
		else {
		    if (lr.status() == LockRequestStatus.CONVERTING){
			// The conversion is abandoned; the request keeps the mode it already held.
			lr.setStatus(LockRequestStatus.GRANTED);
			throw new Timeout(lr.target);
		    }
		    // The duration becomes INSTANT so unlock below drops the request even if it asked for
		    // LONG or VERY_LONG.
		    lr.makeInstant();   // Mark the request for immediate release.
		    unlock(lr.target,lr.transaction);
		    if (lr.status() == LockRequestStatus.WAITING ||
			lr.status() == LockRequestStatus.CONVERTING){
			throw new Timeout(lr.target);
		    }
		    else throw new RuntimeException("Invalid lock state: "+lr.status());
		}
	    }
	}
    }

    /** A convenience method to create a lock request and call lock on it.
     * @throws Timeout if the waiting for lock exceeds the timeout.
     * @param obj the target
     * @param t the transaction
     * @param mode the lock mode
     * @param duration the lock duration
     * @param timeout the timeout in ms.
     */
    public void lock(Object obj, Transaction t, LockMode mode, LockDuration duration, long timeout) throws Deadlock, Timeout {
	lock(new LockRequest(t,obj,mode,duration,Thread.currentThread()),timeout);
    }

    /** Unlock the lock on the given entity for the given transaction.
     * Delete the lock request from the queue and then see if there are
     * any requests to process.
     * Threads whose requests get granted are interrupted.
     */
    public void unlock(Object target, Transaction t){
	Lock lock = (Lock) lock_table.get(target);
	if (lock == null){
	    // No such entity.
	    return;
	}
	synchronized(lock) {
	    LockRequest lr = lock.findRequest(t);
	    if (lr == null) return;    // No such entry.
	    t.removeLockRequest(lr);
	    // count starts at 1, so after one decrement it is 0 and the request is released unless its
	    // duration is LONG or VERY_LONG.
	    lr.count--;
	    if (lr.duration() == LockDuration.LONG ||
		lr.duration() == LockDuration.VERY_LONG ||
		lr.count > 1) {
		// The lock is still kept.
		return;
	    }
	    lock.removeRequest(lr);
	    // A lock with no requests left leaves the table.
	    if (!lock.requests().hasMoreElements())
		lock_table.remove(target);
	    // Determine whether any remaining requests can be granted:
	    lock.setWaiting(false);
	    // The mode is rebuilt from FREE using only the requests still granted, and the waiting
	    // flag is set again by grant if something still blocks.
	    lock.setMode(LockMode.FREE);
	    boolean stop = true;
	    // The scan stops at the first request that cannot be granted, so later requests never
	    // overtake it.
	    for (Enumeration e=lock.requests(); e.hasMoreElements() && stop;){
		LockRequest req = (LockRequest) e.nextElement();
		if (req.status() == LockRequestStatus.GRANTED){
		    lock.setMode(LockMode.max(lock.mode,req.mode));
		}
		else if (req.status() == LockRequestStatus.WAITING){
		    stop = grant(lock,req,(lock.mode.compatibleWith(req.mode)));
		}
		else if (req.status() == LockRequestStatus.CONVERTING){
		    stop = grant(lock,req,canConvert(lock,req));
		}
	    }
	}
    }

    /** Grant the request if possible, otherwise mark the lock as waiting.
     * @return true if we still want to proceed to grant later requests from the queue;
     * false otherwise.
     */
    boolean grant(Lock lock, LockRequest lr, boolean grant){
	if (grant){
	    // Grant, possibly convert.
	    if (lr.status() == LockRequestStatus.CONVERTING){
		lock.setMode(LockMode.max(lock.mode,lr.convertMode()));
		lr.setMode(lr.convertMode());
	    }
	    else lock.setMode(LockMode.max(lock.mode,lr.mode));
	    lr.setStatus(LockRequestStatus.GRANTED);
	    // Wakes the owner thread from its wait in lock(); it then sees the GRANTED status.
	    lr.thread.interrupt();
	    return true;
	}
	else {
	    lock.setWaiting(true);
	    return false;
	}
    }

    /** Convenience method to determine if a request can be converted immediately.
     */
    boolean canConvert(Lock lock, LockRequest lr){
	boolean canConvert = true;  // Assume convertible until a conflict is found.
	for (Enumeration e=lock.requests(); e.hasMoreElements(); ){
	    LockRequest lr2 = (LockRequest) e.nextElement();
	    if (lr2 == lr) continue; // Ok; skip this one.
	    // Only granted or converting requests ahead in the queue are checked; waiting requests
	    // behind them are ignored.
	    if (lr2.status() != LockRequestStatus.GRANTED &&
		lr2.status() != LockRequestStatus.CONVERTING){
		// An unfulfilled request; stop scanning.
		break;
	    }
	    // Test to see if the lock mode of this request is compatible
	    // with the convert mode of the request to be processed.
	    if (!lr2.mode.compatibleWith(lr.convertMode())){
		canConvert = false;
		break;
	    }
	}
	return canConvert;
    }

    /** Get locks.
     **/

    public Lock[] locks(){
	// Copied under the table's monitor so the array size matches the entries walked.
	synchronized (lock_table) {
	    Lock[] ls = new Lock[lock_table.size()];
	    int i = 0;
	    for (Enumeration e=lock_table.elements(); e.hasMoreElements(); ){
		Lock lock = (Lock) e.nextElement();
		ls[i++] = lock;
	    }
	    return ls;
	}
    }

    /** Status as string.
     **/

    public String statusString(){
	StringBuffer sb = new StringBuffer();
	synchronized (lock_table) {
	    sb.append("" + lock_table.size() + " locks\n");
	    int n = 1;
	    for (Enumeration e=lock_table.elements(); e.hasMoreElements(); ){
		Lock lock = (Lock) e.nextElement();
		sb.append("" + (n++) + ". " + lock + "\n");
		Enumeration e1 = lock.requests();
		while (e1.hasMoreElements()) {
		    Object o = e1.nextElement();
		    sb.append("    " + o + "\n");
		}
	    }
	}
	return sb.toString();
    }
}
