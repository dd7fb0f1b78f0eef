/*
 * Shows the relations that the RootCtx.argProp query links to the target or to any of its
 * supertypes. They appear as a tree when the checkbox is ticked and as a flat list otherwise.
 * changeDisplay first collects the target and its supertypes into props, then fills rels from
 * them, marks both views stale and shows one. getTree and getList build their view on first use
 * and afterwards reload it only when their refresh flag is set. So after a change, each view
 * reloads its data at most once, and only when it is actually shown.
 */
package com.ow.gui.iode.module;

import com.kb.oms.OMSAnswers;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.Signature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Displays relations which apply to a term by property type.
 * It can display in either a JTree or a JList.
 */
class PropRelView extends JPanel {
  
  // Variables needed for QManager calls:
  private static final IVar RelVar = new IVar("?Rel"), 
                            ArgVar = new IVar("?Arg");
  /**
   * Passed to toArray so that the result is typed as OWL[] rather than Object[].
   */
  private static final OWL[] emptyOWLarray = new OWL[0];
                            
  PropRelList relList;
  PropRelTree relTree;
    
  JCheckBox sortByPropButton = new JCheckBox("Sort by Property");
  JScrollPane mainPane;
  OWL target;
  OWL[] props;
  /**
   * Maps each entry of props to its sorted Signature array; a property whose query returned no
   * answers gets no entry at all.
   */
  HashMap rels;
    
  /**
   * Set by changeDisplay and cleared by getList or getTree once that view has been loaded with the
   * current props and rels.
   */
  boolean refreshList, refreshTree;
  
  public PropRelView(OWL current, OWL target, QManager qmgr) {
    super();
    
    // Do this before changing the view
    sortByPropButton.setSelected(true);
    sortByPropButton.setToolTipText("Group relations by the specific property they apply to.");
    
    mainPane = new JScrollPane();
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(sortByPropButton);
    add(mainPane);
        
    addWiring();
    // Runs the supertype and relation queries at once, so the panel is filled before it is first
    // shown.
    changeDisplay(current, target, qmgr);
  }
  
  private void addWiring() {
    sortByPropButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        refreshPane();
      }
    });
  }
  
  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // The constructor isn't called on deserialize
    addWiring();
  }
  
  protected void changeDisplay(OWL current_, OWL target, QManager qmgr) {
    this.target = target;
    buildPropsList(qmgr);
    buildRelsMap(qmgr);
    refreshTree = refreshList = true;
    refreshPane();
  }
  
  /**
   * Builds a worklist: the list grows while it is walked, so the size is read again on each pass,
   * and the contains check skips repeats so that shared or cyclic supertypes end the loop.
   * Example: target T with supertypes A and B, where A also has B, gives [T, A, B].
   */
  private void buildPropsList(QManager qmgr) {
    ArrayList props = new ArrayList();
    props.add(target);
    for (int i=0;i<props.size();i++) {
      OWL[] parents = qmgr.getSupertypes((OWL)props.get(i));
      for (int j=0;j<parents.length;j++) {
        if (!props.contains(parents[j])) {
          props.add(parents[j]);
        }
      }
    }
    this.props = (OWL[])props.toArray(emptyOWLarray);
  }
  
  /**
   * Must run after buildPropsList, because it queries once per entry of props.
   */
  private void buildRelsMap(QManager qmgr) {
    rels = new HashMap();
    for (int i = 0; i < props.length; i++) {
      OMSAnswers ans = qmgr.getAnswers_Safe(new Form("RootCtx.argProp", RelVar, ArgVar, props[i]));
      if (ans != null && ans.numAnswers() > 0) {
        ArrayList sigs = new ArrayList(ans.numAnswers());
        for (int j = 0; j < ans.numAnswers(); j++) {
          OWL rel = ans.answer(j, RelVar.toString());
          // One answer comes back per binding of the relation and argument variables, so the same
          // relation can appear several times; only its first occurrence is kept.
          if (!sigs.contains(rel))sigs.add(rel);
        }
        Signature[] rlList = new Signature[sigs.size()];
        for (int j = 0; j < rlList.length; j++) {
          rlList[j] = new Signature((OWL)sigs.get(j),qmgr);
        }
        Arrays.sort(rlList);
        rels.put(props[i], rlList);
      }
    }
  }
  private void refreshPane() {
    // A ticked checkbox selects the tree and an unticked one selects the list; either getter may
    // rebuild its view first.
    JComponent displayMe = sortByPropButton.isSelected() ? (JComponent) getTree() : (JComponent) getList();
    mainPane.setViewportView(displayMe);
    // Only the tree is told to refresh its context display, and only once it is in the viewport.
    if (displayMe == relTree) {
      relTree.refreshContextDisplay();
    }
    revalidate();
  }
  
  public JList getList() {
    if (refreshList) {
      if (relList == null) {
        relList = new PropRelList(target, props, rels);
      } else {
        relList.setData(target, props, rels);
      }
      refreshList = false;
    }
    return relList.getJList();
  }
  
  public JTree getTree() {
    if (refreshTree) {
      if (relTree == null) {
        relTree = new PropRelTree(target, props, rels);
      } else {
        relTree.setData(target, props, rels);
      }
      refreshTree = false;
    }
    return relTree;
  }
}
