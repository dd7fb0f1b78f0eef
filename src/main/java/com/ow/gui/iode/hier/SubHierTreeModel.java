package com.ow.gui.iode.hier;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel for an instance of SubHierTree using <code>HierNode</code>
 * objects
 */
class SubHierTreeModel extends DefaultTreeModel
{
	protected SubHierTreeModel(HierNode root)
	{
		super(root);
		// discard cached information for this tree's relation
		HierNode.refreshAll(root);
	}

	protected void refresh()
	{
		HierNode.refreshAll((HierNode) root);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Editing is not supported; changes are only logged.
		System.out.println("*** valueForPathChanged: "
			+ path + " --> " + newValue);
	}
}
