/*
 * Lists a HierNode's supers, allowing one selection and preselecting the first super when there is
 * one.
 */
package com.ow.gui.iode.hier;

import com.ow.gui.iode.IODEList;

import javax.swing.ListSelectionModel;

class SuperHierList extends IODEList
{
	HierNode rootNode;
	
	protected SuperHierList(HierNode root)
    	{
       		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRoot(root);
	}

	protected void setRoot(HierNode root)
	{
		setListData(root.getSupers());
		if (getModel().getSize() > 0)
			setSelectedIndex(0);
		this.rootNode = root;
		revalidate();	
	}

	protected void refresh()
	{
		// Clears the cached supers so that setRoot queries them afresh.
		rootNode.refresh();
		setRoot(rootNode);
	}
}
