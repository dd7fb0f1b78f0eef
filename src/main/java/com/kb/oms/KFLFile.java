package com.kb.oms;

import java.io.File;

/**
 * A KFL source file, as opened in the load window.
 */
public class KFLFile {
  final File file;

  /**
   * Holds only the file; LoadWindow does the reading and writing.
   */
  public KFLFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
