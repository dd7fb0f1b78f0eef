/*
 * Shows a Parents of title above a scrollable SuperList of the root term's parents and forwards
 * each list selection change to registered SelectionListeners as a SelectionEvent carrying the
 * selected HNode. It keeps one list for its whole life, so setRoot and refresh update that list in
 * place and focus listeners need not be stored.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SuperView extends JPanel implements ListSelectionListener {
   JLabel title;
   SuperList superList;
   Sage sage;
   String pred;
   OWL root;
   Vector selListeners;

   public SuperView(Sage sage, String pred, OWL root) {
      this.sage  = sage;
      this.root  = root;
      this.pred  = pred;
      initGUI();
      selListeners = new Vector();
   }

   private void initGUI() {
      setLayout(new BorderLayout());

      // SuperList selects its first parent inside its own constructor, before this view registers
      // on the next line, so construction fires no selection event.
      superList = new SuperList(root, pred, sage);
      superList.addListSelectionListener(this);
      new Typematic(superList);
      JScrollPane scrPane = new JScrollPane(superList);

      FocusBorder myBorder = new FocusBorder(scrPane, superList);

      title = new JLabel();
      title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      setTitle();
      add("North", title);
      add ("Center", scrPane);
   }

   public HNode getSelectedHNode(){
      // getSelectedValue yields null with no selection, as when the root has no parents; the cast
      // requires the list's items to be HNodes.
      HNode node = (HNode)superList.getSelectedValue();
      return node;
   }

   public boolean hasFocus() {
      return superList.hasFocus();
   }

   public void setRoot(OWL newRoot) {
      root = newRoot;
      setTitle();
      // SuperList.setRoot selects the first parent when there is one, so this call can notify
      // listeners through valueChanged before revalidate runs.
      superList.setRoot(root);
      revalidate();
   }

   public void setRoot(HNode newRoot) {
      root = newRoot.getTerm();
      setTitle();
      superList.setRoot(newRoot);
      revalidate();
   }

   public void refresh(){
      superList.refresh();
   }

   public SuperList getSuperList() {
      return superList;
   }

   private void setTitle() {
      String titleName = "Parents of " + root + ':';
      title.setText(titleName);
   }

   public void addChildSelectionListener(SelectionListener listener) {
      selListeners.add (listener);
   }

   public void addChildFocusListener(FocusListener listener) {
      // Added only to the current list, which refresh keeps, so no copy is stored.
      superList.addFocusListener(listener);
   }

   public void valueChanged(ListSelectionEvent e) {
      notifyListeners(new SelectionEvent(superList, getSelectedHNode()));
   }

   private void notifyListeners(SelectionEvent event) {
      for (Enumeration e=selListeners.elements(); e.hasMoreElements(); )
         ((SelectionListener)e.nextElement()).selectionChanged(event);
   }

}
