/*
 * Shows the nodes below a root HierNode as a Swing tree. The constructors chain an OMSAPI to its
 * QManager, and that QManager to the cached HierNode. Each new SubHierTreeModel flushes the cached
 * nodes of the root's relation, so subs are queried again as branches expand. The selection is
 * read back as a HierNode or its term.
 */
package com.ow.gui.iode.hier;

import com.kb.oms.OMSAPI;
import com.kb.owl.OWL;
import com.ow.gui.iode.IODE;
import com.ow.gui.iode.IODETree;
import com.ow.gui.iode.PropertyTreeCellRenderer;
import com.ow.gui.iode.QManager;

import javax.swing.tree.TreePath;

public class SubHierTree extends IODETree
{
	public SubHierTree(OWL term, OWL relation, OMSAPI omsapi)
	{
		this(term, relation, IODE.getQManager(omsapi));
	}

	public SubHierTree(OWL term, OWL relation, QManager qmgr)
	{
		this(HierNode.getHierNode(term, relation, qmgr));
	}

	protected SubHierTree(HierNode root)
	{
		super(new SubHierTreeModel(root));
		setCellRenderer(new PropertyTreeCellRenderer());
	}
	
	public void setRoot(HierNode root)
	{
		setModel(new SubHierTreeModel(root));
		// Selects the first row so a freshly installed model starts out with a selection.
		setSelectionRow(0);
		revalidate();
	}
	
	/**
	 * Flush cached node information for the relation of the root
	 * of this tree and collapse the tree at its root.
	 *
	 * @see com.ow.gui.iode.hier.HierNode#refresh
	 */
	public void refresh()
	{
		((SubHierTreeModel) getModel()).refresh();
		// Tells expansion listeners that the root is collapsed, since the flush dropped its cached
		// subs.
		fireTreeCollapsed(new TreePath(getModel().getRoot()));
	}

	protected HierNode getSelectedHierNode()
	{
		TreePath path = getSelectionPath();
		// Null means nothing is selected; otherwise every path component comes from the model,
		// which holds HierNodes.
		if (path == null)
			return null;
		else
			return ((HierNode) path.getLastPathComponent());
	}

	public OWL getSelectedOWL()
	{
		HierNode node = getSelectedHierNode();
		// A selected metaroot also gives null, because its term is null.
		return node == null ? null : node.getTerm();
	}

}
