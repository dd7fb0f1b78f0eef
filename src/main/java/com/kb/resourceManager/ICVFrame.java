/*
 * Standalone window that lists integrity constraint violations fetched from a new Connection.
 * Every row starts with "Unchecked" in its first column and the violation's message in the second.
 * The recheck button asks the connection whether each selected violation still holds and writes
 * "true" or "false" into that row's first column. Closing the window exits the JVM.
 */
package com.kb.resourceManager;

import com.kb.client.Connection;
import com.kb.client.Violation;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class ICVFrame extends JFrame
{
  /**
   * violations[i] is shown in table row i. Rows are added in array order, and there is no sorter
   * and no removal, so the indexes stay aligned.
   */
  Violation [] violations;
	Connection c;

  JScrollPane jScrollPane;
  ICVSubJTable jTable;
  ICVTableModel iCVTableModel;
  JButton recheckButton;

  public ICVFrame()
  {
    // Without this mask, processWindowEvent would not receive window events, since no
    // WindowListener is registered.
    enableEvents( AWTEvent.WINDOW_EVENT_MASK );
    try
    {
      init();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    JPanel contentPane = (JPanel) this.getContentPane();
    this.setSize( new Dimension( 393, 324 ) );
    this.setTitle( "Integrity Constraint Violations" );
    String [] dates = new String[0];
    String [] messages = new String[0];
    // In a design tool no connection is made, c stays null, and the table starts empty.
    if( !Beans.isDesignTime() )
    {
    	c = new Connection();
      violations = c.icquery();
      dates = new String[violations.length];
      messages = new String[violations.length];
      for( int i=0 ; i<violations.length ; i++ )
      {
        messages[i] = violations[i].msg();
        // Placeholder that a recheck replaces with its result.
        dates[i] = "Unchecked";
      }
    }
    iCVTableModel = new ICVTableModel();
    for( int i=0 ; i<dates.length ; i++ )
      iCVTableModel.addRow( new Object[] { dates[i], messages[i] } );
    jTable = new ICVSubJTable( iCVTableModel );
    // Equal preferred, minimum and maximum widths fix the date column at 70 pixels.
    TableColumn dateColumn = jTable.getColumnModel().getColumn(0);
    dateColumn.setPreferredWidth(70);
    dateColumn.setMinWidth(70);
    dateColumn.setMaxWidth(70);
    TableColumn messageColumn = jTable.getColumnModel().getColumn(1);
    messageColumn.setPreferredWidth(250);
	  messageColumn.setCellRenderer(new MyCellRenderer());
    jTable.setBorder(BorderFactory.createLineBorder(Color.black));
    jTable.setToolTipText("");
    jScrollPane = new JScrollPane();
    jScrollPane.setViewportBorder( BorderFactory.createLineBorder( Color.black ) );
    jScrollPane.getViewport().setBackground(Color.gray);
    jScrollPane.setBorder( BorderFactory.createLineBorder( Color.black ) );
    jScrollPane.setToolTipText("");
    jScrollPane.getViewport().add(jTable, null);
    contentPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
    contentPane.setLayout(new GridBagLayout());
    recheckButton = new JButton();
    recheckButton.setMnemonic('R');
    recheckButton.setText( "Recheck selected violations" );
    recheckButton.setDefaultCapable(true);
    recheckButton.addActionListener(new ICVFrame_recheckButton_actionAdapter(this));
    contentPane.add(jScrollPane,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // A gridy of -1 is GridBagConstraints.RELATIVE, which places the button in the row below the
    // scroll pane.
    contentPane.add(recheckButton,  new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
    // The superclass handles the event first, and only then does a close request end the program.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      System.exit(0);
    }
  }

  void recheckButton_actionPerformed(ActionEvent e)
  {
    try
    {
      int [] rows = jTable.getSelectedRows();
      // Selected view rows are used directly as indexes into violations, which holds because the
      // table is unsorted and never loses rows.
      for( int i=0 ; i<rows.length ; i++ )
      {
        if ( c.isIntegrityConstraintViolation(violations[rows[i]] ) )
			  {
          // The result is written as the string "true" or "false" in place of the "Unchecked"
          // text.
          jTable.setValueAt( "true", rows[i], 0 );
        }
			  else
        {
          jTable.setValueAt( "false", rows[i], 0 );
        }
      }
      // Repaints so the new first-column values are drawn.
      jTable.repaint();
    }
    catch( Exception e2 )
    {
      e2.printStackTrace();
    }
  }
}
