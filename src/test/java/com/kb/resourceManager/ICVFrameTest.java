/*
 * Starts a server process on a new database and inserts an age that leaves one
 * integrity-constraint violation. It then runs the IntegrityConstraintViolations program on its
 * own thread, answers its log-on dialog and checks the frame's row and its recheck. It also checks
 * that a PasswordDialog holds its caller until answered. The server process is destroyed in
 * finally, whatever fails.
 */
package com.kb.resourceManager;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.owl.Form;
import com.kb.owl.Symbol;
import com.kb.server.TestRemoteServer;

import java.awt.Window;

import org.junit.Test;

/** The integrity-constraint violations window of the default database, after its log-on dialog. */
public class ICVFrameTest {
    @Test
    public void showsTheViolations() throws Exception {
        Process server = TestRemoteServer.start(TestDatabases.create("icv", true, ""));
        try {
            String spec = "//localhost/icv";
            // An age of 200 must be flagged under implausibleAge, one row in the table.
            new Connection(spec).insert(new Form("age", new Symbol("old"), new Symbol("200")));
            // The program is pointed at the database through this system property.
            System.setProperty("database", spec);
            // main waits on the log-on dialog, so it runs on another thread while this one presses
            // OK.
            new Thread(() -> IntegrityConstraintViolations.main(new String[0])).start();
            Dialogs.answer(null, "OK");
            Dialogs.await(() -> frame() != null);
            ICVFrame frame = frame();
            assertEquals(1, frame.iCVTableModel.getRowCount());
            assertEquals("implausibleAge", frame.iCVTableModel.getValueAt(0, 1));
            // Recheck acts on the selected row; afterwards its first column must read true.
            frame.jTable.setRowSelectionInterval(0, 0);
            frame.recheckButton.doClick();
            assertEquals("true", frame.iCVTableModel.getValueAt(0, 0));

            // Named, the log-on dialog shows itself built and holds its caller until answered.
            Thread logon = new Thread(() -> new PasswordDialog(null, spec));
            logon.start();
            Dialogs.await(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(
                w -> w instanceof PasswordDialog && w.isShowing() && Dialogs.find(w, "OK") != null));
            // Still alive after half a second with the dialog showing, the constructor is shown to
            // be waiting for an answer rather than returning.
            Thread.sleep(500);
            assertTrue(logon.isAlive());
            Dialogs.answer(null, "OK");
            logon.join(30000);
            assertFalse(logon.isAlive());
        } finally {
            server.destroy();
        }
    }

    /**
     * Returns the first showing ICVFrame, or null while none is up yet.
     */
    static ICVFrame frame() {
        for (Window w : Window.getWindows())
            if (w instanceof ICVFrame && w.isShowing())
                return (ICVFrame) w;
        return null;
    }
}
