package com.kb.util.gui;

import com.kb.util.io.MiscIOUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

/*========================================================================
 * extends UJList so I can handle subclassing the display string
 *========================================================================*/
public class SelectUJList extends UJList implements MouseListener {

    public SelectUJList() { this(5); }
    public SelectUJList(int cap) { 
	this(cap, false); 
    }
    public SelectUJList(int cap, boolean allow_mult) {
	this(cap, cap, allow_mult);
    }
    public SelectUJList(int cap, int ensure_cap, boolean allow_mult) {
	super(cap, allow_mult);
	super.ensureCapacity(ensure_cap);
	addMouseListener(this);
    }

    public void select(int row) {
	super.addSelection(row);
	maintain_sel_index(row);
    }

    /*================================================================
     * returns the string to be displayed for the given row
     * default: just toString of the object
     *================================================================*/
    protected String buildDispString(int row) { return getObj(row).toString(); }

    /*================================================================
     * updates one display string
     *================================================================*/
    public void updateDispString(int row) {
	if (isValid(row)) replaceObj(buildDispString(row), row);
    }

    /*================================================================
     * wrappers for the UJList operations
     *================================================================*/
    synchronized public void addObj(Object o) { super.add(o); }
    synchronized public void addObj(Object o, int row) { 
	super.add(o, row);
	// Only an insert at or above the last selection shifts it; the index is then re-read from the
	// list's own selection.
	if (last_sel_index > row) {// something above last_sel_index is changing
	    last_sel_index = getSelectedIndex();
	}
    }
    public Object getObj(int row) {
	Object res = null;
	if (isValid(row)) {
	    res = super.get(row);
	}
	return res;
    }
    public Object getObj(Object o) {
	Object res = null;
	int i = indexOf(o);
	if (i >= 0) res = getObj(i);
	return res;
    }
    public Object getSelectedObj() { return super.getSelectedValue(); }
    public Object[] getSelectedObjects() { return super.getSelectedValues(); }
    public Enumeration elements() { return super.elements(); }
    public int indexOf(Object o) { return super.indexOf(o); }

    /*====================================================================
     * index of returns the index of the first object equal to the
     * given object. if you want to get the index of a duplicate, search
     * through the list, test equality specially, and use this to 
     * find it in the subset
     *====================================================================*/
    public int indexOf(Object o, int after_row) {
	// Copies rows 0..after_row-1 aside, deletes them, searches the rest, then puts them back in
	// order, so the list ends as it began but indexOf sees only rows from after_row on.
	Object [] a = new Object[after_row];
	for (int i = 0; i < after_row; i++) a[i] = getObj(i);
	super.delete_rows(0, after_row-1);
	int res = indexOf(o);
	for (int i = 0; i < after_row; i++) addObj(a[i], i);
	// The match was found at index res in the shortened list, so it adds after_row; with
	// after_row 3 and the object at row 5, res is 2 and the result is 5. A miss (res -1) gives
	// -1.
	return (res < 0) ? -1 : res+after_row;
    }

    public boolean containsObj(Object o) { return super.containsObj(o); }
    synchronized public void removeObj(int i) { remove_rows(i, i); }
    synchronized protected void remove_rows(int s, int e) {
	super.delete_rows(s, e);
	// Deleting rows before the last selection moves it, so it is re-read rather than kept stale.
	if (s < last_sel_index) last_sel_index = getSelectedIndex();
    }
    synchronized public void removeObj(Object o) { 
	int i = indexOf(o);
	if (i >= 0) removeObj(i);
    }
    public void removeAll() { clearList(); }
    synchronized public void replaceObj(Object o, Object n) {
	int i = indexOf(o);
	if (i >= 0) replaceObj(n, i);
    }
    synchronized public void replaceObj(Object n, int i) { 
	super.replace(n, i); 
    }

    /*================================================================
     * utilities
     *================================================================*/
    public boolean isValid(int i) { return 0 <= i && i < super.getItemCount(); }
    public boolean isValid(int[] a) { 
	for (int i=0; i < a.length; i++) if (!isValid(a[i])) return false; 
	return true;
    }
    public String getDispString(int i) { return buildDispString(i); }
    /**
     * Clears the remembered selection too, so a later shift range never points at a row that is
     * gone.
     */
    public void clearList() { super.clearList(); last_sel_index = -1; }

