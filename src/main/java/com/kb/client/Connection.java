package com.kb.client;

import com.kb.client_server.Answers;
import com.kb.client_server.ICStatus;
import com.kb.client_server.KBServer;
import com.kb.client_server.RemoteKBStub;
import com.kb.client_server.WireProtocol;
import com.kb.kbddutil.APISupport;
import com.kb.kbddutil.KBProperties;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.KBDate;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.kb.owl.Time;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class represents a connection to the KB.
 */
public class Connection extends SMConnection implements WireProtocol {

  public boolean getAutoCommit() {
    return server.getDefaultAutoCommit();
  }

  /**
   * Connects to the default KnowledgeBase.
   */
  public Connection() throws ConnectionFailure {
    this((String) null);
  }

  /**
   * Connects to KnowledgeBase.
   * @param name database name
   */
  public Connection(String name) throws ConnectionFailure {
    this(name, false);
  }

  /**
   * Connects to Knowledgebase, optionally in readOnly mode.
   * @param name database name
   */
  public Connection(String name, boolean readOnly) throws ConnectionFailure {

    this(name, null, null, readOnly);

  }

  /**
   * Connects to the named database and logs in if a username and
   * password are given.
   */
  public Connection(String name, String username, String password, boolean readOnly)
   throws ConnectionFailure {
    try {
      db = new Database(name);
      databaseName = db.getDatabaseName();
      urlString = db.getURLString();
      this.readOnly = readOnly;
      connectTo(db);
      // Login happens only when both username and password are given; one alone connects without
      // logging in.
      if (username != null && password != null) {
	server.login(password, username);
      }
    } catch (InvalidPassword ip) {
      // The InvalidPassword is rewrapped so the caller sees this message with the server's cause
      // attached.
      throw new InvalidPassword("Invalid password", ip);
    } catch (CommunicationsFailure cf) {
      throw new ConnectionFailure("Cannot login due to communications failure", cf);
    } catch (IOException cnf) {
      throw new BadConfiguration("Cannot find properties for " + name, cnf);
    }
  }

  public boolean getReadOnly() {
    return readOnly;
  }

  public Connection(String name, String username, String password)
   throws ConnectionFailure {
     this(name, username,password, false);
   }

  /**
   * Begin a transaction by turning auto-commit off.
   */

  public void begin() {
    setAutoCommit(false);
  }

  public void setAutoCommit(boolean autoCommit) {
    getServer().setDefaultAutoCommit(autoCommit);
  }

  /**
   * Returns an array of Violations - may be empty.
   */

  public Violation[] icquery() throws RequestFailure, IOException {
    return APISupport.convertViolations(getServer().listICViolations());
  }

  /**
   * True if the violation still holds.
   */

  public boolean isIntegrityConstraintViolation(Violation icv) throws RequestFailure, IOException {
    return getServer().recheckIntegrityConstraintViolation(icv.head());
  }

  /**
   * Check the integrity constraints
   */

  public Violation[] checkIntegrityConstraints() throws RequestFailure {
    return
      APISupport.convertViolations(getServer().checkIntegrityConstraints());
  }
  /**
   * Commit a transaction.
   * Returns the soft violations; throws HardICViolation if the
   * database is left in a bad state.
   */
  public Violation[] commit() throws HardICViolation {
    return checkStatus(getServer().commit());
  }

  /**
   * A null status means the server reported nothing, so an empty array is returned. Soft
   * violations are returned to the caller; when the database is not OK the same violations travel
   * inside HardICViolation.
   */
  Violation[] checkStatus(ICStatus status) throws HardICViolation {
    if (status == null) {
      return new Violation[0];
    } else {
      Violation[] violations =  APISupport.convertViolations(status);
	if (!status.databaseOK()) {
	  throw new HardICViolation("Operation failed", violations);
	} else {
	  return violations;
	}
    }
  }

  /**
   * Throw a transaction away.
   */
  public void rollback() throws ConnectionFailure {
    try {
      getServer().rollback();
    } catch (Exception e) {
      throw new ConnectionFailure(e);
    }
  }

  private void connectTo(Database db) throws ConnectionFailure {
    try {
      if (heartbeat > 0) {
	System.out.println("Connecting to " + db);
      }
      if (db.isLocal()) {
        // The local stub is loaded reflectively so this class has no compile-time dependency on
        // it; it relies on the first public constructor taking (Database, Boolean).
        server = (KBServer) Class.forName("com.kb.client_server.LocalKBStub").
          getConstructors()[0].newInstance(db, new Boolean(this.readOnly));
      } else {
	server = new RemoteKBStub(db);
      }
    } catch (Throwable ez) {
      throw new ConnectionFailure(
				  "Cannot connect to "+db.getDatabaseName()+" at "+db, ez);
    }
  }

