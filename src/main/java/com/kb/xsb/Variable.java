/*
 * Logic variable that is hashed and compared by name; the no-argument constructor draws the names
 * _1, _2 and so on from a shared static counter.
 */
package com.kb.xsb;

import java.io.Serializable;

public class Variable implements Serializable
{
  public Variable(String name) {
    this.name=name;
  }
  public Variable() {
    this.name="_"+(next++);
  }

  public String getName() {
    return name;
  }

  /**
   * Maps ? to _, so ?x prints as _x while equals still compares the stored name.
   */
  public String toString() {
    return name.replace('?','_');
  }

  public int hashCode() {
    return name.hashCode();
  }

  public boolean equals(Object o) {
    if (o instanceof Variable)
      return ((Variable)o).name.equals(name);
    else
      return false;
  }

  final String name;
  static int next=1;
}
