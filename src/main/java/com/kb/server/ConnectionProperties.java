package com.kb.server;

import com.kb.client_server.ConnectionID;
import com.kb.server.sm.SMTransaction;

/**
 * A record pairing a ConnectionID with
 * its current per-connection states.
 */

class ConnectionProperties {
    /**
     * Final: the record stays tied to one connection for its whole life.
     */
    final ConnectionID cid;

    private Transaction transaction;          // current transaction, or null
    private SMTransaction smTransaction;    // current StorageManager transaction, or null
    private String userid;

    ConnectionProperties(ConnectionID cid) {
        this.cid = cid;
    }

    /**
     * Prints "null" for the transaction part when none is set.
     */
    public String toString(){
	return cid + "/" + transaction;
    }

    // CURRENT TRANSACTION

    /** Get the current transaction */
    public Transaction getTransaction(){
	return transaction;
    }

    /** Set the current transaction */
    public void setTransaction(Transaction t){
	transaction = t;
    }

    // CURRENT STORAGE MANAGER TRANSACTION

    /** Get the current StorageManager transaction, or null if there is none */
    public SMTransaction getSMTransaction(){
	return smTransaction;
    }

    /** Set the current StorageManager transaction */
    public void setSMTransaction(SMTransaction t){
	smTransaction = t;
    }

    // USER

    /** Set the user */
    public void setUser(String s){
	userid = s;
    }

    /** Get the user or null if user not yet set */
    public String getUser(){
	return userid;
    }
}
