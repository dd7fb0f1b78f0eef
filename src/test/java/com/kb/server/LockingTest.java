/*
 * Drives Locking's lock manager directly with plain Transaction objects and one target string.
 * States are compared through states(), which lists each lock's mode, state and duration. JUnit
 * makes a new instance for each test, so every test starts with an empty Locking.
 */
package com.kb.server;

import static org.junit.Assert.*;

import com.kb.client.Isolation;
import com.kb.client.Timeout;
import com.kb.client_server.LockInfo;

import org.junit.Test;

/** The lock manager through Locking, as the server takes its locks. */
public class LockingTest {
    Locking locking = new Locking(null);
    Object target = "target";

    /**
     * Writes one "mode state duration;" entry per lock, in the order locks() returns them.
     */
    String states() {
        StringBuffer sb = new StringBuffer();
        LockInfo[] locks = locking.locks();
        for (int i = 0; i < locks.length; i++)
            sb.append(locks[i].mode + " " + locks[i].state + " " + locks[i].duration + ";");
        return sb.toString();
    }

    @Test
    public void sharedLocksAreGrantedTogetherAndExclusiveOnesWait() throws Exception {
        Transaction r1 = new Transaction(null), r2 = new Transaction(null), w = new Transaction(null);
        // false asks for a shared lock and true for an exclusive one; at SERIALIZABLE each granted
        // lock shows MEDIUM duration.
        locking.obtainLocks(target, r1, false, Isolation.SERIALIZABLE);
        locking.obtainLocks(target, r2, false, Isolation.SERIALIZABLE);
        assertEquals("S Granted MEDIUM;S Granted MEDIUM;", states());
        // The writer blocks inside obtainLocks, so it runs on its own thread; the loop waits until
        // its request shows as Waiting.
        Thread writer = new Thread(() -> {
            try {
                locking.obtainLocks(target, w, true, Isolation.SERIALIZABLE);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        while (!states().contains("Waiting"))
            Thread.sleep(10);
        assertTrue(writer.isAlive());
        // The writer is granted X only after both readers have freed theirs, leaving a single
        // lock.
        locking.freeLocks(r1);
        locking.freeLocks(r2);
        writer.join(5000);
        assertFalse(writer.isAlive());
        assertEquals("X Granted MEDIUM;", states());
        locking.freeLocks(w);
        // Freeing the last holder removes the lock entry altogether.
        assertEquals(0, locking.lm.locks().length);
    }

    @Test
    public void aSharedLockConvertsToExclusive() throws Exception {
        Transaction t = new Transaction(null);
        locking.obtainLocks(target, t, false, Isolation.SERIALIZABLE);
        // A second, exclusive request by the same transaction converts its entry instead of adding
        // one.
        locking.obtainLocks(target, t, true, Isolation.SERIALIZABLE);
        assertEquals(LockMode.X, locking.lm.locks()[0].mode());
        assertEquals("X Granted MEDIUM;", states());
    }

    @Test
    public void aConversionThatTimesOutKeepsTheSharedLock() throws Exception {
        Transaction t = new Transaction(null), other = new Transaction(null);
        locking.obtainLocks(target, t, false, Isolation.SERIALIZABLE);
        locking.obtainLocks(target, other, false, Isolation.SERIALIZABLE);
        try {
            // Called directly with a timeout of 100, the conversion must throw Timeout while the
            // other transaction shares the lock, and both S locks must remain.
            locking.lm.lock(target, t, LockMode.X, LockDuration.MEDIUM, 100);
            fail("converted while another transaction shares the lock");
        } catch (Timeout e) {
        }
        assertEquals("S Granted MEDIUM;S Granted MEDIUM;", states());
    }
}
