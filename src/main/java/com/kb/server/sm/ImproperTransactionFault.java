/*
 * Fault raised with the offending transaction's string form in its message.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

public class ImproperTransactionFault extends StorageManagerFault {
	public ImproperTransactionFault(SMTransaction t) {
		super("Improper transaction: " + t);
	}
}
