/*
 * Tree of relations for RelationsView. The root is a text label naming the target, and its
 * children are the given properties plus all their RootCtx.sup ancestors. Each property's children
 * are the sorted Relations from its RootCtx.argProp answers, with no arity filter, unlike the
 * list. After the model is set, the rows are walked to lay out the initial expansion and to look
 * for the previous selection.
 */
package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.ow.gui.iode.IODEHTMLParser;
import com.ow.gui.iode.IODETree;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.RelationTreeCellRenderer;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The JTree that shows the relations applicable to a term.
 * The top-level primitives are the properties that the target inherits from.
 */
class RelationsViewTree extends IODETree {

  /* Constructor */
  RelationsViewTree(OWL target, OWL[] props, QManager qmgr) {
    super();
    setData(target, props, null, qmgr);
    this.setCellRenderer(new RelationTreeCellRenderer());
  }
  
  /* Methods */
  protected void setData(OWL target, OWL[] props, Relation rel, QManager qmgr) {
    // Build the list of relations:
    ArrayList propList = new ArrayList();
    for (int i = 0; i < props.length; i++) propList.add(props[i]);
    for (int i = 0; i < propList.size(); i++) 
      RelationsView.addParent(propList.get(i),propList,qmgr);
    
    // The label wraps the target in the parser's symbol tags, and its wording depends on whether
    // any properties were found.
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(IODEHTMLParser.symTagBegin + target + IODEHTMLParser.symTagEnd + (propList.size() == 0 ? " instantiates no properties." : " instantiates these properties:"));
    for (int i = 0; i < propList.size(); i++) {
      addPreds(propList.get(i), top, target, qmgr);
    }
    
    // The false flag makes the model judge leaves by whether a node has children, not by
    // allowsChildren.
    setModel(new DefaultTreeModel(top, false));
    
    // Expand the tree:
    int row = 0;
    // The row count is read again on every pass. Row 0 is expanded and stays open, so the property
    // rows appear. Each later row is expanded and then collapsed again before the loop moves on.
    // Any visited row whose user object equals rel is selected and scrolled into view.
    while (row < this.getRowCount()) {
      this.expandRow(row);
      TreePath path = this.getPathForRow(row);
      DefaultMutableTreeNode branch = (DefaultMutableTreeNode)path.getLastPathComponent();
      if (branch.getUserObject().equals(rel)) {
        this.addSelectionPath(path);
        this.scrollPathToVisible(path);
      }
      if (row > 0) this.collapseRow(row);
      row++;
    }
  }
  
  private void addPreds(Object prop, DefaultMutableTreeNode parent, OWL target, QManager qmgr) {
    DefaultMutableTreeNode item = new DefaultMutableTreeNode(prop);
    parent.add(item);
    OWL[][] answers = qmgr.query_Safe(new Form("RootCtx.argProp",new IVar("?Relation"), 
                                            new IVar("?ArgNum"), OWL.makeOWL(prop)));
    // A null result is treated as no answers, so the property node is still added, just with no
    // children.
    if (answers == null) { answers = new OWL[0][]; }
    Object[] relations = new Object[answers.length];
    for (int i = 0; i < answers.length; i++) {
      relations[i] = new Relation(answers[i][1], answers[i][0].intValue(), target, qmgr);
    }
    
    Arrays.sort(relations);
    
    for (int i = 0; i < relations.length; i++) {
      // Relation nodes are created so that they cannot take children.
      item.add(new DefaultMutableTreeNode(relations[i], false));
    }
  }

}
