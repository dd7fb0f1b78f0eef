package com.kb;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Fresh database directories for the tests, in the databases directory.
 */
public class TestDatabases {
    /**
     * Read once at class load; an unset databasesDirectory makes new File throw and the class fail
     * to load.
     */
    public static final File ROOT = new File(System.getProperty("databasesDirectory"));

    /**
     * A new database named name: its master.kb with the given properties
     * (lines of key=value), and, for a deductive database, the test
     * resource ddb/kbload.P.
     */
    public static File create(String name, boolean ddb, String props) throws Exception {
        File dir = new File(ROOT, name);
        // A directory left by an earlier run is deleted first, so each database starts empty.
        if (dir.exists())
            com.kb.client.Database.deleteRecursively(dir, null);
        dir.mkdirs();
        // An empty props string gives an empty master.kb.
        Files.writeString(new File(dir, "master.kb").toPath(), props);
        if (ddb) {
            try (InputStream in = TestDatabases.class.getResourceAsStream("/ddb/kbload.P")) {
                // No copy options: this fails if kbload.P exists, which the deletion above rules
                // out.
                Files.copy(in, new File(dir, "kbload.P").toPath());
            }
        }
        return dir;
    }
}
