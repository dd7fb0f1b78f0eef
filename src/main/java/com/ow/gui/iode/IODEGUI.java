/*
 * Offers a static setDefaults method with an empty body, so calling it changes nothing.
 */
package com.ow.gui.iode;

public class IODEGUI {

   public static void setDefaults() {
   }

}
