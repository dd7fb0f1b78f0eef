/*
 * Abstract base for storage back ends, with two layers: OWL-level query, insert and delete, and
 * DB-level methods that work on raw facts. Transaction control is a template: the public
 * beginTransaction, commit and rollback forward directly to the abstract beginTransactionDB,
 * commitDB and rollbackDB. Integrity checking, archive and restore have default behaviour that
 * subclasses may override.
 */
package com.kb.server.sm;

import com.kb.client.Database;
import com.kb.client.QueryFailure;
import com.kb.client.StorageManagerFault;
import com.kb.client.UpdateFailure;
import com.kb.client_server.Answers;
import com.kb.client_server.ICViolation;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.server.ServerMD;
import com.kb.xsb.Variable;

public abstract class StorageManager {
	public Database database;

	protected StorageManager(Database database) {
		this.database = database;
	}

	public abstract Answers query(OWL query, IVar[] selectList, int limit)
			throws QueryFailure, StorageManagerFault;

	/**
	 * The default ignores the transaction and runs the query with the same select list and limit
	 * as the three-argument form.
	 */
	public Answers query(OWL query, IVar[] selectList, int limit,
			SMTransaction transaction) throws QueryFailure,
			StorageManagerFault {
		return query(query, selectList, limit);
	}

	public abstract void insert(OWL statement, ServerMD metadata,
			SMTransaction transaction) throws StorageManagerFault,
			UpdateFailure;

	public abstract void delete(OWL statement, ServerMD metadata,
			SMTransaction transaction) throws StorageManagerFault,
			UpdateFailure;

	/**
	 * By default no constraints are checked and an empty array is returned, so callers always get
	 * a non-null result.
	 */
	public ICViolation[] runIntegrityConstraints(SMTransaction transaction)
			throws QueryFailure, StorageManagerFault {
		return new ICViolation[0];
	}

	public SMTransaction beginTransaction(SMTransaction parent)
			throws StorageManagerFault {
		return beginTransactionDB(parent);
	}

	public void commit(SMTransaction transaction) throws StorageManagerFault {
		commitDB(transaction);
	}

	public void rollback(SMTransaction transaction) throws StorageManagerFault {
		rollbackDB(transaction);
	}

	public abstract void close() throws StorageManagerFault;

	/**
	 * Archiving and restoring do nothing here; a subclass must override them to save or load data.
	 */
	public void archive(String toFile) throws StorageManagerFault {
	}

	public void restore(String fromFile) throws StorageManagerFault {
	}

	/**
	 * Integer.MAX_VALUE serves as the limit here, so the two-argument form asks for every answer.
	 */
	public Answers queryDB(Object query, Variable[] selectList)
			throws QueryFailure {
		return queryDB(query, selectList, Integer.MAX_VALUE);
	}

	public abstract Answers queryDB(Object query, Variable[] selectList, int limit)
			throws QueryFailure;

	public abstract void insertDB(Object fact, SMTransaction transaction)
			throws StorageManagerFault;

	public abstract void deleteDB(Object fact, SMTransaction transaction)
			throws StorageManagerFault;

	public abstract SMTransaction beginTransactionDB(SMTransaction parent)
			throws StorageManagerFault;

	protected abstract void commitDB(SMTransaction transaction)
			throws StorageManagerFault;

	protected abstract void rollbackDB(SMTransaction transaction)
			throws StorageManagerFault;
}
