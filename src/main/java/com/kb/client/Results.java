package com.kb.client;

import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

import java.util.ArrayList;

/** Returns the results from a query to a database. */

public class Results {
  
  /** The variables of interest */
  private final IVar[] vars;

  /** The variables of interest, from the perspective of the 
    * client */
  public Results(IVar[] v) {
    // The array is copied so later changes to v do not alter the columns.
    vars = new IVar[v.length];
    System.arraycopy(v, 0, vars, 0, v.length);
  }
  
  /** Returns the vars used to create the parse list */
  public IVar[] getVars() { 
    // Returns a copy, keeping the internal array unchangeable by callers.
    IVar[] result = new IVar[vars.length];
    System.arraycopy(vars, 0, result, 0, vars.length);  
    return result; 
  }

  /** The answer rows, each an OWL[] */
  protected ArrayList results = new ArrayList();
  
  /** Gets the specified answer */
  public OWL[] answer(int i) { return (OWL[]) results.get(i); }
  
  /** Gets the specified term */
  public OWL answer(int i,int j) { return ((OWL[]) results.get(i))[j]; }
  
  /** Gets the specified term */
  public int asInt(int i,int j) { 
    return ((Symbol) answer(i,j)).intValue(); 
  }
  
  /** Gets the specified answer */
  public OWL answer(int i, IVar var) {  
    // Linear search; an unknown variable raises KBError rather than returning null.
    for (int j=0; j<vars.length; ++j)
      if (var.equals(vars[j]))
        return answer(i,j);
    throw new KBError("Invalid variable: "+var);  
  }
  
  /** Returns the aid, the last term of the specified answer */
  public OWL aid(int i) {
    OWL[] row = answer(i);
    return row[row.length-1];
  }

  /** Returns the number of answers */
  public int count() { return results.size(); }
  
  /** Returns the truth value */
  public boolean yes() { return count()>0; }
  
  /** Returns the number of target variables */
  public int width() { return vars.length; }
  
  /** Returns the answers as an array of arrays */
  public OWL[][] asArray() {  
    OWL[][] result = new OWL[results.size()][];
    for (int i=0; i<result.length; ++i) {
      // Each row is cut to the variable count, dropping any extra aid column.
      result[i] = new OWL[vars.length];
      System.arraycopy((OWL[]) results.get(i), 0, result[i], 0, result[i].length);  
    }
    return result;
  }
  
  public OWL[] as1DArray() {
    return as1DArray(0);
  }

  /** Returns the answers as a 1D array */
  public OWL[] as1DArray(int argnum) {
    OWL[] result = new OWL[results.size()];
    for (int i=0; i<result.length; ++i) {
      // Reads one column from every row; argnum must be within each row.
      result[i] = answer(i)[argnum];
    }
    return result;
  }
}
