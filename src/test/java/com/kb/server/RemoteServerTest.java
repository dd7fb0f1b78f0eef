/*
 * Starts one remote server process on a test database for the whole class. Afterwards the
 * StopAndWait tool stops it, and the test waits up to ten seconds for the process to exit. Tests
 * reach it at //localhost/remote through Connection and RemoteAdmin, or run client tools in
 * separate JVMs through TestRemoteServer.run. Facts are age forms built by age and read back by
 * ageOf. transactionsAndRestart restarts the server and replaces the shared field, so stop ends
 * the new process.
 */
package com.kb.server;

import static org.junit.Assert.*;

import com.kb.TestDatabases;
import com.kb.admin.RemoteAdmin;
import com.kb.client.Connection;
import com.kb.client.Database;
import com.kb.client.HardICViolation;
import com.kb.client.InvalidPassword;
import com.kb.client.Violation;
import com.kb.client_server.Answers;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.Symbol;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A RemoteKBServer, started behind the licence check, and the client code against it. */
public class RemoteServerTest {
    static File dir;
    static String spec;
    static Process server;

    @BeforeClass
    public static void start() throws Exception {
        dir = TestDatabases.create("remote", true, "");
        spec = "//localhost/remote";
        server = TestRemoteServer.start(dir);
    }

