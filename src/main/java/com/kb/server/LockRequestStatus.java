/*
 * Status of a lock request, as one of three named constants whose toString gives its display name.
 */
package com.kb.server;

import java.io.Serializable;

/**
 * The status of a RDBMS lock request.
 **/

public class LockRequestStatus implements Serializable {
    private String name;
    public String toString() {
        return name;
    }
    private LockRequestStatus(String name) {
        this.name = name;
    }
    /**
     * The private constructor means no code outside this class can make a status; these three
     * constants are the only ones it creates.
     */
    public static final LockRequestStatus WAITING = new LockRequestStatus("Waiting");
    public static final LockRequestStatus GRANTED = new LockRequestStatus("Granted");
    public static final LockRequestStatus CONVERTING = new LockRequestStatus("Converting");
}
