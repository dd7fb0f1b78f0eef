package com.kb.gui.oms;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

//
// This generates the Panel that allows the user to know how much
// progress is being made on the terms being loaded its configured
// as a componet that presents a terms postfix message, such as
// "in the range of %s".
//
public class LoadProgress extends JPanel {
    /**
     * A two-row panel: the progress bar on top, and the message below it only when one was given.
     */
    private JProgressBar the_bar;
    private String the_msg;

    public LoadProgress(String msg) {
        this.the_msg = msg;
        // the_msg must be set before this call, because build_components reads it.
        build_components();
    }
    public void setValue(int value) {
        // Values use the bar's default range, 0 to 100.
        the_bar.setValue(value);
    }

    //
    // Setup the components and layout for the Panel.
    //
    protected void build_components() {
        this.setLayout(new GridLayout(2,1));

        the_bar = new JProgressBar();
        this.add(the_bar);

        if (the_msg != null) {
            this.add(new JTextArea(the_msg));
        }
    }
}
