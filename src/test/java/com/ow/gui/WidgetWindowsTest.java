package com.ow.gui;

import static org.junit.Assert.*;

import com.kb.Dialogs;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The widget windows, each from its main. */
public class WidgetWindowsTest {

    static void opens(String program) throws Exception {
        long before = Arrays.stream(Window.getWindows()).filter(Window::isShowing).count();
        Throwable[] failure = new Throwable[1];
        boolean[] done = new boolean[1];
        // On the event thread, as Swing wants; a modal dialog there still lets the test go on.
        SwingUtilities.invokeLater(() -> {
            try {
                Class.forName(program).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Throwable e) {
                failure[0] = e.getCause() != null ? e.getCause() : e;
            }
            done[0] = true;
        });
        Dialogs.await(() -> done[0]
                      || Arrays.stream(Window.getWindows()).filter(Window::isShowing).count() > before);
        assertNull(program, failure[0]);
        Dialogs.await(() -> Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
    }

    @Test
    public void everyWidgetWindowOpens() throws Exception {
        for (String program : new String[] {
                "com.ow.gui.AutoCompleteField", "com.ow.gui.ACCloseParenField", "com.ow.gui.AnimatedIcon",
                "com.ow.gui.SentenceView", "com.ow.gui.AmbidexLinkListener", "com.ow.gui.iode.GeneratorAnimation",
                "com.ow.gui.iode.NewThrowableDisplayer", "com.ow.gui.iode.action.AboutWinAction",
                "com.kb.gui.oms.AboutAction", "com.kb.kbddutil.Console" })
            opens(program);
    }
}
