package com.kb.gui.oms;

import com.kb.oms.OMSAPI;
import com.kb.util.AWT;
import com.kb.util.gui.FileFilterExt;
import com.kb.util.gui.RaisedJPanel;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * A window with two dump buttons, each asking for a file; neither button writes any dump.
 */
public class OMSDumper extends AppWindow {
    private final OMSAPI oms;

    /**
     * Open a dumper window on a new OMS connection; exit when the
     * window is hidden.
     */
    public static final void main(String[] args) {
        try {
            OMSDumper od = new OMSDumper(new OMSAPI());
            // Hiding the window ends the process with exit code -1.
            od.addComponentListener(new ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    System.exit(-1);
                }
            });
            od.pack();
            od.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    // Buttons that allow the user to do the various dumps.
    private final JFileChooser fchr = new JFileChooser();
    private final JButton xsb_b = new JButton("dump XSB");
    private final JButton db_b = new JButton("dump DB");

    public OMSDumper(OMSAPI oms) {
        super();
        this.oms = oms;
        build_components();
        add_behavior();
    }

    protected void build_components() {
        fchr.addChoosableFileFilter(new FileFilterExt("P", "XSB files"));
        // Directories can be chosen as well as files.
        fchr.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        Container pane = new RaisedJPanel();
        pane.setLayout(new GridLayout(2, 1, 3, 2));
        pane.add(xsb_b);
        pane.add(db_b);
        this.setContentPane(pane);
    }

    protected void add_behavior() {
        xsb_b.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) {
                    OMSDumper.this.dump_xsb();
                }
            });
        db_b.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent ae) {
                    OMSDumper.this.dump_db();
                }
            });
    }

    /**
     * Prompt the user for a file for the XSB dump.  No dump is done,
     * so a failure is always reported.
     */
    private void dump_xsb() {
        fchr.setDialogTitle("XSB dump");
        // Only cancel returns; an error result from the dialog falls through like approval.
        if (fchr.showOpenDialog(this) ==
            JFileChooser.CANCEL_OPTION)
            return;

        // The first branch never runs, so every approved choice prints the failure warning.
        if (false) {
            System.out.println("Done writing dynamic clauses.");
        } else {
            System.out.println("WARNING: failed to dump XSB correctly.");
        }
    }

    /**
     * Prompt the user for a file for the DB dump.  Only the wait
     * cursor is set and restored; no dump is done.
     */
    private void dump_db() {
        fchr.setDialogTitle("DB dump");
        if (fchr.showOpenDialog(this) ==
            JFileChooser.CANCEL_OPTION)
            return;

        Cursor csr = null;
        try {
            csr = AWT.setToWait(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // The cursor returned by setToWait is restored in finally, so it reverts even when an
            // exception is thrown.
            if (csr != null)
                setCursor(csr);
        }
    }
}
