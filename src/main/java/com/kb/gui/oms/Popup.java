package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.oms.OMSAPI;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Generic popup menu that identifies a suitable target of the menu
 * and provides rudimentary support for standard actions.
 */

//===========================================================
public class Popup extends JPopupMenu implements MouseListener {
	
	/**
	 * DELETE is accepted by add(int) but addStdAction creates no item for it, so it currently
	 * contributes nothing to the menu.
	 */
	public static final int VIEW = 0;	// identifiers for standard actions
	public static final int VIEWNEW = 1;
	public static final int DELETE = 2;
	public static final int SEPARATOR = 127;

	Component target;
	Sage sage;
	/**
	 * Entries keep insertion order, and the menu is rebuilt from them in that order on each popup.
	 */
	Vector actions;	// contains either Integers or Actions
		
	//-----------------------------------------------------------------
	public Popup(Component comp, OMSAPI omsapi) {
		this(comp, Sage.getSage(omsapi));
	}
	
	/**
	 * @param sage the Sage instance that owns this window.
	 */
	//-----------------------------------------------------------------
	public Popup(Component comp, Sage sage) {
		// Only these four types are accepted because selectItemAtPoint and Util.getSelectedItem
		// handle them; anything else fails here rather than at popup time.
		if (!(comp instanceof JTable) && !(comp instanceof JTextComponent) && !(comp instanceof JList) && !(comp instanceof JTree)) {
			throw new IllegalArgumentException("component must be instance of JTable, JTextComponent, JList, or JTree");
		}
		this.target = comp;
		this.sage = sage;
		target.addMouseListener(this);
		actions = new Vector();
	}

	/**
	 * Include a standard action (one of the identifiers above) in this menu.
	 */
	//-----------------------------------------------------------------
	public void add(int stdActionID) {
		actions.addElement(new Integer(stdActionID));
	}

	/**
	 * Add the given Action to this menu.
	 */
	//-----------------------------------------------------------------
	public JMenuItem add(Action a) {
		actions.addElement(a);
		// Returns null rather than a menu item, because the item is created only when the popup is
		// shown.
		return null;
	}

	/**
	 * Add a separator to this menu.
	 */
	//-----------------------------------------------------------------
	public void addSeparator() {
		actions.addElement(new Integer(SEPARATOR));
	}

	/** Return the component associated with this popup. */
	//-----------------------------------------------------------------
	public Component getTarget() {
		return target;
	}
	
	/**
	 * Return the Sage instance that owns this window.  Note that the
	 * value returned by this is the same as the value passed to the
	 * constructor.
	 */
	//-----------------------------------------------------------------
	public Sage getSage() {
		return sage;
	}

	//----- Adapter interface ------------------------------------
	public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
	/**
	 * Both press and release are checked because which one counts as the popup trigger depends on
	 * the platform.
	 */
	public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
	public void mouseClicked(MouseEvent e) { return; }
	public void mouseEntered(MouseEvent e) { return; }
	public void mouseExited(MouseEvent e) { return; }
	//------------------------------------------------------------

	//-----------------------------------------------------------------
	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {

			// select item that mouse is pointing to
			selectItemAtPoint(e.getPoint());
			// The selection is updated first so the actions built in showPopup use the item under
			// the mouse.
			showPopup(e.getComponent(), e.getX(), e.getY());
		}
	}

	//-----------------------------------------------------------------
	private void showPopup(Component c, int x, int y) {
		// Items are rebuilt on every show, so actions reflect the current selection.
		removeAll();


		// get rest of actions
		Object item = Util.getSelectedItem(target);
		for (Enumeration e = actions.elements(); e.hasMoreElements(); ) {
			Object o = e.nextElement();
			if (o instanceof Integer) {
				addStdAction(((Integer)o).intValue(), item);
			} else if (o instanceof Action) {
				addToPopup(' ', (Action) o);
			}
		}

		// show popup menu
		show(c, x, y);
	}
	
	/**
	 * Add a standard action to the menu for the given selected item.
	 */
	//-----------------------------------------------------------------
	private void addStdAction(int stdActionID, Object item) {
		// Other selections, such as text-area strings and hierarchy nodes, are taken as symbols.
		if (item == null || item instanceof OWL) {
			addStdAction(stdActionID, (OWL)item);
		} else {
			addStdAction(stdActionID, new Symbol(item.toString()));
		}
	}

	//-----------------------------------------------------------------
	private void addStdAction(int stdActionID, OWL item) {
		if (stdActionID == VIEW) {
			addToPopup('E', new ViewAction(target, (OWL)item, sage));
		} else if (stdActionID == VIEWNEW) {
			addToPopup('W', new ViewNewWinAction(target, (OWL)item, sage));
		} else if (stdActionID == SEPARATOR) {
			// A separator appears only when something is selected.
			if (item != null) {
				super.addSeparator();
			}
		}
	}

	/**
	 * Add the given Action to the popup.  The mnemonic is currently unused.
	 */
	//-----------------------------------------------------------------
	private void addToPopup(char mnemonic, Action a) {
		super.add(a);
	}

	/**
	 * Make the menu pertain to the item of the target that the
	 * mouse is pointing to.
	 */
	//-----------------------------------------------------------------
	private void selectItemAtPoint(Point ptInTable) {
		if (target instanceof JTable) {
			JTable jtable = (JTable) target;
			int rowInd = jtable.rowAtPoint(ptInTable);
			int colInd = jtable.columnAtPoint(ptInTable);
			// A click outside any cell leaves the current selection unchanged.
			if (rowInd == -1 || colInd == -1) {
				return;
			}
			jtable.setRowSelectionInterval(rowInd, rowInd);
			jtable.setColumnSelectionInterval(colInd, colInd);
		}

		else if (target instanceof JTextComponent) {
			// text components keep their current selection
		}

		else if (target instanceof JList) {
			JList jlist = (JList) target;
			int ind = jlist.locationToIndex(ptInTable);
			// locationToIndex returns -1 on an empty list, which clears the selection.
			jlist.setSelectedIndex(ind);
		}

		else if (target instanceof JTree) {
			JTree jtree = (JTree) target;

			TreePath path = jtree.getPathForLocation((int) ptInTable.getX(), (int) ptInTable.getY());
			if (path != null) {
				jtree.setSelectionPath(path);
			}
		}

	}

}
