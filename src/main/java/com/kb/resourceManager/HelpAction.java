/*
 * Swing action labelled "Contents", with mnemonic C, that opens help for a given helpset. It calls
 * the static method showHelp(String) on com.kb.help.Help by reflection, so that class is needed
 * only when the action runs. A NoClassDefFoundError shows a "Help not installed" message. Any
 * other Throwable is passed to IODEThrowableDisplayer.
 */
package com.kb.resourceManager;

import com.ow.gui.iode.IODEThrowableDisplayer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HelpAction extends AbstractAction
{
  String helpset;
  JFrame frame;

  HelpAction( JFrame frame, String helpset )
  {
    super( "Contents" );
    putValue( AbstractAction.SHORT_DESCRIPTION, "Opens help" );
    putValue( AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_C) );
    this.frame = frame;
    this.helpset = helpset;
  }

  public void actionPerformed( ActionEvent e )
  {
    try
    {
      Class clazz = Class.forName( "com.kb.help.Help" );
      Method meth = clazz.getDeclaredMethod( "showHelp",  new  Class[] {String.class} );
      // The target is null because showHelp is called as a static method.
      meth.invoke( null, new Object[] { helpset } );
    }
    catch( NoClassDefFoundError ex )
    {
      JOptionPane.showMessageDialog( frame, "Cannot show help", "Help not installed", JOptionPane.ERROR_MESSAGE );
    }
		catch( Throwable t )
    {
			new IODEThrowableDisplayer().handle( t );
    }
  }
}
