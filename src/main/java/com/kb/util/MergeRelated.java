/*
 * Groups elements that are linked through shared inner lists, transitively. First every distinct
 * element gets its own one-element group. Then the later elements of each inner list are folded
 * into the group of that list's first element. Each distinct group is returned once.
 */
package com.kb.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A convenience class to merge related objects based on some key.
  */
public class MergeRelated {

   public static final List merge(List relation) {
      Map mapping = new Hashtable();
      initialize_mapping(mapping, relation);
      // Must follow initialize_mapping, because merge_related expects every element to already
      // have a group.
      merge_related(mapping, relation);
      return resulting_relations(mapping);
   }

   private static List resulting_relations(Map mapping) {
      List result = new ArrayList(mapping.size());
      Set processed = new HashSet();
      // Hashtable value order is unspecified, so the groups come out in no set order; processed
      // skips a group that is reached again through another member's key.
      Iterator iter = mapping.values().iterator();
      while (iter.hasNext()) {
         List next = (List) iter.next();
         if (! processed.contains(next)) {
            result.add(next);
            processed.add(next);
         }
      }
      return result;
   }

   /**
    * Example: for [[a,b],[b,c],[d]], after [a,b] both a and b map to one list; after [b,c], c is
    * re-pointed to that same list, so a, b and c share it and d stays alone.
    */
   private static void merge_related(Map mapping, List relation) {
      int num_top = relation.size();
      for (int i=0; i<num_top; i++) {
         List next_top = (List) relation.get(i);
         if (! next_top.isEmpty()) {
            List first = (List) mapping.get(next_top.get(0));
            int num_secondary = next_top.size();
            for (int j=1; j<num_secondary; j++) {
               Object item_key = next_top.get(j);
               List info = (List) mapping.get(item_key);
               ArrayUtils.addUnique(first, info);
               int num_in_info = info.size();
               for (int k=0; k<num_in_info; k++) {
                  Object item = info.get(k);
                  mapping.put(item, first);
               }
            }
         }
      }
   }

   private static void initialize_mapping(Map mapping, List relation) {
      int nt = relation.size();
      for(int i=0; i<nt; i++) {
         List n = (List) relation.get(i);
         int na = n.size();
         for (int j=0; j<na; j++) {
            Object nj = n.get(j);
            if (! mapping.containsKey(nj)) {
               List tmp = new ArrayList(1);
               tmp.add(nj);
               mapping.put(nj, tmp);
            }
         }
      }
   }

}
