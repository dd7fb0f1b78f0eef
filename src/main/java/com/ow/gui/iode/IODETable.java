/*
 * A JTable whose cells are all drawn by a single IODETableCellRenderer and which registers with
 * the IODE popup manager for right-click menus. Each constructor builds the superclass table first
 * and then runs initThis. getCellRenderer ignores the row, the column and any per-column renderer.
 */
package com.ow.gui.iode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class IODETable extends JTable {

  /**
   * Created in initThis and returned for every cell. It is not transient, so default serialization
   * writes it and reads it back with the table.
   */
  IODETableCellRenderer renderer;

  //----------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------
  public IODETable() { super(); initThis(); }

  public IODETable(TableModel dm) { super(dm); initThis(); }

  public IODETable(TableModel dm, TableColumnModel cm) { super(dm,cm); initThis(); }

  public IODETable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
    super(dm,cm,sm); initThis();
  }

  public IODETable(int numRows, int numColumns) { super(numRows,numColumns); initThis(); }

  public IODETable(final Vector data, final Vector columnNames) {
    super(data, columnNames); initThis();
  }

  public IODETable(final Object[][] data, final Object[] columnNames) {
    super(data, columnNames); initThis();
  }

  // Share the renderer
  private void initThis() { renderer = new IODETableCellRenderer(); addWiring(); }

  //----------------------------------------------------------

	private void addWiring() {
    IODE.getPopupManager().manage(this);
	}

  //----------------------------------------------------------------------------
  //
  //----------------------------------------------------------------------------
  public TableCellRenderer getCellRenderer(int row, int column) { return renderer; }

  //----------------------------------------------------------------------------
  // Serializable
  //----------------------------------------------------------------------------
  private void writeObject(ObjectOutputStream out)
   throws IOException {
    out.defaultWriteObject();
  }

  //----------------------------------------------------------------------------

  private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Deserialization runs no constructor, so the popup-manager registration from initThis is
    // repeated here, while the renderer itself comes back from the stream.
    addWiring();
  }

}
