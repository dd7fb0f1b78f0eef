/*
 * Top-level admin view for one database: a header label naming the database above a tabbed pane of
 * five panels. Each panel is handed the same Admin, and the constructor builds everything at once
 * through init.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.admin.RemoteAdmin;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ResourceManagerPanel extends javax.swing.JPanel {
	Admin admin;
	JPanel jPanel;
	JLabel databaseNameLabel;
	JTabbedPane jTabbePane;
	AdminMaintenancePanel adminMaintenancePanel;
	ICViolationsPanel iCViolationsPanel;
	UsersPanel usersPanel; 
	RequestPanel requestPanel;

	public ResourceManagerPanel(Admin admin) {
		this.admin = admin;
		init();
	}
	
	private void init() {
		databaseNameLabel = new JLabel();
		// Because of this cast, the Admin passed in must be a RemoteAdmin; any other type throws
		// ClassCastException here, before any tab is built.
		databaseNameLabel.setText("Resource Manager (" + ((RemoteAdmin)admin).getDatabaseName() + ")");
		jPanel = new JPanel();
		jPanel.add(databaseNameLabel, null);
		adminMaintenancePanel = new AdminMaintenancePanel(admin);
		iCViolationsPanel = new ICViolationsPanel(admin);
		requestPanel = new RequestPanel(admin);
		usersPanel = new UsersPanel(admin);
		jTabbePane = new JTabbedPane();
		jTabbePane.add(adminMaintenancePanel, "User Information");
		jTabbePane.add(iCViolationsPanel, "Violations");
		jTabbePane.add(requestPanel, "Request");
		// Unlike the other four tabs, the locks panel is not kept in a field.
		jTabbePane.add(new LocksPanel(admin), "Locks");
		jTabbePane.add(usersPanel, "Current Users");
		this.setLayout(new BorderLayout());
		add(jTabbePane, BorderLayout.CENTER);
		add(jPanel, BorderLayout.NORTH);
	}

}
