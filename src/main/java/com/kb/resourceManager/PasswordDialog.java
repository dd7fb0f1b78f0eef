/*
 * Modal log-on dialog with a user ID field and a password field. OK tries to build a RemoteAdmin
 * from databaseName, the user ID and the password. On success the dialog hides and notifies its
 * LoginListeners. An InvalidPassword shows an error and leaves the dialog open. Cancel or Escape
 * hides it and leaves admin unset, and Enter in either field acts as OK. Callers read the result
 * with getRemoteAdmin once the blocking setVisible(true) returns.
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
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import java.awt.event.KeyAdapter;

/**
*  Login dialog box
 *
 */
public class PasswordDialog extends JDialog {
    /**
     * Set only when a RemoteAdmin is built without an exception; stays null after Cancel.
     */
    RemoteAdmin admin;
    /**
     * Null, the "database" property's database, unless the two-argument constructor gives a
     * database name; it is passed to RemoteAdmin at login.
     */
    String databaseName = null;

    JButton    cancelButton = new JButton();
    JButton    okButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel     jPanel4     = new JPanel();
    JPanel     jPanel3     = new JPanel();
    JPanel     jPanel2     = new JPanel();
    JPanel     jPanel1     = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JTextField jTextField1 = new JTextField();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel       jLabel2 = new JLabel();
    JLabel       jLabel1 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPasswordField jPasswordField1 = new JPasswordField();
    Border border1;

    /**
     * Does not show the dialog; the caller must call setVisible(true). If jbInit throws, the trace
     * is printed and the dialog may be only partly built.
     */
    public PasswordDialog(JFrame aFrame) {
        super(aFrame);
        
        try {
            jbInit();
            pack();
            
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        
    }


    /**
     * Because the modal setVisible(true) blocks inside this constructor, no listener can be added
     * before this first log-on finishes; callers use getRemoteAdmin afterwards.
     */
    public PasswordDialog(JFrame aFrame, String dbname) {
        super(aFrame);
        databaseName = dbname;
                
        try {
            jbInit();
            pack();
            
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // Shown once built; the dialog is modal, so this returns when it is hidden.
        this.setVisible(true);
        
    }
    
    /**
     * Lays out labels in grid column 0 and fields in column 1, with OK and Cancel at the lower
     * right. setModal(true) must come before the dialog is shown so that setVisible(true) blocks.
     */
    private void jbInit() {

 	 
            border1 = BorderFactory.createEmptyBorder(12, 12, 11, 11);
 	    jPanel4.setLayout(borderLayout3);
 	    okButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        okButton.setDefaultCapable(true);
        okButton.setMnemonic('O');
        okButton.setText("OK");
 	    cancelButton.setMnemonic('C');
 	    cancelButton.setText("Cancel");
 	    jPanel3.setLayout(borderLayout1);
 	    jPanel2.setLayout(gridBagLayout1);
 	    jPanel1.setLayout(gridLayout1);
 	    gridLayout1.setHgap(6);
 	    jTextField1.setText("");
 	    jTextField1.addActionListener(new java.awt.event.ActionListener() {
 	      public void actionPerformed(ActionEvent e) {
 	            jTextField1_actionPerformed(e);
 	        }
 	    });
 	    jLabel2.setText("Password");
 	    jLabel1.setText("User ID");
 	    this.getContentPane().setLayout(borderLayout2);
 	    jPasswordField1.setPreferredSize(new Dimension(97, 21));
 	    jPasswordField1.setMaximumSize(new Dimension(97, 21));
 	    jPasswordField1.setSelectionEnd(0);
 	    jPasswordField1.setSelectionStart(0);
 	    jPasswordField1.setMinimumSize(new Dimension(97, 21));
 	    jPasswordField1.addActionListener(new java.awt.event.ActionListener() {
 	      public void actionPerformed(ActionEvent e) {
 	            jPasswordField1_actionPerformed(e);
 	        }
 	    });
 	    jPanel3.setBorder(border1);
 	    jPanel3.setToolTipText("");
 	    // Only fires while jPanel3 itself has focus; in the text fields Enter is handled by their
 	    // own action listeners.
 	    jPanel3.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
            jPanel3_keyPressed(e);
        }
        });
        this.setTitle("Log on");
        this.setModal(true);
        this.getContentPane().add(jPanel3, BorderLayout.NORTH);
 	    jPanel3.add(jPanel2, BorderLayout.NORTH);
 	    // The user ID field takes all spare width (weightx 1.0); the password field keeps its
 	    // fixed size plus 18 pixels of internal padding.
 	    jPanel2.add(jTextField1,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
 	                                               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 11, 0), 0, 0));
 	    jPanel2.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
 	                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
 	    jPanel2.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
 	                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
 	    jPanel2.add(jPasswordField1,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
 	                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 11, 0), 18, 0));
 	    jPanel3.add(jPanel4, BorderLayout.SOUTH);
 	    jPanel4.add(jPanel1, BorderLayout.EAST);
 	    jPanel1.add(okButton, null);
 	    jPanel1.add(cancelButton, null);
        okButton.setDefaultCapable(true);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; admin keeps its earlier value, which is null unless a
                // log-on already succeeded.
                System.out.println("Login cancelled");
                PasswordDialog.this.setVisible(false);
            }
        });
        
        
    }
    
    void okButton_actionPerformed(ActionEvent e) {
        // The RemoteAdmin constructor does the log-on; admin changes only if it returns normally.
        String password = new String(jPasswordField1.getPassword());
        String user = jTextField1.getText();

	try { 
	    admin = new RemoteAdmin(databaseName, user, password);
	    // The dialog hides before the listeners run, and they are called in the order they were
	    // added. Any exception other than InvalidPassword is printed and the dialog stays open.
	    setVisible(false);
	    for (int i = 0; i < loginListeners.size(); i++)
		((LoginListener)loginListeners.elementAt(i)).login();
	} 
	    
        catch(InvalidPassword ip) {
              JOptionPane.showMessageDialog(this, 
                  "Invalid password", 
                  "Invalid password", JOptionPane.ERROR_MESSAGE);  
        } 
	catch(Exception ex) {ex.printStackTrace(); } 
    }

    public RemoteAdmin getRemoteAdmin() {
	return admin;
    }

    void jPanel3_keyPressed(KeyEvent e) {
        // doClick routes Escape and Enter through the buttons' own listeners, so the keyboard and
        // the mouse follow one path.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancelButton.doClick();
        if (e.getKeyCode() == KeyEvent.VK_ENTER)  okButton.doClick();
    }

    void jPasswordField1_actionPerformed(ActionEvent e) {
        okButton.doClick();
    }

    void jTextField1_actionPerformed(ActionEvent e) {
        okButton.doClick();
    }

    /**
     * Holds LoginListener objects. addElement allows duplicates, so a listener added twice is
     * called twice, and removeElement drops only the first match.
     */
    Vector loginListeners = new Vector();

    public void addLoginListener(LoginListener l) {
	loginListeners.addElement(l);
    }

    public void removeLoginListener(LoginListener l) {
	loginListeners.removeElement(l);
    }
}
