package com.kb.license;

import java.io.Serializable;

//: com/kb/license/License.java

/**
 * The License interface, used when validating the license.
 * @see Verify
 */

public interface License
    extends Serializable
{

  /**
   * @returns a string identifying the license to the user.
   */

  abstract public String id();

  /**
   * @throws NoLicense if the license is invalid.
   */

  abstract public void valid() throws NoLicense;

  /**
   * @param otherLicense is another license.
   * @return true if this license revokes the other license.
   */

  abstract public boolean revoked(License otherLicense);
}
///:~
