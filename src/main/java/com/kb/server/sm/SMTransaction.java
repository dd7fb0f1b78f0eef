/*
 * Abstract handle for a storage transaction; Log uses instances as keys.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

public abstract class SMTransaction {
	protected SMTransaction() throws StorageManagerFault {
	}
}
