/*
 * A JPanel that gives itself a raised bevel border when built, so callers need no border setup.
 */
package com.kb.util.gui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/*========================================================================
 * a panel with a raised bevel border
 *========================================================================*/
public class RaisedJPanel extends JPanel {
    public RaisedJPanel() {
	setBorder(BorderFactory.createRaisedBevelBorder());
    }
}
