package com.kb.gui.oms;

import com.kb.oms.LoadWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Needs a load window; the no-argument constructor always throws.
 */
public class LoadKFLAction extends AbstractAction {
    // Dependencies on window
    final LoadWindow loadWindow;
    // Labels and tips for buttons...
    public static final String loadLabel = "Load into OMS";
    public static final String loadTipText = "Loads this KFL file into the OMS.";

    /**
     * Provides an action that loads a given KFL file into the OMS.
     */
    public LoadKFLAction() {
        this(null);
    }

    public LoadKFLAction(LoadWindow loadWindow) {
        // The name is passed as null here because the label and tip are set through putValue after
        // the null check.
        super((String)null);        // Set label and tip below.

        if (loadWindow == null) {
            throw new IllegalArgumentException("loadWindow"
                + " must be non-null");
        }

        this.loadWindow = loadWindow;
        putValue(Action.NAME, loadLabel);
        putValue(Action.SHORT_DESCRIPTION, loadTipText);
    }

    public void actionPerformed(ActionEvent e) {
        loadWindow.loadKFLIntoOMS();
    }
}
