/*
 * Creates a test database once for the class, serves it in-process, and inserts two age facts.
 * Then it drives QueryPane and BulkLoader through their Swing fields and buttons. Events are fired
 * inside invokeAndWait so they run on the event thread, and results that arrive later are polled
 * with Dialogs.await.
 */
package com.kb.apps;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.client_server.LocalServer;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.Symbol;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The query and bulk-load windows against a deductive database served in-process. */
public class QueryWindowsTest {
    static String spec;
    static com.kb.server.LicensedServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The spec prefixes "local:" to the database directory that TestDatabases.create returns.
        spec = "local:" + TestDatabases.create("windows", true, "");
        server = LocalServer.start(spec);
        Connection c = new Connection(spec);
        c.insert(new Form("age", new Symbol("zoe"), new Symbol("9")));
        c.insert(new Form("age", new Symbol("amy"), new Symbol("30")));
    }

    @Test
    public void queryPaneShowsAndSortsAnswers() throws Exception {
        QueryPane pane = new QueryPane(new Connection(spec));
        SwingUtilities.invokeAndWait(() -> {
            pane.setVisible(true);
            pane.queryField.setText("(age ?who ?years)");
            pane.queryField.postActionEvent();
        });
        assertTrue(pane.respArea.getText(), pane.respArea.getText().contains("zoe"));
        JTable table = pane.respTable;
        assertTrue(table.getRowCount() >= 2);
        ((com.kb.gui.TableSorter) table.getModel()).sortByColumn(0, true);
        assertEquals("amy", table.getValueAt(0, 0).toString());
        SwingUtilities.invokeAndWait(() -> {
            // An unbalanced query must leave some message in the response area and none of the
            // earlier answers.
            pane.queryField.setText("(age (");
            pane.queryField.postActionEvent();
        });
        assertTrue(pane.respArea.getText(), pane.respArea.getText().length() > 0);
        assertFalse(pane.respArea.getText().contains("zoe"));
    }

    @Test
    public void bulkLoaderCommitsTheFile() throws Exception {
        File owl = new File(TestDatabases.ROOT, "windows.owl");
        Files.writeString(owl.toPath(), "(age bea 41)\n(age cal 42)\n");
        BulkLoader loader = new BulkLoader(spec);
        Connection c = new Connection(spec);
        // Connections are counted with c already open; once the load is done the count must fall
        // back to this number, so the loader must not keep a connection open.
        long open = server.numConnections();
        SwingUtilities.invokeAndWait(() -> {
            loader.fileName.setText(owl.getPath());
            loader.load.doClick();
        });
        // The load finishes asynchronously, so the test polls until cal's fact can be queried; a
        // query error counts as not yet.
        Dialogs.await(() -> {
            try {
                return c.query(new Form("age", new Symbol("cal"), new IVar("?y"))).yes();
            } catch (Exception e) {
                return false;
            }
        });
        Dialogs.await(() -> loader.done.isEnabled());
        Dialogs.await(() -> server.numConnections() == open);
    }
}
