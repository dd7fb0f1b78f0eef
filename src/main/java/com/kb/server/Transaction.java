/*
 * Represents a transaction named from a shared counter, holding its ICStatus, its state and its
 * lock requests, which only package code can add or remove.
 */
package com.kb.server;

import com.kb.client_server.ICStatus;

import java.util.Vector;

public class Transaction {
    /**
     * Each constructor call uses this value and then increments it, giving trans1, trans2 and so
     * on.
     */
    static long counter = 1;
	transient Server server;
    private String name;
    private String description = "";
    private ICStatus icStatus;
    public ICStatus getICs() {
        return icStatus;
    }
    public void setICs(ICStatus ic){icStatus = ic;}
    /**
     * Every new transaction starts ACTIVE.
     */
    private TransactionState transactionState = TransactionState.ACTIVE;
    public String getDescription() {
        return description;
    }
    public TransactionState getState() {
        return transactionState;
    }

    Vector lockRequests = new Vector();

    public Transaction(Server server) {
        this.server = server;
        name = "trans" + counter++;
    }
    public String toString() {
        return name;
    }

    public int numLockRequests() {
        return lockRequests.size();
    }

    public LockRequest lockRequest(int index) {
        return (LockRequest) lockRequests.elementAt(index);
    }

    void addLockRequest(LockRequest lr) {
        lockRequests.addElement(lr);
    }

    /**
     * Removes only the first equal entry; a request that is not in the list is ignored.
     */
    void removeLockRequest(LockRequest lr) {
        lockRequests.removeElement(lr);
    }
}
