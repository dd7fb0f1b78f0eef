/*
 * Exercises Connection against one deductive database that is created once and served in this JVM:
 * insert, query and delete, a transaction rolled back after another connection closes, and
 * password login. Both tests share the database and its server, so the counts below are taken
 * relative to what the database already holds.
 */
package com.kb.client;

import static org.junit.Assert.*;

import com.kb.TestDatabases;
import com.kb.client_server.LocalServer;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.Symbol;
import com.kb.server.Server;

import java.io.File;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** The client API against a deductive database served in-process. */
public class ConnectionTest {
    static File dir;
    static Server server;

    @BeforeClass
    public static void start() throws Exception {
        dir = TestDatabases.create("conn", true, "");
        server = LocalServer.start("local:" + dir);
    }

    /**
     * Builds age(who, years); a null years puts the variable ?A in its place, so age("ann", null)
     * asks for ann's age.
     */
    static Form age(String who, String years) {
        return new Form("age", new Symbol(who), years == null ? new IVar("?A") : new Symbol(years));
    }

    @Test
    public void insertQueryDelete() throws Exception {
        Connection c = new Connection("local:" + dir);
        // Counts the age facts already present, so the check below depends only on the two
        // inserts.
        int before = c.query(new Form("age", new IVar("?P"), new IVar("?A"))).count();
        c.insert(age("ann", "40"));
        c.insert(age("bob", "30"));
        Results r = c.query(new Form("age", new IVar("?P"), new IVar("?A")));
        assertEquals(before + 2, r.count());
        assertEquals("40", c.query(age("ann", null)).answer(0, 0).name());
        // older is never inserted here, so ann as the answer for bob has to come from the
        // database's own rules over ages 40 and 30.
        Results older = c.query(new Form("older", new IVar("?P"), new Symbol("bob")));
        assertEquals("ann", older.answer(0, 0).name());
        c.delete(age("ann", "40"));
        assertFalse(c.query(age("ann", null)).yes());

        // another connection closing leaves the shared server and this transaction alone
        c.begin();
        c.insert(age("cy", "5"));
        new Connection("local:" + dir).close();
        // cy must be gone after the rollback, which shows that the other connection's close left
        // this transaction intact.
        c.rollback();
        assertFalse(c.query(age("cy", null)).yes());
    }

    @Test
    public void localLogin() throws Exception {
        // server.connect with empty properties supplies the session that addUser and deleteUser
        // take.
        server.addUser("bob", "secret", server.connect(new Properties()));
        try {
            new Connection("local:" + dir, "bob", "secret");
            try {
                new Connection("local:" + dir, "bob", "wrong");
                fail("login accepted");
            } catch (InvalidPassword e) {
            }
        } finally {
            // bob is removed in finally, so a failed check does not leave the user behind for
            // other tests.
            server.deleteUser("bob", server.connect(new Properties()));
        }
    }
}