  public static Connection connect(String name) {
    return connect(name, Integer.MAX_VALUE);
  }

  public static Connection connect(String name, int maxtime) {
    return connect(name, null, null, false, maxtime);
  }

  public static Connection connect(String name, String username,
      String password, boolean readonly, int maxtime) throws InvalidPassword {
    long timeout = System.currentTimeMillis()+maxtime;
    Connection conn;
    // The loop retries until maxtime milliseconds have passed; with the default of
    // Integer.MAX_VALUE the sum overflows a long only far beyond any real clock, so the loop
    // effectively never gives up on its own.
    while (System.currentTimeMillis() < timeout) {
      try {
	conn = new Connection(name, username, password, readonly);
	if (conn != null) {
	  return conn;
	}
      } catch (InvalidPassword ip) {
	// A wrong password will not succeed on a retry, so it is rethrown at once instead of being
	// retried until the deadline.
	throw ip;
      } catch (KBError cf) {
	// Cannot connect so far, wait a moment before retrying
	try {Thread.sleep(Math.min(1000, maxtime));} catch (InterruptedException ie) {}
	continue;
      }
    }
    // Reached only when no attempt succeeded before the deadline; callers get null, not an
    // exception.
    return null;
  }
  public Properties getServerProperties() {
    return server.getProperties();
  }
  public Connection(String hostname, int portnumber) throws ConnectionFailure {
    try {
      // A null hostname means both host and port come from KBProperties, so any portnumber passed
      // with a null host is ignored. An empty host property is treated as unset, which selects the
      // default Database.
      if (hostname == null) {
	hostname = KBProperties.get("host", null);
	if ("".equals(hostname)) {
	  hostname = null;
	}
	portnumber = KBProperties.getInt("port", 44061);
      }
      if (hostname != null) {
	db = new Database("//"+hostname+":"+portnumber);
      } else {
	db = new Database();
      }
      connectTo(db);
    } catch (Throwable ez) {
      ez.printStackTrace(errorlog);
      throw new ConnectionFailure(ez);
    }
  }

  /**
   * The copy shares the same server stub, so closing either connection makes the server null only
   * on that one.
   */
  public Connection(Connection other) {
    server = other.server;
    db = other.db;
  }

  /**
   * Gets the KB OWL type associated with a collection_id.
   */
  OWL getTypeID(int collection_id) {
    return types[collection_id];
  }

  /**
   * Gets the Java class associated with a Java class, as
   * defined in that class.
   */

  Class getImplClass(Class type) {
    try {
      // Here we look up the class field.
      int collection_id = type.getField("collection_id").getInt(null);
      return getImplClass(collection_id);
    } catch (Exception e) {
      throw new RuntimeException(type.getName()+" is not a Knowledge Bus class");
    }
  }

  /**
   * Gets the Java class associated with a collection_id.
   */
  Class getImplClass(int collection_id) {
    // Implementation classes are resolved once per collection_id and cached in classes; both
    // arrays are indexed directly, so an unknown id throws ArrayIndexOutOfBoundsException.
    if (classes[collection_id] != null) {
      return classes[collection_id];
    } else {
      Class c = getImplClass(types[collection_id]);
      classes[collection_id] = c;
      return c;
    }
  }

  Class getImplClass(OWL oname) {
    try {
      String cn = APISupport.varName(oname,pkg).replace('/', '.');
      return Class.forName(cn);
    } catch (Exception e) {
      throw new RuntimeException("Could not create class for "+oname+
				 " due to "+e);
    }
  }


  /**
   * Closes the connection.
   */
  public void close() throws ConnectionFailure {
    try {
      getServer().close();
    } finally {
      server = null;
    }
  }

  public boolean isClosed() {
    return server == null;
  }

  public void setTransactionIsolation(int level) throws InvalidIsolationLevel {
    getServer().setDefaultIsolationLevel(Isolation.getIsolation(level));
  }

  public void setIsolation(Isolation level) {
    getServer().setDefaultIsolationLevel(level);
  }

  public int getTransactionIsolation() {
    return getServer().getDefaultIsolationLevel().level();
  }

  public Isolation getIsolation() {
    if (server == null) {
      System.out.println("Server is null");
    }
    return getServer().getDefaultIsolationLevel();
  }

