/*
 * Fault for an operation on a transaction that was never begun.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

public class UnbegunTransactionFault extends StorageManagerFault {
	UnbegunTransactionFault(SMTransaction t) {
		super("Transaction " + t + " was not begun");
	}
}
