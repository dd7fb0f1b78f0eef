/*
 * Pairs a title with a scrolled SuperHierList of the root's supers. setRoot keeps the title and
 * the list in step with the same node, and refresh passes down to the list.
 */
package com.ow.gui.iode.hier;

import com.ow.gui.Typematic;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class SuperHierView extends JPanel
{
	JLabel title;
	SuperHierList superList;
	HierNode root;
	
	protected SuperHierView(HierNode root)
	{
		this.root = root;
		initGUI();
	}
	
	private void initGUI()
	{
		this.setLayout(new BorderLayout());
		superList = new SuperHierList(root);
		new Typematic(superList);
		title = new JLabel();
		title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setTitle();
		add("North", title);
		add("Center", new JScrollPane(superList));
	}
	
	protected HierNode getSelectedHierNode()
	{
		// Returns null when nothing is selected; list items come from getSupers, so they are
		// HierNodes.
		return (HierNode) superList.getSelectedValue();
	}

	public boolean hasFocus()
	{
		return superList.hasFocus();
	}

	protected void setRoot(HierNode root)
	{
		this.root = root;
		setTitle();
		superList.setRoot(root);
		revalidate();
	}
	
	protected void refresh()
	{
		superList.refresh();
	}

	protected SuperHierList getSuperHierList()
	{
		return superList;
	}

	private void setTitle()
	{
		// A metaroot made by setExtent has no supers, so it shows the same placeholder as a
		// missing root.
		if (root == null)
			title.setText("--");
		else if (root.isMetaroot())
			title.setText("--");
		else
			title.setText("Terms above:");
	}
}
