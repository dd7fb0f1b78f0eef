/*
 * Fault for a database that cannot be opened, carrying the reason.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

public class MissingStorageException extends StorageManagerFault {
	MissingStorageException(String db, String why) {
		super("Could not open " + db + "; " + why);
	}
}
