package com.kb.client_server;

import com.kb.client.CommunicationsFailure;
import com.kb.client.DatabaseFailure;
import com.kb.client.InvalidPassword;
import com.kb.client.Isolation;
import com.kb.client.LockUnavailable;
import com.kb.client.QueryFailure;
import com.kb.client.RequestFailure;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.xsb.Variable;

import java.util.Properties;

abstract class AbstractKBServer implements KBServer {
  /**
   * Defaults used by the overloads below that take no auto-commit or isolation argument; new
   * connections start with auto-commit on and serializable isolation.
   */
  boolean autocommit = true;
  Isolation level = Isolation.SERIALIZABLE;
  /**
   * Only declared here; this class never reads or changes it.
   */
  boolean transactionInProgress = false;

  /**
   * Filled in by the subclass during the handshake; null until then.
   */
  Properties props;

  /**
     Return properties of the connection, received as a handshake
     from the server when connected.  These can be used to determine
     whether a particular server supports certain features.
  */
  public Properties getProperties() {
    return props;
  }

  public void setDefaultAutoCommit(boolean b) {
    this.autocommit = b;
  }

  public boolean getDefaultAutoCommit() {
    return autocommit;
  }

  public void setDefaultIsolationLevel(Isolation isol_level) {
    this.level = isol_level;
  }

  public Isolation getDefaultIsolationLevel() {
    return level;
  }

  /**
     Perform a translated query with the default auto-commit and
     isolation settings.  The first argument is a query formulated in
     the logic programming language used by the storage manager
     (e.g. Prolog).  The second argument indicates the variables whose
     bindings are desired in the result, in the order of the result
     columns.
    */
  public Answers query(Object query, Variable vars[], int max) throws QueryFailure {
    // Uses the current defaults, so a later setDefault call changes the behaviour of later calls.
    return query(query, vars, max, autocommit, level);
  }

  /**
   * Extent with the default auto-commit and isolation.
   */
  public Answers extent(Object query) throws QueryFailure {
    return extent(query, autocommit, level);
  }

  /**
     Insert an object into the knowledge base using the default auto-commit and isolation settings.
  **/
  public ICStatus insert(Object o) throws DatabaseFailure, RequestFailure {
    // Each convenience overload forwards to its abstract counterpart with the current defaults.
    return insert(o, autocommit, level);
  }

  /**
     Delete an object from the knowledge base using the default auto-commit and isolation settings.
  **/
  public ICStatus delete(Object o) throws DatabaseFailure, RequestFailure {
    return delete(o, autocommit, level);
  }
  
  /**
     Insert an object into the knowledge base using the default auto-commit and isolation settings.
  **/
  public ICStatus insert(OWL o) throws DatabaseFailure, RequestFailure {
    return insert(o, autocommit, level);
  }

  /**
     Delete an object from the knowledge base using the default auto-commit and isolation settings.
  **/
  public ICStatus delete(OWL o) throws DatabaseFailure, RequestFailure {
    return delete(o, autocommit, level);
  }

  /**
   * The abstract operations each subclass must supply, taking auto-commit and isolation
   * explicitly.
   */
  public abstract ICStatus delete(Object o, boolean autocommit, Isolation il) throws DatabaseFailure, RequestFailure;
  public abstract ICStatus insert(Object o, boolean autocommit, Isolation il) throws DatabaseFailure, RequestFailure;
  public abstract Answers extent(Object o, boolean autocommit, Isolation il) throws QueryFailure, LockUnavailable;
  public abstract Answers query(Object query_term, Variable vars[], int max, boolean autocommit, Isolation i) throws QueryFailure, LockUnavailable;

  public abstract ICStatus delete(OWL o, boolean autocommit, Isolation il) throws DatabaseFailure, RequestFailure;
  public abstract ICStatus insert(OWL o, boolean autocommit, Isolation il) throws DatabaseFailure, RequestFailure;
  public abstract OWL create(OWL concept, boolean autocommit, Isolation il) throws RequestFailure;
  public abstract Answers query(OWL query_term, IVar vars[], int max, boolean autocommit, Isolation i) throws QueryFailure, LockUnavailable;

  /**
   * Restore and archive take a file name and work on the whole knowledge base.
   */
  public abstract void restore(String file) throws DatabaseFailure;
  public abstract void archive(String to_file) throws DatabaseFailure;

  /**
     Rolls back the current transaction.
  */
  public abstract void rollback() throws DatabaseFailure, RequestFailure;

  /**
     Commits the current transaction.
     @return the integrity constraint status after the commit
  */
  public abstract ICStatus commit() throws DatabaseFailure;

  /** Closes the database connection */
  public abstract void close();

  /** Checks the integrity constraints over the entire knowledge base. 
      @return the status of the integrity constraints over the entire knowledge base, plus
              some information about violations
  **/
  public abstract ICStatus checkIntegrityConstraints() throws CommunicationsFailure, RequestFailure;

  /**
     Checks whether the identifier <code>ic_id</code> is still a violated integrity constraint.  
     @return <code>true</code> iff <code>ic_id</code> is still a violated integrity constraint.
  **/
  public abstract boolean recheckIntegrityConstraintViolation(Object ic_id) throws RequestFailure, CommunicationsFailure;

  /* Get a list of the current integrity constraint violations, but
     don't actually do any evaluation. 
  */
  public abstract ICStatus listICViolations() throws RequestFailure, CommunicationsFailure;

  /**
     Logs in to the server.
  **/
  public abstract void login(String password, String user) throws CommunicationsFailure, InvalidPassword;
}
