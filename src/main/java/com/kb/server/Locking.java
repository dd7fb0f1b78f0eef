package com.kb.server;

import com.kb.client.DatabaseFailure;
import com.kb.client.Deadlock;
import com.kb.client.Isolation;
import com.kb.client.Timeout;
import com.kb.client_server.LockInfo;
import com.kb.kbddutil.KBProperties;

import java.util.ArrayList;
import java.util.Enumeration;

/** Locking management.
 */

class Locking {
    Server server;

    Locking(Server s){
        server = s;
    }

    LockManager lm = new LockManager(); // locks.

    public void lock(LockRequest[] lrs) throws Timeout, Deadlock {
        for (int i = 0; i < lrs.length; i++) {
            // A timeout of 0 means each lock call waits with no time limit.
            lm.lock(lrs[i], 0);
        }
    }

    /** The current locks. */
    public LockInfo[] locks() {
        Lock[] ls = lm.locks();
        ArrayList locks = new ArrayList();
        for (int i = 0; i < ls.length; i++) {
            for (Enumeration e = ls[i].requests(); e.hasMoreElements(); ) {
                LockRequest lr = (LockRequest) e.nextElement();
                locks.add(new LockInfo(lr.target.toString(), "", lr.date,
                                       lr.mode.toString(),
                                       lr.status().toString(),
                                       lr.duration().toString()));
            }
        }
        LockInfo[] lis = new LockInfo[locks.size()];
        locks.toArray(lis);
        return lis;
    }

    // Look up the property pertaining to locks
    public final boolean noLocks = KBProperties.getBoolean("com.kb.server.locks");

    /** Wait time in milliseconds for lock requests.*/
    public static final int timeout = 10000;

    /** Free all transaction locks.*/
    void freeLocks(Transaction t) {
        if (noLocks) return;
        if (t != null) {
            // Walked from the end because unlock removes entries from the transaction's list while
            // the loop runs.
            for (int i = t.numLockRequests() - 1; i >= 0; i--) {
                LockRequest lr = t.lockRequest(i);
                lm.unlock(lr.target, t);
            }
        }
    }

    /** Complete unlocking for short locks.*/
    void freeShortLocks(Transaction t) throws DatabaseFailure {
        if (noLocks) return;
        if (t != null) {
            for (int i = t.numLockRequests() - 1; i >= 0; i--) {
                LockRequest lr = t.lockRequest(i);
                if (lr == null) throw server.fail("Null lock request " + i + " for " + t);
                else if (lr.duration().lessOrEqual(LockDuration.SHORT)) {
                    lm.unlock(lr.target, t);
                }
            }
        }
    }

    /** Lock an entity in the shared or exlusive mode.
     * @param obj the object to lock
     * @param writeTransaction true if the lock requires eventual write access
     * @param t the transaction doing it
     * @param isolationLevel the isolation level of the transaction.
     * @throws Deadlock, DatabaseFailure, Timeout 
     */
    void obtainLocks(Object obj, 
                     Transaction t, 
                     boolean writeTransaction,
                     Isolation isolationLevel) 
        throws Deadlock, Timeout, DatabaseFailure {
        if (noLocks) return;
        obtainLock(obj, t, writeTransaction, isolationLevel);
    }

    /** Lock an entity in the shared or exlusive mode.
     */
    void obtainLock(Object obj, Transaction t,
                    boolean writeTransaction,
                    Isolation isolationLevel) 
        throws Deadlock, Timeout, DatabaseFailure {
        // Reads at READ_UNCOMMITTED or READ_COMMITTED take no lock at all.
        if (!(writeTransaction) && 
            (isolationLevel == Isolation.READ_UNCOMMITTED || 
             isolationLevel == Isolation.READ_COMMITTED))
            return;
        else {
            LockDuration x;
            if (isolationLevel.equals(Isolation.READ_UNCOMMITTED)) {
                x = LockDuration.SHORT;
            }
            else if (isolationLevel.equals(Isolation.READ_COMMITTED)) {
                x = LockDuration.MEDIUM;
            }
            else if (isolationLevel.equals(Isolation.REPEATABLE_READ)) {
                // At REPEATABLE_READ, writes are held for MEDIUM and reads only for SHORT.
                if (writeTransaction) {
                    x = LockDuration.MEDIUM;
                }
                else {
                    x = LockDuration.SHORT;
                }
            }
            else if (isolationLevel.equals(Isolation.SERIALIZABLE)) {
                x = LockDuration.MEDIUM;
            }
            else {
                throw server.fail("Invalid lock level " + isolationLevel);
            }
            // Writes take an exclusive X lock and reads a shared S lock, both waiting at most
            // 10000 ms.
            LockMode lockMode = writeTransaction ? LockMode.X : LockMode.S;
            lm.lock(obj, t,
                    lockMode, x, Locking.timeout);
        }
    }
}
