package com.kb.server;

import com.kb.client.BindingProblem;
import com.kb.client.Connection;
import com.kb.client.Database;
import com.kb.client.DatabaseFailure;
import com.kb.client.Deadlock;
import com.kb.client.Isolation;
import com.kb.client.LockUnavailable;
import com.kb.client.QueryFailure;
import com.kb.client.StorageManagerFault;
import com.kb.client.Timeout;
import com.kb.client.UpdateFailure;
import com.kb.client_server.Answers;
import com.kb.client_server.ConnectionID;
import com.kb.client_server.ICStatus;
import com.kb.client_server.ICViolation;
import com.kb.client_server.LockInfo;
import com.kb.client_server.Request;
import com.kb.kbddutil.FileNamer;
import com.kb.kbddutil.KBProperties;
import com.kb.license.Verify;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.kb.server.sm.SMTransaction;
import com.kb.server.sm.StorageManager;
import com.kb.server.sm.ddb.XSBStorageManager;
import com.kb.xsb.OWL2XSB;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 The Server class provides the interface used by clients to 
 talk to the KB server.  Requests are relayed to 
 various classes to answer them.   This class
 handles concurrency issues.
 
 It is multi-thread safe
 -- any number of clients can access it simultaneously.  
  */
public class Server {
	boolean ready = false;
	boolean failed = false;
	OIDPool oidpool = new OIDPool();
	StorageManager sm;
	ConnectionID myConnectionID;
	Administration admin = new Administration();
	Locking locking = new Locking(this);
	ICManager icManager = new ICManager(this);

	// if heartbeat is true, trace the server shutdown
	public boolean heartbeat = KBProperties.getBoolean("com.kb.heartbeat");
	public Database database;
	PrintWriter trace;
	boolean readOnly;
	Map passwords;			// cache of useid/password map

	// Vars for globalLock
	public static final Object globalLock = "Global lock";

	// Vars for adminLock
	public static final Object adminLock = "Adminstrative lock";

	/**
	 Create a new Server.  Open log and check for a license.
	 */
	public Server(Database database, boolean readOnly) throws StorageManagerFault {
		// The log is opened first because every trace call synchronizes on trace and needs it
		// non-null.
		openLog();
		// getLicense either returns true or ends the process, so the fields are always set when
		// the constructor returns.
		if (getLicense()) {
			this.database = database;
			this.readOnly = readOnly;
			database.put("startTime", new Date().toString());
		}
	}

	/**
	Work out where license file is.  If not found, exit.
	*/
	boolean getLicense() {
		boolean found = false;
		File locations[] = Verify.getLicenseLocations();
		// Stops at the first location whose license findLicense accepts without throwing; any
		// throwable from a location just moves on to the next.
		for (int i = 0; i < locations.length && !found; i++) {
			try {
				Verify.findLicense(locations[i]);
				found = true;
			}
			catch (Throwable t) { }
		}
		// The process ends with status -7 when no location holds a license.
		if (!found)
			System.exit(-7);
		return true;
	}

	/**
	Fire up the storage manager
	*/
	public void initializeStorageManager() throws StorageManagerFault {
		try {
			synchronized(this) {
				if (ready)
					return;
				String type = database.getProperty("storageManagerType", "ddb");
				if (type.equals("ddb")) {
					// Other threads that synchronize on System.out are held off while the storage
					// manager is built.
					synchronized(System.out) {
						sm = new XSBStorageManager(database, readOnly);
					}
					// record whether the database is an OMS
					if (sm.queryDB("_kb_oms", new Variable[0]).yes())
						database.put("isOMS", "true");
					else
						database.put("isOMS", "false");
				}
				else if (type.equals("oracle")) {
					// The class is loaded by name, so it need only be on the classpath when this
					// storage type is configured; the database is the one constructor argument.
					String smClass = "com.kb.server.sm.oracle.OracleStorageManager";
					sm = (StorageManager)Class.forName(smClass).getConstructors()[0].newInstance((Object[])new Database[]{database});
				}
				else
					throw new StorageManagerFault("Unknown database type: " + type);

				// If we get here all went well -- 
				trace("Connecting");
				// The server registers its own connection; numConnections subtracts one to leave
				// it out.
				myConnectionID = new ConnectionID();
				admin.addConnection(myConnectionID);
				admin.getConnection(myConnectionID).setUser("The Server");
				// ready is set only after the server's own connection exists, and under the
				// monitor, so waiters woken by notifyAll see a fully built server.
				ready = true;
				trace("Server initialized");
				notifyAll();		// notify any requests that were waiting
			}
		}
		catch (Throwable t) {
			// Every failure is traced first; ready stays false, so waiting requests keep blocking
			// until a later call succeeds.
			trace(t);
			// Rethrow faults and unchecked throwables unchanged; wrap anything else.
			if (t instanceof StorageManagerFault)
				throw (StorageManagerFault)t;
			else if (t instanceof Error)
				throw (Error)t;
			else if (t instanceof RuntimeException)
				throw (RuntimeException)t;
			else
				throw new StorageManagerFault("Unknown error", t);
		}
	}

