package com.kb.xsb;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Represents an XSB structure.  The functor can be either
 * a String or a Structure (making it possible to represent things
 * like F(x,y)(z)).
 */
public class Structure implements Serializable
{
  /**
   * This constructor leaves every argument null until it is filled in.
   */
  public Structure(Object functor, int arity) {
    this.functor = functor;
    this.args = new Object[arity];
  }
  public Structure(Object functor, Object arg1) {
    this.functor = functor;
    this.args=new Object[] {arg1};
  }

  public Structure(Object functor, Object arg1, Object arg2) {
    this.functor = functor;
    this.args=new Object[] {arg1, arg2};
  }

  public Structure(Object functor, Object arg1, Object arg2, Object arg3) {
    this.functor = functor;
    this.args=new Object[] {arg1, arg2, arg3};
  }

  /**
   * The array is kept as given, so later changes to it through this reference show up in the
   * structure.
   */
  public Structure(Object functor, Object[] args) {
    this.functor = functor;
    this.args = args;
  }

  public Object functor() {
    return functor;
  }

  public int arity() {
    return args.length;
  }

  public Object arg(int i) {
    return args[i];
  }

  final Object functor;
  final Object[] args;

  public int hashCode() {
    int hash = functor.hashCode();
    for (int i=0; i<args.length; i++) {
      if (args[i] != null) {
        int argHash = args[i].hashCode();
        // Each argument's hash is rotated by its position, so swapped arguments hash differently.
        // At i=0 the shift by 32 wraps to 0 in Java, so the hash is used as it is.
        hash = hash ^ ((argHash<<i) | (argHash>>(32-i)));
      }
    }
    return hash;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Structure)) return false;
    
    Structure a = (Structure)o;
    if (!functor.equals(a.functor)) return false;
    if (this.args.length != a.args.length) return false;
    for (int i=0; i<args.length; i++) {
      if (this.args[i] == null) {
        if (a.args[i] != null) return false;
      }
      else {
        if (!this.args[i].equals(a.args[i])) return false;
      }
    }
    return true;
  }

  /**
   * This method returns a canonical representation,
   * a structure with all unbound variables replaced
   * by terms of the form {@code _<n>} where {@code <n>}
   * depends on the number of variables.
   */
  public static Object toCanonical(Object term) {
    Dictionary symbolTable = new Hashtable();
    return toCanonical(term, symbolTable);
  }

  /**
   * This method returns a canonical representation,
   * a structure with all unbound variables replaced
   * by terms of the form {@code _<n>} where {@code <n>}
   * depends on the number of variables.
   */
  public static Object toCanonical(Object term, Dictionary symbolTable)
  {
    if (term instanceof Variable) {
      // The table maps each original variable to its new name, so repeated occurrences share one
      // canonical variable, numbered _0, _1 and so on in first-seen order.
      Variable sym = (Variable)symbolTable.get(term);
      if (sym == null) {
        sym = new Variable("_"+symbolTable.size());
        symbolTable.put(term, sym);
      }
      return sym;
    }
    else if (term instanceof Structure) {
      Structure a = (Structure)term;
      Object[] elems = new Object[a.arity()];
      for (int i=0; i<elems.length; i++) {
        elems[i] = toCanonical(a.arg(i), symbolTable);
      }
      Object functor=a.functor();
      return new Structure(toCanonical(functor, symbolTable), elems);
    }
    else if (term instanceof List) {
      List cons = (List)term;
      Object car = toCanonical(cons.car, symbolTable);
      // Builds the copy front to back through tail; an unbound variable tail is kept, otherwise
      // the last cell's cdr stays null, so a "[]" or other improper tail is dropped.
      List head = new List(car, null);
      List tail=head;
      Object next = cons.cdr;
      while (next != null && next instanceof List) {
        cons = (List)next;
        car = toCanonical(cons.car, symbolTable);
        tail.cdr = new List(car, null);
        tail = (List)tail.cdr;
        next = cons.cdr;
      }
      if (next instanceof Variable) {
        tail.cdr = toCanonical(next, symbolTable);
      }
      return head;
    }
    else {
      return term;
    }
  }


  /**
   * This method returns a String representation of the term
   */
  public String toString()
  {
    return toString(this);
  }

  public static String toString(Object term) {
    // null prints as "[]", matching the empty list.
    if (term == null)
      return "[]";
    else if (term instanceof String) {
      StringBuffer buffer = new StringBuffer("'");
      String string = (String)term;
      for (int j=0; j<string.length(); j++) {
        // Quotes are doubled inside a single-quoted atom, so it's becomes 'it''s'.
        if (string.charAt(j) == '\'')
          buffer.append("''");
        else
          buffer.append(string.charAt(j));
      }
      buffer.append("'");
      return buffer.toString();
    }
    else if (term instanceof Structure) {
      Structure a = (Structure)term;
      StringBuffer buffer=new StringBuffer();
      buffer.append(toString(a.functor));
      if (a.args.length > 0) {
        buffer.append("(");
        for (int i=0; i<a.args.length; i++) {
          if (i > 0)
            buffer.append(", ");
          buffer.append(toString(a.args[i]));
        }
        buffer.append(")");
      }
      return buffer.toString();
    }
    else return term.toString();
  }
}
