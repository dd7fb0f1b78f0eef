/*
 * Decides what each IODE component gets for navigation. HTML panes get a link listener, while
 * lists, trees and tables share one mouse listener that selects the item under a right click and
 * then asks this manager for a menu. A menu is built either from a hyperlink, whose description is
 * read as a Symbol, or from a selected object. For a selected object, getActions unwraps relation,
 * signature, hierarchy-node and tree-node wrappers down to an OWL term and offers view actions for
 * the owning Browser.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.iode.action.ViewTargetAction;
import com.ow.gui.iode.action.ViewTargetNewAction;
import com.ow.gui.iode.hier.HierNode;
import com.ow.gui.iode.module.Relation;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Wires popup menus and link listeners into IODE components.
 */
public class IODEPopupManager {

  /**
   * The first two actions are shared by all hyperlink popups, and each makePopupMenu call resets
   * their browser and target, so the latest call decides what every such menu item acts on.
   */
  private static final ViewTargetAction viewAction = new ViewTargetAction();
  private static final ViewTargetNewAction viewNewAction = new ViewTargetNewAction();
  private static final IODESelectableListener selectableListener = new IODESelectableListener();

  /**
   * Walks the component tree depth first, managing each container before its children.
   */
  public void manageAll(Component c) {
    manage(c);
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++)
        manageAll(children[i]);
    }
  }

  /**
   * Any other component type is left untouched. The IODEHTMLPane check comes first, so such a pane
   * only gets a link listener.
   */
  public void manage(Component c) {

    // Add link clickers to the IODEHTMLPane...
    if (c instanceof IODEHTMLPane)
      new IODELinkListener((IODEHTMLPane) c);

    // Add popup menu generators to the selectable standard Swing components
    else if (c instanceof JList || c instanceof JTree || c instanceof JTable)
      c.addMouseListener(selectableListener);

  }

  //----------------------------------------------------------

  public void showPopupMenu(HyperlinkEvent e,int x, int y) {
    // The menu is packed before it is shown so that it is sized to its items; x and y are relative
    // to the link's source component.
    JPopupMenu m = makePopupMenu(e);
    m.pack();
    m.show((Component) e.getSource(),x,y);
  }

  //----------------------------------------------------------

  public void showPopupMenu(Object object, Component source, int x, int y) {
    JPopupMenu popupMenu = makePopupMenu(object,source);
    popupMenu.pack();
    popupMenu.show(source,x,y);
  }

  //----------------------------------------------------------

  public JPopupMenu makePopupMenu(HyperlinkEvent e) {

    Symbol target = new Symbol(e.getDescription());
    Browser browser = Browser.forComponent((Component) e.getSource());

    viewAction.setBrowser(browser);
    viewNewAction.setBrowser(browser);

    JPopupMenu cMenu = new JPopupMenu("popup");

    cMenu.add(viewAction.setTarget(target));
    cMenu.add(viewNewAction.setTarget(target));

    return cMenu;
  }

  //----------------------------------------------------------

  public JPopupMenu makePopupMenu(Object object, Component source) {

    // Determine the actions now that we understand where the click was...
    Action [] actions = getActions(object,source);

    // Now make the popup menu
    JPopupMenu cMenu = new JPopupMenu("popup");
    for (int i = 0; i < actions.length; i++)
      cMenu.add(actions[i]);

    return cMenu;

  }

  //----------------------------------------------------------
  // Utilities
  //----------------------------------------------------------

  private static final Action[] EmptyActionArray = new Action[0];

  //----------------------------------------------------------

  private Action[] getActions(Object object, Component source) {

    // The checks run in order. Each wrapper type recurses back here with the value it holds; for
    // example, a DefaultMutableTreeNode comes back with its user object.
    if (object instanceof OWL)
      return getActions((OWL) object, source);

    if (object instanceof Relation)
      return getActions((Relation) object, source);

    if (object instanceof Signature)
      return getActions((Signature) object, source);

    if (object instanceof DefaultMutableTreeNode)
      return getActions((DefaultMutableTreeNode) object, source);

    if (object instanceof HierNode)
      return getActions((HierNode) object,source);

    // An unrecognised type gets an empty menu instead of an error.
    System.out.println("Couldn't determine actions for a " + object.getClass().getName());

    return EmptyActionArray;
  }

  //----------------------------------------------------------

  private Action[] getActions(OWL owl, Component source) {

    Browser browser = Browser.forComponent(source);

    Action[] actions;

    // Without an owning browser, only the view-in-new action is offered. With one, viewing in
    // place is listed first.
    if (browser == null) {
      actions = new Action[1];
      actions[0] = new ViewTargetNewAction(owl,browser);
    }
    else {
      actions = new Action[2];

      actions[0] = new ViewTargetAction(owl,browser);
      actions[1] = new ViewTargetNewAction(owl,browser);

    }

    return actions;

  }

  //----------------------------------------------------------

  private Action[] getActions(Relation rel, Component source) {
    // Relations and signatures are offered the actions for the relation they carry.
    return getActions(rel.getRelation(),source);
  }

  //----------------------------------------------------------

  private Action[] getActions(Signature sig, Component source) {
    return getActions(sig.getRelation(),source);
  }

  //----------------------------------------------------------

  private Action[] getActions(HierNode node, Component source) {
    return getActions(node.getTerm(), source);
  }

  //----------------------------------------------------------

  private Action[] getActions(DefaultMutableTreeNode node, Component source) {
    return getActions(node.getUserObject(),source);
  }

}
