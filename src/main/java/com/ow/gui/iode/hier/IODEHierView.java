package com.ow.gui.iode.hier;

import com.kb.owl.OWL;
import com.ow.gui.iode.QManager;

import javax.swing.JSplitPane;

/**
 * IODEHierView is a split pane which houses two views: one which
 * displays a list of terms above a given root, and
 * another which displays a tree of terms below the root.
 * The structure of the above list reflects the super terms
 * of the root (for the given semantic relationship). The below
 * view is a tree structure reflecting the above-below relationship.
 * <P>resetToPreferredSizes tries to change
 * the divider position so that each component's preferred size is
 * replicated. It is called whenever the bounds of this view are set.
 */
public class IODEHierView extends JSplitPane
{
	SubHierView subView;
	SuperHierView superView;
	OWL relation;
	QManager qmgr;
	
	/**
	 * Create a new, empty IODEHierView.
	 */
	public IODEHierView()
	{
		// All nulls make the node the shared nullNode, so both views start empty.
		this(null, null, null);
	}
	
	/**
	 * Create a new IODEHierView with the node for the given term
	 * and relation as root. The terms above the root are shown on
	 * one side, the tree of terms below it on the other.
	 */
	public IODEHierView(OWL relation, OWL root, QManager qmgr)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		// With any null argument, both views are built on nullNode.
		HierNode node = HierNode.getHierNode(root, relation, qmgr);
		superView = new SuperHierView(node);
		subView = new SubHierView(node);
		setLeftComponent(superView);
		setRightComponent(subView);
		this.relation = relation;
		this.qmgr = qmgr;
	}

	/**
	 * Return the HierNode selected by the user in whichever view has
	 * the focus.
	 * Return null if neither view has the focus.
	 */
	public HierNode getSelectedHierNode()
	{
		if (subView.hasFocus())
			return subView.getSelectedHierNode();
		else if (superView.hasFocus())
			return superView.getSelectedHierNode();
		else
			return null;
	}
	
	/**
	 * Refresh the currently cached information about the given term; this is only
	 * necessary if the data in the underlying knowledge base has changed
	 * between the time of creation and now.
	 */
	public static void refresh(OWL term, OWL relation, QManager qmgr)
	{
		HierNode node = HierNode.getHierNode(term, relation, qmgr);
		// Always true, since getHierNode returns nullNode, not null, and refresh ignores nullNode.
		if (node != null)
			node.refresh();
	}
	
	/**
	 * Clear data from IODEHierView about given relation and Query Manager.
	 */
	public static void removeData(OWL relation, QManager qmgr)
	{
		HierNode.removeRelation(relation, qmgr);
	}
	
	/**
	 * resets the root and updates the subview and superviews to display the given
	 * term.
	 */
	public void setRoot(OWL root, QManager qmgr)
	{
		this.qmgr = qmgr;
		// Uses the relation that was last set; if none was set, the root becomes nullNode.
		setRoot(HierNode.getHierNode(root, relation, qmgr));
	}
	
	protected void setRoot(HierNode root)
	{
		subView.setRoot(root);
		superView.setRoot(root);
	}

	/**
	 * Given a set of data as well as the relation, this
	 * method sets the appropriate structure above and below the root term.
	 *
	 * @param relation the kind of relation defined by the given structure.
	 * @param structure the extent of the relation defining the surrounding structure.
	 * @param qmgr the query manager from which OWL terms derived from this hierarchy.
	 */
	public void setData(OWL relation, OWL[][] structure, QManager qmgr)
		throws IllegalArgumentException, CycleException
	{
		// If setExtent throws, the relation, qmgr and the views stay as they were.
		HierNode.setExtent(relation, structure, qmgr);
		this.relation = relation;
		this.qmgr = qmgr;
		setRoot(HierNode.getRoot(relation, qmgr));
	}

	/**
	 * Resets the divider location so the two subcomponents are about their preferred sizes.
	 */
	public void resetToPreferredSizes()
	{
		double topSize = getTopComponent().getPreferredSize().getWidth();
		double bottomSize = getBottomComponent().getPreferredSize().getWidth();
		double sum = topSize + bottomSize;
		// Keeps the division defined when both preferred widths are zero; the divider then goes
		// to 0.
		if (sum == 0.0) sum = 1;
		// The value is a proportion from 0 to 1. For example, widths of 100 and 300 give 0.25.
		setDividerLocation(topSize/sum);
	}

	/**
	 * Sets this component's bounds; the ratio between the two displayed views
	 * is kept to be about their preferred sizes.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// Every layout pass resets the divider, so a divider position the user sets does not last.
		resetToPreferredSizes();
	}
}
