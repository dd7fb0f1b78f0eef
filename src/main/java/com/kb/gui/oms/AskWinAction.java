package com.kb.gui.oms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that opens a new AskWindow for the given app window on every invocation. The app window
 * may be null.
 */
public class AskWinAction extends AbstractAction {

   AppWindow appWindow;

   /**
    * Create an "Ask the server..." action with no app window.
    */

   public AskWinAction() {
      this(null);
   }

   /**
    * Create an "Ask the server..." action for an app window.
    *
    * @param appWindow     the application window in which the action is to occur.
    */

   public AskWinAction(AppWindow appWindow) {
      this (appWindow, "Ask the server...");
   }

   public AskWinAction(AppWindow appWindow, String title) {
      super(title);
      this.appWindow = appWindow;
   }

   public void actionPerformed(ActionEvent e) {
      new AskWindow(appWindow).show();
   }
}
