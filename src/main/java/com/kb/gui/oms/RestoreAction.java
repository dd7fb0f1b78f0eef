/*
 * Lets the user pick a KB archive file, stores its directory in KBProperties, and restores the
 * database from that file on a background thread. A modal wait dialog is built once by
 * makeNewDialogIfNeeded and reused. Through the Swing event queue it is shown before the restore
 * call and disposed after it, and a failure message appears once it closes.
 */
package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.kb.util.gui.FileFilterExt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** Action that restores the database from a KB archive file. */

//===========================================================
class RestoreAction extends AbstractAction {
	OMSAPI omsapi;
	Component parent;
	/**
	 * Directory the chooser opens in; updated to the last chosen directory.
	 */
	String path;
	
	JDialog dialog;
	File source;

	//-----------------------------------------------------------
	RestoreAction(Component parent, OMSAPI omsapi) {
		this(parent, omsapi, KBProperties.get("omsgui.load.kbarDirectory", ""));
	}

	//-----------------------------------------------------------
	RestoreAction(Component parent, OMSAPI omsapi, String startPath) {
		super("Restore world");
		this.omsapi = omsapi;
		this.parent = parent;
		path = startPath;
	}
	
	private void makeNewDialogIfNeeded() {
		if (dialog != null) return;

		JLabel label = new JLabel("Please wait while the database is restored.");
		
		label.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		
		JFrame frame;
		if (parent instanceof JFrame) {
			frame = (JFrame)parent;
		} else {
			// Finds the enclosing JFrame; if there is none, frame is null and the dialog has no
			// visible owner.
			frame = (JFrame)SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = classForName("javax.swing.JFrame")) : frameClass, parent);
		}
		dialog = new JDialog(frame, "Restoring world");
		dialog.setModal(true);
		// The user cannot close the dialog; only the dispose after the restore removes it.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.getContentPane().add("Center", label);
		dialog.pack();
		Util.center(dialog);
	}
	
	//-----------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(path);
		chooser.setDialogTitle("Restore");
		chooser.addChoosableFileFilter(new FileFilterExt(new String[] { "kbar" }, "KB Archive files"));
		chooser.setApproveButtonText("Ok");
		
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// Forward slashes keep the stored path uniform, so C:\kb becomes C:/kb.
			String fileName = chooser.getCurrentDirectory().getAbsolutePath().replace('\\', '/');
			KBProperties.put("omsgui.load.kbarDirectory", fileName);
			KBProperties.save(new String[] { "omsgui.load.kbarDirectory" });
			path = fileName;
			
			source = chooser.getSelectedFile();
			makeNewDialogIfNeeded();
			// The restore runs off the event thread, so the modal dialog can paint and the
			// interface keeps responding.
			new Thread() {
				public void run() {
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							// A modal show blocks its caller until dispose, so it is queued to the
							// event thread; called on this worker, it would hold up the restore.
							dialog.show();
						}
					});
					String failure = null;
					try {
						omsapi.restore(source.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						failure = e.getMessage();
					}
					// Runs whether the restore succeeded or failed, since exceptions are caught
					// above. Queued after the show, so the dialog is disposed after it appears;
					// a failure is shown then.
					final String failed = failure;
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							dialog.dispose();
							if (failed != null)
								JOptionPane.showMessageDialog(parent, failed, "Restore failed", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}.start();
		}
	}
	private static Class frameClass;
	/**
	 * Resolves a class by name, which frameClass then caches; a missing class becomes a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String name) {
	    try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
}
