package com.kb.resourceManager;

import static org.junit.Assert.*;

import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.client_server.LocalServer;
import com.kb.owl.Form;
import com.kb.owl.Symbol;

import org.junit.Test;

/** The integrity-constraint violations window of the default database. */
public class ICVFrameTest {
    @Test
    public void showsTheViolations() throws Exception {
        String spec = "local:" + TestDatabases.create("icv", true, "");
        LocalServer.start(spec);
        new Connection(spec).insert(new Form("age", new Symbol("old"), new Symbol("200")));
        System.setProperty("database", spec);
        ICVFrame frame = new ICVFrame();
        assertEquals(1, frame.iCVTableModel.getRowCount());
        assertEquals("implausibleAge", frame.iCVTableModel.getValueAt(0, 1));
        frame.jTable.setRowSelectionInterval(0, 0);
        frame.recheckButton.doClick();
        assertEquals("true", frame.iCVTableModel.getValueAt(0, 0));
    }
}
