/*
 * Shows relations for the target on the left of a split pane, as a tree when the checkbox is
 * ticked and as a list otherwise. Selecting a relation renders its query results on the right.
 * changeDisplay loads the target's RootCtx.isaAsserted values into props, marks both views stale,
 * rebuilds the left pane, and then clears the results and the selection. Each view is created on
 * first use and gets its selection listener at that moment. allValues turns a relation's query
 * answers into HTML.
 */
package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.QManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Displays relations which apply to a term.
 * It can display in either a JTree or a JList.
 */
class RelationsView extends JPanel {
                            
  JSplitPane split;
  JComponent leftComponent;
  IODEHTMLPane resultsPane;
  RelationsViewList relationList;
  RelationsViewTree relationTree;
  JCheckBox sortByPropButton;
  QManager qmgr;
  
  /**
   * The relation whose results are shown; it is passed to the views' setData so they can reselect
   * it, and changeDisplay resets it to null.
   */
  Relation lastSelected;
  OWL[] props; // Inherits from these
  OWL target;
  boolean refreshList, refreshTree;
  
  public RelationsView(OWL current, OWL target, QManager qmgr) {
    super();
    
    this.qmgr = qmgr;
    sortByPropButton = new JCheckBox("Sort by Property");
    
    // Do this before changing the view
    sortByPropButton.setSelected(true);
    resultsPane = new IODEHTMLPane();
    
    split = new JSplitPane();
    split.setRightComponent(new JScrollPane(resultsPane));
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(sortByPropButton);
    add(split);
    
    addWiring();
    changeDisplay(current, target, qmgr);
  }
  
