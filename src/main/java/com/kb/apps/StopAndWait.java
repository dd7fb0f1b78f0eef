/*
 * Command-line tool that opens a Database named by the first argument, or null when none is given,
 * then calls stopAndWait with 10; any exception prints its stack trace.
 */
package com.kb.apps;

import com.kb.client.Database;

public class StopAndWait {

    static public void main(String[] A) {
	try {	    
	    String host= "";
	    String usr= "";
	    String database= null;
	    if (A.length > 0) database= A[0];
	    if (A.length > 1) usr= A[1];
	    if (A.length > 2) host= A[2];
	    Database db= new Database(database);

	    db.stopAndWait(10);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
