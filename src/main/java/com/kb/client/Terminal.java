/*
 * Runs an interactive prompt that reads terms from standard input through PrologReader and
 * dispatches each one against the static Connection. halt ends the loop, and begin, commit and
 * rollback switch auto-commit off and back on around a transaction. insert and delete apply each
 * argument in turn, and any other term is run as a query whose bindings are printed. The
 * connection must be assigned, by main or run(Connection), before run() is called.
 */
package com.kb.client;

import com.kb.client_server.Answers;
import com.kb.kbddutil.PrologReader;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.IOException;
import java.io.InputStreamReader;

/**
   A simple command-line client with transactions.
**/
public class Terminal {
  /**
   * Shared by every static method below. They all dereference it, so it must be set first.
   */
  static Connection c;
  public static void main(String args[]) throws Exception {
    String conffile=null;
    if (args.length>0) {
      conffile=args[0];
    }
    // conffile stays null when no argument is given and is passed to Connection as it is.
    c = new Connection(conffile);
    run();
    // Reached after run() returns on halt or end of input. A failing close is reported and not
    // rethrown.
    try {
      System.out.println("Calling close...");
      c.close();
    } catch (Exception e) {
      System.out.println("Close failed");
    }
  }

  public static void run(Connection c) {
    Terminal.c = c;
    run();
  }

  public static void run() {
    PrologReader p = new PrologReader(new InputStreamReader(System.in));
    while (true) {
      try {
	System.out.print("| ?- ");
	System.out.flush();
	Object command;
	try {
	  // A read error is printed and the prompt is shown again, so it does not end the loop.
	  command = p.command();
	} catch(IOException e) {
	  System.out.println(e.getMessage());
	  continue;
	}
	if (command==null)
	  return; // EOF
	Structure cs=null;
	String name;
	// A compound term is dispatched on its functor and an atom on the string itself, so both halt
	// and halt(x) stop the loop.
	if (command instanceof Structure) {
	  cs=(Structure)command;
	  name=(String)cs.functor();
	} else {
	  name=(String)command;
	}
	if (name.equals("halt"))
	  return;
	else if (command.equals("begin")) {
	  System.out.println("[Beginning transaction]");
	  c.setAutoCommit(false);
	} else if (command.equals("commit")) {
	  // Auto-commit is switched back on before committing, so later commands run in auto-commit
	  // mode. Each returned violation is printed on its own line.
	  c.setAutoCommit(true);
	  Violation v[]=c.commit();
	  for (int i=0; i<v.length; i++) {
	    System.out.println(v[i]);
	  }
	  System.out.println("[Committed]");
	} else if (name.equals("rollback")) {
	  c.setAutoCommit(true);
	  c.rollback();
	  System.out.println("[Rolled back]");
	} else if (name.equals("insert")) {
	  // Each argument is handled as a separate fact, so insert(a, b) makes two insert calls, a
	  // then b.
	  for (int i=0; i<cs.arity(); i++) {
	    insert(cs.arg(i));
	  }
	} else if (name.equals("delete")) {
	  for (int i=0; i<cs.arity(); i++) {
	    delete(cs.arg(i));
	  }
	} else {
	  query(command);
	} 
      } catch (QueryFailure e) {
	System.out.println(e);
      } catch (HardICViolation e) {
	Violation v[] = e.violations();
	for (int i=0; i<v.length; i++)
	  System.out.println(v[i].msg());
      } catch (Exception e) {
	e.printStackTrace();
      }
    }
  }

  public static void insert(Object o) throws Exception {
    c.insert(o);
  }

  public static void delete(Object o) throws Exception {
    c.delete(o);
  }

  public static void query(Object o) throws Exception {
    // The variables found in the query label the output: in every row, v[j] is printed against
    // answer column j.
    Variable v[] = SMConnection.findVars(o);
    Answers a = c.query(o);
    // No rows prints No. Zero-width rows are a boolean answer and print Yes.
    if (a.numAnswers()==0) {
      System.out.println("No.");
    } else if (a.width()==0) {
      System.out.println("Yes.");
    }
    for (int i=0; i<a.numAnswers(); i++) {
      for (int j=0; j<v.length; j++) {
	System.out.println(v[j]+" = "+a.answer(i,j));
      }
    }
  }

}
