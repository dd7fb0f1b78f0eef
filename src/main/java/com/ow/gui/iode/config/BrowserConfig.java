/*
 * Top-level window that places the tri pane above a right-aligned row of Apply, Ok and Cancel
 * buttons. It owns the BrowserSettings and the current Browser that the panes read while they are
 * built and refreshed. Apply pushes this configuration to every Browser in the IODE workspace. Ok
 * applies and then disposes the window, while Cancel disposes it without applying.
 */
package com.ow.gui.iode.config;

import com.ow.gui.GUtil;
import com.ow.gui.iode.Browser;
import com.ow.gui.iode.IODE;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BrowserConfig extends JFrame {
	
	BrowserCfgTriPane triPane;
	JButton applyButton;
	JButton okButton;
	JButton cancelButton;
	Browser currentBrowser;
	BrowserSettings settings;
	
	public BrowserConfig() {
		super("Browser Configuration");
		// settings must exist before initGUI, because building the tri pane builds the type pane,
		// which reads getSettings().getTypes() at once.
		settings = new BrowserSettings();
		initGUI();
		addWiring();
	}
	
	private void initGUI() {
		// currentBrowser is still null here, so the initial type list holds only configured types.
		triPane = new BrowserCfgTriPane(this);
		
		applyButton = GUtil.createButton("Apply", 'a');
		okButton = GUtil.createButton("Ok", 'o');
		cancelButton = GUtil.createButton("Cancel", 'c');
		
		Container buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(applyButton);
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		
		Container cp = getContentPane();
		cp.add("Center", triPane);
		cp.add("South", buttonPane);
		setSize(600, 400);
		GUtil.center(this);
	}
	
	private void addWiring() {
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pressApply();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pressOk();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pressCancel();
			}
		});
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	/**
	 * After default field restoration, the button listeners are attached again, just as the
	 * constructor does after initGUI.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		addWiring();
	}
	
	public void setCurrentBrowser(Browser browser) {
		// Stored before the tri pane is told, because the type pane reads the browser back through
		// getCurrentBrowser rather than from the argument.
		this.currentBrowser = browser;
		triPane.setCurrentBrowser(browser);
	}
	
	public Browser getCurrentBrowser() {
		return this.currentBrowser;
	}
	
	public BrowserSettings getSettings() {
		return settings;
	}

	/**
	 * Walks the workspace list and calls applyConfiguration with this frame on each Browser entry;
	 * entries of any other class are skipped.
	 */
	private void pressApply() {
		Object[] workspaceList = IODE.getWorkspace().getList();
		for (int i = 0; i < workspaceList.length; i++) {
			if (workspaceList[i] instanceof Browser) {
				((Browser) workspaceList[i]).applyConfiguration(this);
			}
		}
	}
	
	private void pressOk() {
		// Applying comes first, so browsers read this frame's settings before it is disposed.
		pressApply();
		pressCancel();
	}

	private void pressCancel() {
		this.dispose();
	}


}
