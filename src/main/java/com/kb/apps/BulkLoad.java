/*
 * Reads OWL expressions one at a time from each reader and inserts them through a connection with
 * auto-commit off, so all loaded files form one transaction. done() commits it and returns the
 * violations from the commit, and abort() rolls it back. cancel() only sets a flag that load
 * checks between expressions, so the current insert always finishes. main loads each file named on
 * the command line in turn. It prints the violations either from the commit or from a
 * HardICViolation.
 */
package com.kb.apps;

import com.kb.client.Connection;
import com.kb.client.HardICViolation;
import com.kb.client.RequestFailure;
import com.kb.client.Violation;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.SyntaxError;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class BulkLoad {

    Connection connection;
    boolean canceled = false;
    OWLParser parser;
    public BulkLoad(Connection connection) {
	this.connection = connection;
	connection.setAutoCommit(false);
    } // BulkLoad

    public static void main(String[] args) {
	try {
	    BulkLoad bl = new BulkLoad(new Connection());
	    try {
		for (int i = 0; i < args.length; i++)
		    bl.load(new FileReader(args[i]));
		Violation[] ics = bl.done();
		System.out.println(ics.length + " violations");
		for (int i = 0; i < ics.length; i++)
		    System.out.println(" " + ics[i]);
	    }
	    catch (HardICViolation h) {
		Violation[] ics = h.violations();
		System.out.println(ics.length + " violations");
		for (int i = 0; i < ics.length; i++)
		    System.out.println(" " + ics[i]);
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    } // main


    /**
     * Call only once load has started, because the parser is created there and replaced by each
     * later load.
     */
    public int getLineNumber()  {
	return parser.getLineNumber();
    } // getLineNumber

    public void cancel() {
	canceled = true;
    } // cancel

    public void load(Reader reader)  throws IOException, RequestFailure, SyntaxError, HardICViolation {
	// Clearing the flag here means a cancel() issued before load begins has no effect on this
	// load.
	canceled = false;
	parser = new OWLParser(reader);
	while (! canceled) {
	    OWL expr = parser.readExpr();
	    if (expr == OWLParser.eof)
		break;
	    connection.insert(expr);
	    System.out.println("loaded: " + expr);
	}
    } // load

    public void abort() {
	connection.rollback();
    } // abort

    public Violation[]
	done()
	throws RequestFailure, HardICViolation {
	return connection.commit();
    } // done

} // class BulkLoad
