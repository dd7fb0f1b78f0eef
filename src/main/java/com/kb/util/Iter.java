package com.kb.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/** A convenience class for using iterators implemented
  * in the following manner:<pre>
  *    public Iterator iterator() {
  *       return new Iter(some_array);
  *    }</pre>
  * The iterators always have their remove() methods turned off.
  */
public class Iter implements Iterator {

   private Object[] the_elems;
   private int ind = 0;

   public Iter() { this(new Object[0]); }

   public Iter(Object[] elems) {
      // The array is used as given, not copied, so later changes to it show through this iterator.
      this.the_elems = elems;
   }

   /**
    * The source iterator is fully drained here and is exhausted afterwards.
    */
   public Iter(Iterator iter) {
      ArrayList data = new ArrayList();
      while (iter.hasNext()) {
         data.add(iter.next());
      }
      this.the_elems = data.toArray();
   }

   public Iter(Enumeration enu) {
      ArrayList data = new ArrayList();
      while (enu.hasMoreElements()) {
         data.add(enu.nextElement());
      }
      this.the_elems = data.toArray();
   }

   public boolean hasNext() {
      return ind < the_elems.length;
   }
   public Object next() {
      // Calling next past the end throws ArrayIndexOutOfBoundsException, not
      // NoSuchElementException.
      return the_elems[ind++];
   }
   public void remove() { throw new UnsupportedOperationException(); }

   public void toArray(Object[] elems) {
      // The target array must be at least as long as the elements. All elements are copied
      // regardless of how far iteration has gone.
      System.arraycopy(the_elems, 0, elems, 0, this.the_elems.length);
   }

   public Object[] toArray() {
      try {
         return (Object[]) this.the_elems.clone();
      } catch (Throwable thr) { throw rethrow(thr); }
   }

   // Rethrows any throwable unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable input)
      throws T {
      // The cast is erased at run time, so the original throwable itself is thrown. The return
      // type exists only so callers can write "throw rethrow(...)".
      throw (T) input;
   }

}
