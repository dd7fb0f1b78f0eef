/*
 * A single-selection JTree over a SubTreeModel for one predicate and Sage. Setting a root installs
 * a new model, and refresh clears the model's cached nodes and then notifies expansion listeners
 * that the root collapsed.
 */
package com.kb.gui.hier;

import com.kb.gui.oms.Sage;
import com.kb.owl.OWL;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class SubTree extends JTree {
  Sage sage;
  String pred;
  
  public SubTree(OWL root, String pred, Sage sage) {
    super(new SubTreeModel(root, pred, sage));
    this.pred = pred;
    this.sage = sage;
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  public void setRoot(OWL root) {
    setModel(new SubTreeModel(root, pred, sage));
    revalidate();
  }

  public void setRoot(HNode root) {
    setModel(new SubTreeModel(root));
    setSelectionRow(0);
    revalidate();
  }

  public void refresh() {
    ((SubTreeModel)getModel()).refresh();
    fireTreeCollapsed(new TreePath(getModel().getRoot()));
  }
}