  /**
   * Inserts a new OWL.
   */

  public Violation[] insert(OWL theInsert) throws RequestFailure, HardICViolation {
    return checkStatus(getServer().insert(theInsert));
  }

  /**
   * Deletes an OWL
   */

  public Violation[] delete(OWL theDelete) throws RequestFailure, HardICViolation {
    return checkStatus(getServer().delete(theDelete));
  }

  public static IVar[] findVars(OWL query) {
    Vector vars = new Vector();
    findIVars(query, vars);
    IVar[] allSet = new IVar[vars.size()];
    vars.copyInto(allSet);
    return allSet;
  }

  /**
   * Collects each named IVar once, in depth-first order of first appearance; anonymous variables
   * are skipped, so they never become result columns.
   */
  static void findIVars(OWL query, Vector vars) {
    if (query instanceof IVar && !vars.contains(query)
	&& !((IVar) query).isAnonymous()) {
      vars.addElement(query);
    }
    for (int i = 0; i < query.arity(); i++) {
      findIVars(query.arg(i), vars);
    }
  }

  /**
   * Returns the property object describing the KB type of the given
   * Knowledge Bus class.
   */
  public IKBObject getType(Class fromClass) {
    try {
      // Here we look up the class field.
      int collection_id = fromClass.getField("collection_id").getInt(null);
      return createObject(getImplementation(Class.forName(pkg+"RootCtx.Property")), getTypeID(collection_id));
    } catch (Exception e) {
      throw new RuntimeException(fromClass.getName()+" is not a Knowledge Bus class");
    }
  }


    /**
     * Casts the argument into an instance of the passed type if
     * possible.
     */
  public IKBObject cast(Class toClass, IKBObject obj) throws ClassCastException {
    // When the object is not already of the target class, the KB is asked whether its oid belongs
    // to the target type, and a new wrapper for the same oid is built only if it does.
    if (toClass.isInstance(obj)) {
      return obj;
    } else {
      try {
	// Here we look up the class field.
        int collection_id = toClass.getField("collection_id").getInt(null);
	OWL type = getTypeID(collection_id);
      	if (query(new Form(type, obj.getOid())).yes()) {
	  KBObject kbo = (KBObject) obj;
	  return createObject(getImplementation(toClass), kbo.oid);
	} else {
	  throw new ClassCastException(obj+" is not a "+type);
	}
      } catch (NoSuchFieldException nsfe) {
	throw new Error("Invalid IKBObject class "+toClass.getName());
      } catch (IllegalAccessException nsfe) {
	throw new Error("Invalid IKBObject class "+toClass.getName());
      } catch (QueryFailure qf) {
	throw new KBError("API implementation error", qf);
      }
    }
  }

  /**
   * Creates the Java object for the given OWL. Functional terms are
   * first tried as structured objects; otherwise an instance of the
   * given class is created with the OWL as its oid.
   */

  KBObject createObject(Class theClass, OWL oname) {
    KBObject ret = null;
    // Functional terms get a structured object first; a plain instance with the OWL as oid is
    // created only when none results.
    if (oname instanceof Form) {
      ret = makeStructuredObject(theClass, (Form) oname);
    }
    if (ret == null) {
    try {
      ret = (KBObject) theClass.newInstance();
      ret.oid = oname;
    } catch (Throwable ex) {
      ex.printStackTrace(errorlog);
      throw new RuntimeException("Could not create Java object for "
				 +oname+" due to "+ex);
    }
    }
    ret.setConnection(this);
    return ret;
  }

  Dictionary functionConstructors = new Hashtable();

