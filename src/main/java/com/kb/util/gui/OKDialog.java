/*
 * Modal dialog that shows a message in a read-only text area, with a single OK button that closes
 * it.
 */
package com.kb.util.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*========================================================================
 * a modal dialog showing a message, closed by its OK button
 *========================================================================*/
public class OKDialog extends JDialog {
    /**
     * The constructor neither sizes nor shows the dialog; the caller must pack or size it and then
     * call setVisible.
     */
    public OKDialog(String msg) {
	// Being modal, setVisible(true) blocks the caller until the dialog is closed.
	setModal(true);
	JTextArea text = new JTextArea(msg);
	text.setEditable(false);
	getContentPane().add(text, BorderLayout.CENTER);
	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
	    // Disposing frees the window's resources and ends the modal wait.
	    public void actionPerformed(ActionEvent e) { dispose(); }
	});
	JPanel south = new JPanel();
	south.add(ok);
	getContentPane().add(south, BorderLayout.SOUTH);
    }
}