	/**
	Open a connection to the database for this client.  Use
	connection ID to talk with client, use to identify client
	transaction.
	*/
	public ConnectionID connect(Properties p) throws DatabaseFailure {
		waitUntilReady();
		ConnectionID id = new ConnectionID();
		admin.addConnection(id);
		// Every database entry is copied into the caller's properties, overwriting keys with the
		// same name.
		p.putAll(database);
		return id;
	}

	/**
	 * Signals server shutdown; only logs the call.
	 */
	public void close() {
		trace("Close called on server");
	}

	/**
	 * Client has closed at its end.
	 */
	public void close(ConnectionID connectionID) throws DatabaseFailure {
		// The open transaction is ended while the connection entry still exists, since rollback
		// looks the transaction up through it.
		if (admin.getConnection(connectionID).getTransaction() != null)
			rollback(connectionID);
		admin.removeConnection(connectionID);
	}

	/**
	Called when all the connections are taken care of and its time
	for the server to shut down.
	*/
	public void stop() {
		if (heartbeat)
			trace("Shutting down server");
		try {
			if (sm != null)
				sm.close();
		}
		catch (Exception e) {
			trace(e);
		}
	}

	/**
	 * Archive this database
	 */
	public void archive(String archiveName) throws DatabaseFailure {
		try {
			sm.archive(archiveName);
		}
		catch (StorageManagerFault sme) {
			throw fail(sme);
		}
	}

	/*
	 * Restore an archived database
	 */
	public void restore(String archiveName) throws DatabaseFailure {
		if (readOnly)
			throw new DatabaseFailure("Cannot restore read-only database");
		try {
			sm.restore(archiveName);
		}
		catch (StorageManagerFault sme) {
			throw fail(sme);
		}
	}


	// ---------------------------------------------------------

	/**
	 * Create the specified object.  allocate an oid for the object and associate with it
	 */
	public Object create(ConnectionID connectionID, Object object, boolean autocommit, Isolation isolation) throws UpdateFailure, LockUnavailable {
		// The oid is drawn before the insert, so a failed insert still uses it up.
		Object oid = oidpool.next();
		insert(connectionID, new Form(OWL2XSB.makeOWL(object), OWL2XSB.makeOWL(oid)),  autocommit, isolation);
		return oid;
	}

	/**
	 * assert the OWL.  Becomes part of transaction.
	 * &param autocommit true if commit immediately (upon success, of course).
	 */
	public ICStatus insert(ConnectionID connectionID, Object object, boolean autocommit, Isolation isolation) throws UpdateFailure, LockUnavailable {
		// Read-only rejection comes before addRequest, so refused calls never show in the current
		// request list.
		if (readOnly)
			throw new UpdateFailure("Cannot insert into read-only database");
		Request t = admin.addRequest(connectionID, "Insert", object);
		waitUntilReady();
		try {
			t.setCurrentState("Waiting on Locks");
			// The true flag asks for a write lock on the global lock; queries pass false.
			locking.obtainLocks(globalLock, getTransaction(connectionID), true, isolation);
			t.setCurrentState("Executing insert");

			// Clear the cached IC status in order to force a check of the ICs
			getTransaction(connectionID).setICs(null);
			sm.insertDB(object, getSMTransaction(connectionID));
			t.setCurrentState("Inserted");
			ICStatus ics;
			if (autocommit) {
				// commit only ends the transaction when the constraints hold; otherwise it stays
				// open, and this rollback discards the change together with the rest of the
				// transaction's uncommitted work.
				ics = commit(connectionID);
				if (!ics.databaseOK())
					rollback(connectionID);
			}
			else
				ics = ICStatus.OK;
			return ics;
		}
		catch (StorageManagerFault sme) {
			throw fail(sme);
		}
		finally {
			admin.removeRequest(t);
			// Only short locks are released here; long locks stay with the transaction until
			// commit or rollback ends it.
			locking.freeShortLocks(getTransaction(connectionID));
		}
	}

