/*
 * Lists the users the admin reports as currently connected, in a one-column table, and reloads
 * them when Refresh is clicked. The table is filled once while the panel is built and then only on
 * request.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.admin.RemoteAdmin;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** 
 * panel used to show the users currently connected to the server
 *
 */ 
public class UsersPanel extends JPanel {
    Admin admin;
    NonEditableTableModel usersData;

    /**
     * constructor
     *
     * @param a The admin object to use
     */  
    public UsersPanel(Admin a) {
	admin = a;
	this.setLayout(new BorderLayout());
	JButton refreshButton = new JButton("Refresh");
	refreshButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		refresh();
	    }
	});
	JPanel jPanel = new JPanel();
	jPanel.add(refreshButton, null);
	this.add(jPanel, BorderLayout.SOUTH);
	// The table model has a single column; each refresh clears it and adds one row per user name.
	usersData = new NonEditableTableModel(new String[] {"User"});
	this.add(new JScrollPane(new JTable(usersData)), BorderLayout.CENTER);
	// Loading here means the panel opens with data and no click is needed.
	refresh();
    }

    /**
     * refreshes panel
     *
     */  
    void refresh() {
	while (usersData.getRowCount()!=0) usersData.removeRow(0);
	try {
	    // The admin must be a RemoteAdmin; any other kind fails the cast and is reported like any
	    // other error.
	    String[] users = ((RemoteAdmin)admin).currentUsers();
	    for (int i = 0; i < users.length; i++)
		usersData.addRow(new Object[] {users[i]});
	} catch (Exception e) {
	    // Rows were removed before the fetch, so a failure leaves the table empty rather than
	    // showing an old list.
	    new IODEThrowableDisplayer().handle(e);
	}
    }
}
