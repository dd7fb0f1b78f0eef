package com.ow.gui.iode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * JTree with a few enhancements
 */
public class IODETree extends JTree {

    /**
     * Creates a JTree with a sample model.
     * @see JTree#JTree
     */
    public IODETree() {
        super();
        initOther();
    }

    /**
     * Creates a JTree with <b>root</b> as the tree root.
     */
    public IODETree(TreeNode root) {
        super(root);
        initOther();
    }

    /**
     * Creates a JTree with the specified data model.
     * An IODETree is backed up by a DefaultTreeModel model.
     */
    public IODETree(DefaultTreeModel model) {
        super(model);
        initOther();
    }

    /**
     * Sets the TreeModel that will provide the data.
     * @see JTree#setModel
     */
    public void setModel(TreeModel newModel) {
        // Rejects other models so setContextDisplayMode can cast to DefaultTreeModel and call
        // reload.
        if (! (newModel instanceof DefaultTreeModel)) {
            throw new IllegalArgumentException(
                "IODETree can only use DefaultTreeModels");
        }
        super.setModel(newModel);
    }

    /**
     * Allow only a single node selection at a time.
     */
    private void initOther() {
        // Single selection means one saved selection path is enough to restore after a reload.
        getSelectionModel().
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new IODETreeCellRenderer());
        addWiring();
    }

    /**
     * Wire this tree to the pop up manager
     */
    private void addWiring() {
        // Called from construction and again after deserialization, so the popup wiring is rebuilt
        // for a read-back tree.
        IODE.getPopupManager().manage(this);
    }

    /**
     * Reload the tree so that a changed context display mode is rendered.
     */
    protected void setContextDisplayMode(boolean fullContext) {
        // This cast holds because setModel accepts only DefaultTreeModel.
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();

        // Maintain expansion & selection when modifying the tree.
        TreePath selection = getSelectionPath();
        TreePath root = new TreePath(((DefaultTreeModel)treeModel).getRoot());
        // Null when nothing under the root is expanded; the list stays null and no paths are
        // re-expanded.
        Enumeration expansion = getExpandedDescendants(root);
        List expansionList = null;
        if (expansion != null) {
            // Copies the paths out before reload, since reload collapses the tree.
            expansionList = new ArrayList();
            while (expansion.hasMoreElements()) {
                expansionList.add(expansion.nextElement());
            }
        }

        // Reload makes every node be rendered again, picking up the new mode through the cell
        // renderer, but drops expansion.
        treeModel.reload(); // must reload to render change

        // Reapply expansion and selection state
        if (expansionList != null) {
            for (int i = 0; i < expansionList.size(); ++i) {
                expandPath((TreePath) expansionList.get(i));
            }
        }
        if (selection != null) {
            setSelectionPath(selection);
        }
    }

    /** Set context display mode according to global context mode */
    public void refreshContextDisplay() {
        setContextDisplayMode(ContextSuppressor.getMode(this));
    }
    //--------------------------serialization support---------------------------

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The popup registration is not part of the serialized state and must be made again.
        in.defaultReadObject();
        addWiring();
    }
}
