/*
 * Reports whether a predicate name is reserved, by exact match or a "$$$" prefix.
 */
package com.kb.server;

public class ServerUtils {
    public static boolean isInternallyDefinedPredicate(String primrel) {
        return primrel.equals("password")  ||
               primrel.equals("dynamic") ||
               primrel.startsWith("$$$");
    }
}
