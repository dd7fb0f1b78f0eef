/*
 * Action labelled "Clear query cache" unless another label is given; when fired it empties the
 * query cache of the browser's QManager.
 */
package com.ow.gui.iode.action;

import com.ow.gui.iode.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

  public class ClearCacheAction extends AbstractAction {

    Browser browser;

    public ClearCacheAction(Browser browser) { this("Clear query cache", browser); }

    public ClearCacheAction(String cmdLabel, Browser browser) {
      super(cmdLabel);
      this.browser = browser;
    }

    public void actionPerformed(ActionEvent e) {
      browser.getQManager().getQueryCache().clear();
    }
  }
