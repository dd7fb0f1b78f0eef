/*
 * Table model listing databases, as the nested Resource subclass, with name, type, state and
 * host:port columns. Rows change in the Vector on the caller's thread, and the matching table
 * events are posted with SwingUtilities.invokeLater so listeners get them on the Swing event
 * thread. Each Resource holds the model so that its own state changes can refresh its row.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.client.DatabaseState;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class ResourceTableModel extends AbstractTableModel {
	String[] columnNames = { "Database", "Type", "Status", "Location" };

	Vector rows = new Vector();

	/**
	 * Only column 0 can reach this, because isCellEditable allows no other column. The new name
	 * goes to Resource.rename, and any failure is shown through IODEThrowableDisplayer instead of
	 * being thrown to the table.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			try {
				Resource r = getRow(rowIndex);
				System.out.println(r.getName() + " -> " + aValue);
				r.rename((String) aValue);
			} catch (Exception e) {
				new IODEThrowableDisplayer().handle(e);
			}
			break;
		default:
			throw new Error("Shouldn't be able to edit column " + columnIndex);
		}
	}

	void update(final int row) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableRowsUpdated(row, row);
			}
		});
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A name can be edited only while that database's state is Stopped.
		return columnIndex == 0 && getRow(rowIndex).getState() == DatabaseState.Stopped;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Database row = (Resource) rows.elementAt(rowIndex);
		switch (columnIndex) {
		case 0:
			return row.getName();
		case 1:
			return row.isOMS() ? "OMS" : "DDB";
		case 2:
			return row.getState();
		case 3:
			// A null host shows as localhost; a null host with port 5000 gives "localhost:5000".
			return (row.getHost() == null ? "localhost" : row.getHost()) + ":" + row.getPort();
		default:
			throw new Error("Invalid column " + columnIndex);
		}
	}

	public String getColumnName(int column) {
		return (String) columnNames[column];
	}

	Resource getRow(int rowIndex) {
		// JTable reports -1 when nothing is selected, so a caller passing a selection index gets
		// null here instead of an exception.
		if (rowIndex == -1)
			return null;
		return (Resource) rows.elementAt(rowIndex);
	}

	public Resource getResource(String name) {
		for (int i = 0; i < rows.size(); i++) {
			Resource r = (Resource) rows.elementAt(i);
			if (r.getName().equals(name))
				return r;
		}
		return null;
	}

	public Resource addRow(String url) throws IOException {
		Resource dbi = new Resource(this, url);
		rows.addElement(dbi);
		// The index is taken right after adding, so the deferred event names the position the new
		// row had at that moment.
		final int row = rows.size() - 1;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableRowsInserted(row, row);
			}
		});
		return dbi;
	}

	public void removeRow(final int row) {
		rows.removeElementAt(row);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableRowsDeleted(row, row);
			}
		});
	}

	static class Resource extends Database {
		private JPanel panel;

		private final ResourceTableModel table;

		Resource(ResourceTableModel table, String url) throws IOException {
			super(url);
			this.table = table;
		}

		public JPanel getPanel() {
			return panel;
		}

		public void setPanel(JPanel panel) {
			this.panel = panel;
		}

		/**
		 * Leaving the Started state drops the attached panel. The row index is looked up while
		 * holding the rows Vector's lock, and the row update is queued under that same lock.
		 */
		public void setState(DatabaseState state) {
			super.setState(state);
			if (state != DatabaseState.Started)
				panel = null;
			synchronized (table.rows) {
				int r = table.rows.indexOf(this);
				table.update(r);
			}
		}
	}
}
