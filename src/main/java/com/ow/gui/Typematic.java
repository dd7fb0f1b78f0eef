package com.ow.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Type-ahead selection for a list or a tree: the letters typed select the
 * next row whose text starts with them. A pause longer than the expiry time
 * (in ms) starts a new prefix.
 */
public class Typematic extends KeyAdapter {
    /**
     * Static, so changing it affects every list and tree at once.
     */
    static int defaultExpire = 1000;

    public static int getDefaultExpire() { return defaultExpire; }
    public static void setDefaultExpire(int ms) { defaultExpire = ms; }

    JList list;
    JTree tree;
    String prefix = "";
    long lastTyped;

    public Typematic(JList list) {
	this.list = list;
	list.addKeyListener(this);
    }

    public Typematic(JTree tree) {
	this.tree = tree;
	tree.addKeyListener(this);
    }

    public void keyTyped(KeyEvent e) {
	char c = e.getKeyChar();
	// Backspace, Enter and other control characters are left to the component.
	if (Character.isISOControl(c)) return;
	long now = e.getWhen();
	// A gap over the expiry starts afresh: with 1000 ms, "c" then "a" 400 ms later gives "ca", but
	// 1500 ms later just "a".
	prefix = (now - lastTyped > defaultExpire ? "" : prefix) + Character.toLowerCase(c);
	lastTyped = now;
	int rows = list != null ? list.getModel().getSize() : tree.getRowCount();
	// The selected row itself is tried first, so a longer prefix that still matches keeps it; no
	// selection (-1) starts at 0.
	int start = Math.max(0, list != null ? list.getSelectedIndex() : tree.getMinSelectionRow());
	for (int i = 0; i < rows; i++) {
	    // Wraps round, so rows above the selection are tried last.
	    int row = (start + i) % rows;
	    if (text(row).toLowerCase().startsWith(prefix)) {
		if (list != null) {
		    list.setSelectedIndex(row);
		    list.ensureIndexIsVisible(row);
		} else {
		    tree.setSelectionRow(row);
		    tree.scrollRowToVisible(row);
		}
		// Consumed only on a match; other keys still reach the component.
		e.consume();
		return;
	    }
	}
    }

    String text(int row) {
	if (list != null) return String.valueOf(list.getModel().getElementAt(row));
	TreePath path = tree.getPathForRow(row);
	return String.valueOf(path.getLastPathComponent());
    }
}
