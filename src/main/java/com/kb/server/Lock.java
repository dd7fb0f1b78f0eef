/*
 * A lock-table entry holding one target, its combined mode, the queue of LockRequests against it,
 * and a flag set while some request waits. Identity rests on the target alone, so two Locks on
 * equal targets are equal whatever their modes.
 */
package com.kb.server;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An RDBMS lock.
 **/

public class Lock {
    /** The mode of the lock.*/
    LockMode mode;
    /** The entity locked.*/
    final Object target;

    /** The mode of the lock.*/
    public LockMode mode() { return mode; }
    /** The entity locked.*/
    public Object target() { return target; }

    /**
     * Agrees with equals, which also uses only the target.
     */
    public int hashCode(){
	return target.hashCode();
    }

    public boolean equals(Object obj){
	if (obj instanceof Lock){
	    Lock lock = (Lock) obj;
	    return target.equals(lock.target);
	}
	else return false;
    }

    public String toString(){
	return "[Lock " + target + " in " +  mode + "]";        
    }

    Lock(Object target, LockMode mode){
	this.mode = mode;
	this.target = target;
    }

    /** Requests. */
    private Vector requests = new Vector();
    /** Whether some request is waiting.*/
    private boolean waiting = false;

    public boolean waiting() { return waiting; }

    void setWaiting(boolean on){
	waiting = on;
    }

    void addRequest(LockRequest lr){
	requests.addElement(lr);
    }

    Enumeration requests(){
	return requests.elements();
    }

    void removeRequest(LockRequest lr){
	requests.removeElement(lr);
    }

    /**
     * Returns the first request of t in queue order, or null, comparing transactions with equals.
     */
    public LockRequest findRequest(Transaction t){
	for (Enumeration e = requests.elements(); e.hasMoreElements(); ){
	    LockRequest lr = (LockRequest) e.nextElement();
	    if (lr.transaction.equals(t))
		return lr;
	}
	return null;
    }

    void setMode(LockMode m){
	mode = m;
    }

}
