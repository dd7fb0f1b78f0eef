/*
 * Shows a title label over a scrollable SubTree built from a root term, a predicate string and a
 * Sage, and passes each tree selection change on to registered SelectionListeners as a
 * SelectionEvent carrying the selected HNode. setRoot updates the title and the current tree in
 * place, while refresh swaps in a newly built tree. Focus listeners are kept in focusListeners so
 * every replacement tree gets them again.
 */
package com.kb.gui.hier;

import com.kb.gui.FocusBorder;
import com.kb.gui.event.SelectionEvent;
import com.kb.gui.event.SelectionListener;
import com.kb.gui.oms.Sage;
import com.kb.owl.OWL;
import com.ow.gui.Typematic;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class SubView extends JPanel implements TreeSelectionListener {

   JLabel title;
   SubTree subTree;
   JPanel topBar;
      Sage sage;
   String pred;
   OWL root;

   public SubView (Sage sage, String pred, OWL root) {
      this.sage  = sage;
      this.root  = root;
      this.pred  = pred;
      initGUI();
      selListeners = new Vector();
   }

   private void initGUI() {
      setLayout(new BorderLayout());

      subTree = new SubTree(root, pred, sage);
      subTree.addTreeSelectionListener(this);
      new Typematic(subTree);
      JScrollPane scrPane = new JScrollPane(subTree);

      FocusBorder myBorder = new FocusBorder(scrPane, subTree);

      title = new JLabel();
      title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      setTitle();
      BorderLayout bl = new BorderLayout();
      bl.setHgap(5);
      topBar = new JPanel(bl);
      // The title fills the center of topBar, whose 5-pixel horizontal gap spaces anything later
      // placed in its other regions through getTopBar.
      topBar.add("Center", title);
      add("North", topBar);
      add ("Center", scrPane);
   }


   public JPanel getTopBar() {
      return topBar;
   }

   public HNode getSelectedHNode() {
      TreePath path = subTree.getSelectionPath();
      // Returns null when nothing is selected, and valueChanged passes that null on in its event;
      // the cast below assumes every tree node is an HNode.
      if (path == null) {
         return null;
      }
      HNode node = (HNode)path.getLastPathComponent();
      return node;
   }

   public boolean hasFocus() {
      return subTree.hasFocus();
   }

   // Set a new root node.

   public void setRoot(OWL newRoot) {
      root = newRoot;
      setTitle();
      subTree.setRoot(root);
      revalidate();
   }

   public void setRoot(HNode newRoot) {
      // Only the term is kept in root for the title, while the given node itself goes to the tree,
      // unlike the OWL overload, which hands over the term.
      root = newRoot.getTerm();
      setTitle();
      subTree.setRoot(newRoot);
      revalidate();
   }

   // Rebuild the subtree under the current root.

   static Class scrollPaneClass;
   /**
    * Replaces the whole SubTree instead of updating it. The old scroll pane is found and removed,
    * and a new tree is built from root and rewired to this view. Focus listeners added through
    * addChildFocusListener are added to the new tree as well. References obtained earlier from
    * getSubTree are stale afterwards, so callers should use the returned tree.
    */
   public SubTree refresh() {
      subTree.refresh();
      // The JScrollPane class is looked up once and cached in the static field; getAncestorOfClass
      // climbs from the tree past its viewport to the pane added earlier, so removing it drops the
      // old tree from the layout.
      JScrollPane pane = (JScrollPane)SwingUtilities.getAncestorOfClass(scrollPaneClass == null ? (scrollPaneClass = classForName("javax.swing.JScrollPane")) : scrollPaneClass, subTree);
      remove(pane);

      subTree = new SubTree(root, pred, sage);
      // Replays every focus listener registered so far onto the new tree, in registration order.
      for (Enumeration e = focusListeners.elements(); e.hasMoreElements(); )
         subTree.addFocusListener((FocusListener)e.nextElement());
      subTree.addTreeSelectionListener(this);
      new Typematic(subTree);
      JScrollPane scrPane = new JScrollPane(subTree);
      FocusBorder myBorder = new FocusBorder(scrPane, subTree);
      add("Center", scrPane);

      // Tell the JPanel to re-layout itself.

      revalidate();
      return subTree;
   }

   public SubTree getSubTree() {
      return subTree;
   }

   private void setTitle() {
      // For a root whose string form is Animal, the label reads Children of Animal:, and a null
      // root gives Children of null:.
      String titleName = "Children of " + root + ':';
      title.setText(titleName);
   }

   public void addChildSelectionListener(SelectionListener listener) {
      selListeners.add (listener);
   }

   public void addChildFocusListener(FocusListener listener) {
      // Stored as well as attached, so that refresh can attach it to each replacement tree.
      focusListeners.add(listener);
      subTree.addFocusListener(listener);
   }

   public void valueChanged(TreeSelectionEvent e) {
      // The event source is whichever SubTree is current when the selection changes.
      notifyListeners(new SelectionEvent(subTree, getSelectedHNode()));
   }

   private void notifyListeners(SelectionEvent event) {
      for (Enumeration e=selListeners.elements(); e.hasMoreElements(); )
         ((SelectionListener)e.nextElement()).selectionChanged(event);
   }

   Vector selListeners;
   Vector focusListeners = new Vector();

   static Class classForName(String className) {
     // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     // lookup can sit inline in an expression.
     try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
}
