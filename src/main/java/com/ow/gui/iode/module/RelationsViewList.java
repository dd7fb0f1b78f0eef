/*
 * Flat list of relations for RelationsView. setData adds all RootCtx.sup ancestors to the given
 * properties and queries RootCtx.argProp for each of them. It then shows every resulting Relation
 * with positive arity, sorted by relation. The constructor calls it with no selection;
 * RelationsView calls it again with its last selection so that the same relation and slot can be
 * reselected.
 */
package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.ow.gui.iode.IODEList;
import com.ow.gui.iode.QManager;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JList that shows the relations applicable to a term.
 */
class RelationsViewList extends IODEList  {
  /* Constructor */
  RelationsViewList(OWL target, OWL[] props, QManager qmgr) {
    setData(target, props, null, qmgr);
  }
  
  /* Methods */
  protected void setData(OWL target, OWL[] props, Relation lastSelected, QManager qmgr) {
    // Build the list of relations:
    ArrayList propList = new ArrayList();
    for (int i = 0; i < props.length; i++) propList.add(props[i]);
    // The list grows as parents are appended, so this loop also reaches ancestors of ancestors.
    for (int i = 0; i < propList.size(); i++) RelationsView.addParent(propList.get(i),propList,qmgr);
    
    List relationList = new ArrayList();
    for (int i = 0; i < propList.size(); i++) {
      OWL[][] answers = qmgr.query_Safe(new Form("RootCtx.argProp",RelationVar, ArgNumVar, (OWL)propList.get(i)));
      if (answers != null) {
        for (int j = 0; j < answers.length; j++) {
          // Each answer row is read with the slot number in column 0 and the relation in column 1.
          Relation relation = new Relation(answers[j][1], answers[j][0].intValue(), target, qmgr);
          // Relations with an arity of zero or less, including -2, are left out of the list.
          if (relation.getArity() > 0) {
            relationList.add(relation);
          }
        }
      }
    }
    
    Object vals[] = relationList.toArray();
    Arrays.sort(vals);
    setListData(vals);
    // setSelectedValue matches with Relation.equals, so only the same relation in the same slot is
    // reselected.
    if (lastSelected != null) setSelectedValue(lastSelected, true);
  }
  
  
  
  /**
   * Returns null when no UI has been installed on the underlying JList.
   */
  public Dimension getPreferredScrollableViewportSize() {
    // Make sure there's some UI before calling getPreferredScrollableViewportSize
    return (this.getJList().getUI() == null ) ? null : super.getPreferredScrollableViewportSize();
  }
    
  /* Support */
  static final IVar RelationVar = new IVar("?Relation"),
                      ArgNumVar = new IVar("?ArgNum");
}
