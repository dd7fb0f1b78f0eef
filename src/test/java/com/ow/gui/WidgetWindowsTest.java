package com.ow.gui;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.Ontology;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The widget windows, each from its main. */
public class WidgetWindowsTest {

    /** Runs the program's main and waits for a window whose title or text holds shows. */
    static void opens(String program, String shows) throws Exception {
        // An array, so the lambda can record a failure.
        Throwable[] failure = new Throwable[1];
        // On the event thread, as Swing wants; a modal dialog there still lets the test go on.
        SwingUtilities.invokeLater(() -> {
            try {
                // The cast passes the empty array as main's one argument instead of as varargs.
                Class.forName(program).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Throwable e) {
                // Reflection wraps what main throws, so the cause is kept as the real failure.
                failure[0] = e.getCause() != null ? e.getCause() : e;
            }
        });
        // A failure also ends the wait, so a crashing main fails at once instead of timing out;
        // the match is on title plus window text.
        Dialogs.await(() -> failure[0] != null || Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
            && ((w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "")
                + Ontology.text(w)).contains(shows)));
        assertNull(program, failure[0]);
    }

    @Test
    public void everyWidgetWindowOpens() throws Exception {
        // Windows from earlier calls stay open, so each expected text must be one no earlier
        // window shows.
        opens("com.ow.gui.AutoCompleteField", "AutoCompleteField demo");
        opens("com.ow.gui.ACCloseParenField", "ACCloseParenField demo");
        opens("com.ow.gui.AnimatedIcon", "animate");
        opens("com.ow.gui.SentenceView", "Enter a OWL sentence and press Enter.");
        opens("com.ow.gui.AmbidexLinkListener", "SentenceView Demo");
        opens("com.ow.gui.iode.GeneratorAnimation", "Just a label here.");
        opens("com.ow.gui.iode.NewThrowableDisplayer", "an extra msg<br><br>a test");
        opens("com.ow.gui.iode.action.AboutWinAction", "No patches installed.");
        opens("com.kb.gui.oms.AboutAction", "No information could be found.");
        opens("com.kb.kbddutil.Console", "What are we fighting for?");
    }
}
