/*
 * Modal dialog for adding a user or changing a user's password through an Admin. The action string
 * given to the constructor decides what OK does. With "add", OK calls addUser with the two field
 * values. With "update", OK deletes the user and adds it again with the new password. For an
 * update the caller must call setUseridPassword before showing the dialog, because that call
 * supplies the id used and locks the id field.
 */
package com.kb.resourceManager;

import com.kb.admin.Admin;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditUserDialog extends JDialog
{
  Admin admin;
  /**
   * Checked in okButton_actionPerformed against "add" and "update"; any other value makes OK do
   * nothing and the dialog stays open.
   */
  String action;
  String password;
  /**
   * Set only by setUseridPassword; the update branch deletes and re-adds the user under this id,
   * not under the field's text.
   */
  String userid;

  //GUI components
  JLabel passwordLabel;
  JLabel useridLabel;
  JButton okButton;
  JButton cancelButton;
  JPanel jPanel1;
  JPanel jPanel2;
  JPanel jPanel3;
  JPanel jPanel4;
  JTextField passwordField;
  JTextField useridField;

  public EditUserDialog( JFrame frame, Admin admin, String action )
  {
    super( frame );
    this.admin = admin;
    this.action = action;
    try
    {
      // If init throws, the exception is printed and the dialog may be left only partly built.
      init();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception
  {
    jPanel1 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    jPanel1.setLayout(gridLayout1);
    gridLayout1.setHgap(6);
    okButton = new JButton();
    okButton.setText("OK");
    okButton.setDefaultCapable(true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        okButton_actionPerformed( e );
      }
    });
    cancelButton = new JButton();
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        cancelButton_actionPerformed( e );
      }
    });
    jPanel1.add(okButton, null);
    jPanel1.add(cancelButton, null);
    jPanel2 = new JPanel();
    jPanel2.setLayout(new GridBagLayout());
    useridField = new JTextField();
    useridField.setText("");
    jPanel2.add(useridField, new GridBagConstraints(1, 0 ,1 ,1 ,1.0 ,0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0 ,11 ,11 ,0 ) ,0 ,0 ));
    passwordLabel = new JLabel();
    passwordLabel.setLabelFor(passwordField);
    passwordLabel.setText("Password");
    jPanel2.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0 ,0 ,11 ,0 ) ,0 ,0 ));
    useridLabel = new JLabel();
    useridLabel.setLabelFor(useridField);
    useridLabel.setText("User id");
    jPanel2.add(useridLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0 ,0 ,11 ,0 ) ,0 ,0 ));
    passwordField = new JTextField();
    passwordField.setText("");
    jPanel2.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0 ,11 ,11 ,0 ) ,0 ,0));
    jPanel4 = new JPanel();
    jPanel4.setLayout( new BorderLayout() );
    jPanel4.setBorder(BorderFactory.createEmptyBorder());
    jPanel4.add(jPanel1, BorderLayout.EAST);
    jPanel3 = new JPanel();
    jPanel3.setLayout( new BorderLayout() );
    jPanel3.setBorder(BorderFactory.createEmptyBorder( 12 ,12 ,11 ,11 ));
    jPanel3.add(jPanel2, BorderLayout.NORTH);
    jPanel3.add(jPanel4, BorderLayout.SOUTH);
    setTitle( "Edit user" );
    // Being modal makes setVisible(true) block its caller until the dialog is hidden; the
    // maintenance panel depends on this to reload its list afterwards.
    setModal( true );
    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add( jPanel3, BorderLayout.CENTER );
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    // Cancel only hides the dialog and makes no Admin call.
    this.setVisible( false );
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    if( action == "add" )
    {
      String user = useridField.getText();
      String pw = passwordField.getText();
      try
      {
        // A false result from addUser is reported as a duplicate user, and the dialog stays open
        // so the id can be changed.
        if( !admin.addUser( user, pw ) )
        {
          JOptionPane.showMessageDialog( this, "User is already in the database", "Error", JOptionPane.ERROR_MESSAGE );
        }
        else
          setVisible( false );
      }
      catch( Exception ex )
      {
        // On an exception the error is printed and the dialog stays open.
        ex.printStackTrace();
      }
    }
    if( action == "update" )
    {
      try
      {
        // The new password replaces the stored one; the user is then deleted and added again under
        // the same id.
        password = passwordField.getText();
        admin.deleteUser( userid );
        admin.addUser( userid, password );
        setVisible( false );
      }
      catch( Exception ex )
      {
        ex.printStackTrace();
        // Any exception here shows an error and keeps the dialog open.
        JOptionPane.showMessageDialog( this, "User could not be updated", "Error", JOptionPane.ERROR_MESSAGE );
      }
    }
  }

  public void setUseridPassword( String userid, String password )
  {
    // The id is made read-only because the update works on the stored id, not on the field.
    useridField.setEditable( false );
    this.userid = userid;
    this.password = password;
    useridField.setText( userid );
    passwordField.setText( password );
  }
}