    /*================================================================
     * prints the display string for all elements
     *================================================================*/
    public void printDisp(PrintWriter pw) {
	int sz = super.getItemCount();
	for (int i = 0; i < sz; i++) pw.println(buildDispString(i));
	pw.flush();
    }

    /*================================================================
     * print to the given file
     *================================================================*/
    public void printDisp(File f) {
	PrintWriter pw = null;
	try {
	    pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));
	    printDisp(pw);
	    pw.flush();
	} catch (Exception e) {
	    e.printStackTrace();
	    OKDialog p = new OKDialog("Print failed:\n"+e);
	    p.pack();
	    p.setVisible(true);
	} finally {
	    MiscIOUtils.close(pw);
	}
    }

    /*================================================================
     * select a file to print to
     * prints all display obj
     *================================================================*/
    public void printDisp(String dir) {
	File f = MiscIOUtils.selectFile(true, dir);
	if (f != null) printDisp(f);
    }
    public void printDisp() { printDisp(""); }

    /*================================================================
     * loops through all the rows and updates the display string
     *================================================================*/
    synchronized public void updateDisplay() {
	// updateDisplay(n) returns n+1 for a valid row, so this walks every row once and stops at the
	// first invalid index.
	for (int n = 0; isValid(n); n = updateDisplay(n));
    }

    /*================================================================
     * redraw only the given row
     *================================================================*/
    synchronized public int updateDisplay(int i) {
	// An invalid row returns its own index unchanged, which ends the loop in updateDisplay().
	if (!isValid(i)) return i;
	updateDispString(i);
	return i+1;
    }
    public int updateDisplay(Object o) { return updateDisplay(indexOf(o)); }
    
    /*================================================================*
     * selection handling
     *
     * keep track of the last selected element so I can highlight 
     * elements between the most recent elements
     *================================================================*/
    protected int last_sel_index = -1;

    /*================================================================
     * so I can do the shift mouse select thing
     *================================================================*/
    protected int prev_sel_index = -1;
    public int getLastSelectedIndex() {	return last_sel_index; }

    /*================================================================
     * coordinates an internal selection event with a mouse event.
     * once both have arrived, and shift was held on the mouse event,
     * selects every row between the previous and the last selection.
     *================================================================*/
    private boolean ier = false; // internal event received
    private boolean mer = false; // mouse event received
    private boolean sft = false;
    /**
     * The mouse press and the internal selection may arrive in either order; the range is applied
     * only after both have been seen, and both flags are reset after each pair.
     */
    protected synchronized void handle_range_coord(boolean internal_event,
						   boolean space_select) {
	// Range selection means nothing when only one row may be selected, so neither flag is touched.
	if (super.getSelectionMode() == SINGLE_SELECTION) return;

	if (internal_event) ier = true;
	else { 
	    mer = true;
	    // Only the mouse event says whether shift was held; the internal event leaves sft from the
	    // last press.
	    sft = space_select;
	}

	if (mer && ier) {
	    if (sft) {
		// Needs two earlier selections; -1 in either means there is no range yet.
		if (prev_sel_index >= 0 && last_sel_index >= 0) {
		    int sv = prev_sel_index;
		    int ev = last_sel_index;
		    
		    // Swaps the ends so the loop always runs upward; prev 7 and last 3 selects rows 3 to
		    // 7.
		    if (sv > ev) { sv = last_sel_index; ev = prev_sel_index; }
		    // Each select call moves prev/last along, so once the loop ends last_sel_index holds
		    // the upper end.
		    for (int i = sv; i <= ev; i++) select(i);
		}
	    }
	    ier = false;
	    mer = false;
	}
    }

    /*================================================================
     * maintains prev_sel_index so I have yet another data structure
     * to keep track of which is selected. not really cool.
     *================================================================*/
    protected synchronized void maintain_sel_index(int row){
	// Shifts the old last selection into prev so a shift click can span from it to this row.
	prev_sel_index = last_sel_index;
	last_sel_index = row;
    }

    /*================================================================*
     * implements MouseListener
     *================================================================*/
    public void mouseClicked(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { 
	handle_range_coord(false, e.isShiftDown());
    }
    public void mouseReleased(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
}
