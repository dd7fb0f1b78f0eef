/*
 * A vertical split pane with a SubView on top and a SuperView below, both built for the same Sage,
 * predicate and root. Each view's tree or list gets a Popup, and a refresh button in the sub
 * view's top bar reaches refresh through actionPerformed. Root changes go to both views. Every
 * resize or root change resets the divider to the top view's share of the two preferred heights.
 * Selection and focus listeners are forwarded to both views.
 */
package com.kb.gui.hier;

import com.kb.gui.Util;
import com.kb.gui.event.SelectionListener;
import com.kb.gui.oms.Popup;
import com.kb.gui.oms.Sage;
import com.kb.oms.OMSAPI;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class HierView extends JSplitPane implements ActionListener {
  SubView subView;
  SuperView superView;
  JButton refreshButton;
  Popup subPopup;
  Popup superPopup;
  Sage sage;

  /**
   * The super call must come first, so the views are created inline and read back with
   * getLeftComponent and getRightComponent; in a vertical split the left component is the top one.
   */
  public HierView(Sage sage, String predInfo, OWL root) {
    // creates leftComponent as new SubView(sage, predInfo, root)
    // creates rightComponent as new SuperView(sage, predInfo, root)
    super(JSplitPane.VERTICAL_SPLIT, new SubView(sage, predInfo, root),
                                     new SuperView(sage, predInfo, root));
    this.sage = sage;
    subView = (SubView)getLeftComponent();
    superView = (SuperView)getRightComponent();
    subPopup = createPopup(subView.getSubTree());
    superPopup = createPopup(superView.getSuperList());
    
    Container topbar = subView.getTopBar();
    refreshButton = Util.createSmallButton("refresh");
    refreshButton.addActionListener(this);
    topbar.add(BorderLayout.EAST, refreshButton);
  }

  private Popup createPopup(Component comp) {
    Popup popup = new Popup(comp, sage);
    popup.add(0);
    popup.add(1);
    popup.add(2);
    return popup;
  }

  /**
   * Takes the selection from whichever view reports focus, checking the sub view first, and
   * returns null when neither does.
   */
  public HNode getSelectedHNode() {
    HNode node = null;
    if (subView.hasFocus()) node = subView.getSelectedHNode();
    else if (superView.hasFocus()) node = superView.getSelectedHNode();
    return node;
  }

  public void setRoot(OWL root) {
    subView.setRoot(root);
    superView.setRoot(root);
    resetToPreferredSizes();
  }

  public void setRoot(HNode node) {
    subView.setRoot(node);
    superView.setRoot(node);
    resetToPreferredSizes();
  }

  /**
   * Places the divider at the top view's share of the summed preferred heights, so 300 and 100
   * give 0.75. A zero sum is replaced by 1, so the division gives 0 rather than NaN.
   */
  public void resetToPreferredSizes() {
    double top = getTopComponent().getPreferredSize().getHeight();
    double bottom = getBottomComponent().getPreferredSize().getHeight();
    double total = top+bottom;
    if (total==0.0) total = 1.0;
    double location = top/total;
    setDividerLocation(location);
  }

  /**
   * Each resize re-applies the proportional divider position.
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    resetToPreferredSizes();
  }

  /**
   * Expects a predicate and a root constant name; with any other number of arguments it prints
   * usage and exits with status 1.
   */
  public static void main(String[] args) {
    try {
      if (args.length == 2) {
        Sage sage = Sage.getSage(new OMSAPI());
        String predInfo = args[0];
        Symbol root = new Symbol(args[1]);
        HierView hierView = new HierView(sage, predInfo, root);
        JFrame frame = new JFrame("HierView: "+predInfo);
        frame.setContentPane(hierView);
        frame.pack();
        frame.show();
      }
      else {
        System.out.println("Usage:  java HierView <predicate> <rootconstant>");
        System.out.println("Example:  java HierView genls1 Organization");
        System.exit(1);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace(System.out);
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == refreshButton) {
      refresh();
    }
  }

  /**
   * The sub popup is rebuilt on whatever component subView.refresh returns.
   */
  protected void refresh() {
    subPopup = createPopup(subView.refresh());
    superView.refresh();
  }

  public void addChildSelectionListener(SelectionListener listener) {
    subView.addChildSelectionListener(listener);
    superView.addChildSelectionListener(listener);
  }
  public void addChildFocusListener(FocusListener listener) {
    subView.addChildFocusListener(listener);
    superView.addChildFocusListener(listener);
  }
}