    @AfterClass
    public static void stop() throws Exception {
        String out = TestRemoteServer.run("", "com.kb.apps.StopAndWait", spec);
        assertTrue(out, server.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void unlicensedServerExits() throws Exception {
        // Run directly on the database, the server must exit with the code 249.
        TestRemoteServer.run("", "com.kb.server.RemoteKBServer", "local:" + dir);
        assertEquals(249, TestRemoteServer.exit);
    }

    /**
     * A null years puts the variable ?A in the second place, which turns the form into a query for
     * the age.
     */
    static Form age(String who, String years) {
        return new Form("age", new Symbol(who), years == null ? new IVar("?A") : new Symbol(years));
    }

    static String ageOf(Connection c, String who) throws Exception {
        // Queries twice, once to test for an answer and once to read the name of the first
        // binding; returns null when there is no answer.
        return c.query(age(who, null)).yes() ? c.query(age(who, null)).answer(0, 0).name() : null;
    }

    @Test
    public void transactionsAndRestart() throws Exception {
        Connection c = new Connection(spec);
        // Inserted before begin, so it is committed at once.
        c.insert(age("auto", "1"));
        c.begin();
        c.insert(age("kept", "2"));
        // Inside the transaction, its own uncommitted insert is already visible.
        assertEquals("2", ageOf(c, "kept"));
        c.commit();
        c.begin();
        c.insert(age("dropped", "3"));
        // The delete of a committed fact is seen inside the transaction and undone by the
        // rollback.
        c.delete(age("auto", "1"));
        assertNull(ageOf(c, "auto"));
        c.rollback();
        c.setAutoCommit(true);
        assertEquals("1", ageOf(c, "auto"));
        assertNull(ageOf(c, "dropped"));
        // Stopping and restarting the server checks what was kept: auto and kept must survive, and
        // dropped must not.
        TestRemoteServer.run("", "com.kb.admin.Stop", spec);
        server.waitFor();
        // Reassigns the shared field so that stop ends the restarted process.
        server = TestRemoteServer.start(dir);
        c = new Connection(spec);
        assertEquals("1", ageOf(c, "auto"));
        assertEquals("2", ageOf(c, "kept"));
        assertNull(ageOf(c, "dropped"));
    }

    @Test
    public void usersAndLogins() throws Exception {
        RemoteAdmin admin = new RemoteAdmin(new Database(spec), "", "");
        try {
            assertTrue(admin.addUser("ann", "one"));
            // A second addUser with an existing name returns false and leaves the password as it
            // was, as the logins below show.
            assertFalse(admin.addUser("ann", "two"));
            assertEquals(Arrays.asList("ann"), Arrays.asList(admin.allUsers()));
            new Connection(spec, "ann", "one").close();
            assertRefused("ann", "two");
            admin.changePassword("ann", "two");
            new Connection(spec, "ann", "two").close();
            assertRefused("ann", "one");
            try {
                // Logged in as ann, changing the password of an unknown user must fail with
                // DatabaseFailure.
                new RemoteAdmin(new Database(spec), "ann", "two").changePassword("nobody", "x");
                fail("changed the password of no user");
            } catch (com.kb.client.DatabaseFailure e) {
            }
            assertEquals(Arrays.asList("ann"), Arrays.asList(admin.allUsers()));
            // The server's own session is listed among the current users under that name.
            assertTrue(Arrays.asList(admin.currentUsers()).contains("The Server"));
        } finally {
            // Deleted in finally, so a failed check does not leave ann for other tests; a second
            // delete returns false.
            assertTrue(admin.deleteUser("ann"));
        }
        assertEquals(0, admin.allUsers().length);
        assertFalse(admin.deleteUser("ann"));
    }

    static void assertRefused(String user, String password) {
        try {
            new Connection(spec, user, password);
            fail("login accepted");
        } catch (InvalidPassword e) {
        }
    }

    @Test
    public void integrityConstraints() throws Exception {
        Connection c = new Connection(spec);
        c.begin();
        // A negative age is a hard violation: commit must throw, naming negativeAge, and after the
        // rollback the fact must be gone.
        c.insert(age("ghost", "-1"));
        try {
            c.commit();
            fail("hard violation committed");
        } catch (HardICViolation e) {
            assertEquals("negativeAge", e.violations()[0].msg());
        }
        c.rollback();
        assertNull(ageOf(c, "ghost"));

        c.begin();
        // An age of 969 is a soft violation: commit succeeds and returns it, and icquery lists it
        // afterwards.
        c.insert(age("methuselah", "969"));
        Violation[] soft = c.commit();
        assertEquals(1, soft.length);
        c.setAutoCommit(true);
        assertEquals(1, c.icquery().length);
        assertTrue(c.isIntegrityConstraintViolation(c.icquery()[0]));
        // After the fact is deleted, recheck must return false, and the list must be empty.
        c.delete(age("methuselah", "969"));
        RemoteAdmin admin = new RemoteAdmin(new Database(spec), "", "");
        assertFalse(admin.recheckIntegrityConstraintViolation(c.icquery()[0]));
        assertEquals(0, c.icquery().length);

        // Refused in autocommit, or left uncommitted when a query ends the transaction: gone.
        try {
            c.insert(age("ghost", "-1"));
            fail("hard violation committed");
        } catch (HardICViolation e) {
        }
        assertFalse(c.query(age("ghost", null)).yes());
        c.begin();
        c.insert(age("ghost", "-1"));
        c.setAutoCommit(true);
        c.query(age("ghost", null));
        assertFalse(c.query(age("ghost", null)).yes());
    }

    @Test
    public void extentRequestsAndLocks() throws Exception {
        Connection c = new Connection(spec);
        c.insert(age("eve", "20"));
        RemoteAdmin admin = new RemoteAdmin(new Database(spec), "", "");
        Variable who = new Variable("W");
        // The admin extent takes a Structure holding a Variable and an Integer; the first binding
        // must equal "eve", and no request may still be in progress.
        Answers a = admin.extent(new Structure("age", who, new Integer(20)));
        assertEquals("eve", a.answer(0, 0));
        assertEquals(0, admin.currentRequests().length);
        c.begin();
        c.insert(age("fay", "21"));
        // An open transaction that has inserted holds at least one lock until the rollback.
        assertTrue(admin.locks().length > 0);
        c.rollback();
        assertTrue(admin.numQueriesAsked() > 0);
    }

    @Test
    public void commandLineTools() throws Exception {
        // Input for CmdLine with -a: an insert, a query, a ground query, an unknown predicate, a
        // stray ")" and halt.
        String out = TestRemoteServer.run(
            "(insert (age cmd 7))\n(age cmd ?A)\n(age cmd 7)\n(nosuch ?X)\n)\nhalt\n",
            "com.kb.apps.CmdLine", spec, "-a");
        // The back-reference \1 requires the AID printed with ?A = 7 to appear unchanged after the
        // Yes. of the ground query.
        assertTrue(out, out.matches("(?s).*\\?A = 7\nAID = (oid\\S+)\n.*Yes\\.\nAID = \\1\n.*"));
        assertTrue(out, out.contains("Unknown predicate nosuch/1"));
        File owl = new File(dir.getParentFile(), "load.owl");
        Files.writeString(owl.toPath(), "(age bulk1 8)\n(age bulk2 9)\n");
        // BulkLoad finds the database through the -Ddatabase property and loads both facts from
        // the file.
        TestRemoteServer.run("", "-Ddatabase=" + spec, "com.kb.apps.BulkLoad", owl.getPath());
        Connection c = new Connection(spec);
        assertEquals("9", ageOf(c, "bulk2"));
        // Terminal takes Prolog syntax, in which age has a third argument, left here as _.
        out = TestRemoteServer.run("age(bulk1, X, _).\nhalt.\n", "com.kb.client.Terminal", spec);
        assertTrue(out, out.contains("8"));
        out = TestRemoteServer.run("", "-Ddatabase=" + spec, "com.kb.admin.Locks");
        assertTrue(out, out.contains("No locks"));
        // Stats runs with the leading 3 as given, and its output must start with a number.
        out = TestRemoteServer.run(3, "", "-Ddatabase=" + spec, "com.kb.admin.Stats");
        assertTrue(out, out.trim().matches("(?s)\\d+.*"));
    }
}
