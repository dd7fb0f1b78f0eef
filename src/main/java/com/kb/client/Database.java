package com.kb.client;

import com.kb.admin.RemoteAdmin;
import com.kb.kbddutil.FileNamer;
import com.kb.kbddutil.KBProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ProgressMonitor;

/**
 * A class for manipulating databases.
 * Instances of this class can be asked about themselves, stopped, started, cloned, 
 * and deleted.
 */
public class Database extends Properties {
    String dir;
    private DatabaseState state = DatabaseState.Unknown;

    // initialized via init(), initializeLocal(), initializeRemote() or rename()
    private String name;

    /**
     * Given nothing other than a database entry in the kbprops file,
     * this constructor will return the Database object corresponding to that database
     *
     * @throws MalformedURLException if the configured database spec is ill-formed
     */
    public Database() throws MalformedURLException {
	this(null);
    }

    /**
     * A constructor that takes a database spec.
     *
     * @throws MalformedURLException if the <code>dbSpec</code> is ill-formed
     */
    public Database(String dbSpec) throws MalformedURLException {
	// A null spec falls back to the "database" property, then an empty one to "defaultDatabase";
	// only when both are missing or empty is a KBError thrown.
	if (dbSpec == null) {
	    dbSpec = KBProperties.get("database");
        }
	if (dbSpec == null || dbSpec.length() == 0) {
	    dbSpec = KBProperties.get("defaultDatabase");
	}
        if (dbSpec == null || dbSpec.length() == 0) {
	    throw new KBError("Cannot determine which database to use; use -Ddatabase=<database> parameter or _kbprops file");
	}
	// init must run before initialize, since initialize reads the name, host and dir that init
	// sets.
	init(dbSpec);
	initialize();
    }

    /**
     * Mirrors the resolved storage dir, name and host into this map so property readers see them;
     * keys whose value is null are left unset.
     */
    void initialize() {
        getDir();		// ensure dir has been set.
        if (dir != null) {
            put("storage", dir);
        }
        if (getDatabaseName() != null) {
            put("name", getDatabaseName());
        }
        if (getHost() != null) {
            put("host", getHost());
        }
        put("url", getURLString());
    }



    /**
     * A "databases" resource on the classpath maps aliases to specs; when it names dbSpec, the
     * alias becomes the database name, overriding the one derived from the mapped spec.
     */
    private void init(String dbSpec) throws MalformedURLException {
        // is there a databases file in the classpath?
	InputStream in = ClassLoader.getSystemResourceAsStream("databases");
	if (in == null) {
            // no: initialize on the basis of dbSpec itself
	    initializeOW(dbSpec);
	} else {
	    Properties databases = new Properties();
	    try {
		databases.load(in);
	    } catch (IOException e) {
                // unreadable; initialize on the basis of dbSpec itself:
		initializeOW(dbSpec);
		return;
	    }

            // initialize on the basis of the match of dbSpec in the databases properties file
	    String mapping = databases.getProperty(dbSpec);
	    if (mapping == null) {
		initializeOW(dbSpec);
	    } else {
		initializeOW(mapping);
		// Set after initializeOW so the alias wins over the name taken from the mapped spec.
		this.name = dbSpec;
	    }
	}
    }

    /**
     * @throws MalformedURLException if the <code>dbSpec</code> is ill-formed
     */
    private void initializeOW(String dbSpec) throws MalformedURLException{
	if (dbSpec == null) {
	    return;
        }
	if (dbSpec.startsWith("ow:")) {
	    initializeOW(dbSpec.substring(3));
	} else if (dbSpec.startsWith("local:")) {
	    initializeLocal(dbSpec.substring(6));
	} else if (dbSpec.startsWith("remote:")) {
	    initializeRemote(dbSpec.substring(7));
	} else if (dbSpec.startsWith("//")) {
	    initializeRemote(dbSpec);
	} else {
	    initializeLocal(dbSpec);
	}
    }

    /**
     * The name is the last path element of the spec, taken before the spec is resolved against the
     * databases directory; for example "local:/dev/dbs/myDatabase" gives the name "myDatabase".
     */
    private void initializeLocal(String url) {
        this.dir = url;
	this.name = new File(this.dir).getName();
	this.dir = FileNamer.name(getDatabaseDir(), this.dir);
	try {
	    // If canonicalising fails, the resolved but non-canonical path is kept.
	    this.dir = new File(this.dir).getCanonicalPath();
	} catch (IOException e) {
        }
	load(this.dir);
	// A port from master.kb takes precedence; otherwise it is derived from the name.
	if (get("port") == null) {
            int port = getPort(getDatabaseName());
            put("port", port + "");
	}
    }

