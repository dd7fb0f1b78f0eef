/*
 * Forwards the recheck button's action events to ICVFrame.recheckButton_actionPerformed, which is
 * package-private, so this adapter must stay in the same package.
 */
package com.kb.resourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ICVFrame_recheckButton_actionAdapter implements ActionListener
{
  ICVFrame adaptee;

  ICVFrame_recheckButton_actionAdapter(ICVFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.recheckButton_actionPerformed(e);
  }
}
