package com.ow.gui.iode;

import com.ow.gui.CellIcon;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTree;

/**
 * The IODE Tree renderer for tree nodes that are property nodes.
 */
public class PropertyTreeCellRenderer extends IODETreeCellRenderer {

    public PropertyTreeCellRenderer() {
        super();
        // Icons are set at construction and again after deserialization.
        addImages();
    }

    private void addImages() {
        setOpenIcon(CellIcon.OPEN_PROP);
        setClosedIcon(CellIcon.CLOSED_PROP);
        setLeafIcon(CellIcon.LEAF_PROP);
    }

    /**
     * Renderer method that determines how the value is displayed in the tree.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
        // Adds nothing to the parent's rendering; only the icons differ.
        return super.getTreeCellRendererComponent(tree, value, sel, expanded,
                leaf, row, hasFocus);
    }

    //--------------------------serialization support---------------------------

    private void writeObject(ObjectOutputStream out)
    throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Sets the property icons again on a read-back renderer.
        addImages();
    }
}
