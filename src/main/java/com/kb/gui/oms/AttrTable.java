package com.kb.gui.oms;

import com.kb.owl.OWL;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * AttrTable implements a table that is used to display the attributes
 * (and their values) associated with an OWL term.  Each row contains
 * a label that describes the attribute, and a value that gives the
 * value of the attribute.
 * <p>
 * Note: If there's no value for a row, then <code>null</code> will
 * be returned.
 * <p>
 * When the TERM object is encountered in the list of attributes,
 * the displayed value is the term itself.
 */
public class AttrTable extends JTable {

	/**
	 * This value (TERM) is placed in the array of attributes when
	 * it is desired that the displayed value be the term itself.
	 * It is compared by identity, and is neither a String nor an
	 * Object[], so it can't be mistaken for a regular attribute.
	 */
	public static final Integer TERM = new Integer(0);


	/**
	 * NONE is used to denote an empty slot in the value array.
	 * When one of these slots is discovered containing NONE, its
	 * value is looked up, and then the returned value is cached
	 * in the slot to avoid future lookups.
	 */
	static final Integer NONE = new Integer(0);
	/**
	 * Shared zero-length array used when null attrs are given, so getRowCount and the loops never
	 * see null.
	 */
	static final Object[] noAttrs = {};

	Sage sage;
	OWL term;
	/**
	 * values runs parallel to attrs: values[i] caches the looked-up value for attrs[i], with NONE
	 * meaning not yet fetched.
	 */
	Object[] names, attrs, values;
	AbstractTableModel dataModel;

	/**
	 * Constructor -- builds an AttrTable with no initial term
	 * and no initial attrs.
	 */
	public AttrTable(Sage sage) {
		this(null, null, null, sage);
	}

	/**
	 * Constructor -- builds an AttrTable with no initial term,
	 * but the initial attrs, which will be used for the row labels.
	 */
	public AttrTable(Object[] attrs, Sage sage) {
		this(null, null, attrs, sage);
	}

	/**
	 * Constructor -- builds an AttrTable with the initial term,
	 * and the initial attrs, which will be used for the row labels.
	 */
	public AttrTable(OWL term, Object[] attrs, Sage sage) {
		this(term, null, attrs, sage);
	}

	/**
	 * Constructor -- builds an AttrTable with the initial term,
	 * the row label names, and the initial attrs.
	 */
	public AttrTable(OWL term, Object[] names, Object[] attrs, Sage sage) {
		super();
		this.term = term;
		this.sage = sage;
		setAttrs(names, attrs);
	}

	/**
	 * Assigns the display term.  Any previously cached values
	 * are discarded.
	 */
	public void setTerm(OWL term) {
		// Compared by identity, so an equal but distinct term still clears the cache.
		if (this.term == term)
			return;

		this.term = term;

		// Invalidate all of the cached attr values
		for (int ii=0; ii < attrs.length; ii++) {
			values[ii] = NONE;
		}

		// Marks only column 1, the values, as changed for every row, because the attribute labels
		// stay the same.
		TableModelEvent evt =
			new TableModelEvent(getModel(), 0,
				attrs.length-1, 1, TableModelEvent.UPDATE);
		((AbstractTableModel)getModel()).fireTableChanged(evt);
	}

	/**
	 * Returns the display term.
	 */
	public OWL getTerm() {
		return term;
	}

	/**
	 * Sets the attrs which this table will display for a term.
	 */
	public void setAttrs(Object[] attrs) {
		setAttrs(null, attrs);
	}

	/**
	 * Sets the names used for the row labels and the attrs this
	 * table will display.  Each attr is either a String (a function
	 * name), an Object[] of a function name and an OWL parameter,
	 * or TERM.  If names is <tt>null</tt>, the label is "Term" for
	 * TERM, <tt>function(param)</tt> for an array, and the attr
	 * itself otherwise.
	 */
	public void setAttrs(Object[] names, Object[] attrs) {
		this.names = names;
		this.attrs = attrs;

		// a line with null attrs won't display anything
		if (this.attrs == null)
			this.attrs = noAttrs;

		// Always reallocated to match the new attrs length; old cached values are dropped.
		values = new Object[this.attrs.length];

		// Initialize all of the values to NONE, so that
		// they're only looked up once each.
		for (int ii=0; ii < this.attrs.length; ii++) {
			values[ii] = NONE;
		}
		refreshData();
	}

	/**
	 * Create a new AbstractTableModel that will provide the data
	 * to be displayed on the screen.  Column 0 is the attr name,
	 * and column 1 is its value.
	 */
	private void setDataModel() {
		dataModel = new AbstractTableModel() {
			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return attrs.length;
			}

			public String getColumnName(int col) {
				return (col == 0) ? "Attribute" : "Value";
			}

			public Object getValueAt(int row, int col) {
				// Guards against -1 indexes, which yield null.
				if ((row == -1) || (col == -1)) return null;

				if (col == 0)
					return attrName(row);

				// If no term set, fail now
				if (term == null) return null;

				// If the attr is the term itself, return that
				if (attrs[row] == TERM)
					return term;

				// The attr is a string or an array;
				// If the value isn't here, must look it up,
				// then cache it.  Using NONE avoids
				// looking up null values again.
				if (values[row] == NONE) {
					if (attrs[row] instanceof String) {

						// Get the function value
						Object[] results =
							sage.functionQuery(term,
								(String)attrs[row]);
						// An empty result caches null, which differs from NONE, so a missing value
						// is never queried again.
						values[row] = (results.length == 0) ?
							null : results[0];
					}
					else if (attrs[row] instanceof Object[]) {
						// A parameterized function query
						Object[] a = (Object[])attrs[row];
						Object[] results =
							sage.functionQuery(term,
								(String)a[0], (OWL)a[1]);
						values[row] = (results.length == 0) ?
							null : results[0];
					}
				}
				return values[row];
			}
		};
		// Replaces whatever model the JTable had; setDataModel runs once, on the first
		// refreshData.
		setModel(dataModel);
	}

	/**
	 * Cause the table model to fire a new data changed event.
	 */
	private void refreshData() {
		if (dataModel == null)
			setDataModel();

		// Notify the display that it should redraw the data
		dataModel.fireTableDataChanged();
	}

	final Object attrName(int ii) {
		Object result = null;
		// When names is given it must be at least as long as attrs, or this throws.
		if (names != null)
			result = names[ii];
		else if (attrs[ii] == TERM)
			result = "Term";
		else if (attrs[ii] instanceof Object[])
			result = objectArrToName((Object[])attrs[ii]);
		else
			result = attrs[ii];
		return result;
	}

	private String objectArrToName(Object[] a) {
		// For {"f", x} the label is "f(x)".
		StringBuffer buff = new StringBuffer(a[0].toString());
		buff.append('(');
		buff.append(a[1].toString());
		buff.append(')');
		return buff.toString();
	}
}
