package com.ow.gui.iode;

import com.ow.gui.ClassAutoLoader;

/**
 * This package establishes the packages IODE cares about in autoloading
 * the appropriate classes
 */
public class IODEClassAutoLoader extends ClassAutoLoader {

  /*******************************************************************************************
   * This sets all the packages to be searched for classes
   */
  public IODEClassAutoLoader() {
    // Every package is listed on its own, subpackages included. A new package whose classes should
    // be autoloaded needs its own line here.
    addPackage("com.kb.owl");
    addPackage("com.kb.oms");
    addPackage("com.kb.trans.oms");
    addPackage("com.ow.gui");
    addPackage("com.ow.gui.iode");
    addPackage("com.ow.gui.iode.module");
    addPackage("com.ow.gui.iode.action");
    addPackage("com.ow.gui.iode.hier");
  }

}
