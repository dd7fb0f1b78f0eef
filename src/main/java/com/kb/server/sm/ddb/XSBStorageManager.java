/*
 * Keeps a knowledge base's facts in a database that is driven through an embedded XSB Prolog
 * engine, reached over one XsbConnection. The constructor starts the engine, points it at its
 * library directories, opens the database under the data subdirectory, bootstraps it and builds
 * two signature maps: "idb" for queries and "es" for stored facts. Query and update requests
 * arrive as OWL terms; the format methods rewrite them into Prolog Structures, which queryDB runs
 * and fetchAnswers decodes into an Answers table. Updates run inside a SleepycatTransaction whose
 * engine-side id is fetched on first use, and every insert, delete or rollback sets needsAbolish
 * so the next query first drops tabled results. Most engine calls synchronize on the connection
 * object.
 */
package com.kb.server.sm.ddb;

import com.kb.client.Database;
import com.kb.client.InsertFailure;
import com.kb.client.InvalidQuery;
import com.kb.client.QueryFailure;
import com.kb.client.StorageManagerFault;
import com.kb.client.UpdateFailure;
import com.kb.client_server.Answers;
import com.kb.client_server.ICViolation;
import com.kb.kbddutil.FileNamer;
import com.kb.kbddutil.KBProperties;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.KBDate;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.SVar;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.kb.owl.Time;
import com.kb.server.ServerMD;
import com.kb.server.ServerUtils;
import com.kb.server.sm.DbArchive;
import com.kb.server.sm.ImproperTransactionFault;
import com.kb.server.sm.SMTransaction;
import com.kb.server.sm.StorageManager;
import com.kb.xsb.List;
import com.kb.xsb.OWL2XSB;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class XSBStorageManager extends StorageManager {
    /**
     * Set by insertDB, deleteDB and rollbackDB; queryDB tests it and runs abolish_all_tables
     * before its next query, so tabled answers computed before the change are not reused, then
     * clears it.
     */
    boolean needsAbolish = false;
    /**
     * When true, fetchAnswers prints each variable binding as it decodes it.
     */
    boolean verbose = false;
    /**
     * Set by close; commitDB and rollbackDB skip their engine call once it is set, and close sends
     * its shutdown commands only while it is still false.
     */
    boolean closed = false;
    /**
     * The single engine connection; it also serves as the monitor that serializes queries,
     * updates, commits, rollbacks, restore and close.
     */
    XsbConnection xsb;
    /**
     * idbSigs maps predicates for queries and edbSigs maps them for insert and delete; formatForm
     * compares a map against idbSigs by identity to choose how to fill missing time bounds.
     */
    SigMap idbSigs, edbSigs;
    /**
     * Read once at construction; when true, inserts, queries and each fetched answer are printed.
     */
    public boolean heartbeat = KBProperties.getBoolean("com.kb.heartbeat");

    /**
     * Output slots for the insert, commit and rollback goals; the callers read the engine's result
     * term by argument position rather than through bindings, so these shared objects only shape
     * the goal.
     */
    public static final Variable
	ErrID = new Variable("ErrID"),
	ErrMsg = new Variable("ErrMsg");

    /**
     * Create a storage manager for a database.
     * @param d the database.
     * @param ro true if we are opening for queries only
     */
    public XSBStorageManager(Database d, boolean ro) throws StorageManagerFault {
	// The engine has to be running before any command, so it is started first; the database is
	// then opened by readLog, and any failure there is wrapped in a StorageManagerFault.
	super(d);
	initializeXSB();
	// An optional debug file from the property: kb_debug is loaded first so kb_set_debug_file is
	// defined when it is called.
	String debugFile = KBProperties.get("com.kb.xsbDebug");
	if (debugFile != null && debugFile.length() > 0) {
	    xsb.command(new Structure("reconsult", "kb_debug"));
	    xsb.command(new Structure("kb_set_debug_file", debugFile));
	}
	try {
	    long t1 = System.currentTimeMillis();
	    readLog(ro);
	    long t2 = System.currentTimeMillis();
	    System.err.println("Log load time: "+(t2-t1));
	} catch (Exception e) {
	    throw new StorageManagerFault("Cannot initialize", e);
	}
	if (KBProperties.getBoolean("kb.bootstrap"))
	    xsb.command(xsb.struct("reconsult", "bootstrap"));
	String dir = database.getDir();
	// The three files are looked up in the database directory and passed as absolute paths.
	xsb.command("kb_initial_bootstrap",
	    (new File(dir, "kbdir.P")).getAbsolutePath(),
	    (new File(dir, "kbtax.P")).getAbsolutePath(),
	    (new File(dir, "kbfacts.P")).getAbsolutePath());
	// Built after the database is open and bootstrapped, because their signature lookups query it
	// through queryDB.
	idbSigs = getSigMap("idb");
	edbSigs = getSigMap("es");
    }

    void initializeXSB() {
	// Each of the three directories (engine home, kb library, kbdb library) comes from a property
	// if it is non-empty, otherwise from the location of a marker compiled file found as a class
	// path resource, otherwise from a fixed relative default.
	String xsbDir = KBProperties.get("com.kb.xsb.home");
	if (xsbDir == null || xsbDir.length() == 0) {
	    // xsbClass is a static cache filled on first need, so the lookup by name happens at most
	    // once per class loading.
	    if (xsbClass == null)
		xsbClass = classForName("com.kb.server.sm.ddb.XSBStorageManager");
	    URL url = xsbClass.getResource("/xsb/syslib/loader.O");
	    if (url == null)
		xsbDir = "xsb";
	    else {
		// The marker must exist on disk; if the resource URL does not map to an existing file,
		// startup stops with a RuntimeException naming the guessed path.
		File xsbBootFile = new File(FileNamer.decodeURL(url.getFile()));
		if (!xsbBootFile.exists())
		    throw new RuntimeException("Could not determine location of support files: best guess is "+xsbBootFile);
		// Two levels up from the marker: a/xsb/syslib/loader.O gives a/xsb as the engine home.
		xsbDir = xsbBootFile.getParentFile().getParent();
	    }
	}
	xsbDir = FileNamer.name(xsbDir);
	String kbDir = KBProperties.get("com.kb.xsb.kb");
	if (kbDir == null || kbDir.length() == 0) {
	    if (xsbClass == null)
		xsbClass = classForName("com.kb.server.sm.ddb.XSBStorageManager");
	    // The directory holding xfindall.O is the kb library; without it the default is the kb
	    // subdirectory of the engine home.
	    URL url = xsbClass.getResource("/xsb/kb/xfindall.O");
	    if (url == null)
		kbDir = xsbDir+"/"+"kb";
	    else {
		File kbDir0 = new File(FileNamer.decodeURL(url.getFile()));
		kbDir = kbDir0.getParent();
	    }
	}
	kbDir = FileNamer.name(kbDir);
	String kbDbDir = KBProperties.get("com.kb.xsb.kbdb");
	if (kbDbDir == null || kbDbDir.length() == 0) {
	    if (xsbClass == null)
		xsbClass = classForName("com.kb.server.sm.ddb.XSBStorageManager");
	    URL url = xsbClass.getResource("/xsb/kb/kbdb.O");
	    if (url == null)
		kbDbDir = "owddb/xsb/kb";
	    else {
		kbDbDir = (new File(FileNamer.decodeURL(url.getFile()))).getParent();
	    }
	}
	kbDbDir = FileNamer.name(kbDbDir);
	String argStr = KBProperties.get("com.kb.xsb.args");
	if (argStr == null)
	    argStr = "";
	// "-S" is always the first argument, followed by the property's whitespace-separated tokens;
	// for example a property of "-m 4000" yields {"-S", "-m", "4000"}.
	argStr = "-S "+argStr;
	String[] args;
	if (argStr != null) {
	    StringTokenizer st = new StringTokenizer(argStr);
	    args = new String[st.countTokens()];
	    for (int i = 0; i < args.length; i++)
		args[i] = st.nextToken();
	}
	else
	    args = new String[]{};
	xsb = new XsbConnection(xsbDir, args);
	String dir = database.getDir();
	// asserta puts each clause first, so after these three calls the database directory is listed
	// before the kbdb directory, which is listed before the kb library.
	xsb.command(xsb.struct("asserta", xsb.struct("library_directory", kbDir)));
	xsb.command(xsb.struct("asserta", xsb.struct("library_directory", kbDbDir)));
	xsb.command(xsb.struct("asserta", xsb.struct("library_directory", dir)));
	// kbload is loaded only after the library directories are in place so it can be found through
	// them.
	xsb.command(xsb.struct("reconsult", "kbload"));
    }

    public void close() throws StorageManagerFault {
	// Holding the connection lock, close and kb_shutdown are sent only on the first call; later
	// calls only set the flag again. Any exception becomes a StorageManagerFault carrying just its
	// message.
	System.out.println("Closing");
	try {
	    synchronized (xsb) {
                if (!closed) {
                    xsb.command("close");
                    xsb.command("kb_shutdown");
                }
		closed = true;
	    }
	} catch (Exception e) {
	    throw new StorageManagerFault(e.getMessage());
	}
	System.out.println("Done closing");
    }

    /**
     * Read the log file.
     * @param ro true if we are opening for queries only
     */
    public void readLog(boolean ro) throws StorageManagerFault {
	// The database directory must already exist; only its data subdirectory is created here, and
	// mkdirs returns false when it is already present, so "Created" is printed only on a fresh
	// database.
	File dbDirectory = new File(database.getDir());
	if (!dbDirectory.exists())
	    throw new StorageManagerFault("Database "+database.getDatabaseName()+" does not exist; no directory "+dbDirectory);
	String dbDir = (new File(database.getDir()+"/data")).getAbsolutePath();
	System.out.println("Database directory: "+dbDir);
	try {
	    Variable errID = new Variable("ErrID");
	    Variable errMsg = new Variable("ErrMsg");
	    if ((new File(dbDir)).mkdirs()) {
		System.out.println("Created "+dbDir);
	    }
	    // ro selects the rdonly flag and otherwise create; openDB binds ErrID to a status and
	    // ErrMsg to its text.
	    Structure openQuery = new Structure("openDB", new Object[]{dbDir, (ro ? new String[]{"rdonly"} : new String[]{"create"}), errID, errMsg});
	    Answers answers = queryDB(openQuery, new Variable[]{errID, errMsg});
	    // Exactly one answer is required; its first column must be a String or Integer, and
	    // anything other than "OK" fails with that code and the message from the second column.
	    if (answers.numAnswers() != 1) {
		throw new StorageManagerFault("Database opened funny; returned "+answers.numAnswers()+" times");
	    }
	    else if (answers.answer(0, 0) instanceof String || answers.answer(0, 0) instanceof Integer) {
		String id = answers.answer(0, 0).toString();
		if (!id.equals("OK")) {
		    String msg = answers.answer(0, 1).toString();
		    throw new StorageManagerFault("Database open failed with code "+id+": "+msg);
		}
	    }
	    else throw new StorageManagerFault("Database opened funny; got a "+answers.answer(0, 0).getClass().getName());
	    System.out.println("Database open succeeded");
	} catch (QueryFailure f) {
	    throw new StorageManagerFault("Cannot open database", f);
        }
    }

    /**
     * Insert a fact into the database.  If the fact already exists, nothing happens.
     * @param fact the fact to insert, as a Prolog term.
     * @param transaction the transaction for that insertion.
     */
    public void insertDB(Object fact, SMTransaction transaction) throws StorageManagerFault, InsertFailure {
	// A quoted fact is unwrapped first; an oms_s2f fact whose first argument is unbound is refused
	// with an Error rather than a fault.
	fact = removeQuote(fact);
	if (fact instanceof Structure) {
	    Structure s = (Structure)fact;
	    if (s.functor().equals("oms_s2f") && s.arg(0) instanceof Variable) {
		throw new Error("Bogus oms_s2f: "+s);
	    }
	}
	Object rc, msg;
	SleepycatTransaction t = (SleepycatTransaction)transaction;
	if (heartbeat)
	    System.out.println("Inserting "+fact+" via "+t.txn());
	// The goal insert(Fact, Txn, ErrID, ErrMsg) is placed in register 1 and run directly; a
	// non-zero return from xsb_query is a fault, and otherwise arguments 3 and 4 of the solved
	// goal hold the status and message.
	synchronized (xsb) {
	    needsAbolish = true;
	    Structure query = new Structure("insert", new Object[]{fact, new Integer(t.txn()), ErrID, ErrMsg});
	    xsb.j2p_term(query, xsb.reg_term(1));
	    int rc1 = xsb.xsb_query();
	    if (rc1 != 0)
		throw new StorageManagerFault("XSB returned "+rc1);
	    int r = xsb.reg_term(1);
	    rc = xsb.p2j_term(xsb.p2p_arg(r, 3));
	    msg = xsb.p2j_term(xsb.p2p_arg(r, 4));
	    // The query is closed before the status check so a failing status does not leave it open.
	    xsb.xsb_close_query();
	    // DB_KEYEXIST counts as success, which is how an existing fact is ignored; every other
	    // status except "OK" raises InsertFailure.
	    if (!rc.equals("OK") && !rc.equals("DB_KEYEXIST"))
		throw new InsertFailure(query+": "+rc+" "+msg);
	}
    }

    /**
     * Marks the tables stale and runs delete(Fact, Txn) under the connection lock; its status is
     * not read here.
     */
    public void deleteDB(Object fact, SMTransaction transaction) throws StorageManagerFault {
	fact = removeQuote(fact);
	SleepycatTransaction t = (SleepycatTransaction)transaction;
	synchronized (xsb) {
	    needsAbolish = true;
	    xsb.command("delete", fact, new Integer(t.txn()));
	}
    }

    /**
     * Accepts null (a top-level transaction) or a SleepycatTransaction as the parent; any other
     * type is refused. The new transaction does not contact the engine until its txn() is first
     * called.
     */
    public SMTransaction beginTransactionDB(SMTransaction transaction) throws StorageManagerFault {
        if (transaction == null || transaction instanceof SleepycatTransaction) {
            SleepycatTransaction txn = (SleepycatTransaction)transaction;
            try {
                SleepycatTransaction t = new SleepycatTransaction(txn);
                return t;
            } catch (Throwable e) {
                throw new StorageManagerFault("Cannot commit", e);
            }
        }
        else {
            throw new ImproperTransactionFault(transaction);
        }
    }

    /**
     * Clean up the contents of the database.  In particular, we
     * call log_archive to find outdated log files and get rid of
     * them.
     */
    public void cleanUpDatabase() throws StorageManagerFault {
        // sleepycatLogArchive is expected to bind X to a list of log file names and Err to an
        // integer status; exactly one answer is required.
        Variable vars = new Variable("X");
        Variable status = new Variable("Err");
        Answers answers;
        try {
            answers = queryDB(new Structure("sleepycatLogArchive", "unused", vars, status), new Variable[]{vars, status});
        } catch (QueryFailure e) {
            throw new StorageManagerFault("Error cleaning up database", e);
        }
        if (answers.numAnswers() != 1) {
            throw new StorageManagerFault("Database cleanup failed for an unknown reason");
        }
        try {
            Object logfiles = answers.answer(0, 0);
            // A non-Integer status or a non-String file name raises ClassCastException, which
            // becomes a StorageManagerFault showing the answers.
            int err = (Integer)answers.answer(0, 1);
            if (err != 0) {
                throw new StorageManagerFault("log_archive returned "+err);
            }
            // A null list means nothing to remove; each listed file is deleted and the result of
            // delete is ignored.
            Object[] deletedFiles = logfiles == null ? new Object[0] : List.toArray(logfiles);
            for (int i = 0; i < deletedFiles.length; i++) {
                File file = new File((String)deletedFiles[i]);
                file.delete();
            }
        } catch (ClassCastException c) {
            throw new StorageManagerFault("Invalid returns from sleepycatLogArchive: "+answers);
        }
    }

    /**
     * Runs commit(Txn, ErrID, ErrMsg) under the connection lock, reads the status and message from
     * arguments 2 and 3, and requires "OK". After a successful commit, cleanUpDatabase removes log
     * files the engine reports. If the manager is closed, it only prints a message. Every
     * Throwable is wrapped in a StorageManagerFault.
     */
    public void commitDB(SMTransaction transaction) throws StorageManagerFault {
        if (!(transaction instanceof SleepycatTransaction)) {
            throw new ImproperTransactionFault(transaction);
        }
        SleepycatTransaction t = (SleepycatTransaction)transaction;
	synchronized (xsb) {
	    try {
                System.out.println("Committing "+t.txn());
		if (!closed) {
		    Structure query = new Structure("commit", new Integer(t.txn()), ErrID, ErrMsg);
		    xsb.j2p_term(query, xsb.reg_term(1));
		    int rc1 = xsb.xsb_query();
		    if (rc1 != 0)
			throw new StorageManagerFault("Rollback failed: code = "+rc1);
		    int r = xsb.reg_term(1);
		    Object rc = xsb.p2j_term(xsb.p2p_arg(r, 2));
		    Object msg = xsb.p2j_term(xsb.p2p_arg(r, 3));
		    xsb.xsb_close_query();
		    if (!rc.equals("OK"))
			throw new InsertFailure(query+": "+rc+" "+msg);
                    cleanUpDatabase();
                    System.out.println("Done committing "+t.txn());
		}
		else System.err.println("Cannot abort transaction; DB closed\n");
	    } catch (Throwable e) {
		throw new StorageManagerFault("Cannot abort", e);
	    }
	}
    }

    /**
     * Undo the effects of the current transaction.
     */
    public void rollbackDB(SMTransaction transaction) throws StorageManagerFault {
        // Only a SleepycatTransaction can be rolled back here; needsAbolish is set before the
        // engine call so later queries drop tables built from the undone changes.
        if (!(transaction instanceof SleepycatTransaction)) {
            throw new ImproperTransactionFault(transaction);
        }
        SleepycatTransaction t = (SleepycatTransaction)transaction;
        needsAbolish = true;
	synchronized (xsb) {
	    try {
		// Takes this object's monitor inside the connection lock; any code that holds both should
		// take them in this order.
		synchronized (this) {
		    if (!closed) {
			// rollback(Txn, ErrID, ErrMsg) reports through arguments 2 and 3, and any status other
			// than "OK" becomes a failure wrapped in a StorageManagerFault.
			Structure query = new Structure("rollback", new Integer(t.txn()), ErrID, ErrMsg);
			xsb.j2p_term(query, xsb.reg_term(1));
			int rc1 = xsb.xsb_query();
			if (rc1 != 0)
			    throw new StorageManagerFault("Rollback failed: code = "+rc1);
			int r = xsb.reg_term(1);
			Object rc = xsb.p2j_term(xsb.p2p_arg(r, 2));
			Object msg = xsb.p2j_term(xsb.p2p_arg(r, 3));
			xsb.xsb_close_query();
			if (!rc.equals("OK"))
			    throw new InsertFailure(query+": "+rc+" "+msg);
		    }
		    else System.err.println("Cannot abort transaction; DB closed\n");
		}
	    } catch (Throwable e) {
		throw new StorageManagerFault("Cannot abort", e);
	    }
	}
    }

    /**
     * Copies the database directory into the archive file through DbArchive; any exception becomes
     * a StorageManagerFault carrying its text.
     */
    public void archive(String file) throws StorageManagerFault {
	try {
	    DbArchive.archive(database.getDir(), file);
	} catch (Exception e) {
	    throw new StorageManagerFault(e.toString());
	}
    }

    public void restore(String file) throws StorageManagerFault {
	// Under the connection lock the database is closed, the files are restored into the database
	// directory, and readLog(false) reopens it writable, so no query can run against half-restored
	// files.
	try {
	    synchronized (xsb) {
		xsb.command("close");
		DbArchive.restore(database.getDir(), file);
		readLog(false);
	    }
	} catch (Exception e) {
	    throw new StorageManagerFault(e.toString());
	}
    }

    /**
     * Removes one level of the _$kbquote wrapper; any other object, including a nested wrapper's
     * argument, is returned unchanged.
     */
    private Object removeQuote(Object o) {
	if (o instanceof Structure && ((Structure)o).functor().equals("_$kbquote"))
	    return ((Structure)o).arg(0);
	else return o;
    }

    /** Execute all integrity constraints and return any violations.
     * @param transaction the transaction.
     */
    public ICViolation[] runIntegrityConstraints(SMTransaction transaction) throws QueryFailure, StorageManagerFault {
	// When the skip property is set, no constraints run and an empty array is returned.
	if (!KBProperties.getBoolean("kb.skipIntegrityConstraints")) {
	    Variable violationsVariable = new Variable("Violations");
	    SleepycatTransaction t = (SleepycatTransaction)transaction;
	    System.out.println("Executing transaction ICs");
	    // At most one answer is fetched; its Violations binding is a Prolog list walked by car and
	    // cdr until the tail is no longer a List, so [v1, v2] yields two entries.
	    Answers answers = queryDB(new Structure("oms_exec_ics", new Integer(t.txn()), violationsVariable), new Variable[]{violationsVariable}, 1);
	    if (answers.numAnswers() == 0) {
		return new ICViolation[0];
	    }
	    Object violations = answers.answer(0, 0);
	    Vector violationList = new Vector();
	    while (violations instanceof List) {
		List l = (List)violations;
		violationList.addElement(l.car);
		violations = l.cdr;
	    }
	    return buildICViolationList(violationList.toArray());
	}
	else {
	    return new ICViolation[0];
	}
    }

    /**
     * For Sleepycat level, the generic list of violations must be converted into an array
     * of ICViolation objects.
     */
    ICViolation[] buildICViolationList(Object[] list) throws StorageManagerFault {
	// Each entry must be a Structure whose argument 0 names the constraint, argument 3 names the
	// offender, argument 1 is the substitution and argument 2 the explanation; an entry of another
	// shape raises a StorageManagerFault naming it.
	ICViolation[] result = new ICViolation[list.length];
	for (int i = 0; i < result.length; i++) {
	    try {
		Structure violation = (Structure)list[i];
		String ic = OWL2XSB.convertParseStructure(violation.arg(0)).name();
		String offender = OWL2XSB.convertParseStructure(violation.arg(3)).name();
		Object subst = violation.arg(1);
		Object explainClause = violation.arg(2);
		result[i] = new ICViolation(ic, offender, subst, explainClause);
	    } catch (ClassCastException e) {
		throw new StorageManagerFault("Unexpected IC violation structure: "+list[i], e);
	    }
	}
	return result;
    }

    /**
     * Execute a query.  The returned Answers object contains any variables of the query.
     */
    public Answers queryDB(Object q, Variable[] variables, int maxAnswers) throws QueryFailure {
        // Runs the goal (succeed(Vars), Q) under the connection lock; fetchAnswers reads each
        // answer's bindings from the succeed term. Pending table abolition happens first, and the
        // finally block closes the query whether fetching succeeds or throws.
        if (KBProperties.getBoolean("com.kb.server.sm.sleepycat.heartbeat"))
            System.out.println("Asking "+q);
	q = removeQuote(q);
	synchronized (xsb) {
	    try {
		if (needsAbolish) {
		    if (KBProperties.getBoolean("com.kb.server.sm.sleepycat.abolish.heartbeat"))
			System.err.println("Abolishing all tables");
		    xsb.command("abolish_all_tables");
		    needsAbolish = false;
		}
		Hashtable bindings = new Hashtable();
		Structure query = xsb.struct(",", xsb.struct("succeed", variables), q);
		xsb.j2p_term(query, xsb.reg_term(1), bindings, null);
		return fetchAnswers(bindings, variables, maxAnswers);
	    }
	    finally {
		xsb.xsb_close_query();
	    }
	}
    }

    /**
     * Execute the query and fetch its answers.
     */
    Answers fetchAnswers(Dictionary bindings, Variable[] vars, int maxAnswers) {
	// Return code 1 means no answers and gives an empty result; any code other than 0 or 1 is a
	// RuntimeException.
	if (heartbeat)
	    System.err.println(">>Asking: "+xsb.ptoj_term(1));
	int rc = xsb.xsb_query();
	if (rc == 1) {
	    if (heartbeat)
		System.out.println(">> No answers");
	    return new Answers(0, new int[][]{}, null);
	}
	else if (rc != 0 && rc != 1) {
	    throw new RuntimeException("xsb_query returned "+rc);
	}
	int varCount = 0;
	java.util.Vector strings = null;
	// Rows start at 100 and double when full: when the 101st answer arrives the table grows to 200
	// rows and the first 100 rows are copied over.
	int chunkSize = 100;
	int[][] answers = new int[chunkSize][vars.length];
        // With no variables only one answer is fetched, which is enough to show the goal succeeds.
        if (vars.length == 0)
            maxAnswers = 1;
	boolean runToCompletion = KBProperties.getBoolean("kb.runToCompletion");
	// maxAnswers limits the rows unless kb.runToCompletion is set, in which case every answer is
	// fetched.
	while (rc == 0 && (runToCompletion || varCount < maxAnswers)) {
	    if (varCount >= answers.length) {
		int[][] nuAnswers = new int[2*varCount][vars.length];
		System.arraycopy(answers, 0, nuAnswers, 0, varCount);
		answers = nuAnswers;
	    }
	    if (heartbeat)
		System.out.println(">>Answer: "+xsb.p2j_term(xsb.reg_term(1)));
	    // Argument 1 of the goal in register 1 is succeed(Vars); its own argument 1 is the list of
	    // bindings, consumed one element per variable in order.
	    int subst = xsb.p2p_arg(xsb.reg_term(1), 1);
	    int done = xsb.p2p_arg(subst, 1);
	    for (int i = 0; i < vars.length; i++) {
		int nextSubst = xsb.p2p_car(done);
		done = xsb.p2p_cdr(done);
		if (verbose)
		    System.out.println(vars[i]+"="+xsb.p2j_term(nextSubst));
		// A non-negative integer is stored as is; any other term goes into the strings vector and
		// the cell holds its negated 1-based index, so the first such term is stored as -1 and the
		// second as -2. A negative integer binding therefore also goes through the vector.
		if (xsb.is_int(nextSubst) && xsb.p2j_int(nextSubst) >= 0)
		    answers[varCount][i] = xsb.p2j_int(nextSubst);
		else {
		    if (strings == null)
			strings = new Vector();
		    strings.addElement(xsb.p2j_term(nextSubst));
		    answers[varCount][i] = -strings.size();
		}
	    }
	    varCount++;
	    // xsb_next moves to the next answer; it returns 1 when there are no more, ending the loop
	    // normally.
	    rc = xsb.xsb_next();
	}
        if (rc != 0 && rc != 1) {
            throw new RuntimeException("xsb_next returned "+rc);
        }
	else {
	    return new Answers(varCount, answers, strings);
        }
    }

    /**
     * Builds a new map on each call.
     */
    public SigMap getSigMap(String type) {
	return new SigMap(type);
    }

    /**
     * Prints each element with its index and, for an element that is itself an array, each inner
     * element with a two-part index such as "1.0." and "1.1.".
     */
    public static void printAnswers(Object[] v, PrintStream out) {
	for (int i = 0; i < v.length; i++) {
	    out.println(i+". "+v[i]);
	    if (v[i] instanceof Object[]) {
		Object[] v1 = (Object[])v[i];
		for (int j = 0; j < v1.length; j++) {
		    out.println(i+"."+j+". "+v1[j]);
		}
	    }
	}
    }

    /**
     * Convert an owl query into an XSB query.
     * @param owl the query, in OWL form.
     * @param map the signatures for predicates.
     * @return one structure per signature of the predicate.
     */
    Object[] formatForm(OWL owl, ServerMD md, SigMap map) throws InvalidQuery, StorageManagerFault {
	// holdsIn is handled by setting the time and recursing; internally defined predicates are
	// translated naively, without a signature lookup.
	if (owl.named("holdsIn"))
	    return holdsIn(owl, md, map);
	Object formatted = null;
	if (ServerUtils.isInternallyDefinedPredicate(owl.name())) {
	    return new Object[]{formatNaive(owl)};
	}
	// Look up the signatures of this predicate.  If there are two different signatures
	// for this predicate with the same name and arity, we will return two
	// structures, and the same facts are stored under both structures.
	Structure[] s = map.signature(owl.name(), owl.arity());
	if (s.length == 0)
	    throw new InvalidQuery("Unknown predicate "+owl.name()+"/"+owl.arity());
	Object[] result = new Object[s.length];
	for (int i = 0; i < result.length; i++) {
	    // Each signature argument is either a marker (st_time, en_time, aid, ctx) filled from the
	    // metadata or a class name standing for the next OWL argument in order. With signature
	    // p(st_time, en_time, C) and form p(x) on the edb map with no time, the result is p(start,
	    // now, x) in engine time format.
	    Structure original = s[i];
	    try {
		Object[] args = new Object[original.arity()];
		int index = 0;
		boolean hasTime = false;
		Object[] timeParts = new Object[]{new Variable(), new Variable()};
		for (int j = 0; j < original.arity(); j++) {
		    if ("st_time".equals(original.arg(j))) {
			// With no time on the metadata, a query (idb map) leaves the bounds unbound so any
			// time matches, while an update uses KBDate.start and KBDate.now; a holdsIn time
			// supplies both bounds as a pair.
			args[j] = timeParts[0] = (md.time == null ? (map == idbSigs ? new Variable() : Time.java2xsb(KBDate.start)) : Time.owl2xsbPair(md.time)[0]);
			hasTime = true;
		    }
		    else if ("en_time".equals(original.arg(j))) {
			args[j] = timeParts[1] = (md.time == null ? (map == idbSigs ? new Variable() : Time.java2xsb(KBDate.now)) : Time.owl2xsbPair(md.time)[1]);
			hasTime = true;
		    }
		    else if ("aid".equals(original.arg(j))) {
			// The formatted aid, or a fresh variable when none is given, is also stored in
			// md.outAID so query can return it as an extra answer column.
			args[j] = md.outAID = formatAID(md.aid);
		    }
		    else if ("ctx".equals(original.arg(j))) {
			    // A missing context defaults to RootCtx.
			    args[j] = (md.context == null ? "RootCtx" : md.context.name());
                    }
		    else {
			Object formattedArg = formatFunctionTerm(owl.arg(index++));
			args[j] = formattedArg;
		    }
		}
		result[i] = new Structure(original.functor(), args);
		// When the signature has time markers, md.outTime becomes _kbti(start, end) so formatQuery
		// can tie a holdsIn time to the stored interval; an absent marker leaves its part as a
		// fresh variable.
		if (hasTime)
		    md.outTime = new Structure("_kbti", timeParts);
	    } catch (SyntaxError e) {
		throw new StorageManagerFault("Cannot transform "+owl+" into "+original, e);
	    }
	}
	return result;
    }

    /**
     * Convert an AID into a term.
     */
    Object formatAID(OWL aid) throws InvalidQuery {
	// A missing aid becomes a fresh variable, so the query binds whatever aid is stored.
	if (aid == null)
	    return new Variable();
	else
	    return formatFunctionTerm(aid);
    }

    /**
     * Convert a function into an XSB representation.
     * @param form a form in OWL.
     * @return a Prolog term.
     */
    Object formatFunction(Form form) throws InvalidQuery {
	// listof becomes a Java array of formatted elements, and Date and Span terms are converted by
	// Time.
	if (form.named("RootCtx.listof") || form.named("listof")) {
	    Object[] result = new Object[form.arity()];
	    for (int i = 0; i < result.length; i++) {
		result[i] = formatFunctionTerm(form.arg(i));
	    }
	    return result;
	}
	// Check to see if we're dealing with a special time term.
	if (form.named("RootCtx.Date") || form.named("RootCtx.Span")) {
	    try {
		return (Structure)Time.owl2xsb(form);
	    } catch (SyntaxError e) {
		throw new InvalidQuery(e.getMessage());
	    }
	}
	// Can we find this function?
	Answers answers;
	// Any other function must be declared: kbprop(Name, Arity, fun, _, _) needs at least one
	// answer, or the term is rejected as an unknown function; a failure of the lookup itself
	// becomes a StorageManagerFault.
	try {
	    Variable arity = new Variable();
	    Variable where = new Variable();
	    Structure query = new Structure("kbprop", new Object[]{form.functor().toString(), new Integer(form.arity()), "fun", arity, where});
	    answers = queryDB(query, new Variable[]{arity, where});
	} catch (QueryFailure f) {
	    throw new StorageManagerFault(f.getMessage(), f);
	}
        if (answers.no()) {
            throw new InvalidQuery("Unknown function "+form.functor()+"/"+form.arity());
        }
	// If we made it this far, the function is OK.  Can simply convert
	// it to Prolog as is.
	Object[] args = new Object[form.arity()];
	for (int i = 0; i < args.length; i++)
	    args[i] = formatFunctionTerm(form.arg(i));
	return new Structure(formatFunctionTerm(form.functor()), args);
    }

    /**
     * Translate all symbols and forms naively.
     */
    Object formatNaive(OWL functionTerm) throws InvalidQuery {
	// Forms are rebuilt recursively, functor included, with no function lookup, so leaves reach
	// formatFunctionTerm only as symbols, variables or strings.
	if (functionTerm instanceof Form) {
	    Form form = (Form)functionTerm;
	    Object[] args = new Object[form.arity()];
	    for (int i = 0; i < args.length; i++)
		args[i] = formatNaive(form.arg(i));
	    return new Structure(formatNaive(form.functor()), args);
	}
	else return formatFunctionTerm(functionTerm);
    }

    /**
     * Translate a symbol into Prolog.
     */
    Object formatSymbol(Symbol sym) {
	// Integers above 100000000 become Float, so 200000000 gives a Float and 42 gives an Integer;
	// reals always become Float.
	if (sym.isInt()) {
	    if (sym.intValue() > 100000000)
		return Float.valueOf(sym.name());
	    else return Integer.valueOf(sym.name());
	}
	else if (sym.isReal()) {
	    return Float.valueOf(sym.name());
	}
	// If this is an equality predicate, change its name so that
	// it doesn't conflict with Prolog's notion of equality.
	else if (sym.named("=")) {
	    // = and /= are renamed so they are not read as Prolog equality.
	    return "_kbeq";
	}
	else if (sym.named("/=")) {
	    return "_kbneq";
	}
	return sym.name();
    }

    /**
     * Check to see if a function is defined.  If it looks OK,
     * translate it into Prolog.
     */
    Object formatFunctionTerm(OWL functionTerm) throws InvalidQuery {
	// quote takes exactly one argument, which is translated naively so its contents are not
	// checked as functions.
	if (functionTerm.named("quote") && functionTerm instanceof Form) {
	    Form form = (Form)functionTerm;
	    if (form.arity() != 1)
		throw new InvalidQuery("quote requires 1 argument");
	    return new Structure("quote", formatNaive(form.arg(0)));
	}
	else if (functionTerm instanceof IVar) {
	    return new Variable(functionTerm.name());
	}
	else if (functionTerm instanceof Form) {
	    Form form = (Form)functionTerm;
	    return formatFunction(form);
	}
	else if (functionTerm instanceof Symbol) {
	    Symbol sym = (Symbol)functionTerm;
            return formatSymbol(sym);
	}
	else if (functionTerm instanceof QuotedString) {
	    // Quoted strings are wrapped as qstr(text) to keep them apart from symbol names.
	    return new Structure("qstr", ((QuotedString)functionTerm).text());
	}
	else throw new InvalidQuery("Invalid function term "+functionTerm);
    }

    /**
     * Process a holdsIn query.  Specifically, set the time
     * field of the MD, and then process the rest normally.
     * @param owl the holdsIn query.  Must be a holdsIn form.
     * @param md the metadata.  We will set the time in this.
     * @param map the signatures of the form.
     * @return a parsed term as in formatForm.
     */
    Object[] holdsIn(OWL owl, ServerMD md, SigMap map) throws InvalidQuery, StorageManagerFault {
	// The holdsIn time replaces md.time only while the inner form is formatted and is restored in
	// the finally block, so a nested holdsIn does not leak its time outward. md.outTime set during
	// formatting is left for the caller.
	if (!(owl instanceof Form))
	    throw new InvalidQuery("holdsIn must be a form: "+owl);
	Form h = (Form)owl;
	if (h.arity() != 2)
	    throw new InvalidQuery("Invalid syntax of holdsIn: "+owl);
	OWL time = h.arg(0), form = h.arg(1);
	OWL oldTime = md.time;
	md.time = time;
	try {
	    return formatForm(form, md, map);
	} finally {
	    md.time = oldTime;
	}
    }

    /**
     * Convert an owl query into an XSB query.  In the general case
     * owl may be a conjunction.
     * @param owl the query, in OWL form.
     * @param md the metadata.  We will set the time in this.
     * @param map the signatures of the form.
     * @return the XSB query term.
     */
    Object formatQuery(OWL owl, ServerMD md, SigMap map) throws InvalidQuery, StorageManagerFault {
	// Translation is recursive over the connectives; !xsb passes its argument through naively.
	if (owl == null) {
	    return new Variable();
	}
	else if (owl.named("!xsb")) {
	    return formatNaive(((Form)owl).arg(0));
	}
	else if (owl.named("and")) {
	    int arity = owl.arity();
	    // Connectives nest to the right: and(a, b, c) becomes ','(a, ','(b, c)), and or uses ';'
	    // the same way.
	    Object result = formatQuery(owl.arg(arity-1), md, map);
	    for (int i = arity-2; i >= 0; i--)
		result = new Structure(",", formatQuery(owl.arg(i), md, map), result);
	    return result;
	}
	else if (owl.named("or")) {
	    int arity = owl.arity();
	    Object result = formatQuery(owl.arg(arity-1), md, map);
	    for (int i = arity-2; i >= 0; i--)
		result = new Structure(";", formatQuery(owl.arg(i), md, map), result);
	    return result;
	}
	else if (owl.named("not")) {
	    Object[] args = new Object[owl.arity()];
	    if (args.length != 1) {
		throw new InvalidQuery("not requires 1 argument");
	    }
	    for (int i = 0; i < owl.arity(); i++) {
		args[i] = formatQuery(owl.arg(i), md, map);
	    }
	    // not is translated into enot rather than tnot.
	    return new Structure("enot", args);
	}
	else if (owl.named("exists")) {
	    Object[] args = new Object[owl.arity()];
	    if (args.length != 2) {
		throw new InvalidQuery("exists requires 2 arguments");
	    }
	    // The variable part of exists is dropped and only the body is translated.
	    return formatQuery(owl.arg(1), md, map);
	}
	else if (owl.named("findall")) {
	    Object[] args = new Object[owl.arity()];
	    if (args.length != 3) {
		throw new InvalidQuery("findall requires 3 arguments");
	    }
	    for (int i = 0; i < owl.arity(); i++) {
		args[i] = formatQuery(owl.arg(i), md, map);
	    }
	    return new Structure("xfindall", args);
	}
	else if (owl.named("setof")) {
	    Object[] args = new Object[owl.arity()];
	    if (args.length != 3) {
		throw new InvalidQuery("setof requires 3 arguments");
	    }
	    for (int i = 0; i < owl.arity(); i++) {
		args[i] = formatQuery(owl.arg(i), md, map);
	    }
	    return new Structure("xsetof", args);
	}
	else if (owl.named("RootCtx.edbForm")) {
	    Object[] args = new Object[2];
	    if (args.length != 2) {
		throw new InvalidQuery("edbForm requires 2 arguments");
	    }
	    args[0] = formatQuery(owl.arg(0), md, map);
	    args[1] = formatQuery(owl.arg(1), md, map);
	    return new Structure("RootCtx.edbForm", args);
	}
	else if (owl.named("holdsIn")) {
	    // Only predicates with a single signature are allowed inside holdsIn; more than one raises
	    // InvalidQuery listing every translation.
	    Object[] holdsInResult = holdsIn(owl, md, map);
	    // Multi-part holdsIn queries are not supported.
	    if (holdsInResult.length > 1) {
		String complaint = "Cannot handle multi-part holdsIn queries: "+owl;
		for (int i = 0; i < holdsInResult.length; i++)
		    complaint += "\n"+holdsInResult[i];
		throw new InvalidQuery(complaint);
	    }
	    Object o;
	    // If the form had time markers, or the body is a variable, the query time is unified with
	    // md.outTime, tying the holdsIn time to the stored interval. outTime is then cleared so it
	    // does not affect the next conjunct.
	    if (md.outTime != null || owl.arg(1) instanceof IVar) {
		try {
		    o = new Structure(",", holdsInResult[0], new Structure("=", Time.owl2xsb(owl.arg(0)), md.outTime));
		} catch (SyntaxError e) {
		    throw new StorageManagerFault("Unexpected time syntax error", e);
		}
	    }
	    else {
		o = holdsInResult[0];
	    }
	    md.outTime = null;
	    return o;
	}
	else if (owl instanceof IVar) {
	    return new Variable(owl.name());
	}
	else if (owl instanceof Symbol) {
	    return formatSymbol((Symbol)owl);
	}
	else if (owl instanceof SVar) {
	    throw new Error("Can't handle SVars yet");
	}
	else if (owl instanceof Form) {
	    // For a plain form only the first signature's translation is used.
	    return formatForm((Form)owl, md, map)[0];
	}
	else if (owl instanceof QuotedString) {
	    return new Structure("qstr", ((QuotedString)owl).text());
	}
	else throw new Error("Unknown OWL "+owl);
    }

    /**
     * A variable time becomes a named variable, a Date is converted with Time.java2xsb, null
     * becomes a fresh variable, and anything else is rejected.
     */
    Object formatTime(Object time) throws InvalidQuery {
	if (time instanceof IVar) {
	    return new Variable(((IVar)time).name);
	}
	else if (time instanceof Date) {
	    return Time.java2xsb((Date)time);
	}
	else if (time == null) {
	    return new Variable();
	}
	else
	    throw new InvalidQuery("Invalid time object "+time);
    }

    /**
     * Perform a query.
     */
    public Answers query(OWL query, IVar[] variables, int maxAnswers) throws QueryFailure {
	// The query is translated against idbSigs. When translation left an unbound aid variable in
	// md.outAID, it is added as the last answer column; with two requested variables the aid
	// appears in column 2.
	ServerMD md = new ServerMD();
	Object parsedQuery = formatQuery(query, md, idbSigs);
	int varCount = variables.length;
	if (md.outAID instanceof Variable)
	    varCount++;
	Variable[] parsedVars = new Variable[varCount];
	for (int i = 0; i < variables.length; i++)
	    parsedVars[i] = new Variable(variables[i].name());
	if (md.outAID instanceof Variable)
	    parsedVars[varCount-1] = (Variable)md.outAID;
	Answers answers = queryDB(parsedQuery, parsedVars);
	return answers;
    }

    /**
     * Insert a fact into the edb.
     */
    public void insert(OWL fact, ServerMD md, SMTransaction transaction) throws StorageManagerFault, UpdateFailure {
        // A fact matching several edb signatures is inserted once per signature, so it is stored
        // under each; a translation error becomes UpdateFailure.
        try {
            if (md == null)
                md = new ServerMD();
            Object[] parsedFacts = formatForm(fact, md, edbSigs);
            for (int i = 0; i < parsedFacts.length; i++)
                insertDB(parsedFacts[i], transaction);
        } catch (InvalidQuery q) {
            throw new UpdateFailure(q);
        }
    }

    /**
     * Delete a fact from the edb.
     */
    public void delete(OWL fact, ServerMD md, SMTransaction transaction) throws StorageManagerFault, UpdateFailure {
        // Deletes the fact under each edb signature it matches, mirroring insert.
        try {
            if (md == null)
                md = new ServerMD();
            Object[] parsedFacts = formatForm(fact, md, edbSigs);
            for (int i = 0; i < parsedFacts.length; i++)
                deleteDB(parsedFacts[i], transaction);
        } catch (InvalidQuery q) {
            throw new UpdateFailure(q);
        }
    }

    /**
     * Signature lookups run through the outer manager's queryDB, so they share its connection and
     * table handling.
     */
    class SigMap extends com.kb.server.sm.SigMap {
	SigMap(String type) {
	    super(type);
	}
	protected Structure struct(String name, Object arg) {
	    return new Structure(name, arg);
	}
	Structure struct(String name, Object arg1, Object arg2) {
	    return new Structure(name, arg1, arg2);
	}
	/**
	 * kbprop(X, Arity, Type, Name, Arity0) lists the stored predicates implementing Name/arity;
	 * for each, kbarg gives the class of every argument position, counted from 1, and only its
	 * first answer is used.
	 */
	public Structure[] signatures(Object name, int arity) throws StorageManagerFault {
	    try {
		Vector signatures = new Vector();
		Variable func = new Variable("X");
		Variable funcArity = new Variable("Arity");
		Answers functions = queryDB(new Structure("kbprop",
					  new Object[]{func, funcArity, type, name, new Integer(arity)}),
				new Variable[]{func, funcArity});
		for (int i = 0; i < functions.numAnswers(); i++) {
		    String f = (String)functions.answer(i, 0);
		    int a = ((Integer)functions.answer(i, 1)).intValue();
		    Variable classVar = new Variable("C");
		    Object[] funcArgs = new Object[a];
		    for (int j = 0; j < a; j++) {
			Structure query = new Structure("kbarg", new Object[]{f, new Integer(a), new Integer(j+1), classVar});
			Answers result = queryDB(query, new Variable[]{classVar});
			// A position with no class is logged and filled with "top".
			if (result.numAnswers() == 0) {
			    System.err.println("Error: no answers for "+query);
			    funcArgs[j] = "top";
			}
			else funcArgs[j] =  result.answer(0, 0);
		    }
		    signatures.addElement(new Structure(f, funcArgs));
		}
		Structure[] result = new Structure[signatures.size()];
		signatures.copyInto(result);
		return result;
	    } catch (QueryFailure e) {
		throw new StorageManagerFault("Could not find implemenation fro "+name+"/"+arity, e);
	    }
	}
    }

    /**
     * The engine transaction is begun lazily: the first txn() call runs begin(X) and caches the id
     * in txn, and later calls return the cached id.
     */
    class SleepycatTransaction extends SMTransaction {
	private int txn = 0;
	private boolean begun = false;

	SleepycatTransaction(SleepycatTransaction superTransaction) throws StorageManagerFault {
	}
	/**
	 * The begin goal goes through register 1; callers that need it serialized call txn() while
	 * holding the connection lock.
	 */
	public int txn() throws StorageManagerFault {
	    if (!begun) {
		xsb.jtop_term(new Structure("begin", new Variable("X")), 1);
		xsb.xsb_query();
		txn = xsb.p2j_int(xsb.p2p_arg(xsb.reg_term(1), 1));
		xsb.xsb_close_query();
		begun = true;
	    }
	    return txn;
	}
	/**
	 * Equality compares engine ids, so comparing two unused transactions begins both; a fault
	 * while doing so yields false.
	 */
	public boolean equals(Object x) {
	    if (x == this)
		return true;
	    else if (x instanceof SleepycatTransaction) {
		try {
		    return ((SleepycatTransaction)x).txn() == txn();
		}
		catch (StorageManagerFault f) {
		    return false;
		}
	    }
	    else return false;
	}
	/**
	 * Uses the engine id, falling back to the cached field, which is 0 before the transaction has
	 * begun, if fetching it fails.
	 */
	public int hashCode() {
	    try {
		return txn();
	    }
	    catch (StorageManagerFault f) {
		return txn;
	    }
	}
	public String toString() {
	    try {
		return "[SleepycatTransaction "+txn()+"]";
	    }
	    catch (StorageManagerFault f) {
		return "[SleepycatTransaction none]";
	    }
	}
    }

    //---------- Utilities ----------

    static Class classForName(String name) {
	// Turns a missing class into a NoClassDefFoundError, so callers need not handle a checked
	// exception.
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Shared by all instances and filled lazily by initializeXSB; it is used only to locate the
     * marker resources.
     */
    static Class xsbClass = null;

}
