package com.kb.oms;

import com.kb.client.Results;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.ow.util.TrivialComparator;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The answers of the OMS to a query: one row per answer, one column per
 * variable of the query, in the order of the variables' names.
 * A ground query that holds has no rows.
 */
public class OMSAnswers extends Results {

  public OMSAnswers(Results r) {
    // Columns take the order that TrivialComparator gives the variables, not their order in the
    // query.
    super(byName(r.getVars()));
    IVar[] vars = getVars();
    // Without variables the rows carry nothing but assertion ids.
    if (r.width() > 0)
      for (int i = 0; i < r.count(); i++) {
        OWL[] row = new OWL[vars.length];
        for (int j = 0; j < vars.length; j++)
          row[j] = r.answer(i, vars[j]);
        results.add(row);
      }
  }

  static IVar[] byName(IVar[] vars) {
    Arrays.sort(vars, TrivialComparator.instance);
    return vars;
  }

  public int numAnswers() {
    return count();
  }

  /** Returns the distinct values of a column, in the order of the rows. */
  public Object[] answerSet(int col) {
    // LinkedHashSet keeps the first occurrence of each value in row order; duplicates are found by
    // equals.
    return new LinkedHashSet(Arrays.asList(as1DArray(col))).toArray();
  }

  public OWL[][] answersAsArray() {
    return asArray();
  }

  public Object[] getVarIDs() {
    return getVars();
  }

  /** Returns the column of the variable named var, or -1 if the query has none. */
  public int getVarIndex(String var) {
    // Names are compared by the variables' toString.
    Object[] vars = getVars();
    for (int i = 0; i < vars.length; i++)
      if (vars[i].toString().equals(var))
        return i;
    return -1;
  }

  public OWL answer(int row, String var) {
    // An unknown name gives column -1, which is passed on to answer.
    return answer(row, getVarIndex(var));
  }
}
