/*
 * Implements the knowledge-base API by calling directly into a Server object in the same JVM. The
 * first stub to attach builds the server by reflection, starts storage-manager initialization on a
 * background thread and records the database. Later stubs share that server and must name an equal
 * database. Each stub gets its own ConnectionID and properties through handshake and increments a
 * class-wide open count. close releases that connection, then stops and forgets the shared server
 * when the count reaches zero. All three static fields are changed under the class lock.
 */
package com.kb.client_server;

import com.kb.client.CommunicationsFailure;
import com.kb.client.Database;
import com.kb.client.DatabaseFailure;
import com.kb.client.InvalidPassword;
import com.kb.client.Isolation;
import com.kb.client.LockUnavailable;
import com.kb.client.QueryFailure;
import com.kb.client.UpdateFailure;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.server.Server;
import com.kb.xsb.Variable;

import java.util.Properties;

/**
   Connects to a server running in the same process.  All stubs
   share a single server bound to one database.
*/
public class LocalKBStub extends AbstractKBServer implements KBServer, WireProtocol {
    /**
     * Set by the first stub; every later stub reuses the same server and must name the same
     * database until the last connected stub closes it.
     */
    static Server theServer = null;
    /**
     * The database the shared server was built for. attach rejects any stub whose database is not
     * equal to it.
     */
    static Database theDB = null;
    /**
     * Number of stubs that have completed handshake and not yet closed. The server is stopped when
     * this drops back to zero.
     */
    static int openStubs = 0;

    public void login(String password, String user) throws InvalidPassword, DatabaseFailure {
        // The server reports bad credentials by returning false, which is turned into
        // InvalidPassword here.
        if (!server.login(password, user, connection_id))
            throw new InvalidPassword();
    }

    /**
     * Assigned by the server in handshake and passed with every server call.
     */
    ConnectionID connection_id;

    Server server;

    Database db;

    /**
     * Attaches immediately, so a constructed stub is already connected or the constructor has
     * thrown.
     */
    public LocalKBStub(Database db, boolean autocommit) throws QueryFailure {
        this.db = db;
        attach(autocommit);
    }

    /**
     * With server cleared, ensureConnected fails from now on. The shared static fields are left
     * untouched.
     */
    void disconnect() {
        server = null;
    }

    public void attach(boolean autocommit) throws QueryFailure {
        try {
            synchronized (LocalKBStub.class) {
                if (theServer == null) {
                    // Loaded by name and built with its first public constructor, passing the
                    // database and the boxed auto-commit flag. Stubs attaching later have their
                    // autocommit argument ignored here, because the server already exists.
                    theServer = (Server)Class.
                                forName("com.kb.server.Server").
                                getConstructors()[0].
                                newInstance(
                                            new Object[] {
                                                db, new Boolean(autocommit)
                                            });

                    theDB = db;

                    // Initialization runs off the calling thread, so attach can return before the
                    // storage manager is ready. Any failure prints the stack trace and exits the
                    // process with status 1.
                    Thread t = new Thread("KB server initialization") {
                            public void run() {
                                try {
                                    theServer.initializeStorageManager();
                                }
                                catch (Throwable e) {
                                    e.printStackTrace();
                                    System.exit(1);
                                }
                            }
                        };
                        t.start();
                }
            }

            // Checked outside the lock. A stub naming a different database gets a QueryFailure,
            // which the catch below wraps.
            if (!theDB.equals(db)) {
                throw new QueryFailure("Can't connect to " + db + " because already connected to " + theDB);
            }

            handshake();
        } 
        catch (Throwable e) {
            // Every failure, including a database mismatch, surfaces as a CommunicationsFailure
            // with the original as its cause.
            throw new CommunicationsFailure("Cannot connect", e);
        }
    }

  Properties handshake() throws DatabaseFailure {
    // no handshake required with anything local, just hook up the properties
    synchronized (LocalKBStub.class) {
      // Done under the class lock so that the server reference, the connection id and openStubs
      // change together with close.
      server = theServer;
      props = new Properties();
      connection_id = server.connect(props);
      openStubs++;
    }
    return props;
  }

  void ensureConnected() throws DatabaseFailure {
    if (server == null)
      throw new DatabaseFailure("Not connected");
  }

  public ICStatus checkIntegrityConstraints() throws DatabaseFailure {
    return server.checkIntegrityConstraints(connection_id);
  }

  public void close() {
    // Throws once the stub is already closed, so a second close cannot decrement openStubs again.
    ensureConnected();
    synchronized (LocalKBStub.class) {
      server.close(connection_id);
      // Stops the shared server only when no other stub in this process is still connected.
      if (--openStubs == 0 && server == theServer) {
        server.stop();
        theServer = null;
        theDB = null;
      }
      disconnect();
    }
  }

  public Answers query(Object command, Variable vars[], int max, boolean autocommit, Isolation isol_level) throws QueryFailure, LockUnavailable {
    ensureConnected();
    return server.query(connection_id, command, vars, max, autocommit, isol_level);
  }

  public Answers extent(Object command, boolean autocommit, Isolation isol_level) throws QueryFailure {
    ensureConnected();
    return server.extent(connection_id, command, autocommit, isol_level);
  }

  public ICStatus commit() throws DatabaseFailure {
    return server.commit(connection_id);
  }

  public ICStatus listICViolations() throws QueryFailure {
    return server.listICs(connection_id);
  }

  public boolean recheckIntegrityConstraintViolation(Object ic_id) throws QueryFailure {
    getDefaultAutoCommit();
    return server.recheckICViolation(ic_id,connection_id);
  }

  public void rollback() throws DatabaseFailure, QueryFailure {
    server.rollback(connection_id);
  }

  public ICStatus insert(Object command, boolean autocommit, Isolation isol_level) throws UpdateFailure, DatabaseFailure, LockUnavailable {
    ensureConnected();
    return server.insert(connection_id, command, autocommit, isol_level);
  }

  public ICStatus delete(Object command, boolean autocommit, Isolation isol_level) throws UpdateFailure, DatabaseFailure, LockUnavailable {
    ensureConnected();
    return server.delete(connection_id, command, autocommit, isol_level);
  }

  public void archive( String to_file ) throws DatabaseFailure {
    server.archive(to_file);
  }

  public void restore( String from_file ) throws DatabaseFailure {
    server.restore(from_file);
  }

  public Answers query(OWL or_tree, IVar vars[], int max, boolean autocommit, Isolation isol_level) throws QueryFailure, LockUnavailable {
    try {
      // A QueryFailure from the server is rewrapped with the message "Query failed" and the
      // original as its cause. Other exceptions pass through unchanged.
      return server.query(connection_id, or_tree, vars, max, autocommit, isol_level);
    } 
    catch (QueryFailure e) {
      throw new QueryFailure("Query failed", e);
    }
  }

  public OWL create(OWL fact, boolean autocommit, Isolation isol_level) throws UpdateFailure, LockUnavailable {
    return server.create(connection_id, fact, autocommit, isol_level);
  }

  public ICStatus insert(OWL owl, boolean autocommit, Isolation isol_level) throws DatabaseFailure, UpdateFailure, LockUnavailable {
    return server.insert(connection_id, owl, autocommit, isol_level);
  }

  public ICStatus delete(OWL owl, boolean autocommit, Isolation isol_level) throws DatabaseFailure, UpdateFailure, LockUnavailable {
    return server.delete(connection_id, owl, autocommit, isol_level);
  }
}
