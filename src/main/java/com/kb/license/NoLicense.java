/*
 * An Error, so callers need not declare it, raised when no valid license is found; it may carry a
 * map of excuses per candidate license.
 */
package com.kb.license;

import java.io.PrintStream;
import java.util.Map;

//: com/kb/license/NoLicense.java

/**
 * A remark when no valid license can be found.
 */

public
class NoLicense extends Error
{

  Map excuses;

  NoLicense ()
  {
    super("No license is available.  Contact Example Software for a license");
  }

  NoLicense (String reason)
  {
    super(reason);
  }

  NoLicense ( Map excuses_ )
  {
    this();
    excuses = excuses_;
  }

  public Map getExcuses()
  {   return excuses;
  }

  /**
   * Prints nothing when no excuses map was supplied.
   */
  public void printExcuses( PrintStream out )
  {   if (excuses == null)
            return;
        out.println(excuses);
  }
}
///:~
