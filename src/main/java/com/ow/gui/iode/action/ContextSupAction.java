/*
 * Swing action labelled "Show contexts" that stores the ContextSuppressor given to it; its
 * actionPerformed has an empty body.
 */
package com.ow.gui.iode.action;

import com.ow.gui.iode.ContextSuppressor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ContextSupAction extends AbstractAction {

  ContextSuppressor suppressor;

  public ContextSupAction(ContextSuppressor suppressor) {
    super("Show contexts");
    this.suppressor = suppressor;
  }

  public void actionPerformed(ActionEvent e) {
  }
}
