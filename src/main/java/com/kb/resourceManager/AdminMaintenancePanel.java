/*
 * Swing panel for managing database users through an Admin: a sortable table of user ids with Add,
 * Edit and Delete buttons. init builds the table from admin.allUsers() and wires each button to
 * its handler. Edit and Delete are enabled only while a row is selected. Add and Edit open a modal
 * EditUserDialog and, once it closes, clear the Users model and refill it from admin.allUsers().
 * Delete removes the selected users from the Admin and then from the model.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;
import com.kb.gui.TableSorter;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AdminMaintenancePanel extends JPanel
{

  /**
   * Every user change goes through this object, and every id listed comes from its allUsers().
   */
  Admin admin;
  /**
   * Starts as an empty array, so in a design tool, where the admin call is skipped, the table is
   * built with no rows.
   */
  String [] useridlist = new String [0];
  JScrollPane jScrollPane;
  AdminSubJTable jTable;
  /**
   * Model behind the sorter; the handlers add and remove rows here in model coordinates, not view
   * coordinates.
   */
  Users users;
  JPanel jPanel;
  JButton addButton;
  JButton editButton;
  JButton deleteButton;

  public AdminMaintenancePanel( Admin admin )
  {
    this.admin = admin;
		try
		{
    	init();
    }
    catch( Throwable e )
    {
	    // Drops whatever init added before it failed, so the panel shows only the error label.
	    removeAll();
			new IODEThrowableDisplayer().handle( e );
      add( new JLabel( "Database failed" ) );
    }
  }

  private void init()
  {
    this.setLayout( new GridBagLayout() );
    jScrollPane = new JScrollPane();
    if( !Beans.isDesignTime() )
    {
      this.useridlist = admin.allUsers();
    }
    users = new Users( useridlist );
    TableSorter sorter = new TableSorter( users );
    jTable = new AdminSubJTable( sorter );
    sorter.addMouseListenerToHeaderInTable( jTable );
    jTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
      public void valueChanged( ListSelectionEvent e )
      {
        // getSelectedRow returns -1 when no row is selected, which is the only case that disables
        // the two buttons.
        if ( jTable.getSelectedRow() != -1 )
        {
            deleteButton.setEnabled( true );
            editButton.setEnabled( true );
        }
        else //nether cell is selected
        {
          deleteButton.setEnabled( false );
          editButton.setEnabled( false );
        }
      } });
    jScrollPane.getViewport().add( jTable, null );
    jPanel = new JPanel();
    addButton = new JButton();
    addButton.setMnemonic( 'A' );
    addButton.setText( "Add" );
    addButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        addButton_actionPerformed( e );
      } } );
    editButton = new JButton();
    editButton.setMnemonic( 'E' );
    editButton.setText( "Edit" );
    editButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        editButton_actionPerformed( e );
      } } );
    editButton.setEnabled( false );
    deleteButton = new JButton();
    deleteButton.setMnemonic( 'D' );
    deleteButton.setText( "Delete" );
    deleteButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        deleteButton_actionPerformed( e );
      } } );
    deleteButton.setEnabled( false );
    GridLayout gridLayout1 = new GridLayout();
    jPanel.setLayout( gridLayout1 );
    gridLayout1.setHgap( 5 );
    jPanel.add( addButton, null );
    jPanel.add( editButton, null );
    jPanel.add( deleteButton, null );
    // Weights of 1.0 with BOTH give the table all the spare space in the panel.
    this.add( jScrollPane, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), -1000, -1000 ) );
    // RELATIVE puts the button row below the table; EAST with NONE keeps it at its own size on the
    // right, 11 pixels below.
    this.add( jPanel, new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 11, 0, 0, 0 ), 0, 0 ) );
  }

  void deleteButton_actionPerformed(ActionEvent e)
  {
    try
    {
      int[] rows = jTable.getSelectedRows();
      // The sorter's view rows are turned into model rows, in ascending order.
      for (int i = 0; i < rows.length; i++)
        rows[i] = ((TableSorter) jTable.getModel()).modelIndex(rows[i]);
      Arrays.sort(rows);
      // Every selected user is deleted in the Admin before any row is removed, so getValueAt still
      // finds each id at its original model row.
      for (int i = 0; i < rows.length; i++)
        admin.deleteUser((String)users.getValueAt(rows[i], 0));
      // Rows are removed from the highest index down. With rows {2, 5}, removing 5 first leaves
      // row 2 where it was; removing 2 first would shift 5 to 4.
      for (int i = rows.length - 1; i >= 0; i--)
        users.removeRow(rows[i]);
      // Removing the rows leaves nothing selected, so both buttons are disabled to match.
      deleteButton.setEnabled(false);
      editButton.setEnabled(false);
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }

  void addButton_actionPerformed(ActionEvent e)
  {
    try
    {
      EditUserDialog euf = new EditUserDialog(new JFrame(), admin, "add");
      euf.setTitle("Add User");
      // The dialog is modal, so this call returns only after OK or Cancel hides it.
      euf.setVisible(true);
      // The whole list is reloaded from the Admin whether the dialog added a user or was
      // cancelled.
      while (users.getRowCount() != 0)
        users.removeRow(0);
      useridlist = admin.allUsers();
      for (int i = 0; i < useridlist.length; i++)
        users.addRow(new Object[] {useridlist[i]});
      deleteButton.setEnabled(false);
      editButton.setEnabled(false);
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }

  void editButton_actionPerformed(ActionEvent e)
  {
    try
    {
      int row = jTable.getSelectedRow();
      // JTable.getValueAt takes a view row, so the sorter maps the selection to the matching user.
      String userid = (String)jTable.getValueAt(row, 0);
      String password = (String)jTable.getValueAt(row, 1);
      EditUserDialog euf = new EditUserDialog(new JFrame(), admin, "update");
      // Fills the dialog's fields and makes the id read-only, so the update applies to this user.
      euf.setUseridPassword(userid, password);
      euf.setTitle("Edit User");
      euf.setVisible(true);
      while (users.getRowCount() != 0)
        users.removeRow(0);
      useridlist = admin.allUsers();
      for (int i = 0; i < useridlist.length; i++)
        users.addRow(new Object[] {useridlist[i]});
    }
    catch (Exception e2)
    {
    }
  }
}
