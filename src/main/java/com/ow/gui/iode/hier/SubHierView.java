package com.ow.gui.iode.hier;

import com.kb.owl.OWL;
import com.ow.gui.Typematic;
import com.ow.gui.iode.QManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public	class SubHierView extends JPanel
{
	JLabel title;
	SubHierTree subTree;
	HierNode root;
	
	public SubHierView()
	{
		// Starts on the shared nullNode placeholder, so the title shows the below label, not "--".
		this(HierNode.nullNode);
	}
	
	protected SubHierView(HierNode root)
	{
		this.root = root;
		initGUI();
	}
	
	boolean titleVisible = true;
	JScrollPane scroller;
	
	private void initGUI()
	{
		this.setLayout(new BorderLayout());
		subTree = new SubHierTree(root);
		// Attached for its side effects on the tree; no reference is kept.
		new Typematic(subTree);
		scroller = new JScrollPane(subTree);
		title = new JLabel();
		title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setTitle();
		add("North", title);
		add("Center", scroller);
	}
	
	/**
	 * Process the given structure with respect to the given relation.
	 *
	 * @see com.ow.gui.iode.hier.IODEHierView#setData(OWL, OWL[][], QManager)
	 */
	public void setData(OWL relation, OWL[][] data, QManager qmgr)
		throws IllegalArgumentException, CycleException
	{
		HierNode.setExtent(relation, data, qmgr);
		setRoot(HierNode.getRoot(relation, qmgr));
	}
	
	/**
	 * Sets whether or not the title above the tree is visible.
	 */
	public void setTitleVisible(boolean visible)
	{
		if (titleVisible == visible)
			return;
		titleVisible = visible;
		if (titleVisible)
			add("North", title);
		else
			remove(title);
		revalidate();
	}
	
	protected HierNode getSelectedHierNode()
	{
		return subTree.getSelectedHierNode();
	}

	public boolean hasFocus()
	{
		return subTree.hasFocus();
	}

	protected void setRoot(HierNode root)
	{
		this.root = root;
		setTitle();
		subTree.setRoot(root);
	}
	
	/**
	 * Subterm and superterm information below the root node held by this
	 * <CODE>SubHierView</CODE>
	 * are refreshed, and a new tree is displayed.
	 * 
	 * @see com.ow.gui.iode.hier.SubHierTree#refresh
	 * @see com.ow.gui.iode.hier.HierNode#refresh
	 */
	protected SubHierTree refresh()
	{
		// Flushes the cache first so that the new tree below loads fresh subs.
		subTree.refresh();
		subTree = new SubHierTree(root);
		new Typematic(subTree);
		scroller.setViewportView(subTree);
		return subTree;
	}

	protected SubHierTree getSubHierTree()
	{
		return subTree;
	}

	private void setTitle()
	{
		title.setText(
			root == null
			? "--"
			: "Terms below:"
		);
	}
}
