/*
 * Program entry point that looks for a license in up to three places, in this order: a licenses
 * directory relative to the working directory, a licenses directory under the install directory,
 * and the directory named by the com.kb.licenseDir property. The first place where
 * Verify.findLicense returns without throwing opens a DatabaseFrame on the database directory. If
 * none succeeds, an error dialog is shown and LicenseManager is started.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.kbddutil.KBProperties;
import com.kb.license.Verify;

import java.io.File;

import javax.swing.JOptionPane;

public class DatabaseManager
{
  public static void main( String[] args )
  {
    //try to find the license
    boolean validlicense = false;
    // The loop stops at the first index whose search succeeds. Any Throwable from a search is
    // ignored, and the next place is tried.
    for( int i=0 ; i<3 && !validlicense; i++ )
    {
      try
      {
      switch( i )
      {
      case 0:
        Verify.findLicense(new File("licenses"));
        // Set only after findLicense returns normally, so a search that throws leaves the flag
        // false.
        validlicense = true;
        break;
      case 1:
        String dir = KBProperties.installDir()+"/licenses";
        Verify.findLicense(new File(dir));
        validlicense = true;
        break;
      case 2:
        dir = KBProperties.get( "com.kb.licenseDir" );
        Verify.findLicense( new File(dir) );
        validlicense = true;
        break;
      }
      }
      catch( Throwable e )
      {
      }
    }
    if( !validlicense )
    {
      JOptionPane.showMessageDialog( null, 
      "Could not find a license.  Contact Example Vendor at\nhttp://www.vendor.example for a license.", 
					"No license available", JOptionPane.ERROR_MESSAGE );

      LicenseManager.main(new String[0]);
    }
    else
    {
      new DatabaseFrame( Database.getDatabaseDir() );
    }
  }
}
