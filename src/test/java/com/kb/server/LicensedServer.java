package com.kb.server;

import com.kb.client.Database;
import com.kb.client.StorageManagerFault;

/**
 * The server behind its licence check: tests start here.
 */
public class LicensedServer extends Server {
    public LicensedServer(Database database, boolean readOnly) throws StorageManagerFault {
        super(database, readOnly);
    }

    /**
     * Always true, so servers built from this class start without a licence.
     */
    boolean getLicense() {
        return true;
    }
}