	/**
	 * Delete all occurrences of the object from the database.
	 */
	public ICStatus delete(ConnectionID connectionID, Object object, boolean autocommit, Isolation isolation) throws UpdateFailure, LockUnavailable {
		if (readOnly)
			throw new UpdateFailure("Cannot delete from read-only database");
		Request r = admin.addRequest(connectionID, "Delete", object);
		waitUntilReady();
		try {
			r.setCurrentState("Waiting on Locks");
			locking.obtainLocks(globalLock, getTransaction(connectionID), true, isolation);
			r.setCurrentState("Executing delete");
			// Clear the cached IC status in order to force a check of the ICs
			getTransaction(connectionID).setICs(null);
			sm.deleteDB(object, getSMTransaction(connectionID));
			r.setCurrentState("Deleted");
			ICStatus ics;
			if (autocommit) {
				ics = commit(connectionID);
				if (!ics.databaseOK())
					rollback(connectionID);
			}
			else
				ics = ICStatus.OK;
			return ics;
		}
		catch (StorageManagerFault sme) {
			throw fail(sme);
		}
		finally {
			admin.removeRequest(r);
			locking.freeShortLocks(getTransaction(connectionID));
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Run the transaction's integrity constraints and return an ICStatus.  If already done, no
	 * need to do it again.
	 */
	public ICStatus checkIntegrityConstraints(ConnectionID tid) throws DatabaseFailure { 
		try {
			waitUntilReady();
			Transaction t = getTransaction(tid);
			// A cached status is reused until the next insert or delete on this transaction clears
			// it to null.
			if (t.getICs() == null) {
				ICViolation[] violations = sm.runIntegrityConstraints(getSMTransaction(tid));
				boolean ok = true;
				// Only hard violations make the status fail; soft ones are still returned and let
				// the commit go ahead.
				for (int i = 0; i < violations.length; i++)
					if (ICManager.isHardIC(violations[i]))
						ok = false;
				t.setICs(new ICStatus(ok, violations));
			}
			return t.getICs();
		}
		catch (QueryFailure qf) {
			throw fail(qf);
		}
	}

	/**
	 * Run (intra-transaction) integrity constraints.  If database consistent, 
	 * commit and end the transaction.  Otherwise the transaction stays open.
	 * Returns the ICStatus with any ICViolations.
	 */
	public ICStatus commit(ConnectionID connectionID) throws DatabaseFailure {
		waitUntilReady();
		ICStatus ics = ICStatus.OK;
		if (!readOnly)
			ics = checkIntegrityConstraints(connectionID);
		if (ics.databaseOK()) {
			if (!readOnly) {	
				// Violations are stored before the storage manager commits, so they belong to the
				// same commit.
				icManager.insertICs(ics.violations(), connectionID);
				sm.commit(getSMTransaction(connectionID));
				// The storage-manager transaction must be cleared right after its commit, because
				// endTransaction rolls back any non-null one; without this, the committed work
				// would be handed to rollback.
				admin.getConnection(connectionID).setSMTransaction(null);
			}
			endTransaction(connectionID);
		}
		return ics;
	}

	public void rollback(ConnectionID connectionID) throws DatabaseFailure {
		endTransaction(connectionID);
	}

	/**
	 * Return an Answers object containing all instances of the object.
	 *
	 * @param object converted to an OWL term; can have variables.
	 */
	public Answers extent(ConnectionID connectionID, Object object, boolean autoCommit, Isolation isolation) throws QueryFailure {
		OWL form = OWL2XSB.makeOWL(object);
		Answers a = query(connectionID, form, Connection.findVars(form), -1, autoCommit, isolation);
		return a;
	}

	void waitUntilReady() throws DatabaseFailure {
		// failed is read without the monitor and is never reset, so after any call to fail every
		// later request is rejected.
		if (failed)
			throw new DatabaseFailure("Request rejected due to database failure.  The database must be shut down.");
		synchronized(this) {
			// The loop rechecks ready after each wake-up, and an interrupt is swallowed so the
			// thread keeps waiting until initialization succeeds.
			while (!ready)
				try {
					trace("Waiting for the storage manager to initialize...");
					wait();					// waits for init
				}
				catch (InterruptedException i) { }
		}
	}

	// Password management
	public String[] useridList(ConnectionID tid) throws QueryFailure, LockUnavailable {
		Request r = admin.addRequest(tid, "Get Users", "");
		try {
			r.setCurrentState("Waiting on locks");
			locking.obtainLocks(adminLock, getTransaction(tid), false, Isolation.SERIALIZABLE);
			Set s = getPasswords().keySet();
			List l = new ArrayList();
			for (Iterator i = s.iterator(); i.hasNext();)
				l.add(i.next());
			String u[] = new String[l.size()];
			u = (String[])l.toArray(u);
			return u;
		}
		finally {
			admin.removeRequest(r);
			locking.freeLocks(getTransaction(tid));
		}
	}

	Map getPasswords() throws DatabaseFailure, QueryFailure {
		waitUntilReady();
		// The password map is loaded once and cached; addUser and deleteUser reset it to null so
		// the next read reloads it.
		if (passwords == null) {
			IVar u = new IVar("USERID");
			IVar p = new IVar("PASSWORD");
			// Declaring password dynamic in XSB makes the following query answer nothing, rather
			// than fail, when no password facts exist yet; its own answers are discarded.
			sm.query(new Form("dynamic", new Form("password", u, p)), new IVar[] { }, Integer.MAX_VALUE);
			Map m = new HashMap();
			Form q = new Form("password", u, p);
			Answers as = sm.query(q, new IVar[] { u, p }, Integer.MAX_VALUE);
			// Column 0 is the userid and column 1 the password, in the order of the IVar array.
			for (int i = 0; i < as.numAnswers(); i++)
				m.put(as.answer(i,0), as.answer(i,1));
			passwords = m;
		}
		return passwords;
	}

	// ---------------------------------------------------------------------
	// Return an Answers object that is generated to contain all answers 
	// to the focal term.
	public Answers query(ConnectionID tid, Object focus, Variable variables[], int maxAnswers, boolean autoCommit, Isolation isolation) throws QueryFailure, LockUnavailable {
		Request r = admin.addQuery(tid, focus);
		waitUntilReady();
		Answers a = null;
		Object o = focus;
		// A negative limit means no limit; extent passes -1 for that reason.
		if (maxAnswers < 0)
			maxAnswers = Integer.MAX_VALUE;
		try {
			r.setCurrentState("Waiting on Locks");
			locking.obtainLocks(globalLock, getTransaction(tid), false, isolation);
			r.setCurrentState("Executing low-level query");
			a = sm.queryDB(o, variables, maxAnswers);
		}
		catch (Timeout e) {
			// The timeout is logged and rethrown unchanged; the finally block still releases locks
			// or ends the transaction.
			trace.println("Timeout querying " + focus);
			throw e;
		}
		finally {
			admin.removeRequest(r);
			// With autocommit the whole transaction ends and every lock is freed; without it only
			// short locks go and the transaction stays open.
			if (autoCommit)
				endTransaction(tid);
			else
				locking.freeShortLocks(getTransaction(tid));
		}
		return a;
	}

	public LockInfo[] locks() {
		return locking.locks();
	}

	public Transaction getTransaction(ConnectionID tid) {
		ConnectionProperties p = admin.getConnection(tid);
		Transaction t = p.getTransaction();
		if (t == null) {
			p.setTransaction(new Transaction(this));
			t = p.getTransaction();
		}
		return t;
	}

	public SMTransaction getSMTransaction(ConnectionID tid) throws StorageManagerFault {
		ConnectionProperties p = admin.getConnection(tid);
		SMTransaction t = p.getSMTransaction();
		if (t == null) {
			t = sm.beginTransaction(null);
			p.setSMTransaction(t);
		}
		return t;
	}

	/**
	 * Ends the transaction; what it has not committed is rolled back.
	 */
	public void endTransaction(ConnectionID tid) throws DatabaseFailure {
		try {
			SMTransaction t = admin.getConnection(tid).getSMTransaction();
			if (t != null && !readOnly)
				sm.rollback(t);
		}
		catch (StorageManagerFault e) {
			throw fail(e);
		}
		finally {
			// Runs even when the rollback fails, so locks are always freed and the connection is
			// left with no transaction.
			locking.freeLocks(getTransaction(tid));
			admin.getConnection(tid).setTransaction(null);
			admin.getConnection(tid).setSMTransaction(null);
		}
	}


	// ----------------------------------------------------------------------
	// New KBQL API
	// ----------------------------------------------------------------------

	/**
	Return an Answers object containing all solutions for the OWL focal term with given maxAnswers limit.
	*/
	public Answers query(ConnectionID tid, OWL focal, IVar variables[], int maxAnswers, boolean autocommit, Isolation isolation) throws QueryFailure, LockUnavailable {
		Request r = admin.addQuery(tid, focal);
		waitUntilReady();
		checkBindingPattern(focal, new HashSet());

		try {
			r.setCurrentState("Waiting on Locks");
			locking.obtainLocks(globalLock, getTransaction(tid), false, isolation);
			r.setCurrentState("Asking query");
			return sm.query(focal, variables, maxAnswers, getSMTransaction(tid));
		}
		finally {
			admin.removeRequest(r);
			if (autocommit)
				endTransaction(tid);
			else
				locking.freeShortLocks(getTransaction(tid));
		}
	}

	/**
	 Throws a BindingProblem exception if the binding pattern is wrong, that is, 
	the arguments are not free/ground/bound as declared in the Dictionary.<p>

	! Caution.  i'm using the original focal here but in the original query is a variable, it might have been free
	and now it might be bound.
	<p>
	This is UNDER CONSTRUCTION.
	*/
	public void checkBindingPattern(OWL focal, Set environment) throws QueryFailure {
		// Internally defined predicates are not checked
		if (ServerUtils.isInternallyDefinedPredicate(focal.name()))
			return;
		if (focal instanceof Symbol)
			return;
		if (!(focal instanceof Form))
			throw new QueryFailure("Invalid query: " + focal + "; expected a Form");
		// Handle all these weird-ass forms
		Form f = (Form)focal;
		// Conjuncts share one environment, so variables taken by an earlier conjunct count as
		// bound in later ones.
		if (focal.named("and")) {
			for (int i = 0; i < f.arity(); i++)
				checkBindingPattern(f.arg(i), environment);
			return;
		}
		else if (focal.named("or"))
			return;			// !!! CAN'T HANDLE A YET
		else if (focal.named("not"))
			return;
		else if (focal.named("findall"))
			return;
		else if (focal.named("setof"))
			return;
		checkBindingPattern((Form)focal, environment);
	}

	/** Turn me off for now */
	boolean checkBindingPattern = false;

	public void checkBindingPattern(Form focal, Set environment) throws QueryFailure {
		if (!checkBindingPattern)
			return;
		OWL predicate = focal.functor();
		IVar argNum = new IVar("ArgNum");
		IVar type = new IVar("Mode");
		Form q = new Form("RootCtx.argMode", predicate, argNum, type);
		Answers a = sm.query(q, new IVar[] { argNum, type }, Integer.MAX_VALUE);
		if (a.numAnswers() == 0) { 
		}
		for (int i = 0; i < a.numAnswers(); i++) {
			Integer arg = (Integer)a.answer(i,0);
			String mode = (String)a.answer(i,1);
			// Positions in argMode are 1-based, so ArgNum 2 selects arg(1).
			OWL argVal = focal.arg(arg.intValue() - 1);
			if (mode.equals("RootCtx.anyMC")) { /* OK */ }  
			else if (mode.equals("RootCtx.boundMC")) {
				if (argVal instanceof IVar && !environment.contains(argVal))
					throw new BindingProblem("Argument " + (i + 1) + " of " + predicate + " must be bound");
			}
			else if (mode.equals("RootCtx.groundMC")) {
				if (argVal instanceof IVar && !environment.contains(argVal))
					throw new BindingProblem("Argument " + (i + 1) + " of " + predicate + " must be ground");
			}
			else if (mode.equals("RootCtx.freeMC")) {
				if (!(argVal instanceof IVar) || environment.contains(argVal))
					throw new BindingProblem("Argument " + (i + 1) + " of " + predicate + " must be free");
			}
			else if (mode.equals("RootCtx.nonBindingMC")) {
				// do nothing -- any mode will do
			}
			else
				throw new DatabaseFailure("Unrecognized binding mode " + mode);
		}
		// !!! Now incorporate focus terms into the environment.  This could go in a cleverer spot ..
		for (int i = 0; i < focal.arity(); i++)
			if (focal.arg(i) instanceof IVar)
				environment.add(focal.arg(i));
	}

	// -------------------------------------------------------------------

	/**
	 * Like insert, but creates a new symbol as the object and returns it.
	 */
	public OWL create(ConnectionID connectionID, OWL focus, boolean autocommit, Isolation isolation) throws UpdateFailure, LockUnavailable {
		waitUntilReady();
		// The new object is a Symbol built from the pooled oid's text.
		Symbol oid = new Symbol(oidpool.next().toString());
		insert(connectionID, new Form(focus, oid),  autocommit, isolation);
		return oid;
	}

	/**
	 * assert the OWL.  Becomes part of transaction.
	 * &param autocommint true if commit immediately (upon success, of course).
	 *
	 */
	public ICStatus insert(ConnectionID connectionID, OWL focal, boolean autocommit, Isolation isolation) throws DatabaseFailure, UpdateFailure, LockUnavailable {
		if (readOnly)
			throw new UpdateFailure("Cannot insert into read-only database");
		Request r = admin.addRequest(connectionID, "Insert", focal);        
		waitUntilReady();
		try {
			r.setCurrentState("Waiting on Locks");
			locking.obtainLocks(globalLock, getTransaction(connectionID), true, isolation);
			r.setCurrentState("Executing insert");
			ServerMD md = new ServerMD();
			// Each insert carries a fresh id from the oid pool as its metadata.
			md.aid = OWL2XSB.convertParseStructure(oidpool.next());
			sm.insert(focal, md, getSMTransaction(connectionID));
			// Clear the cached IC status in order to force a check of the ICs
			getTransaction(connectionID).setICs(null);
			ICStatus ics;
			if (autocommit) {
				ics = commit(connectionID);
				if (!ics.databaseOK())
					rollback(connectionID);
			}
			else
				ics = ICStatus.OK;
			return ics;
		}
		catch (QueryFailure e) {
			// Query failures during the insert are reported as UpdateFailure.
			throw new UpdateFailure(e);
		}
		finally {
			admin.removeRequest(r);
			locking.freeShortLocks(getTransaction(connectionID));
		}
	}

	/**
	 * Delete all occurrences of the focal OWL from the database.
	 */
	public ICStatus delete(ConnectionID connectionID, OWL focal, boolean autocommit, Isolation isolation) throws DatabaseFailure, UpdateFailure, LockUnavailable {
		if (readOnly)
			throw new UpdateFailure("Cannot delete from read-only database");
		Request r = admin.addRequest(connectionID, "Delete", focal);
		waitUntilReady();
		try {
			r.setCurrentState("Waiting on Locks");
			locking.obtainLocks(globalLock, getTransaction(connectionID), true, isolation);
			r.setCurrentState("Executing delete");
			// Clear the cached IC status in order to force a check of the ICs
			getTransaction(connectionID).setICs(null);
			sm.delete(focal, null, getSMTransaction(connectionID)); 
			ICStatus ics;
			if (autocommit) {
				ics = commit(connectionID);
				if (!ics.databaseOK())
					rollback(connectionID);
			}
			else
				ics = ICStatus.OK;
			return ics;
		}
		finally {
			admin.removeRequest(r);
			locking.freeShortLocks(getTransaction(connectionID));
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------
	
	/**
	Check the signature of the focal term, returning an ICStatus with violations.
	Uses the server's own connection.
	*/
	ICStatus checkSignature(OWL focal) throws QueryFailure, LockUnavailable {
		return checkSignature(focal, myConnectionID);		// myConnectionID is -- not to be used for user connections
	}

	/**
	Check the signature of the focal term relative to transaction.
	holdsIn forms are checked by their second argument.
	*/
	ICStatus checkSignature(OWL focal, ConnectionID tid) throws QueryFailure, LockUnavailable {
		// For holdsIn with two arguments the second one is checked, for example holdsIn(c, p(a))
		// is checked as p(a).
		if (focal.named("holdsIn") && focal.arity() == 2)
			return checkSignature(focal.arg(1), tid);
		// Internally defined predicates have no declared signature
		if (ServerUtils.isInternallyDefinedPredicate(focal.name()))
			return ICStatus.OK;
		if (!(focal instanceof Form))
			throw new QueryFailure("Invalid form " + focal);
		Form f = (Form)focal;
		OWL predicate = f.functor();

		// Check for correct number of args.
		IVar type = new IVar("Type");
		IVar i = new IVar("N");
		// argProp gives one row per declared argument: column 0 is its type, column 1 its 1-based
		// position N.
		Answers a = query(tid, new Form("RootCtx.argProp", predicate, i, type), new IVar[] { type, i }, Integer.MAX_VALUE, false, Isolation.READ_UNCOMMITTED);
		List violationList = new ArrayList();
		// The row count must equal the arity; a predicate declared with three arguments needs
		// exactly three rows.
		if (a.numAnswers() != f.arity())
			throw new QueryFailure("Incorrect number of arguments to " + predicate + ": " + a.numAnswers() + " required");
		// Check arg types of the q
		for (int y = 0; y < a.numAnswers(); y++) {
			// Arguments typed RootCtx.Top accept anything and are not queried.
			if (!a.answer(y,0).equals("RootCtx.Top")) {
				// The projection applies the type to the argument, so type Person at N = 2 on p(a,
				// bob) gives Person(bob); no answer to it is a hard violation.
				Form projection = new Form(OWL2XSB.makeOWL(a.answer(y,0)), f.arg(getInt(a,y,1) - 1));
				if (query(tid, projection, new IVar[0], 1, false, Isolation.READ_UNCOMMITTED).numAnswers() == 0) {
					Structure s = (Structure)OWL2XSB.toXSB(projection);
					// ICViolation(String message, String severity, String realm, Structure s)
					violationList.add(new ICViolation("Type signature violation: arg " + getInt(a,y,1) + " of " + predicate +
														" must be a " + a.answer(y,0), "hard", "typecheck", s));
				}
			}
		}
		ICStatus ics;
		if (violationList.size() > 0) {
			ICViolation[] ics2 = new ICViolation[violationList.size()];
			ics2 = (ICViolation[])violationList.toArray(ics2);
			ics = new ICStatus(false, ics2);
		}
		else
			ics = ICStatus.OK;
		return ics;
	}
	
	private int getInt(Answers a, int row, int col) {
		// When id is negative the answer's text is parsed; if that fails the negative value is
		// returned.
		int i = a.id(row,col);
		if (i < 0)
			try {
				i = Integer.parseInt(a.answer(row,col).toString());
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return i;
	}

	public ICStatus listICs(ConnectionID tid) throws QueryFailure { 
		waitUntilReady();
		return icManager.listICs(tid); 
	}

	// ------------------------------------------------------------------------

	// Return the names of the logged in users.
	public String[] currentUsers() {
		return admin.currentUsers();
	}

	// Return the total number of queries this server has performed.
	public long numQueriesAsked() {
		return admin.numQueriesAsked();
	}

	// Return list of current requests
	public Request[] getCurrentRequests() {
		return admin.getCurrentRequests();
	}

	public boolean recheckICViolation(Object violationHandle, ConnectionID connectionID) throws QueryFailure {
		return icManager.recheckICViolation(violationHandle, connectionID);
	}

	// Return the number of connections that the server has open.
	// Discount one for the server's connection.
	public long numConnections() {
		return admin.numConnections() - 1;
	}

	public void lock(LockRequest[] requests) throws Timeout, Deadlock {
		locking.lock(requests);
	}

	// Start a user session, or trial its password.
	// Return true on success.
	public boolean login(String password, String userid, ConnectionID connectionID) throws DatabaseFailure {
		Request r = admin.addRequest(connectionID, "Login", userid);
		try {
			r.setCurrentState("Waiting on locks");
			locking.obtainLocks(adminLock, getTransaction(connectionID), false, Isolation.SERIALIZABLE);
			r.setCurrentState("Logging in");
			Map passwords = getPasswords();
			if (passwords.size() == 0 || userid.equals("Ping") || password.equals(passwords.get(userid))) {
				admin.getConnection(connectionID).setUser(userid);
				return true;           
			}
			else
				return false;
		}
		catch (Exception e) {
			// Any exception, lock failures included, is reported as a DatabaseFailure.
			throw new DatabaseFailure("Login failed", e);
		}
		finally {
			admin.removeRequest(r);
			locking.freeLocks(getTransaction(connectionID));
		}
	}

	/**
	Remove the user with the given userid.  Returns false if there is no such user.
	*/
	public boolean deleteUser(String userid, ConnectionID connectionID) throws StorageManagerFault, UpdateFailure, LockUnavailable {
		if (readOnly)
			throw new UpdateFailure("Cannot delete from read-only database");
		Request r = admin.addRequest(connectionID, "Delete user", userid);
		try {
			r.setCurrentState("Waiting on locks");
			locking.obtainLocks(adminLock, getTransaction(connectionID), true, Isolation.SERIALIZABLE);
			// check that the name exists.
			if (getPasswords().get(userid) != null) {
				// The password is left as a variable, so every password fact for this userid is
				// deleted.
				sm.delete(new Form("password", new Symbol(userid), new IVar()), null, getSMTransaction(connectionID));
				commit(connectionID);
				// The cache is dropped after the commit so later logins see the removal.
				passwords = null;
				return true;                
			}
			else 
				return false;
		}
		catch (QueryFailure sme) {
			throw new UpdateFailure(sme);
		}
		finally {
			locking.freeLocks(getTransaction(connectionID));
			admin.removeRequest(r);
		}
	}

	/**
	Create the user in the database with the given userid and password.
	Returns false if the user already exists.
	*/
	public boolean addUser(String userid, String newPassword, ConnectionID connectionID) throws UpdateFailure, StorageManagerFault, LockUnavailable {
		if (readOnly)
			throw new UpdateFailure("Cannot add user to read-only database");
		Request r = admin.addRequest(connectionID, "Add user", userid);
		try {
			r.setCurrentState("Waiting on locks");
			locking.obtainLocks(adminLock, getTransaction(connectionID), true, Isolation.SERIALIZABLE);
			if (getPasswords().get(userid) != null)
				return false;
			else {
				Form templ = new Form("password", new Symbol(userid), new Symbol(newPassword));
				// The new user goes through its own storage transaction, committed at once and
				// independent of the client's open transaction.
				SMTransaction smt = sm.beginTransaction(null);
				sm.insert(templ, null, smt);
				sm.commit(smt);
				passwords = null;
				return true;
			}
		}
		catch (QueryFailure qf) {
			throw new UpdateFailure(qf);
		}
		finally {
			admin.removeRequest(r);
			locking.freeLocks(getTransaction(connectionID));
		}
	}

	// ---------------------------------------------------------------------
	// Logging
	// ---------------------------------------------------------------------
	void openLog() {
		String logFile = KBProperties.get("com.kb.server.trace");
		// default is to log to System.out
		if (logFile == null || logFile.length() == 0)
			trace = new PrintWriter(System.out);
		else {
			String n = FileNamer.name(logFile);
			try {
				// The trace file is opened in append mode; if it cannot be opened, tracing goes to
				// System.err.
				trace = new PrintWriter(new FileOutputStream(n, true));
				trace("Log opened");
				System.out.println("Trace log: " + n);
			}
			catch (IOException e) {
				System.err.println("Could not open trace file " + n);
				trace = new PrintWriter(System.err);
			}
		}
	}
	
	public void trace(String s) {
		synchronized(trace) {
			trace.println(new Date() + ": " + s);
			trace.flush();	
		}
	}

	public void trace(Throwable t) {
		synchronized(trace) {
			// This nested trace call takes the same monitor again, which Java allows since
			// monitors are reentrant.
			trace(new Date() + ": " + t.getMessage());
			t.printStackTrace(trace);
			trace.flush();
		}
	}

	/**
	 * This form throws itself; the Exception form returns the failure so callers write throw
	 * fail(e). Both mark the server failed for good.
	 */
	DatabaseFailure fail(String s) throws DatabaseFailure {
		trace(new Exception(s));
		failed = true;
		throw new DatabaseFailure(s);
	}
	
	/**
	 * Callers throw the returned failure; failed stays set, so the server rejects all later
	 * requests.
	 */
	DatabaseFailure fail(Exception e) {
		trace(e);
		failed = true;
		return new DatabaseFailure("Internal error", e);
	}

}
