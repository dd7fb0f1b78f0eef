/*
 * Type-safe enumeration of six transaction states; the private constructor lets only this class
 * create instances, so states compare by identity and toString gives each one's display name.
 */
package com.kb.server;

public class TransactionState {
    private String name;
    public String toString() {
        return name;
    }
    private TransactionState(String name) {
        this.name = name;
    }
    public static final TransactionState ACTIVE = new TransactionState("Active");
    public static final TransactionState PREPARED = new TransactionState("Prepared");
    public static final TransactionState COMMITING = new TransactionState("Commiting");
    public static final TransactionState ABORTING = new TransactionState("Aborting");
    public static final TransactionState COMMITED = new TransactionState("Commited");
    public static final TransactionState ABORTED = new TransactionState("Aborted");
}
