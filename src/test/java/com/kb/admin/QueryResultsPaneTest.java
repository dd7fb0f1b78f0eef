/*
 * Checks that QueryResultsPane shows a binding in its answer table for a query with a variable,
 * and a True. or False. message for a query with none, against a fresh deductive database served
 * in this JVM.
 */
package com.kb.admin;

import static org.junit.Assert.*;

import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.client_server.LocalServer;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.Symbol;

import org.junit.Test;

/** The admin query window against a deductive database served in-process. */
public class QueryResultsPaneTest {
    @Test
    public void showsAnswersOrTheTruth() throws Exception {
        String spec = "local:" + TestDatabases.create("results", true, "");
        LocalServer.start(spec);
        // A separate connection inserts the fact, so the pane sees it only through the shared
        // in-process server.
        new Connection(spec).insert(new Form("age", new Symbol("amy"), new Symbol("30")));
        QueryResultsPane pane = new QueryResultsPane(new Connection(spec));
        pane.query(new Form("age", new IVar("?who"), new Symbol("30")));
        assertEquals("amy", pane.answerTable.getValueAt(0, 0).toString());
        // Age 31 was never inserted for amy, so this ground query fails.
        pane.query(new Form("age", new Symbol("amy"), new Symbol("31")));
        assertEquals("False.", pane.messagePane.getText());
        pane.query(new Form("age", new Symbol("amy"), new Symbol("30")));
        assertEquals("True.", pane.messagePane.getText());
    }
}