  /**
   * @return a KBObject if there is a reason to believe that one can be
   * created for this
   */
  KBObject makeStructuredObject(Class theClass, Form oname) {
    KBObject ret = null;
    OWL functor = oname.functor();
    // Constructors are cached by functor, so later terms with the same functor skip the reflective
    // lookup.
    Constructor theConstructor =
      (Constructor) functionConstructors.get(functor);
    // If a constructor is available then return a new instance.
    if (theConstructor == null && theClass != null) {
      try {
	// Is there a public constructor of the class taking an OWL
	theConstructor =
	  theClass.getConstructor(new Class[]{classOWL==null?(classOWL=classLiteral("com.kb.owl.OWL")):classOWL});
	functionConstructors.put(functor, theConstructor);
      } catch (NoSuchMethodException nsme) {
      }
    }
    // The fallback uses the generated class named after the functor, which must implement the
    // single interface of theClass; any other interface count is rejected.
    if (theConstructor == null) {
      // Now look under the interface
      String name = APISupport.functionName(functor, pkg).replace('/', '.');
      try {
	Class generatedClass = Class.forName(name);
	Class[] interfaces = new Class[0];
	if (theClass != null) {
	  interfaces = theClass.getInterfaces();
	  if (interfaces.length == 1) {
	    if (!(interfaces[0].isAssignableFrom(generatedClass))) {
	      throw new KBError("Received structured object "+oname+
				" which is not compatible with type "+
				interfaces[0].getName());
	    }
	  } else {
	    throw new KBError("Unexpected interface structure in class "+
			      theClass.getName()+"; "+interfaces.length+
			      " interfaces");
	  }
	}
	theConstructor = generatedClass.getConstructor(new Class[]{classOWL==null?(classOWL=classLiteral("com.kb.owl.OWL")):classOWL});
	functionConstructors.put(functor, theConstructor);
      } catch (Throwable e) {
	throw new KBError("Cannot find class "+name+" for OID "+oname, e);
      }
    }
    try {
      if (theConstructor != null) {
	ret = (KBObject) theConstructor.newInstance(new Object[]{oname});
      }
    } catch (Throwable e) {
      String msg = "Could not create "+theConstructor.toString()+" for "+oname;
      errorlog.println(msg);
      throw new KBError(msg, e);
    }
    return ret;
  }

  /**
   * Inserts a new form built from a functor and its arguments.
   */

  public Violation[] insert(OWL functor, OWL args[]) throws RequestFailure, HardICViolation {
      return insert(new Form(functor, args));
    }

  /**
   * Returns a Query for the given OWL on this connection.
   */

  public Query inquire(OWL theOWL) {
    return new Query(theOWL, this);
  }

  /**
   * Query for zero-arity functor.
   */

  public Query inquire(String functor) {
    return inquire(new Form(functor));
  }

  /**
   * Arity 1
   */

  public Query inquire(String functor, String arg1) {
    return inquire(new Form(functor, new Symbol(arg1)));
  }

  public Query inquire(String functor, OWL arg1) {
    return inquire(new Form(functor, arg1));
  }

  public Query inquire(String functor, OWL arg1, String arg2) {
    return inquire(new Form(functor, arg1, new Symbol(arg2)));
  }

  public Query inquire(String functor, OWL arg1, OWL arg2) {
    return inquire(new Form(functor, arg1, arg2));
  }

  public Query inquire(String functor, String arg1, String arg2) {
    return inquire(new Form(functor, new Symbol(arg1), new Symbol(arg2)));
  }

  /**
   * Queries the KB.
   */

  public Results query(OWL q) throws ConnectionFailure, QueryFailure {
    IVar[] vars = findVars(q);
    // The variable array computed here fixes the column order of the results and must match the
    // one sent to the server; findVars is deterministic, so both calls agree.
    return new ResultsAnswers(getServer().query(q,
      findVars(q), -1, getAutoCommit(), getIsolation()), vars);
  }

  /**
   * Queries the KB.
   */

  public Results query(String functor, OWL arg1) throws ConnectionFailure, QueryFailure {
    return query(new Form(functor, arg1));
  }

  public Results query(String functor, OWL arg1, OWL arg2) throws ConnectionFailure, QueryFailure {
    return query(new Form(functor, arg1, arg2));
  }

  public Results query(String functor, OWL arg1, OWL arg2, OWL arg3) throws ConnectionFailure, QueryFailure {
    return query(new Form(functor, arg1, arg2, arg3));
  }

  public Results query(String functor, OWL arg1, OWL arg2, OWL arg3, OWL arg4) throws ConnectionFailure, QueryFailure {
    return query(new Form(functor, new OWL[]{arg1, arg2, arg3, arg4}));
  }

  public Results query(String functor, OWL arg1, OWL arg2,
			OWL arg3, OWL arg4, OWL arg5) throws ConnectionFailure, QueryFailure {
    return query(new Form(functor, new OWL[]{arg1, arg2, arg3, arg4, arg5}));
  }

  /**
   * Returns the extent of the given type in the database.
   * This is expensive to execute!
   */

  public Object[] extent(Class type) throws QueryFailure, ConnectionFailure {
    Class theImplClass = getImplementation(type);
    Results ans = query(type(type).name(), new IVar("X"));
    // An array of the requested interface type is created so callers can cast the result to that
    // type's array.
    Object[] array = (Object[]) Array.newInstance(type, ans.count());
    for (int i = 0; i < array.length; i++) {
      array[i] = createObject(theImplClass, ans.answer(i,0));
    }
    return array;
  }