  private void addWiring() {
    sortByPropButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        refreshLeftPane(qmgr);
      }
    });
    
    // At construction both views are still null, so only the checkbox is wired here; after
    // deserialization, views that already exist get their listeners back.
    if (relationList != null) addWiringToList();
    if (relationTree != null) addWiringToTree();
  }
  
  private void addWiringToList() {
    relationList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        Relation relation = (Relation)relationList.getSelectedValue();
        if (relation == null) return;
        // Reference equality skips re-running the query when the same object is reported as
        // selected again.
        if (relation == lastSelected) return;
        
        lastSelected = relation;
        String selText = allValues(lastSelected, target, qmgr);
        resultsPane.setText(selText, qmgr);
    } });
  }
  
  private void addWiringToTree() {
    relationTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        if (e == null) 
            return;
        if (e.getNewLeadSelectionPath() == null) 
            return;
        Object relation = e.getNewLeadSelectionPath().getLastPathComponent();
        // Tree rows hold their values as user objects. The root label and the property rows are
        // not Relations, so selecting them clears the results pane.
        if (relation instanceof DefaultMutableTreeNode) {
          relation = ((DefaultMutableTreeNode)relation).getUserObject();
        }
        if (relation instanceof Relation) {
          lastSelected = (Relation)relation;
          String selText = allValues(lastSelected, target, qmgr);
          resultsPane.setText(selText, qmgr);
        } else {
          resultsPane.setText("");
        }
    } });
  }
  
  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // Constructor isn't called on deserialize:
    addWiring();
  }
  
  protected void changeDisplay(OWL current_, OWL target_, QManager qmgr_) {
    target = target_; qmgr = qmgr_;
    // These types are only the starting points; the list and the tree add their RootCtx.sup
    // ancestors themselves.
    props = qmgr.functionQuery("RootCtx.isaAsserted", target);
    refreshTree = refreshList = true;
    refreshLeftPane(qmgr);
    // The left pane is rebuilt while lastSelected still holds the previous choice, so setData can
    // try to reselect it; only after that are the results and lastSelected cleared.
    resultsPane.setText("");
    lastSelected = null;
  }
  
  private void refreshLeftPane(QManager qmgr) {
    JComponent comp = 
        sortByPropButton.isSelected() 
          ? getTree(target, props, qmgr) 
          : (JComponent)getList(target, props, qmgr);
    if (leftComponent != null) {
      remove(leftComponent);
    }
    // Each call wraps the chosen view in a new scroll pane and puts it in the left side of the
    // split.
    leftComponent = new JScrollPane(comp);
    split.setLeftComponent(leftComponent);
    if (comp == relationTree) {
      relationTree.refreshContextDisplay();
    }
  }
  
  public JList getList(OWL target_, OWL[] props_, QManager qmgr_) {
    if (refreshList) {
      if (relationList == null) {
        relationList = new RelationsViewList(target_, props_, qmgr_);
        addWiringToList();
      } else {
        relationList.setData(target_, props_, lastSelected, qmgr_);
      }
      refreshList = false;
    }
    return relationList.getJList();
  }
  
  public JTree getTree(OWL target_, OWL[] props_, QManager qmgr_) {
    if (refreshTree) {
      if (relationTree == null) {
        relationTree = new RelationsViewTree(target_, props_, qmgr_);
        addWiringToTree();
      } else {
        relationTree.setData(target_, props_, lastSelected, qmgr_);
      }
      refreshTree = false;
    }
    return relationTree;
  }
  
  /**
   * Example: arity 3, which 2 and target T. fullLength has three slots with T at index 1. The
   * answer row [a, c] fills index 0, skips index 1 and fills index 2, printing (rel a T c). A null
   * result reads as false for arity 1 and as no answers otherwise, while an empty array reads as
   * true.
   */
  public String allValues(Relation rel, OWL target, QManager qmgr) {
    StringBuffer results = new StringBuffer(IODEHTMLPane.markUpSymbols(rel.getForm())+"<br>&nbsp;");
    int arity = rel.getArity();
    OWL[][] answers = qmgr.query_Safe(rel.getForm());
    // Math.max keeps the array length at zero when the arity is -2; the bounds check on the next
    // line then skips placing the target.
    OWL[] fullLength = new OWL[Math.max(arity, 0)];
    if (rel.which - 1 < fullLength.length) fullLength[rel.which - 1] = target;
    if (answers == null) {
      if (arity == 1) {
        results.append("evaluates as false.");
      } else {
        results.append("returns no answers.");
      }
    } else {
      if (answers.length == 0) {
        results.append("evaulates as true.");
      } else {
        results.append("returns ");
        results.append(answers.length);
        results.append(answers.length == 1 ? " answer:<br>" : " answers:<br>");
        for (int i = 0; i < answers.length; i++) {
          // Put the target in the correct spot, and the answers in the other spots
          // Assume answers are in left-to-right order, with the target omitted
          // though that might be a bad assumption.
          if (fullLength.length < answers[i].length + 1) {
            // A row longer than the current array forces a larger one, with the target placed
            // again at its slot; this covers arity -2, where the array starts empty.
            fullLength = new OWL[answers[i].length + 1];
            fullLength[rel.which - 1] = target;
          }
          int g = 0;
          for (int j = 0; j < answers[i].length; j++) {
            if (g == (rel.which - 1)) g++; // Don't insert in the target spot!
            fullLength[g++] = answers[i][j];
          }
          results.append(IODEHTMLPane.markUpSymbols(new Form(rel.me, fullLength)));
          results.append("<br>");
        }
      }
    }
    return results.toString();
  }
  
  // Used by both the list and the tree to add a term's direct parents to the list
  static void addParent(Object termObj, ArrayList propList, QManager qmgr) {
    // Looks up the direct RootCtx.sup parents and appends only those not already present. Callers
    // iterate over the growing list, so the result becomes the full set of ancestors.
    OWL[] parents = qmgr.functionQuery("RootCtx.sup",OWL.makeOWL(termObj));
    for (int i = 0; i < parents.length; i++) {
      if (!propList.contains(parents[i])) {
        propList.add(parents[i]);
      }
    }
  }
}
