/*
 * Adapts interned HNodes to Swing's TreeModel: a node's children are its sub nodes, fetched lazily
 * from the Sage. Both constructors call HNode.refreshAll on the root, which drops the predicate's
 * other nodes from the table and makes the root recompute its subs.
 */
package com.kb.gui.hier;

import com.kb.gui.oms.Sage;
import com.kb.owl.OWL;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class SubTreeModel implements TreeModel {
  HNode root;
  public SubTreeModel(OWL root, String pred, Sage sage) {
    this.root = HNode.getHNode(root, pred, sage);
    HNode.refreshAll(this.root);
  }
  public SubTreeModel(HNode root) {
    this.root = root;
    HNode.refreshAll(this.root);
  }
  /**
   * Listener registration is ignored, so this model never sends change events.
   */
  public void addTreeModelListener(TreeModelListener listener) {
  }

  public void removeTreeModelListener(TreeModelListener listener) {
  }

  public void refresh() {
    HNode.refreshAll(root);
  }
  
  public void valueForPathChanged(TreePath path, Object newValue) {
    System.out.println("*** valueForPathChanged: " + path + " --> " + newValue);
  }

  public Object getChild(Object rtObj, int index) {
    return ((HNode)rtObj).getSubAt(index);
  }

  public int getChildCount(Object rtObj) {
    return ((HNode)rtObj).getSubCount();
  }

  /**
   * Relies on the parent's subs having been filled by getChildCount or getChild; returns -1 if the
   * child is not among them.
   */
  public int getIndexOfChild(Object rtObj, Object child) {
    return ((HNode)rtObj).getIndexOfSub((HNode)child);
  }

  public Object getRoot() {
    return root;
  }

  /**
   * Fetches the subs from the Sage if they are not cached yet.
   */
  public boolean isLeaf(Object o) {
    return (((HNode)o).getSubCount() == 0);
  }
}
