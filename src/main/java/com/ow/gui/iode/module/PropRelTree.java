/*
 * Builds a two-level tree with the target as root, one child for each entry in props, and under
 * each property the signatures propsToRels maps it to. The root is expanded once the model is set,
 * so the property level is visible immediately.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.IODEHTMLParser;
import com.ow.gui.iode.IODETree;
import com.ow.gui.iode.RelationTreeCellRenderer;
import com.ow.gui.iode.Signature;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class PropRelTree extends IODETree {

	PropRelTree(OWL target, OWL[] props, HashMap propsToRels) {
		setData(target, props, propsToRels);
		setCellRenderer(new RelationTreeCellRenderer());
	}
	
	protected void setData(OWL target, OWL[] props, HashMap propsToRels) {

		// The root text depends on props.length. Zero gives "has no super-properties.", and any
		// other count gives "has these super-properties:".
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(IODEHTMLParser.symTagBegin +
				target + IODEHTMLParser.symTagEnd +
				(props.length == 0 ? " has no super-properties." : " has these super-properties:"));
		
		for (int i = 0; i < props.length; i++) {
			DefaultMutableTreeNode prop = new DefaultMutableTreeNode(props[i]);
			root.add(prop);
			// Duplicates are kept here, so a signature mapped to two properties appears under
			// both.
			Signature[] sigs = (Signature[]) propsToRels.get(props[i]);
			if (sigs != null) {
				for (int j = 0; j < sigs.length; j++) {
					prop.add(new DefaultMutableTreeNode(sigs[j]));
				}
			}
		}

		// With asksAllowsChildren false, a node is a leaf when it has no children, so a property
		// without signatures shows as a leaf.
		setModel(new DefaultTreeModel(root, false));
		// Expansion must follow setModel, because the path names the new root.
		expandPath(new TreePath(root));

	}
}
