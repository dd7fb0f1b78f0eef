package com.kb.resourceManager;

/**
 * Table model of the users of a database: one row per user id, with a
 * password column that the server does not give out.
 */
public class Users extends NonEditableTableModel {
    public Users(String[] userids) {
	super(new String[] {"User ID", "Password"});
	for (int i = 0; i < userids.length; i++)
	    addRow(new Object[] {userids[i]});
    }
}
