package com.ow.gui.iode;

/**
 * There exists one popup manager per application (JVM), and therefore,
 * the popup manager methods are static.
 *
 */
public class PopupManager {
    private PopupManager() {    }

    protected static void addBrowser(Browser b) {
        // Each browser gets its own listener, which keeps its panes and menu bar.
        PopupListener listener = new PopupListener(b);
        b.getGlassPane().addMouseListener(listener);
        b.getGlassPane().addMouseMotionListener(listener);
        // The glass pane only gets mouse events while visible, which is needed for the forwarding.
        b.getGlassPane().setVisible(true);
    }
}
