/*
 * Drives the database control panel against real directories: a deductive database served by a
 * remote server process, plain databases made to be started, deleted, cloned, emptied or renamed,
 * and an OMS database holding the test ontology, served by a second process. Each test selects a
 * row by database name, fires one of the frame's actions on the event thread, answers any dialog
 * through Dialogs and waits for the effect on disk or in the table. The databases and the frame
 * are built once for all tests, and both processes are destroyed at the end.
 */
package com.kb.resourceManager;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.Ontology;
import com.kb.TestDatabases;
import com.kb.client.Connection;
import com.kb.client.Database;
import com.kb.client.DatabaseState;
import com.kb.gui.TableSorter;
import com.kb.owl.Form;
import com.kb.owl.Symbol;
import com.kb.server.TestRemoteServer;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The control panel, built as DatabaseManager.main builds it after the licence check. */
public class DatabaseFrameTest {
    /**
     * Both processes are started in start and destroyed in stop.
     */
    static Process server, oms;
    static DatabaseFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // panel is the deductive database used by the login, admin, query and bulk load tests.
        server = TestRemoteServer.start(TestDatabases.create("panel", true, ""));
        // Plain databases, each needed in a stopped state or changed by one test.
        TestDatabases.create("idle", false, "");
        TestDatabases.create("doomed", false, "");
        TestDatabases.create("emptied", false, "");
        TestDatabases.create("renamed", false, "");
        Ontology.serve("paneloms");
        oms = Ontology.server;
        // Names made by clone, rename and generate in earlier runs are deleted, so the existence
        // checks below pass only on what this run creates.
        for (String old : new String[] {"idlecopy", "newname", "panelddb"})
            if (new File(TestDatabases.ROOT, old).exists())
                Database.deleteRecursively(new File(TestDatabases.ROOT, old), null);
        // Built after every directory above exists.
        frame = new DatabaseFrame(Database.getDatabaseDir());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.destroy();
        oms.destroy();
    }

    /**
     * Looks a database up by name in the table model; callers treat null as not yet listed.
     */
    static ResourceTableModel.Resource row(String name) {
        return frame.databaseTableModel.getResource(name);
    }

    /**
     * Waits for the row to appear, then converts its model index to a view index, since the table
     * may be sorted, and selects it on the event thread.
     */
    static void select(String name) throws Exception {
        Dialogs.await(() -> row(name) != null);
        for (int i = 0; i < frame.databaseTableModel.getRowCount(); i++)
            if (frame.databaseTableModel.getRow(i).getName().equals(name)) {
                int r = frame.databaseTable.convertRowIndexToView(i);
                SwingUtilities.invokeAndWait(() -> frame.databaseTable.setRowSelectionInterval(r, r));
            }
    }

    @Test
    public void listsDatabasesWithTypeAndStatus() throws Exception {
        select("panel");
        // panel, built with the deductive file, is not marked OMS, while idle, built without it,
        // is.
        Dialogs.await(() -> row("panel").getState() == DatabaseState.Started);
        assertFalse(row("panel").isOMS());
        assertTrue(row("idle").isOMS());
        assertEquals(DatabaseState.Stopped, row("idle").getState());
    }

    @Test
    public void startReportsTheMissingLicence() throws Exception {
        select("idle");
        Dialogs.await(() -> row("idle").getState() == DatabaseState.Stopped);
        // invokeLater because the action shows a dialog; waiting for the action here would leave
        // no one to answer it.
        SwingUtilities.invokeLater(() -> frame.startAction.actionPerformed(null));
        // idle cannot start for want of a licence, so an error dialog appears; after OK the row
        // shows Failed.
        Dialogs.answer(null, "OK");
        assertEquals(DatabaseState.Failed, row("idle").getState());
    }

    @Test
    public void deleteRemovesTheDatabaseConfirmed() throws Exception {
        select("doomed");
        SwingUtilities.invokeLater(() -> frame.deleteAction.actionPerformed(null));
        // Selecting idle while the confirmation is still open checks that the delete keeps to
        // doomed, which was selected when the action ran.
        select("idle");
        Dialogs.answer(null, "Yes");
        File doomed = new File(TestDatabases.ROOT, "doomed");
        Dialogs.await(() -> !doomed.exists());
        assertTrue(new File(TestDatabases.ROOT, "idle").exists());
    }

    @Test
    public void cloneCopiesTheDatabase() throws Exception {
        select("idle");
        SwingUtilities.invokeLater(() -> frame.cloneAction.actionPerformed(null));
        // The clone dialog's text field takes the new name; the copy counts as done when its
        // master.kb exists.
        Dialogs.answer("idlecopy", "OK");
        Dialogs.await(() -> new File(TestDatabases.ROOT, "idlecopy/master.kb").exists());
    }

    @Test
    public void loginShowsTheAdminTabs() throws Exception {
        select("panel");
        // Selecting the started panel database shows a login panel, and OK is pressed with
        // whatever its fields already hold.
        Dialogs.await(() -> row("panel").getPanel() instanceof PasswordPanel);
        PasswordPanel login = (PasswordPanel) row("panel").getPanel();
        SwingUtilities.invokeAndWait(() -> login.okButton.doClick());
        Dialogs.await(() -> row("panel").getPanel() instanceof ResourceManagerPanel);
        JTabbedPane tabs = ((ResourceManagerPanel) row("panel").getPanel()).jTabbePane;
        assertEquals(5, tabs.getTabCount());
        assertEquals("Current Users", tabs.getTitleAt(4));

        AdminMaintenancePanel users = ((ResourceManagerPanel) row("panel").getPanel()).adminMaintenancePanel;
        // abe is added through the admin API and dora through the add dialog, so the users table
        // should reach two rows.
        users.admin.addUser("abe", "z");
        SwingUtilities.invokeLater(() -> users.addButton.doClick());
        Dialogs.answer("dora", "OK");
        Dialogs.await(() -> users.users.getRowCount() == 2);
        SwingUtilities.invokeAndWait(() -> {
            // sorted against the model's order, so each view row shows the other model row
            String first = (String) users.users.getValueAt(0, 0);
            ((TableSorter) users.jTable.getModel()).sortByColumn(0, first.compareTo((String) users.users.getValueAt(1, 0)) > 0);
            // Either name can be in view row 0 after the sort, so dora's view row is looked up,
            // not assumed.
            int dora = "dora".equals(users.jTable.getValueAt(0, 0)) ? 0 : 1;
            users.jTable.setRowSelectionInterval(dora, dora);
            // Delete acts on the selected view row, so only dora goes and abe stays, both on the
            // server and in the table.
            users.deleteButton.doClick();
        });
        assertArrayEquals(new String[] {"abe"}, users.admin.allUsers());
        assertEquals("abe", users.users.getValueAt(0, 0));
        // abe is removed directly, so the server is left without the test's users.
        users.admin.deleteUser("abe");

        Connection c = new Connection("//localhost/panel");
        Form old = new Form("age", new Symbol("methuselah"), new Symbol("969"));
        // The panel database is expected to flag this fact, so refresh should list exactly one
        // violation.
        c.insert(old);
        ICViolationsPanel violations = ((ResourceManagerPanel) row("panel").getPanel()).iCViolationsPanel;
        SwingUtilities.invokeAndWait(() -> violations.refreshButton.doClick());
        assertEquals(1, violations.model.getRowCount());
        // Once the fact is deleted, rechecking the selected violation finds it resolved and drops
        // its row.
        c.delete(old);
        SwingUtilities.invokeAndWait(() -> {
            violations.jTable.setRowSelectionInterval(0, 0);
            violations.recheckButton.doClick();
        });
        assertEquals(0, violations.model.getRowCount());
    }

    @Test
    public void propertiesEmptyAndRename() throws Exception {
        select("idle");
        SwingUtilities.invokeLater(() -> frame.propsAction.actionPerformed(null));
        // Only that the properties dialog opens and closes with OK is checked here.
        Dialogs.answer(null, "OK");

        // A log file in emptied's data directory gives the empty action something to remove.
        File data = new File(TestDatabases.ROOT, "emptied/data");
        data.mkdirs();
        new File(data, "kb.log").createNewFile();
        select("emptied");
        SwingUtilities.invokeLater(() -> frame.emptyAction.actionPerformed(null));
        Dialogs.answer(null, "Yes");
        // Either the data directory goes away, when list returns null, or it is left with no
        // files.
        Dialogs.await(() -> data.list() == null || data.list().length == 0);

        select("renamed");
        // Waits for renamed to show as Stopped before editing its name cell.
        Dialogs.await(() -> row("renamed").getState() == DatabaseState.Stopped);
        int i = frame.databaseTable.getSelectedRow();
        // Column 0 holds the name, and editing it renames the database directory on disk.
        SwingUtilities.invokeAndWait(() -> frame.databaseTable.setValueAt("newname", i, 0));
        Dialogs.await(() -> new File(TestDatabases.ROOT, "newname/master.kb").exists());
    }

    @Test
    public void queryToolAndBulkLoaderOpen() throws Exception {
        select("panel");
        Dialogs.await(() -> row("panel").getState() == DatabaseState.Started);
        // The query tool shows up as a QueryPane window, and the bulk loader as a frame whose
        // title starts with Bulk.
        SwingUtilities.invokeLater(() -> frame.queryAction.actionPerformed(null));
        Dialogs.await(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w instanceof com.kb.apps.QueryPane && w.isShowing()));
        SwingUtilities.invokeLater(() -> frame.bulkLoadAction.actionPerformed(null));
        Dialogs.await(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w.isShowing() && w instanceof java.awt.Frame && ((java.awt.Frame) w).getTitle().startsWith("Bulk")));
    }

    @Test
    public void omsMenuLoadsAndGeneratesADeductiveDatabase() throws Exception {
        select("paneloms");
        Dialogs.await(() -> row("paneloms").getState() == DatabaseState.Started);
        // The load action opens a LoadWindow for the selected OMS database.
        SwingUtilities.invokeLater(() -> frame.loadAction.actionPerformed(null));
        Dialogs.await(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w instanceof com.kb.oms.LoadWindow && w.isShowing()));
        SwingUtilities.invokeLater(() -> frame.generateDDBAction.actionPerformed(null));
        // panelddb names the deductive database generated from the ontology; it is taken as ready
        // once kbfacts.P is written.
        Dialogs.answer("panelddb", "OK");
        Dialogs.await(() -> new File(TestDatabases.ROOT, "panelddb/kbfacts.P").exists());
        // updateTable rereads the databases so the new directory gets a row.
        SwingUtilities.invokeAndWait(() -> frame.updateTable());
        Dialogs.await(() -> row("panelddb") != null);
        assertFalse(row("panelddb").isOMS());
        // Served in this JVM under its bare name, which the Connection below also uses as its
        // spec.
        com.kb.client_server.LocalServer.start("panelddb");
        Connection c = new Connection("panelddb");
        // Expects two owns facts for ann to carry over from animals.kfl.
        assertEquals(2, c.query(new Form("owns", new Symbol("ann"), new com.kb.owl.IVar("?pet"))).count());
        c.insert(new Form("Dog", new Symbol("fido")));
        // Three animals once fido is added as a Dog, so the generated rules must carry Dog up to
        // Animal.
        assertEquals(3, c.query(new Form("Animal", new com.kb.owl.IVar("?a"))).count());
        // wide takes eleven arguments: a1 to a10 bound and a variable last, which is expected to
        // bind to a11.
        com.kb.owl.OWL[] wide = new com.kb.owl.OWL[11];
        for (int i = 0; i < 10; i++)
            wide[i] = new Symbol("a" + (i + 1));
        wide[10] = new com.kb.owl.IVar("?last");
        assertEquals("a11", c.query(new Form("wide", wide)).answer(0, 0).name());
    }
}
