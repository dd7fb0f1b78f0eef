package com.kb.server.sm;

import com.kb.client.StorageManagerFault;
import com.kb.xsb.Structure;

import java.util.Hashtable;

/**
 * Caches signatures per (f, n) pair so subclasses compute each one once.
 */
public abstract class SigMap {
	protected String type;
	protected Hashtable cache = new Hashtable();

	protected SigMap(String type) {
		this.type = type;
	}

	public Structure[] signature(Object f, int n) throws StorageManagerFault {
		Structure key = new Structure(f, new Integer(n));
		Structure[] sigs = (Structure[]) this.cache.get(key);
		// An empty result from signatures is not cached and is recomputed on every call.
		if (sigs == null) {
			sigs = signatures(f, n);
			if (sigs.length > 0)
				this.cache.put(key, sigs);
		}
		return sigs;
	}

	public abstract Structure[] signatures(Object f, int n)
			throws StorageManagerFault;
}
