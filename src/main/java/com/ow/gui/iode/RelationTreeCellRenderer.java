package com.ow.gui.iode;

import com.kb.owl.Symbol;
import com.ow.gui.CellIcon;
import com.ow.gui.iode.module.Relation;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 *  Renders relations, signatures and properties with their own icons.
 */
public class RelationTreeCellRenderer  extends TitledTreeCellRenderer
{
    /**
     * Separate renderer instances are needed so that each keeps its own icons.
     */
    final DefaultTreeCellRenderer propRenderer = new IODETreeCellRenderer();
    final DefaultTreeCellRenderer relRenderer  = new IODETreeCellRenderer();

    
    public RelationTreeCellRenderer()
    {
        super();
        addImages();    // add images to the image rendering components
    }

    /** Install icons for the properties and relations. */
    private void addImages()
    {
    propRenderer.setOpenIcon(CellIcon.OPEN_PROP);
    propRenderer.setClosedIcon(CellIcon.CLOSED_PROP);
    propRenderer.setLeafIcon(CellIcon.LEAF_PROP);
    relRenderer.setLeafIcon(CellIcon.RELATION);
    }

    public Component getTreeCellRendererComponent(
            JTree tree,
            Object     value,
            boolean     selected,
        boolean expanded,
        boolean isLeaf,
            int row,
        boolean     hasFocus)
    {
        // Row 0 is always drawn by the titled superclass, whatever its content.
        if (row == 0) {
            // handle the top row with the superclass renderer
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
        } else {
            TreeCellRenderer renderer = this;


            // Tree nodes are unwrapped so the choice of renderer depends on the user object, not
            // the node class.
            Object userObject = value;
            if (value instanceof DefaultMutableTreeNode) {
                userObject = ((DefaultMutableTreeNode) value).getUserObject();
            }

            // choose the renderer based on the node's user object
            if      (userObject instanceof Relation || userObject instanceof Signature)
                renderer = relRenderer;
            else if (userObject instanceof Symbol)
                renderer = propRenderer;

            if (renderer == this) { // we don't have a suggestion for the renderer, so use our own
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
            } else {    // let the renderer component choose the component to render the contents
                return 
                    renderer.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
            }

        }
    }

    //
    // helpers for (de)serialization
    //

    /**
     * Write the default serializable fields.
     * @param out  the stream to which the object is saved
     * @throws IOException if the file is problematic
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     *   Reinstall the icons after reading the object.
     * 
     * @param in the stream from which the object is read
     * @throws IOException if the file is problematic
     * @throws ClassNotFoundException not thrown
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Icons are set up again after reading, so that the renderers deserialized with this
        // object get them back.
        in.defaultReadObject();

        // Readd the images
        addImages();
    }    
}
