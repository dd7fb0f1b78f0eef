/*
 * Tests the licence manager without a server: it lists the licence files in the directory named by
 * the com.kb.licenseDir property with a status for each, and installs a file dropped on its table.
 * A separate test opens its help set and waits for the help window by its title.
 */
package com.kb.resourceManager;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.help.Help;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence manager: its list of licence files, a file dropped on it, its help. */
public class LicenseManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsLicenceFilesAndInstallsADroppedOne() throws Exception {
        File dir = tmp.newFolder("licenses");
        // Set before LicenseManager is built, since its table is checked at once against this
        // folder.
        System.setProperty("com.kb.licenseDir", dir.getPath());
        Files.writeString(new File(dir, "old.lic").toPath(), "not a licence");
        LicenseManager manager = new LicenseManager();
        // old.lic holds plain text, so its status column reads Not a license file.
        assertEquals("Not a license file", manager.table.getValueAt(0, 2));

        File dropped = tmp.newFile("new.lic");
        // Offers only a Java file list, the flavour in which dropped files arrive.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(DataFlavor.javaFileListFlavor); }
            public Object getTransferData(DataFlavor f) { return Arrays.asList(dropped); }
        };
        // Calls the drop handler directly with an event whose accept and complete calls do
        // nothing, so no real drag takes place; afterwards the file must sit in the licence
        // directory and the table must show two rows.
        manager.new Dropper().drop(new DropTargetDropEvent(manager.table.getDropTarget().getDropTargetContext(),
                                                           new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public boolean isDataFlavorSupported(DataFlavor f) { return files.isDataFlavorSupported(f); }
            public Transferable getTransferable() { return files; }
            public void acceptDrop(int action) {}
            public void dropComplete(boolean ok) {}
        });
        assertTrue(new File(dir, "new.lic").exists());
        assertEquals(2, manager.table.getRowCount());
    }

    @Test
    public void helpOpensTheHelpSet() throws Exception {
        // The help set is named by its classpath resource path, and its window is found by title.
        Help.showHelp("com/kb/resourcemanager/licensemanager/LicenseManager.hs");
        Dialogs.await(() -> Arrays.stream(Window.getWindows()).anyMatch(
            w -> w.isShowing() && w instanceof Frame && "License Manager Help".equals(((Frame) w).getTitle())));
    }
}
