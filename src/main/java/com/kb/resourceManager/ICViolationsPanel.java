/*
 * Panel that lists integrity constraint violations reported by an Admin in a sortable table. The
 * constructor only builds the UI; rows appear when Refresh calls getData, which clears the model
 * and refills it, with "Unchecked" in the first column. The violations array and the model's rows
 * share indexes. Recheck keeps them aligned: a violation that still holds gets the current Date,
 * and one that no longer holds is removed from both. If fetching fails, the panel's contents are
 * replaced by an error message.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.client.CommunicationsFailure;
import com.kb.client.Violation;
import com.kb.gui.TableSorter;
import com.kb.kbddutil.APISupport;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;

public class ICViolationsPanel extends JPanel
{
	/**
	 * violations[i] is the violation shown in model row i. It starts empty, so a recheck before
	 * the first refresh has nothing to look up.
	 */
	Violation[] violations = new Violation[0];
	Admin admin;

  JScrollPane jScrollPane = new JScrollPane();
  JTable jTable;
  /**
   * Rows are kept in fetch order; the JTable sees them only through a TableSorter.
   */
  ICVTableModel model = new ICVTableModel();
  JButton recheckButton;
  JButton refreshButton;

  public ICViolationsPanel( Admin admin )
  {
		this.admin = admin;
    // No data is loaded here; the table stays empty until Refresh is pressed.
    init();
  }

  void getData() throws CommunicationsFailure
  {
    // Clearing first makes a refresh replace the rows rather than append to them.
    model.setRowCount( 0 );
		if( !Beans.isDesignTime() )
		{
    	violations = APISupport.convertViolations(admin.listICViolations());
      for( int i=0 ; i<violations.length ; i++ )
			{
	    	model.addRow( new Object[] { "Unchecked", violations[i].msg() } );
	    }
		}
  }

   private void init()
  {
		TableSorter sorter;
    sorter = new TableSorter(model);
		jTable = new JTable(sorter);
    sorter.addMouseListenerToHeaderInTable(jTable);

    // Column 0 holds "Unchecked" until a recheck stores a Date there.
    TableColumn dateColumn = jTable.getColumnModel().getColumn( 0 );

    dateColumn.setPreferredWidth( 70 );
    TableColumn messageColumn = jTable.getColumnModel().getColumn(1);
    messageColumn.setPreferredWidth(250);

		messageColumn.setCellRenderer(new MyCellRenderer());

    jTable.setBorder( BorderFactory.createLineBorder( Color.black ) );
    jTable.setToolTipText("");
    jScrollPane.setViewportBorder( BorderFactory.createLineBorder( Color.black ) );
    jScrollPane.getViewport().setBackground( Color.lightGray );
    jScrollPane.setBorder( BorderFactory.createLineBorder( Color.black ) );
    jScrollPane.setToolTipText("");
    jScrollPane.getViewport().add(jTable, null);

		refreshButton = new JButton( "Refresh" );
    refreshButton.setMnemonic( 'R' );
		refreshButton.setDefaultCapable(true);
    refreshButton.addActionListener( new Refresh() );

    recheckButton = new JButton();
    recheckButton.setMnemonic('C');
    recheckButton.setText( "Recheck selected violations" );
    recheckButton.addActionListener(new Frame1_recheckButton_actionAdapter(this));

    this.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
    this.setLayout(new GridBagLayout());

		JPanel panel = new JPanel( new FlowLayout() );
  	panel.add( refreshButton );
  	panel.add( recheckButton );

    this.add(jScrollPane,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // A gridy of -1 is GridBagConstraints.RELATIVE, placing the button panel below the table at
    // its own size on the right.
    this.add(panel,  new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
	}

  void recheckButton_actionPerformed(ActionEvent e)
  {
    try
    {
      int [] rows = jTable.getSelectedRows();
      // The sorter's view rows are turned into model rows, which the violations array shares.
      for( int i=0 ; i<rows.length ; i++ )
        rows[i] = ((TableSorter) jTable.getModel()).modelIndex( rows[i] );

			// A naive sort -- nothing fancy here!
			for( int i=0 ; i<rows.length ; i++ )
			{
				// Sorts the model rows ascending, for example {5, 2, 7} becomes {2, 5, 7}, so the
				// loop below can walk them from the end.
				for( int k=i+1 ; k<rows.length ; k++ )
				{
					if( rows[i] > rows[k] )
					{
						int tmp = rows[i];
						rows[i] = rows[k];
						rows[k] = tmp;
					}
				}
			}

      // Walking from the largest row down means removing a row never shifts a smaller selected row
      // still to be handled. With {2, 5}, row 5 goes first and row 2 stays at index 2.
      for( int i=rows.length-1 ; i>=0 ; i-- )
      {
        // A violation that still holds gets the current time; one that no longer holds loses its
        // row and its violations entry, so the two keep sharing indexes.
        if ( admin.recheckIntegrityConstraintViolation( violations[rows[i]] ) )
			  {
          // A Date replaces the "Unchecked" text, so column 0 can hold both Strings and Dates.
          model.setValueAt( new Date(), rows[i], 0 );
        }
			  else
			  {
          model.removeRow( rows[i] );
          // Copies every entry except index rows[i]. With 4 entries and rows[i] = 1, entry 0 is
          // copied, then entries 2 and 3 go to indexes 1 and 2, giving 3 entries.
          Violation[] rest = new Violation[violations.length-1];
          System.arraycopy( violations, 0, rest, 0, rows[i] );
          System.arraycopy( violations, rows[i]+1, rest, rows[i], rest.length-rows[i] );
          violations = rest;
			  }
			}
    }
    catch( Exception e2 )
    {
      // An exception stops the loop, and rows already updated or removed stay that way.
      e2.printStackTrace();
    }
  }

	void refresh()
	{
  	try
		{
  		getData();
    }
    catch( CommunicationsFailure cf )
    {
	    // On a communications failure the table and both buttons are removed and replaced by a
	    // text area, so this panel cannot be refreshed again.
	    removeAll();
      add( new JTextArea( "IC violation information not available\n"+cf.getMessage() ) );
    }
	}

  /**
   * Refresh button handler that reloads the data through refresh().
   */
  class Refresh implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
  	{
    	refresh();
    }
  }

  /**
   * Forwards recheck button clicks to the enclosing panel's recheck handler.
   */
  class Frame1_recheckButton_actionAdapter implements ActionListener
  {
    ICViolationsPanel adaptee;

    Frame1_recheckButton_actionAdapter(ICViolationsPanel adaptee)
    {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
      adaptee.recheckButton_actionPerformed(e);
    }
  }
}
