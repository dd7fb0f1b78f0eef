/*
 * Prolog-style cons cell holding a head (car) and a tail (cdr), chained through cdr into lists
 * that end in the string "[]" or in some other non-list tail. The length, toArray and printing
 * methods all walk the cdr chain for as long as it holds List cells.
 */
package com.kb.xsb;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represents a list cell.
 */
public class List implements Serializable {

  public List(Object car, Object cdr) {
    this.car=car;
    this.cdr=cdr;
  }


  /**
   * Counts one for this cell plus one per List reached through cdr; a "[]" or other tail adds
   * nothing, so two cells give 2.
   */
  public int length() {
    int len=1;
    Object cdr=this.cdr;
    while (cdr instanceof List) {
      List cons = (List)cdr;
      cdr=cons.cdr;
      len++;
    }
    return len;
  }

  /**
   * Convert a list or empty list to an array.
   */
  public static Object[] toArray(Object o) {
    // The empty list is the String "[]", matched with equals.
    if ((o instanceof String) && o.equals("[]"))
      return new Object[0];
    else if (o instanceof List)
      return ((List)o).toArray();
    else
      throw new RuntimeException("Invalid list: "+o);
  }

  /**
   * Convert a list to an array; a tail that is not a list is dropped.
   */
  public Object[] toArray() {
    Vector ar = new Vector();
    List list = this;
    ar.addElement(car);
    while (list.cdr instanceof List) {
      list = (List)list.cdr;
      ar.addElement(list.car);
    }
    Object[] a = new Object[ar.size()];
    ar.copyInto(a);
    return a;
  }

  public String toString() {
    return "["+Structure.toString(car)+toStringNoParen(cdr)+"]";
  }

  /**
   * For cells a and b ending in "[]", toString yields ['a', 'b']; any other non-null tail is
   * appended as " | tail".
   */
  public String toStringNoParen(Object o) {
    StringBuffer buffer = new StringBuffer();
    while (o != null && o instanceof List) {
      List list = (List)o;
      buffer.append(", ");
      buffer.append(Structure.toString(list.car));
      o = list.cdr;
    }
    if (o != null && !o.equals("[]"))
      buffer.append(" | "+Structure.toString(o));
    return buffer.toString();
  }


  /**
   * Rotates the code left one bit per step and stops after 8 steps, so hashing cost stays bounded
   * on long lists.
   */
  public int hashCode() {
    int code=car.hashCode();
    Object cdr=this.cdr;
    int i=0;
    while (i < 8 && cdr instanceof List) {
      List list=(List)this.cdr;
      code = (code<<1) | ((code>>31)&1);
      code = code ^ list.car.hashCode();
      cdr = list.cdr;
      i++;
    }
    if (cdr != null) {
      code = (code<<1) | (((code>>31)&1) ^ cdr.hashCode());
    }
    return code;
  }
    
  /**
   * A null car matches any list with a null car, whatever the tails.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o instanceof List) {
      List list = (List)o;
      if (car == null)
        return list.car == null;
      else if (cdr == null || cdr=="[]") {
        return car.equals(list.car) && (list.cdr == null || list.cdr=="[]");
      }
      else
        return car.equals(list.car) && cdr.equals(list.cdr);
    }
    else return false;
  }

  /**
   * Public and mutable: Structure.toCanonical sets cdr after construction to build copies.
   */
  public Object car;
  public Object cdr;

}
