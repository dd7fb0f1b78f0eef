/*
 * Runs a table-driven check of OWUtil.stringReplaceAll. Each row is passed to it, and main prints
 * the arguments, the result, and whether it matched the expected value.
 */
package com.ow.util.test;

import com.ow.util.OWUtil;

public class StringReplaceTest {
  /**
   * Row {"aaaa", "aa", "123"} expects "123123", so non-overlapping left-to-right matches are
   * assumed.
   */
  public static final String[][] tests = {
    // string,  search, replace,   result
    {"a",       "a",    "b",       "b"},
    {"a",       "b",    "c",       "a"},
    {"a",       "b",    "b",       "a"},
    {"aaaa",    "a",    "x",       "xxxx"},
    {"aaaa",    "a",    "ab",      "abababab"},
    {"aaaa",    "aa",   "123",     "123123"},
    {"abababa", "a",    "",        "bbb"},
    {"12345",   "3",    " - ",     "12 - 45"},
    };
  public static void main(String[] args){
    for (int i = 0; i < tests.length; i++){
      String b = tests[i][0];
      String f = tests[i][1];
      String t = tests[i][2];
      String tr = tests[i][3];
      String r = OWUtil.stringReplaceAll(b, f, t);
      System.out.print ("b="+b);
      System.out.print (" /"+f);
      System.out.print   ("/"+t);
      System.out.println ("/  r="+r);
      // A mismatch prints the expected string but does not stop the remaining rows.
      System.out.println ((tr.equals(r)) ? "  passed" : "  FAILED: "+tr);
      }
    }
  }
