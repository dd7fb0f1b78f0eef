/*
 * Panel whose center holds a HierView built from the given Sage and the supertype predicate name;
 * setType chooses the root term and the listener methods forward to that hierarchy view.
 */
package com.kb.gui.oms;

import com.kb.gui.event.SelectionListener;
import com.kb.gui.hier.HierView;
import com.kb.owl.OWL;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

/** Simple pane that displays the
    type hierarchy of a base.
 */

public class TypeView extends JPanel {
    Sage sage;
    HierView hierView;

    public TypeView(Sage sage){
	this.sage = sage;
	initGUI();
    }

    private void initGUI() {
	// initGUI must run before setType or either listener method, since they all dereference
	// hierView.
	hierView = new HierView(sage,Sage.SupertypePred,null);

	setLayout(new BorderLayout());
	add("Center", hierView);
    }

    public void setType(OWL term) {
	hierView.setRoot(term);
    }

    // -- hook up built-in behavior --//

    public void addChildSelectionListener(SelectionListener l) {
	hierView.addChildSelectionListener(l);
    }

    public void addChildFocusListener(FocusListener l) {
	hierView.addChildFocusListener(l);
    }

}