  /**
   * Return the class to be used for implementation.
   */
  Class getImplementation(Class type) {
    // A class that already extends KBObject is its own implementation; otherwise the class is
    // treated as an interface and mapped through its collection_id field.
    Class testClass = type.getSuperclass();
    while (testClass != null) {
      if (testClass.equals(classKBObject==null?(classKBObject=classLiteral("com.kb.client.KBObject")):classKBObject)) {
          return type;
      }
      testClass = testClass.getSuperclass();
    }
    int collection_id;
    try {
      collection_id = type.getField("collection_id").getInt(null);
    } catch (Exception e) {
      throw new RuntimeException(type.getName()+
        " is not a Knowledge Bus class");
    }
    return getImplClass(collection_id);
  }

  /**
   * Returns the KB type of the given class.
   */
  OWL type(Class type) {
    try {
      int collection_id = type.getField("collection_id").getInt(null);
      return types[collection_id];
    } catch (Exception e) {
      throw new ConnectionFailure(e);
    }
  }

  /**
   * Creates a new object instance in the KB.
   */

  public IKBObject create(Class type) throws RequestFailure, ConnectionFailure {
    OWL oname = getServer().create(type(type), getAutoCommit(), getIsolation());
    return createObject(getImplementation(type), oname);
  }
  /**
   * Find the class corresponding to a kb oid
   */
  public Class findClass(OWL id) throws ClassNotFoundException {
    return Class.forName(pkg+APISupport.className(id).replace('/','.'));
  }

  /**
   * The flag is static, so setting it on one connection changes it for every connection.
   */
  static private boolean autoName = false;
  public void setAutoName(boolean autoname) {
    autoName = autoname;
  }

  public boolean getAutoName() {
    return autoName;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public String getURLString() {
    return urlString;
  }

    /**
     * Parses a string into a date; "start" and "now" map to the
     * KBDate constants.
     */

  public static Date parseDate(String date) throws SyntaxError {
    // Only the exact strings "start" and "now" map to the constants; anything else is parsed and
    // only the span start is used.
    if (date.equals("start")) {
      return KBDate.start;
    } else if (date.equals("now")) {
      return KBDate.now;
    } else {
      long[] dat = Time.date2java(date);
      return new Date(dat[0]);
    }
  }

    /**
     * Parses a string into the start and end dates of a span.
     */

  public static Date[] parseSpan(String date) throws SyntaxError {
    long[] dat = Time.date2java(date);
    return new Date[] {new Date(dat[0]), new Date(dat[1])};
  }

  public Database getDatabase() {
    return db;
  }

  public Symbol disambiguateSymbol(Symbol s, Symbol module) {
    if (!getDatabase().isOMS()) {
      throw new NotOMS();
    }
    try {
      // A symbol already containing a dot is taken as qualified and returned unchanged.
      if (s.toString().indexOf('.') >= 0) {
	return s;
      } else {
	Answers ans = query(new Structure("oms_disambiguate_symbol",
           s.toString(), new Variable(), new Variable("X")));
	if (ans.yes()) {
	  return new Symbol(ans.answer(0,1).toString());
	} else if (module == null) {
          return null;
        } else {
	  // Without a KB match the module is prefixed, so s with module m becomes "m.s"; with no
	  // module the result is null.
	  return new Symbol(module+"."+s);
        }
      }
    } catch (QueryFailure qr) {
      throw new KBError("Incorrectly configured oms", qr);
    }
  }

  public OWL disambiguate(OWL next, Symbol module) {
    // Symbols are resolved individually and forms rebuilt recursively, including their functor;
    // other terms pass through unchanged.
    if (next instanceof Symbol) {
      return disambiguateSymbol((Symbol) next, module);
    } else if (next instanceof Form) {
      Form term = (Form) next;
      OWL[] args = new OWL[term.arity()];
      for (int i=0; i < args.length; i++) {
        args[i] = disambiguate(term.arg(i), module);
      }
      return new Form(disambiguate(term.functor(), module), args);
    } else {
      return next;
    }
  }
  final Database db;
  String  databaseName;
  String  urlString;

  boolean readOnly = false;

  static Class classOWL;
  static Class classKBObject;

  /** Loads a class by name, reporting a missing class as an error. */
  static Class classLiteral(String name) {
    try {
      return Class.forName( name );
    } catch( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }
}
