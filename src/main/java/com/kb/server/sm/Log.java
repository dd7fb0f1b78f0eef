/*
 * Tracks the operations of open transactions, keyed by transaction. Each begun transaction gets a
 * LogEntry; a nested transaction's entry is also appended to its parent's entry, so the parent
 * keeps the child's operations after the child commits.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;

import java.util.Enumeration;
import java.util.Hashtable;

public class Log {
	private Hashtable log = new Hashtable();
	private Hashtable topLevelTransactions = new Hashtable();

	public boolean isEmpty() {
		if (this.log.isEmpty()) {
			return true;
		}
		return false;
	}

	public Enumeration transactions() {
		return this.log.keys();
	}

	LogEntry get(SMTransaction t) {
		return (LogEntry) this.log.get(t);
	}

	/**
	 * With a parent, put throws UnbegunTransactionFault before anything is recorded if that parent
	 * was never begun.
	 */
	public void begin(SMTransaction t, SMTransaction parent)
			throws StorageManagerFault {
		LogEntry le = new LogEntry();
		if (parent == null) {
			this.topLevelTransactions.put(t, t);
		} else {
			put(parent, le);
		}
		this.log.put(t, le);
	}

	public void commit(SMTransaction t) {
		this.topLevelTransactions.remove(t);
		this.log.remove(t);
	}

	/**
	 * The transaction must have been begun. Erasing empties the entry in place, so a parent that
	 * holds this entry sees it as empty afterwards.
	 */
	public void rollback(SMTransaction t) {
		((LogEntry) this.log.get(t)).erase();
		this.topLevelTransactions.remove(t);
		this.log.remove(t);
	}

	public void put(SMTransaction t, Operation op)
			throws UnbegunTransactionFault {
		LogEntry le = (LogEntry) this.log.get(t);
		if (le == null) {
			throw new UnbegunTransactionFault(t);
		}
		le.append(op);
	}

	public boolean isTopLevel(SMTransaction t) {
		return this.topLevelTransactions.containsKey(t);
	}
}
