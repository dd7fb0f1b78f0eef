/*
 * Builds an animated icon from the numbered GIF frames genAnim/gen01.gif to genAnim/gen23.gif,
 * stepping every 100 ms on a black background. main is a test harness that shows the icon in a
 * tab, with a check box that starts and stops it.
 */
package com.ow.gui.iode;

import com.ow.gui.AnimatedIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class GeneratorAnimation extends AnimatedIcon {
	
	private static final String basePath = "genAnim/gen";
	private static final int stepMillis = 100;
	private static final int iconMin = 1;
	private static final int iconMax = 23;

	public GeneratorAnimation() {
		super(stepMillis);
		boolean found = false;

		
		for (int i = iconMin; i <= iconMax; i++) {
			String path = basePath;
			// Pads single digits to two, e.g. i = 7 gives genAnim/gen07.gif and i = 12 gives
			// genAnim/gen12.gif.
			if (i < 10) path += "0";
			String filename = path + Integer.toString(i) + ".gif";
			try {
				addIcon(filename);
				found = true;
			} catch (FileNotFoundException e) {
				// A missing frame is skipped with a warning, so the animation runs with whatever
				// frames were found.
				System.out.println("WARNING: couldn't locate " + filename + " for generator animation.");
			}
		}
		
		// The stopped icon is set only when at least one frame loaded, since index 0 exists only
		// then.
		if (found)
			setStoppedIcon(0);
			
		setBackground(Color.black);
	}

	public static void main(String[] args) {
		
		final GeneratorAnimation genAnim = new GeneratorAnimation();
		final Runnable start = new Runnable() {
			public void run() {
				genAnim.start();
			}
		};
		final Runnable stop = new Runnable() {
			public void run() {
				genAnim.stop();
			}

		};
		final JCheckBox check = new JCheckBox("generate");
		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Start and stop are queued on the event dispatch thread to follow the check box
				// state.
				SwingUtilities.invokeLater(check.isSelected()?
					start : stop
				);
			}
		});
		JLabel myLabel = new JLabel("Just a label here.");
		JTabbedPane tabbedPane = new JTabbedPane();
		  tabbedPane.add(genAnim, "anim");
		  tabbedPane.add(myLabel, "label");
		Container pane = new JPanel(new BorderLayout());
		  pane.add("Center", tabbedPane);
		  pane.add("South", check);
	
		JFrame f = new JFrame(); // test
		f.setContentPane(pane);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.show();
	
	}
}
