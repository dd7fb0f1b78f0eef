package com.kb.client_server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
   <p>An immutable table of answers to a query.</p>

   <p>Each cell holds an integer id.  Non-negative ids are returned
   directly as <code>Integer</code>s; any other value is kept in a
   separate list and referenced by a negative id.</p>
**/
public final class Answers implements Serializable {
    private final int[][] ids;
  private final int n;
    private final Vector extended;
  public Answers(ArrayList al) {
    if (al==null || al.size()==0) {
      n = 0;
      extended=null;
      ids=null;
    } else {
      n=al.size();
      // The first row fixes the width; every later row must be no longer than it.
      Object[] firstRow=((Object[])(al.get(0)));
      extended=new Vector();
      ids = new int[al.size()][firstRow.length];
      for (int i=0; i<al.size(); i++) {
        Object oa[]=(Object[])al.get(i);
        for (int j=0; j<oa.length; j++) {
          // Only non-negative Integers are stored inline; anything else goes into extended.
          if (oa[j] instanceof Integer && ((Integer)oa[j]).intValue()>=0) {
            ids[i][j]=((Integer)oa[j]).intValue();
          } else {
            extended.addElement(oa[j]);
            // For example, the first value put into extended gets id -1 and the third gets -3;
            // answer() maps -1 back to index 0.
            ids[i][j]=-extended.size(); // negative ids point into extended
          }
        }
      }
    }
  }

  /**
   * Builds an answer table from parts already encoded; a null ids array becomes an empty one, and
   * v must hold every value the negative ids point to.
   */
  public Answers(int n, int[][] ids, Vector v) {
        if (ids==null) {
        ids=new int[0][];
      }
      this.n = n;
      this.ids = ids;
    this.extended=v;
    }

  public Object[] as1DArray() {
    // Column 0 only; for a width-zero table this fails when there is at least one answer.
    Object[] oa=new Object[this.numAnswers()];
    for (int i=0; i<this.numAnswers(); i++) {
      oa[i]=this.answer(i,0);
    }
    return oa;
  }

  public Object[] as1DArray(int column) {
    Object[] oa=new Object[this.numAnswers()];
    for (int i=0; i<this.numAnswers(); i++) {
      oa[i]=this.answer(i,column);
    }
    return oa;
  }

  public Object[][] asArray() {
    Object[][] oa=new Object[this.numAnswers()][this.width()];
    for (int i=0; i<this.numAnswers(); i++) {
      for (int j=0; j<this.width(); j++) {
        oa[i][j]=this.answer(i,j);
      }
    }
    return oa;
  }

  /**
     For a boolean answer, that is, one of arity 0 indicating whether
     or not something is true, return true if the answer is "yes" and
     false if the answer is "no" (similarly for no()).
  */
  public boolean yes() {
    return this.numAnswers()>0;
  }

  public boolean no() {
    return this.numAnswers()==0;
  }

    /**
        Return the number of answers (i.e., the height of the array).
        This may be zero, in which case the query returned no answers.
    */
    public final int numAnswers() { return n; }

    /**
        Return the arity of the query, i.e., the width of the array.
        This may be zero, in which case the query returned a boolean answer.
    */
  public final int width() {
    // An empty table has width 0, since there is no first row to measure.
    if (n == 0) return 0;
    return ids[0].length;
  }

    /**
        Return the answer at integer array location <code>[i,j]</code>.<br>
    */
    public final int id(int i, int j) { return ids[i][j]; }

  /**
     Return the object at answer location <code>ids[i][j]</code>:
     an <code>Integer</code> for a non-negative id, otherwise the
     referenced extended value.
  */
  public final Object answer(int i, int j) {
    int id=ids[i][j];
    // Non-negative ids are returned as a new Integer.
    if (id>=0)
      return new Integer(id);
    else {
      if (extended==null)
        System.out.println("ERROR: No such element in extended: "+id);
      // Maps id -k to extended index k-1.
      return extended.elementAt(-id-1);
    }
  }

  public boolean hasExtended() {
    return extended!=null && extended.size()>0;
  }

  public int numExtended() {
    if (extended==null) return 0;
    return extended.size();
  }

  public Object extended(int j) {
    // Index j here is zero-based, unlike the negative ids.
    return extended.elementAt(j);
  }
}
