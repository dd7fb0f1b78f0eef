package com.kb.gui;

import com.ow.gui.OWImage;

/**
 * An image icon of the KB applications, loaded like the other application images.
 */
public class ImageIconKBI extends OWImage {

  /**
   * The file name is passed to OWImage unchanged.
   */
  public ImageIconKBI(String filename) {
    super(filename);
  }
}
