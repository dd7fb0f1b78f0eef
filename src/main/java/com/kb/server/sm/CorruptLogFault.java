/*
 * Exception for a log or symbol file whose contents cannot be read back.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

class CorruptLogFault extends StorageManagerFault {
	CorruptLogFault(String db, String what) {
		super("Log file " + db + " is corrupt: " + what);
	}
}
