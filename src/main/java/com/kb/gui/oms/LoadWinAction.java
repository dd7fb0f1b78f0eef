/*
 * Swing action that, each time it fires, opens a new load window for the stored application
 * window, with "Load a KFL file..." as the default label.
 */
package com.kb.gui.oms;

import com.kb.oms.LoadWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LoadWinAction extends AbstractAction {
    AppWindow appWindow;

    public LoadWinAction() {
        this(null);
    }

    public LoadWinAction(AppWindow appWindow) {
        this(appWindow, "Load a KFL file...");
    }

    public LoadWinAction(AppWindow appWindow, String label) {
        super(label);
        this.appWindow = appWindow;
    }

    public void actionPerformed(ActionEvent e) {
        // A fresh window is built for each event, so repeated clicks open separate windows.
        AppWindow w = new LoadWindow(appWindow);
        w.show();
    }
}
