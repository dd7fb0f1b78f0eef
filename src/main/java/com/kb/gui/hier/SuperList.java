package com.kb.gui.hier;

import com.kb.gui.oms.Sage;
import com.kb.owl.OWL;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Single-selection list of the parents (supers) of a root term under predicate pred.
 */
class SuperList extends JList {

   // Make a new SuperList.  Choose one parent.

   public SuperList(OWL root, String pred, Sage sage) {
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.pred = pred;
      this.sage = sage;
      setRoot(root);
   }

   static final Object[] empty = new Object[0];
   HNode rootNode;
   Sage sage;
   String pred;

   // Set the root of the tree.

   public void setRoot(OWL newRoot) {
      // Make a node for the root.  If null, don't.

      if (newRoot == null){
         // A null root empties the list and leaves rootNode as it was.
         setListData(empty);
      }else{
         HNode newNode = HNode.getHNode(newRoot, pred, sage);
         setListData(newNode.getSupers());

         // If a parent is present, select the first one.

         if (getModel().getSize() > 0) {
            // Selecting the first parent fires a selection event for any list listeners.
            setSelectedIndex(0);
         }
         rootNode = newNode;
      }
      revalidate();
   }

   // Set the root of the tree to a specific HNode.

   public void setRoot(HNode newRoot) {
      // Go get the supers.

      setListData(newRoot.getSupers());

      // If a parent is present, select the first one.

      if (getModel().getSize() > 0) {
         setSelectedIndex(0);
      }
      rootNode = newRoot;

      revalidate();
   }

   // Rebuild the supers under the current root.

   public void refresh() {
      // Needs an earlier non-null root; otherwise rootNode is null here.
      rootNode.refresh();
      setRoot(rootNode);
   }
}
