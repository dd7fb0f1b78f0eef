/*
 * Finds a JavaHelp help set by location and shows its help window.
 */
package com.kb.help;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

public class Help {
  public static void showHelp(String helpsetloc) throws HelpSetException {
    URL hsURL = HelpSet.findHelpSet(null, helpsetloc);
    // A missing help set becomes a NullPointerException naming the location.
    if(hsURL == null) {
      throw new NullPointerException("Cannot find: "+helpsetloc);
    }
    HelpSet hs = new HelpSet(null, hsURL);
    HelpBroker hb = hs.createHelpBroker();
    hb.setDisplayed(true);
  }
}
