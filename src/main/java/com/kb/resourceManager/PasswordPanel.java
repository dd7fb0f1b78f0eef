/*
 * Login form that collects a user ID and password, tries to open a RemoteAdmin connection for the
 * database name given at construction, and tells registered LoginListener objects when that
 * succeeds. init builds the layout once. Pressing Enter in either field, or in the inner panel
 * while it has focus, calls okButton.doClick, so every path runs okButton_actionPerformed. After a
 * login event, listeners read the connection through getRemoteAdmin.
 */
package com.kb.resourceManager;

import com.kb.admin.RemoteAdmin;
import com.kb.client.InvalidPassword;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordPanel extends JPanel {
	/**
	 * Set only when a RemoteAdmin constructor returns without throwing; a failed attempt leaves
	 * the previous value, which is null before the first success.
	 */
	RemoteAdmin admin;
	String databaseName = "";
	JButton okButton;
	JPanel jPanel4;
	JPanel jPanel3;
	JPanel jPanel2;
	JPanel jPanel1;
	JTextField useridTextField;
	JLabel passwordLabel;
	JLabel useridLabel;
	JPasswordField passwordField;

	public PasswordPanel(String databaseName) {
		this.databaseName = databaseName;
		// Any exception from building the components is printed and swallowed, so the panel can
		// come up partly built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		jPanel1 = new JPanel();
		GridLayout gridLayout1 = new GridLayout();
		jPanel1.setLayout(gridLayout1);
		gridLayout1.setHgap(6);
		okButton = new JButton();
		okButton.setDefaultCapable(true);
		okButton.setMnemonic('O');
		okButton.setText("OK");
		okButton.setDefaultCapable(true);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		jPanel1.add(okButton, null);
		jPanel4 = new JPanel();
		jPanel4.setLayout(new BorderLayout());
		jPanel4.add(jPanel1, BorderLayout.EAST);
		jPanel2 = new JPanel();
		jPanel2.setLayout(new GridBagLayout());
		useridTextField = new JTextField();
		useridTextField.setText("");
		useridTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton.doClick();
			}
		});
		// Column 1, row 0; weightx 1.0 with HORIZONTAL fill lets it take all extra width, and the
		// left inset of 11 separates it from the label in column 0.
		jPanel2.add(useridTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 11, 0), 0, 0));
		passwordLabel = new JLabel();
		passwordLabel.setText("Password");
		jPanel2.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
		useridLabel = new JLabel();
		useridLabel.setText("User ID");
		jPanel2.add(useridLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
		passwordField = new JPasswordField();
		passwordField.setPreferredSize(new Dimension(97, 21));
		passwordField.setMaximumSize(new Dimension(97, 21));
		passwordField.setSelectionEnd(0);
		passwordField.setSelectionStart(0);
		passwordField.setMinimumSize(new Dimension(97, 21));
		passwordField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton.doClick();
			}
		});
		// Row 1 beside the Password label; the internal padding of 18 makes it wider than the
		// 97-pixel preferred width set above.
		jPanel2.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 11, 0), 18, 0));
		jPanel3 = new JPanel();
		jPanel3.setLayout(new BorderLayout());
		jPanel3.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
		jPanel3.setToolTipText("");
		// This listener fires only when jPanel3 itself has keyboard focus; the two text fields
		// handle Enter through their own action listeners above.
		jPanel3.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == e.VK_ENTER) {
					okButton.doClick();
				}
			}
		});
		jPanel3.add(jPanel2, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(new JLabel("Log in for database administration"), BorderLayout.NORTH);
		add(jPanel3, BorderLayout.CENTER);
	}

	void okButton_actionPerformed(ActionEvent e) {
		// getPassword returns a char array, and it is turned into a String because the RemoteAdmin
		// constructor takes one.
		String password = new String(passwordField.getPassword());
		String userid = useridTextField.getText();
		try {
			// The field is assigned before any listener runs, so a listener calling getRemoteAdmin
			// from login() sees the new connection; if the constructor throws, no listener is
			// told.
			admin = new RemoteAdmin(databaseName, userid, password);
			for (int i = 0; i < loginListeners.size(); i++)
				((LoginListener) loginListeners.elementAt(i)).login();
		} catch (InvalidPassword e1) {
			// InvalidPassword gets its own message. Any other failure, including an Error, has its
			// stack trace printed and its message shown under "Cannot connect".
			JOptionPane.showMessageDialog(this, "Invalid password", "Invalid password", JOptionPane.ERROR_MESSAGE);
		} catch (Throwable e2) {
			e2.printStackTrace();
			JOptionPane.showMessageDialog(this, e2.getMessage(), "Cannot connect", JOptionPane.ERROR_MESSAGE);
		}
	}

	public RemoteAdmin getRemoteAdmin() {
		return admin;
	}


	/**
	 * Although it is declared after the constructor, this initializer runs before the constructor
	 * body. A listener added twice is notified twice, and removeElement drops only its first copy.
	 */
	Vector loginListeners = new Vector();

	public void addLoginListener(LoginListener listener) {
		loginListeners.addElement(listener);
	}

	public void removeLoginListener(LoginListener listener) {
		loginListeners.removeElement(listener);
	}
}
