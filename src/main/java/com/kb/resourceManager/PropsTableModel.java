/*
 * Read-only two-column table model showing a Map's entries, with the key in column 0 and its value
 * in column 1. Row order follows the key array captured from keySet at construction, while values
 * are looked up in the map on each call.
 */
package com.kb.resourceManager;

import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropsTableModel extends AbstractTableModel {
	Map props;
	Object[] keys;

	public PropsTableModel(Map props) {
		this.props = props;
		keys = props.keySet().toArray();
	}
	
	public String getColumnName(int col) {
		if (col == 0)
			return "Key";
		else
			return "Value";
	}
	
	public int getRowCount() {
		return props.size();
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public Object getValueAt(int r, int c) {
		if (c == 0)
			return keys[r];
		else
			return props.get(keys[r]);
	}
}