    /**
     * Accepts "//host:port", which leaves the name null, or "//host/name", which derives the port
     * from the name. Any other separator after the host consumes the next token as the name.
     */
    private void initializeRemote(String url) throws MalformedURLException {
        if (!url.startsWith("//")) {
            throw new MalformedURLException("Invalid remote URL " + url);
        }
        String dbSpec = url.substring(2);
        // Delimiters are returned as tokens so that ":" and "/" can tell the two forms apart.
        StringTokenizer parser = new StringTokenizer(dbSpec, ":/", true);
        String host = parser.nextToken();
        put("host", host + "");
        int port = -1;
        try {
            if (parser.nextToken().equals(":")) {
                port = Integer.parseInt(parser.nextToken());
                this.name = null;
            } else {
                this.name = parser.nextToken();
                port = getPort(getDatabaseName());
            }
        } catch (NoSuchElementException e) {
            throw new MalformedURLException("Invalid remote URL " + dbSpec);
        }
        put("port", port + "");
    }

    /**
     * Get the databases directory, as specified in _kbprops.
     *
     * @return the databases dir directory
     */
    public static String getDatabaseDir() {
	String dir = KBProperties.get("databasesDirectory");
	if (dir == null || dir.length() == 0) {
	    return "dbs";
        }
	// A relative "dbs" is returned as is, while a configured directory goes through FileNamer.
	return FileNamer.name(dir);
    }

    /**
     * Hashes the name into the range 1024 to 65534; for example, a hash whose remainder is -5
     * gives 5 + 1024 = 1029. The name must not be null.
     */
    public static int getPort(String name) {
        int port = name.hashCode() % 64511;
        if (port < 0) {
            // Negating the remainder cannot overflow, because the remainder's magnitude is below
            // 64511.
            port = -port;
        }
        return port + 0x400;
    }

    public String getDatabaseName() {
	return this.name;
    }

    public String getName() {
	return getDatabaseName();
    }

    /**
     * Load the database properties from its master.kb file;
     * a missing or unreadable file is ignored.
     *
     * @return always true
     */
    boolean load(String dir) {
	try {
	    load(new FileInputStream(dir + "/master.kb"));
	} catch (IOException e) {
        }
	return true;
    }

    /**
     * Is this database is on the localHost.
     */
    public boolean isLocal() {
	return getHost() == null || getHost().equals("");
    }

    /**
     * What host is this database on?
     */
    public String getHost() {
	return getProperty("host");
    }

    /**
     * What port is this database on?
     */
    public int getPort() {
	// Any missing or unparsable port falls back to 44061.
	try {
	    return Integer.parseInt(getProperty("port"));
	} catch (Exception e) {
	    return 44061;
	}
    }

    /**
     * What directory is this database in?
     *
     * @return the directory, or null if it cannot be determined.
     */
    public String getDir() {
	try {
	    if (this.dir == null) {
		initializeOW(getDatabaseName());
	    }
	    return this.dir;
	} catch (IOException e) {
	    return null;
	}
    }

    /**
     * The database for printing purposes is its directory if local,
     * otherwise host:port
     */
    public String toString() {
	if (isLocal()) {
	    return dir;
        } else {
	    return getHost() + ":" + getPort();
	}
    }

    /**
     * Two local databases are equal if they are in the same directory;
     * remote ones if they are on the same host and port.
     */
    public boolean equals(Object o) {
	if (!(o instanceof Database)) {
	    return false;
        }
	Database that = (Database)o;
        if (this.isLocal()) {
            return new File(this.getDir()).equals(new File(that.getDir()));
        } else {
            return (this.getHost().equals(that.getHost()) &&
                    this.getPort() == that.getPort());
        }
    }

    /**
     * deletes the database directory.
     */
    public void delete(ProgressMonitor monitor) throws IOException {
        if (!this.isLocal()) {
            throw new IOException("Cannot delete remote database");
        }
        if (monitor != null) {
            monitor.setProgress(0);
        }
        deleteRecursively(new File(this.getDir()), monitor);
    }

    /**
     * Both marker files live in the database dir and mark an operation in progress; getDir() must
     * not be null here.
     */
    File getCloneCheckFile() {
	return new File(new File(getDir()), "cloning.state");
    }

    File getKBLoadFile() {
	if (getDir() != null) {
	    return new File(new File(getDir()), "kbload.P");
        } else {
	    return null;
	}
    }

