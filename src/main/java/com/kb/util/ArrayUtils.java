package com.kb.util;

import java.util.List;

public class ArrayUtils {

  /** @return a new array holding the elements of a followed by those of b. */
  public static Object[] add(Object[] a, Object[] b) {
    // The result is always an Object array, whatever the types of a and b.
    Object[] result = new Object[a.length + b.length];
    System.arraycopy(a, 0, result, 0, a.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }

  /** Appends to list the elements of more that it does not hold yet. */
  public static void addUnique(List list, List more) {
    int n = more.size();
    for (int i=0; i<n; i++) {
      Object next = more.get(i);
      // contains uses equals, so a value repeated in more is appended once; each check scans the
      // whole list.
      if (! list.contains(next)) {
        list.add(next);
      }
    }
  }
}
