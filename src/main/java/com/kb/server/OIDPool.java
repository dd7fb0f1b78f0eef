package com.kb.server;

/**
 * Source of fresh object ids (assertion ids).
 * The start time makes ids of different runs of the server distinct.
 **/

public class OIDPool {
    private final long base = System.currentTimeMillis();
    private int n = 0;

    public synchronized Object next() {
        // The counter belongs to this pool: with base 500, the third call gives oid500_2.
        return "oid" + base + "_" + (n++);
    }
}