    File getGeneratingCheckFile() {
	return new File(new File(getDir()), "generating.state");
    }

    /**
     * clones the database into dir.
     */
    public void clone(File dir, ProgressMonitor monitor) throws IOException {
        File cloneCheckFile = new File(dir, "cloning.state");
        dir.mkdirs();
        new FileOutputStream(cloneCheckFile).close();
	recursiveCopy(new File(this.getDir()), dir, monitor, 0, 100);
	if (!cloneCheckFile.delete() || (monitor != null && monitor.isCanceled())) {
	    if (monitor != null) {
		monitor.setNote("Cleaning up");
            }
            // dir only contains clone so delete it all.
	    deleteRecursively(dir, null);
	}
    }

    /**
     * Recursively copy a directory structure.
     * @param monitor null OK
     */
    public static void recursiveCopy(File dir, File newDir,
                                     ProgressMonitor monitor,
                                     final int start, final int stop)
            throws IOException {
	if (monitor != null && monitor.isCanceled()) {
	    return;
        }
	if (dir.isDirectory()) {
	    newDir.mkdirs();
	    File[] files = dir.listFiles();
            final int segment = files.length == 0 ? 0 : (stop-start) / files.length;
	    for (int i = 0; i < files.length; i++) {
                final int thisStart = start + (i*(stop-start)/files.length);
                if (monitor != null) {
                    monitor.setProgress(thisStart);
                }
		File newFile = new File(newDir, files[i].getName());
		recursiveCopy(files[i], newFile, monitor, thisStart, thisStart+segment);
	    }
	} else {
	    copyFile(dir, newDir, monitor);
        }
    }
    
    /**
     * A cancel stops the copy early and leaves a partial file; the streams are not closed if the
     * read or write throws.
     */
    public static void copyFile(File file, File newFile, ProgressMonitor monitor)
            throws IOException {
	OutputStream out = new BufferedOutputStream(new FileOutputStream(newFile));
	InputStream in = new BufferedInputStream(new FileInputStream(file));
	while (monitor == null || !monitor.isCanceled()) {
	    byte[] buf = new byte[1024];
	    int size = in.read(buf);
	    if (size == -1) {
                break;
            }
	    out.write(buf, 0, size);
	}
	out.flush();
	out.close();
	in.close();
    }

    /**
     * Recursively delete a directory structure.
     * <b>BEWARE: the entire structure will be deleted, on down and including {@code dir}</b>
     */
    public static void deleteRecursively(File dir, ProgressMonitor monitor)
	throws IOException {
	if (dir.isDirectory()) {
	    File[] files = dir.listFiles();
	    for (int i = 0; i < files.length; i++) {
		deleteRecursively(files[i], monitor);
	    }
	}
	if (monitor != null) {
            monitor.setNote(dir.toString());
        }
	if (!dir.delete()) {
	    throw new IOException("Cannot delete " + dir);
	}
    }

    /**
     * deletes the files in the database's data directory.
     */
    public void deleteData(ProgressMonitor monitor) throws IOException {
	File dataDir = new File(getDir() + "/data");
	File[] files = dataDir.listFiles();
	if (monitor != null) {
	    monitor.setProgress(0);
            monitor.setMaximum(files.length);
        }
	for (int i = 0; i < files.length; i++) {
	    if (monitor != null) {
		monitor.setProgress(i);
		monitor.setNote(files[i].getName());
	    }
	    files[i].delete();
	}
    }

    /**
     * The host defaults to localhost even for local databases, so connections always go through
     * the remote form.
     */
    public String getURLString() {
      String host = getHost();
      if (host == null) {
	host = "localhost";
      }
      if (getDatabaseName() == null) {
	return "ow:remote://" + host + ":" + getPort();
      }
      return "ow:remote://" + host + "/" + getDatabaseName();
    }

    static void test(String dbSpec) throws Exception {
      Database db = new Database(dbSpec);
      System.out.println(dbSpec + ": [" + db.getDatabaseName() + "] " + db);
    }

    /**
     * An explicit "isOMS" property wins; otherwise a database is OMS when its kbload.P file is
     * missing, and never when no dir is known.
     */
    public boolean isOMS() {
      if (Boolean.valueOf(getProperty("isOMS")).booleanValue()) {
        return true;
      }
      File f = getKBLoadFile();
      if (f == null) {
        return false;
      } else {
        return !f.exists();
      }
    }

    public DatabaseState getState() {
	return state;
    }

    public void setState(DatabaseState v) { // no synchronization
	if (state == v) {
	    return;
	}
	state = v;
    }

