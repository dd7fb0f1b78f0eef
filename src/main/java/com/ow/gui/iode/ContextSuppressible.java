/*
 * Lets ContextSuppressor find a window's context toggle and parser.
 */
package com.ow.gui.iode;

public interface ContextSuppressible {

   public ContextSuppressor getContextSuppressor();

}
