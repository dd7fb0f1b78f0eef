package com.kb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the dialogs that windows open, as a user would: types into the
 * dialog's text field, if given, and presses one of its buttons.
 */
public class Dialogs {

    /** Waits for a dialog showing a button labelled button; types text (if not null) and presses it. */
    public static void answer(String text, String button) throws Exception {
        // Polls every 100 ms for up to 30 s, since the dialog may appear on another thread after
        // this call starts.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched; frames and hidden dialogs are skipped even
                // if they hold the button.
                AbstractButton b = w instanceof JDialog && w.isShowing() ? find(w, button) : null;
                if (b != null) {
                    // Typing and clicking run on the event thread, and this returns after the
                    // click handler ends. invokeAndWait throws if called from the event thread, so
                    // call answer from elsewhere.
                    SwingUtilities.invokeAndWait(() -> {
                        // field returns null for a dialog with no editable text, so pass null text
                        // for such dialogs.
                        if (text != null)
                            field(w).setText(text);
                        b.doClick();
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog with " + button);
    }

    public static AbstractButton find(Component c, String label) {
        // Exact, case-sensitive label; the first match in depth-first order wins.
        if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = find(child, label);
                if (b != null)
                    return b;
            }
        return null;
    }

    /** The first editable text field in c. */
    public static JTextComponent field(Component c) {
        if (c instanceof JTextComponent && ((JTextComponent) c).isEditable())
            return (JTextComponent) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JTextComponent t = field(child);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Waits until cond holds, for at most 30 s. */
    public static void await(java.util.function.BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            // Checked only after cond fails, so a true cond returns at once; cond runs on the
            // calling thread.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out");
            Thread.sleep(100);
        }
    }
}
