/*
 * Shows a throwable in its own window, with a title picked by its kind, the time, optional info
 * text and the full stack trace in a read-only monospaced area with a Close button. The
 * three-argument handle does all the work; a MalformedQueryException is first unwrapped to its
 * query exception. forceToNiceSize then packs the window and caps its size against the screen
 * before it is centred and shown.
 */
package com.ow.gui.iode;

import com.ow.gui.AWTExceptionHandler;
import com.ow.gui.GUtil;
import com.ow.gui.MalformedQueryException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * "Handle" a Throwable by presenting it
 * in a way more accepted to users of IODE.
 */
public class IODEThrowableDisplayer extends AWTExceptionHandler {

    private static final Font textFont = new Font("Courier", Font.PLAIN, 12);
    /**
     * Caps derived from the screen: a 1600x900 screen gives a height cap of 450 and a width of
     * 1200.
     */
    private static final int niceHeight = GUtil.screen.height / 2;
    private static final int niceWidth = GUtil.screen.width * 3 / 4;
    private static final int scrollBarWidth =
        new JScrollBar().getPreferredSize().width;

    JFrame frame;

    public void handle(Throwable t) {
        handle(t, null);
    }

    public void handle(String info) {
        // A fresh Throwable is made only so that its stack trace shows where this method was
        // called from.
        handle(new Throwable(), info);
    }

    public void handle(Throwable t, String info) {
        if (t instanceof MalformedQueryException) {
            // Recurses, so nested MalformedQueryExceptions are peeled off until another kind is
            // reached; the info text is passed along unchanged.
            handle(((MalformedQueryException)t).getQueryException(), info);
            return;
        }
        String title = null;
        // Exception is tested before Error; anything that is neither gets the generic title.
        if (t instanceof Exception) {
            title = "Exception thrown";
        } 
        else if (t instanceof Error) {
            title = "Error thrown";
        } 
        else {
            title = "Throwable thrown";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw =  new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        String stack = sw.toString();

        String preface = (info == null) ? "" : (info + "\n\n");
        String preStack =
            preface + title + " at time " +
            new Date(System.currentTimeMillis()) + '\n';
        String throwMessage = preStack + stack;

        JTextArea text = new JTextArea();
        text.setFont(textFont);
        text.setText(throwMessage);
        // Caret at 0 keeps the scroll pane at the top, where the title and first stack frame are.
        text.setCaretPosition(0);
        text.setEditable(false);

        JButton button = new JButton("Close");
        button.setMnemonic('C');
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Disposes the window that contains the pressed button.
                SwingUtilities.getWindowAncestor((Component)evt.getSource()).dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(button);

        JPanel innerPanel = new JPanel(new BorderLayout());
        innerPanel.add("East", buttonPanel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add("Center", new JScrollPane(text));
        panel.add("South", innerPanel);

        // Close the window if ESC pressed
        GUtil.setEscapeDisposesWindow(panel);

        // The field is replaced on each call; each window is closed by its own button.
        frame = new JFrame(title);
        frame.setContentPane(panel);
        forceToNiceSize(frame);
        GUtil.center(frame);
        frame.show();
    }

    /**
     * Shrink <b>frame</b> to the nice dimensions if it exceeds them.
     */
    private void forceToNiceSize(JFrame f) {
        // Packing first makes getSize report the preferred size: on a 1600x900 screen a packed
        // 700x600 window becomes 450 high and 700 plus the scroll bar width wide, while a packed
        // width of 1600 or more is cut to 1200.
        f.pack();
        Dimension d = f.getSize();
        // leave room for a vertical scroll bar when the height is cut
        if (d.height > niceHeight) {
            d.height = niceHeight;
            d.width += scrollBarWidth;
        }
        if (d.width >= GUtil.screen.width) {
            d.width = niceWidth;
        }
        f.setSize(d);
   }
}
