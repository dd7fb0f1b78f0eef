/*
 * Builds a served test database with a small ontology loaded. serve creates an empty non-deductive
 * database, starts a remote server process on it, copies the animals.kfl resource beside the
 * database directory, and drives a LoadWindow to load it, polling the window's text until the load
 * report appears. The process stays in the static server field for callers to destroy, and the
 * database system property is set to the new spec. text flattens a component tree into its shown
 * strings so that tests can match on them.
 */
package com.kb;

import com.kb.oms.KFLFile;
import com.kb.oms.LoadWindow;
import com.kb.oms.OMSAPI;
import com.kb.server.TestRemoteServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * An OMS database served behind the licence check, with the test ontology
 * oms/animals.kfl loaded through the load window.
 */
public class Ontology {
    public static Process server;

    /** Serves a new OMS database name with the ontology loaded; returns its spec. */
    public static String serve(String name) throws Exception {
        // create removes any old directory of this name first, so each run starts empty.
        File dir = TestDatabases.create(name, false, "");
        server = TestRemoteServer.start(dir);
        String spec = "//localhost/" + name;
        // The KFL copy sits next to the database directory, not inside it; REPLACE_EXISTING lets
        // reruns overwrite an earlier copy.
        File kfl = new File(dir.getParentFile(), name + ".kfl");
        try (InputStream in = Ontology.class.getResourceAsStream("/oms/animals.kfl")) {
            Files.copy(in, kfl.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        LoadWindow load = new LoadWindow(new OMSAPI(spec), false);
        load.openKFLFile(new KFLFile(kfl));
        load.loadKFLIntoOMS();
        // Waits up to 30 s for the report of all 38 statements; a different count times out with
        // an AssertionError.
        Dialogs.await(() -> text(load).contains("Loaded 38 statements"));
        load.dispose();
        // Code that reads the database property afterwards gets this spec.
        System.setProperty("database", spec);
        return spec;
    }

    /** The texts and tab titles that a window shows, joined. */
    public static String text(Component c) {
        StringBuffer sb = new StringBuffer();
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append('\n');
        if (c instanceof javax.swing.JLabel)
            sb.append(((javax.swing.JLabel) c).getText()).append('\n');
        if (c instanceof javax.swing.AbstractButton)
            sb.append(((javax.swing.AbstractButton) c).getText()).append('\n');
        if (c instanceof javax.swing.JTable)
            for (int r = 0; r < ((javax.swing.JTable) c).getRowCount(); r++)
                for (int k = 0; k < ((javax.swing.JTable) c).getColumnCount(); k++)
                    sb.append(((javax.swing.JTable) c).getValueAt(r, k)).append('\n');
        if (c instanceof JTabbedPane)
            for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++)
                sb.append(((JTabbedPane) c).getTitleAt(i)).append('\n');
        // Every component, matched or not, is searched through its children, so strings come out
        // depth first, one per line.
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        return sb.toString();
    }
}
