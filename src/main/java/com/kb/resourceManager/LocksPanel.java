/*
 * Shows the server's current locks from admin.locks() in a read-only six-column table. refresh
 * empties the table and refills it, and it runs once at construction, on the Refresh button and on
 * each tick of a Swing timer. The combo box sets the timer's period or stops it; the timer is
 * created stopped, matching the default Never choice. Query failures are shown through
 * IODEThrowableDisplayer and leave the table empty.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.client.QueryFailure;
import com.kb.client_server.LockInfo;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.TableColumnModel;

/** 
 * panel used to show lock infomation
 *
 */ 
public class LocksPanel extends JPanel {
    Admin admin;
    
    JPanel jPanel;
    JButton refreshButton;
    JComboBox jComboBox;
    JLabel frequencyLabel;
    JScrollPane jScrollPane;
    JTable jTable;
    /**
     * Cleared and refilled on each refresh; cells cannot be edited.
     */
    NonEditableTableModel locksData;
    Timer timer;
    
    /**
     * constructor
     *
     * @param a The admin object to use
     */  
    public LocksPanel(Admin a) {
	admin = a;
	this.setLayout(new BorderLayout());
	
	jPanel = new JPanel();
	
	frequencyLabel = new JLabel();
	frequencyLabel.setText("Update Frequency");
	
	String[] freq_options = {
	    "Never",
	    "1 second",
	    "2 seconds",
	    "5 seconds",
	    "10 seconds"
	};
	// The first entry, Never, is selected by default, so no automatic refresh happens until the
	// user picks a period.
	jComboBox = new JComboBox(freq_options);
	jComboBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// timer is assigned later in this constructor; it is only read here when the user changes
		// the selection. Each label maps to a delay in milliseconds, e.g. 5 seconds gives
		// setDelay(5000) followed by start.
		String option = (String)jComboBox.getSelectedItem();

		if (option.equals("Never")) {
		    timer.stop();
		} if (option.equals("1 second")) {
		    timer.setDelay(1000);
		    timer.start();
		} if (option.equals("2 seconds")) {
		    timer.setDelay(2000);
		    timer.start();
		} if (option.equals("5 seconds")) {
		    timer.setDelay(5000);
		    timer.start();
		} if (option.equals("10 seconds")) {
		    timer.setDelay(10000);
		    timer.start();
		}
	    }
	});
	
	refreshButton = new JButton();
	refreshButton.setText("Refresh");
	refreshButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		refresh();
	    }
	});
	
	jPanel.add(frequencyLabel,null);
	jPanel.add(jComboBox,null);
	jPanel.add(refreshButton,null);
	
	this.add(jPanel,BorderLayout.SOUTH);
	
	locksData = new NonEditableTableModel(
	    new String[] {"Lock","Owner","Time","Mode","Duration","State"}
	    );
	JTable jm = new JTable(locksData);
	jm.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

	TableColumnModel colModel= jm.getColumnModel();
	// Widens the Lock and Time columns, which hold the longest values.
	colModel.getColumn(0).setPreferredWidth(125);
	colModel.getColumn(2).setPreferredWidth(125);
	
	// Created with a one-second delay but not started; Swing timers fire on the event thread, so
	// refresh runs there.
	timer = new Timer(1000, new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		refresh();
	    }
	});
	jScrollPane = new JScrollPane(jm);
	this.add(jScrollPane,BorderLayout.CENTER);
	
	refresh();
    }

    /**
     * refreshes panel
     *
     */  
    void refresh() {
	while (locksData.getRowCount()!=0) locksData.removeRow(0);
	try {
	    // Rows are emptied before the query, so a QueryFailure leaves the table blank behind the
	    // error display.
	    LockInfo[] arr = admin.locks();
	    for (int i = 0; i < arr.length; i++) {
		// The value order must match the column names: Lock, Owner, Time, Mode, Duration, State.
		Object[] row = {
		    arr[i].target,
		    arr[i].owner,
                    RequestPanel.format(arr[i].acquired),
		    arr[i].mode,
		    arr[i].duration,
		    arr[i].state };
		locksData.addRow(row);  
	    }
	} catch (QueryFailure e) {
        new IODEThrowableDisplayer().handle(e);
	}
    }
}
