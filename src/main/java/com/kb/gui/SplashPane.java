package com.kb.gui;

import com.ow.gui.OWImage;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A window with the splash image, centred on the screen, shown while an application starts.
 */
public class SplashPane extends JWindow {

  public SplashPane() {
    getContentPane().add(new JLabel(OWImage.splashIcon));
    pack();
    Dimension screen = getToolkit().getScreenSize();
    // pack() must come first so that getWidth and getHeight give the label's size for centring.
    setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
  }
}
