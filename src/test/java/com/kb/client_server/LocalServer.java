package com.kb.client_server;

import com.kb.client.Database;
import com.kb.server.LicensedServer;

/**
 * Makes a licensed server the one that LocalKBStub shares in this process.
 */
public class LocalServer {
    public static LicensedServer start(String dbSpec) throws Exception {
        Database db = new Database(dbSpec);
        LicensedServer server = new LicensedServer(db, false);
        server.initializeStorageManager();
        // Static fields: every local: connection in this JVM now reaches this server, replacing
        // any set before.
        LocalKBStub.theServer = server;
        LocalKBStub.theDB = db;
        return server;
    }
}
