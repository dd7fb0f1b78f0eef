/*
 * Builds report metadata for a query's variables, namely header names and declared types, from
 * server facts about the argument positions where each variable appears. getHeaders and getTypes
 * go through each variable in turn and look at the arguments of the goal. For every argument equal
 * to that variable, they ask the connection for RootCtx.argName or RootCtx.argProp of the goal's
 * functor at that position. Only the goal's own arguments are checked, not nested ones, so a goal
 * that is not a Form gives empty rows.
 */
package com.kb.client;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.util.ArrayList;

/** Converts queries into a form suitable for reports,
  * i.e. header names and declared types.

*/
public class Reporting {
  /** Get headers */
  public static String[][] getHeaders(Query q) throws RequestFailure {
    return getHeaders(q.getQuery(),q.getOWLVariables(),q.getConnection());
  }

  public static String[][] getHeaders(OWL f, IVar[] vars, Connection c) throws RequestFailure {
    String[][] result = new String[vars.length][];
    for (int i=0; i<vars.length; ++i) {
      ArrayList headers = new ArrayList();
      // Row i holds the names for vars[i], one per matching position, so a variable used in two
      // positions can get two entries and an unmatched one gets an empty row.
      getHeader(f, vars[i], c, headers);
      result[i] = new String[headers.size()];
      headers.toArray(result[i]);
    }
    return result;
  }
  
  public static void getHeader(OWL obj, IVar var, Connection c, ArrayList result) throws RequestFailure {
    if (!(obj instanceof Form))
      return;
    else {
      for (int i=0; i<obj.arity(); ++i) {
        if (obj.arg(i).equals(var)) {
          String x = getArgName(obj.functor(), i, c);
          if (x!=null)
            result.add(x);
        }
      }
    }
  }
  
  public static String getArgName(OWL form, int argnum, Connection c) throws RequestFailure {
    IVar n = new IVar("Name");
    // argnum is 0-based while the server fact is 1-based, so argument 0 is asked as position 1;
    // only the first answer's first column is used.
    Results a = c.query("RootCtx.argName",form,new Symbol(argnum+1),n);
    if (a.yes())
      return a.answer(0,0).name();
    else
      return null;
  }

  /** Get types  ... does not include un-typed variables */
  public static OWL[][] getTypes(Query q) throws RequestFailure {
    return getTypes(q.getQuery(),q.getOWLVariables(),q.getConnection());
  }

  public static OWL[][] getTypes(OWL f, IVar[] vars, Connection c) throws RequestFailure {
    OWL[][] result = new OWL[vars.length][];
    for (int i=0; i<vars.length; ++i) {
      ArrayList types = new ArrayList();
      getType(f, vars[i], c, types);
      result[i] = new OWL[types.size()];
      types.toArray(result[i]);
    }
    return result;
  }
  
  /**
   * Same walk as getHeader, but collecting type terms; positions with no RootCtx.argProp fact add
   * nothing, so untyped variables get empty rows.
   */
  public static void getType(OWL obj, IVar var, Connection c, ArrayList result) throws RequestFailure {
    if (!(obj instanceof Form))
      return;
    else {
      for (int i=0; i<obj.arity(); ++i) {
        if (obj.arg(i).equals(var)) {
          OWL x = getArgType(obj.functor(), i, c);
          if (x!=null)
            result.add(x);
        }
      }
    }
  }
  
  public static OWL getArgType(OWL form, int argnum, Connection c) throws RequestFailure {
    IVar n = new IVar("Type");
    Results a = c.query("RootCtx.argProp",form,new Symbol(argnum+1),n);
    if (a.yes())
      return a.answer(0,0);
    else
      return null;
  }
}
