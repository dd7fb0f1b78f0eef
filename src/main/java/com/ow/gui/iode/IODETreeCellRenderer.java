package com.ow.gui.iode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The IODE Tree renderer for nodes that are TreeNode's.
 * Takes the node text from the ContextSuppressor.
 */
public class IODETreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Renderer method that determines how the value is displayed in the tree.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
        // The superclass call sets up colors and icons; the text is then replaced.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                    row, hasFocus);
        // Text comes from ContextSuppressor for this tree rather than from the value's toString.
        setText(ContextSuppressor.getText(value, tree));
        return this;
    }
}
