/*
 * Shows the requests an Admin reports as current in a sortable table and reloads it on demand or
 * on a timer. refresh clears the model, calls admin.currentRequests and adds one row per request.
 * The Refresh button and the Swing Timer both call refresh, and the combo box sets the timer's
 * delay or stops it. format turns a request's millisecond timestamp into the Time column's text.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.client_server.Request;

import com.kb.gui.TableSorter;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

public class RequestPanel extends javax.swing.JPanel {
	Admin admin;
	JPanel jPanel;
	JButton refreshButton;
	JComboBox jComboBox;
	JLabel frequencyLabel;
	JScrollPane jScrollPane;
	JTable jTable;
	NonEditableTableModel requests;
	Timer timer;

	public RequestPanel(Admin admin) {
		try {
			this.admin = admin;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init() throws java.lang.Exception {
		setLayout(new BorderLayout());
		jPanel = new JPanel();
		frequencyLabel = new JLabel();
		frequencyLabel.setText("Update Frequency");
		String[] frequencies = {"Never", "1 second", "2 seconds", "5 seconds", "10 seconds"};
		jComboBox = new JComboBox(frequencies);
		// timer is created later in init, but this listener runs only when the user changes the
		// selection, after init has finished. Choosing "5 seconds" sets the delay to 5000 ms and
		// starts the timer; "Never" stops it.
		jComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = (String) jComboBox.getSelectedItem();
				if (s.equals("Never"))
					timer.stop();
				if (s.equals("1 second")) {
					timer.setDelay(1000);
					timer.start();
				}
				if (s.equals("2 seconds")) {
					timer.setDelay(2000);
					timer.start();
				}
				if (s.equals("5 seconds")) {
					timer.setDelay(5000);
					timer.start();
				}
				if (s.equals("10 seconds")) {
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

		jPanel.add(frequencyLabel, null);
		jPanel.add(jComboBox, null);
		jPanel.add(refreshButton, null);
		this.add(jPanel, BorderLayout.SOUTH);
		
		requests = new NonEditableTableModel(new String[] { "Time", "Userid", "Type", "Request", "State", "Wait Time" });
		// The JTable shows the sorter's view of the model, and the header mouse listener lets a
		// click on a column header sort by that column.
		TableSorter sorter = new TableSorter(requests);
		JTable table = new JTable(sorter);
		sorter.addMouseListenerToHeaderInTable(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		TableColumn tc;
		// Columns 0, 1, 2, 4 and 5 get a fixed width because their preferred, minimum and maximum
		// widths are equal; column 3, the request text, is left free and takes the remaining
		// width.
		tc = table.getColumnModel().getColumn(0);
		tc.setPreferredWidth(125);
		tc.setMinWidth(125);
		tc.setMaxWidth(125);

		tc = table.getColumnModel().getColumn(1);
		tc.setPreferredWidth(70);
		tc.setMinWidth(70);
		tc.setMaxWidth(70);

		tc = table.getColumnModel().getColumn(2);
		tc.setPreferredWidth(40);
		tc.setMinWidth(40);
		tc.setMaxWidth(40);

		tc = table.getColumnModel().getColumn(4);
		tc.setPreferredWidth(90);
		tc.setMinWidth(90);
		tc.setMaxWidth(90);

		tc = table.getColumnModel().getColumn(5);
		tc.setPreferredWidth(80);
		tc.setMinWidth(80);
		tc.setMaxWidth(80);

		// Created with a 1000 ms delay but not started, so nothing refreshes automatically until a
		// frequency other than "Never" is picked. A Swing Timer fires on the event thread, so
		// refresh runs there.
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refresh();
			}
		});

		jScrollPane = new JScrollPane(table);
		add(jScrollPane, BorderLayout.CENTER);
	}
	/**
	 * Returns the long time-only format when the timestamp's day of year and year are both at
	 * least the current ones; otherwise it returns a short date and time.
	 */
	public static String format(long ms) {
		Calendar c1 = new GregorianCalendar();
		Date d = new Date(ms);
		c1.setTime(d);
		Calendar c2 = Calendar.getInstance();
		String s = new String();
		if (c1.get(Calendar.DAY_OF_YEAR) >= c2.get(Calendar.DAY_OF_YEAR) && c1.get(Calendar.YEAR) >= c2.get(Calendar.YEAR)) {
			// same day, return just the time
			s = DateFormat.getTimeInstance(DateFormat.LONG).format(d);
		} else {
			// return the date and time
			s = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(d);
		}
		return s;
	}
	void refresh() {
		try {
			// Empties the model row by row from the top before reloading, so the table shows only
			// the latest currentRequests result.
			while (requests.getRowCount() != 0) {
				requests.removeRow(0);
			}
			Request[] qq = admin.currentRequests();
			// This one array is refilled and passed to addRow for each request.
			Object[] row = new Object[6];
			if (qq.length > 0) {
				for (int i = 0; i < qq.length; i++) {
					row[0] = format(qq[i].getTime());
					row[1] = qq[i].getUserid();
					row[2] = qq[i].getType();
					row[3] = qq[i].getRequest().toString();
					row[4] = qq[i].getCurrentState();
					// Wait Time is the number of milliseconds since the request's time; a request
					// stamped 1500 ms before now shows "1500".
					row[5] = Long.toString(System.currentTimeMillis() - qq[i].getTime());
					requests.addRow(row);
				}
			}
		} catch (Throwable e) {
		}
	}
}
