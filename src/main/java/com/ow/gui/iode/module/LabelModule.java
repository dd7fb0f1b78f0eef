/*
 * Shows the entity's text, passed through OWUtil.trimContext, as a centered opaque label with an
 * enlarged font. A refresh changes only the text.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.GUtil;
import com.ow.gui.iode.QManager;
import com.ow.util.OWUtil;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LabelModule extends AbstractModule {
	
	public LabelModule() {
		this("label");
	}
	
	public LabelModule(String title) {
		super(title);
	}

	public JComponent getDisplay(OWL owl, OWL entity, QManager qm) {
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER); // center the text
		label.setOpaque(true);
		GUtil.incFontSize(label, 2);
		label.setText(OWUtil.trimContext(entity.toString()));
		return label;
	}

    /**
     * Modifies the current display to match the entity, and returns the display component.
     */
    public JComponent refreshDisplay(JComponent current, OWL owl, OWL entity, QManager qm) {
        // current must be the label from getDisplay. Only its text is replaced, so the styling set
        // at creation stays.
        JLabel label = (JLabel) current;
        label.setText(OWUtil.trimContext(entity.toString()));
        return label;
    }
}
