/*
 * Runs an interactive prompt that reads OWL expressions from standard input and executes each
 * against one connection. halt, "halt." or end of input ends the loop. begin, commit and rollback
 * control transactions. insert and delete apply each of their arguments as a separate fact, and
 * any other expression is run as a query. An error in one command is printed and the prompt
 * continues. An optional first argument names the database, and "-a" as the second argument also
 * prints each answer's AID.
 */
package com.kb.apps;

import com.kb.client.Connection;
import com.kb.client.HardICViolation;
import com.kb.client.QueryFailure;
import com.kb.client.Results;
import com.kb.client.Violation;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.SyntaxError;

import java.io.InputStreamReader;

public class CmdLine {

    static Connection connection;
    static boolean printAID;

    public static void main(String argv[]) throws Exception {
	// One parser is created over standard input so that it keeps its position from one command to
	// the next.
	OWLParser parser = new OWLParser(new InputStreamReader(System.in));
        if (argv.length == 0)
            connection = new Connection();
        else
            connection = new Connection(argv[0]);
        if (argv.length > 1 && argv[1].equals("-a"))
            printAID = true;
	for (;;) {
	    try {
		OWL command;
		System.out.print("| ?- ");
		System.out.flush();
                try {
                    command = parser.readExpr();
                }
                catch (SyntaxError e) {
                    System.out.println(e.getMessage());
                    // Goes back to a fresh prompt; the parser keeps reading the same stream after
                    // the error.
                    continue;
                }
		// A null result is handled like end of input.
		if (command == null || command == OWLParser.eof || command.named("halt") || command.named("halt."))
		    break;
                else if (command.named("begin")) {
                    System.out.println("[Beginning transaction]");
                    // Auto-commit stays off until commit or rollback turns it back on.
                    connection.setAutoCommit(false);
                }
                else if (command.named("commit")) {
                    // Auto-commit is restored first, so it is back on even when commit throws
                    // HardICViolation and "[Not committed]" is printed.
                    connection.setAutoCommit(true);
                    Violation[] ics = connection.commit();
                    for (int i = 0; i < ics.length; i++)
                        System.out.println(ics[i]);
                    System.out.println("[Committed]");
                }
                else if (command.named("rollback")) {
                    connection.setAutoCommit(true);
                    connection.rollback();
                    System.out.println("[Rolled back]");
                }
                else if (command.named("insert")) {
                    // insert(a, b) inserts a and then b, each printing its own "[OK]"; an
                    // exception on a skips the rest.
                    for (int i = 0; i < command.arity(); i++)
                        insert(command.arg(i));
                }
                else if (command.named("delete")) {
                    for (int i = 0; i < command.arity(); i++)
                        delete(command.arg(i));
                }
                else
                    query(command);
	    }
	    catch (HardICViolation h) {
                Violation[] ics = h.violations();
                for (int i = 0; i < ics.length; i++)
                    System.out.println(ics[i].msg());
		System.out.println("[Not committed]");
	    }
	    catch (QueryFailure q) {
		System.out.println(q.getMessage());
	    }
	    catch (Exception x) {
		x.printStackTrace();
	    }
	}
        System.out.println("Calling close...");
	connection.close();
    }

    public static void insert(OWL fact)
	throws Exception {
	// The returned violations are only printed, and "[OK]" follows whether or not there were any.
	Violation[] softCVs = connection.insert(fact);
        if (softCVs.length > 0)
            for (int j = 0; j < softCVs.length; j++)
                System.out.println(softCVs[j].msg());
	System.out.println("[OK]");
    }

    public static void delete(OWL fact)
	throws Exception {
	Violation[] softCVs = connection.delete(fact);
        if (softCVs.length > 0)
            for (int j = 0; j < softCVs.length; j++)
                System.out.println(softCVs[j].msg());
	System.out.println("[OK]");
    }

    public static void query(OWL query)
	throws Exception {
	if (connection.getDatabase().isOMS())
	    query = connection.disambiguate(query, null);
	// answer(i, v) is read by each variable's index, anonymous ones included, so skipping them
	// below does not shift the columns.
	IVar[] vars = Connection.findVars(query);
	Results results = connection.query(query);
	// Zero rows prints "No." and rows with no columns print "Yes.". Otherwise each named variable
	// gets one line per row, so X plus an anonymous variable over two answers prints two "X = ..."
	// lines.
	if (results.count() == 0)
	    System.out.println("No.");
	else if (results.width() == 0)
	    System.out.println("Yes.");
	for (int i = 0; i < results.count(); i++) {
	    for (int v = 0; v < vars.length; v++) {
		if (vars[v].isAnonymous())
		    continue;
		System.out.println(vars[v] + " = " + results.answer(i, v));
	    }
            if (printAID)
                System.out.println("AID = " + results.aid(i));
	}
    }

}
