package com.kb.trans.script;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.Ontology;
import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.client.Database;
import com.kb.client_server.LocalServer;
import com.kb.oms.OMSAPI;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.Symbol;

import java.io.File;

import org.junit.Test;

/** Generate Deductive DB: a deductive database from an OMS, then served and asked. */
public class DBGeneratorTest {
    @Test
    public void generatesADeductiveDatabaseOfTheOMS() throws Exception {
        String spec = Ontology.serve("gensrc");
        File dir = new File(TestDatabases.ROOT, "gendb");
        if (dir.exists())
            Database.deleteRecursively(dir, null);
        DBGenerator generator = new DBGenerator(new OMSAPI(spec), "Wizard");
        Thread wizard = new Thread(generator::startOracle);
        wizard.start();
        Dialogs.answer("gendb", "OK");
        wizard.join();
        Ontology.server.destroy();

        int databases = TestDatabases.ROOT.list().length;
        wizard = new Thread(generator::startOracle);
        wizard.start();
        Dialogs.answer(null, "Cancel");
        wizard.join();
        assertEquals(databases, TestDatabases.ROOT.list().length);

        assertFalse(new Database("gendb").isOMS());
        LocalServer.start("gendb");
        Connection c = new Connection("gendb");
        assertEquals(2, c.query(new Form("owns", new Symbol("ann"), new IVar("?pet"))).count());
        assertEquals(2, c.query(new Form("Animal", new IVar("?a"))).count());
        c.insert(new Form("Dog", new Symbol("fido")));
        assertEquals(3, c.query(new Form("Animal", new IVar("?a"))).count());
    }
}
