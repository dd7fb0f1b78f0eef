package com.kb.gui.oms;

import com.kb.kbddutil.KBProperties;
import com.kb.oms.KFLFile;
import com.kb.oms.LoadWindow;
import com.kb.util.gui.FileFilterExt;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class OpenKFLAction extends AbstractAction {
    /**
     * Read once, when the class loads; an empty property gives a File with an empty path.
     */
    static File curDirectory =
        new File(KBProperties.get("omsgui.load.kflDirectory", ""));
    // Dependencies on window
    final LoadWindow loadWindow;
    // Chooser for picking the KFL file to open.
    final JFileChooser chooser;

    /**
     * Provides an action that lets the user pick a KFL file and opens
     * it in the load window.
     */
    public OpenKFLAction() {
        this(null);
    }

    public OpenKFLAction(LoadWindow loadWindow) {
        this(loadWindow, "Open KFL file...");
    }

    public OpenKFLAction(LoadWindow loadWindow, String label) {
        super(label);

        // Rejecting null here also makes the no-argument constructor always throw.
        if (loadWindow == null) {
            throw new IllegalArgumentException("loadWindow"
                + " must be non-null");
        }

        this.loadWindow = loadWindow;

        this.chooser = new JFileChooser();
        // Adds a filter for the "kfl" extension.
        chooser.addChoosableFileFilter(new FileFilterExt(new String[] { "kfl" }, "KFL files"));
    }

    /**
     * Set path to be the current directory in the JFileChooser that's used
     * specifically for picking KFL files.
     */
    public static void setCurrentDirectory(File path) {
        curDirectory = path;
    }

    /**
     * Convenience for setting the current directory in the JFileChooser that's
     * used specifically for picking KFL files.
     */
    public static void setCurrentDirectory(String path) {
        curDirectory = new File(path);
    }

    public void actionPerformed(ActionEvent e) {
        // The directory is applied on each action, so a change made through the static setters
        // takes effect on the next open.
        chooser.setCurrentDirectory(curDirectory);
        //
        // If a file was picked, remember its directory and open it
        // in the load window.
        //
        if (chooser.showOpenDialog(loadWindow) ==
            JFileChooser.APPROVE_OPTION) {
            // If the user hits the right button, assume that their
            // directory really is a good place to get (more) KFL
            // files.  Make it be our properties' default.
            curDirectory = chooser.getCurrentDirectory();
            // Backslashes become forward slashes, so the stored path uses '/' separators on every
            // platform.
            KBProperties.put("omsgui.load.kflDirectory",
                curDirectory.getAbsolutePath().replace('\\', '/'));
            KBProperties.save(new String[] { "omsgui.load.kflDirectory" });
            // Opens the chosen file only after the directory has been saved.
            loadWindow.openKFLFile(new KFLFile(chooser.getSelectedFile()));
        }
    }
}