    /**
     * The directory is renamed within its own parent. The name, dir and property map are updated
     * only after a successful rename.
     */
    public void rename(String newName) throws IOException {
        File oldDir = new File(this.getDir());
        File newDir = new File(oldDir.getParent(), newName);
        if (oldDir.equals(newDir)) {
            return;
        }
        if (oldDir.renameTo(newDir)) {
            this.name = newName;
            this.dir = newDir.getCanonicalPath();
            this.initialize();		// must reinitialize database info map
        } else {
	    throw new IOException("Could not rename " + oldDir + " to " + newDir);
	}
    }

    /**
     * This pings the server and stores its properties as this map's defaults, or clears them on
     * failure. The state is only ever moved from Unknown to Checking here.
     */
    public boolean isStarted() {
	if (getState() == DatabaseState.Unknown) {
	    setState(DatabaseState.Checking);
        }

	boolean res = false;
        try {
            Connection conn = new Connection(getURLString(), "Ping", "Ping", true);
	    defaults = conn.getServerProperties();
	    res = true;
	    conn.close();
	} catch (ConnectionFailure e) {
	    defaults = null;
	}
	return res;
    }

    public boolean isCloning() {
	if (isLocal()) {
	    return getCloneCheckFile().exists();
        } else {
	    return false;
	}
    }

    public boolean isGenerating() {
	if (isLocal()) {
	    return getGeneratingCheckFile().exists();
        } else {
	    return false;
	}
    }

    public void stop() throws StopFailed {
    try {
        new RemoteAdmin(getURLString()).stop();
    } catch (QueryFailure e) {
        throw new StopFailed("Stop failed", e);
    } catch (IOException e) {
        throw new StopFailed("Stop failed", e);
    }
    }

    /**
     * This routine will call stop() and wait up to waitSeconds for the
     * database to stop responding.
     * If it still responds after that time, this method will
     * throw the exception {@code StopFailed}.
     *
     * @throws StopFailed if the database will not stop
     */
    public void stopAndWait(int waitSeconds) throws StopFailed {
	stop();
	// Polls once per second, so the wait is at least waitSeconds seconds and the stop request is
	// sent only once.
	for (int i = 0; i < waitSeconds; i++) {
	    try {
		Thread.sleep(1000);
            } catch (Exception e) {
            }
	    if (!isStarted()) {
		return;
	    }
	}
	throw new StopFailed("Could not stop database");
    }

    public Process start(String traceOptions) throws IOException {
        String java = KBProperties.get("com.kb.java", "java");
        if (traceOptions == null) {
            traceOptions = "";
        }
        // The server is passed the database name, not the spec, so it must be able to resolve that
        // name again itself.
        String cmdLine[] = { java, "-Dcom.kb.xsb.args=-q", "-Dcom.kb.server.trace=" + traceOptions, "com.kb.server.RemoteKBServer", getName() };
	Process p = Runtime.getRuntime().exec(cmdLine);
	return p;
    }

    /**
     * This routine will call start() and wait up to waitSeconds for the
     * database to respond.
     * If it does not respond within that time, or the process exits,
     * this method will throw the exception {@code StartFailed}.
     *
     * @throws StartFailed if the database will not start
     */
    public Process startAndWait(String traceOptions, int waitSeconds)
            throws IOException, StartFailed {
        Process p = start(traceOptions);
	for (int i = 0; i < waitSeconds; i++) {
	    try {
		Thread.sleep(1000);
            } catch (Exception e) {
            }
	    // A successful ping counts first; after that, a process that has exited is treated as a
	    // failure, with exit status -7 (249 as a Linux parent sees it) reported as a missing license.
	    if (isStarted()) {
		return p;
	    }
	    try {
		int status = p.exitValue();
		if (status == -7 || status == 249) {
		    throw new StartFailedNoLicense();
                } else {
		    throw new StartFailed("Database crashed during startup");
		}
	    } catch (IllegalThreadStateException e) {
	    }
	}
	throw new StartFailed("Database not responding");
    }

    /**
     * for testing only
     */
    public static void main(String[] args) throws Exception {
	test("oms");
	test("//localhost/oms");
	test("myDatabase");
	test("local:myDatabase");
	test("remote://localhost/myDatabase");
	test("remote://anotherHost/myDatabase");
	test("local:/dev/dbs/myDatabase");
        test("ow:remote://localhost/myDatabase");
        test("ow:remote://localhost:1234");
        test("//dbhost.example/otherdb");
    }
}
