/*
 * Orders any two objects by comparing their toString results as strings.
 */
package com.ow.util;

import java.util.Comparator;

public class TrivialComparator implements Comparator {
    public static TrivialComparator instance = new TrivialComparator();

    public int compare(Object o1, Object o2) {
	return o1.toString().compareTo(o2.toString());
    }
}
