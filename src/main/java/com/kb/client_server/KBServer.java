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

/**
   The API for the server portion of the knowledge base.
**/
public interface KBServer {
  /**
     Logs in to the server.
  **/
  public void login(String password, String user) throws CommunicationsFailure, InvalidPassword;

  /** Get a list of the current integrity constraint violations, but
      don't actually do any evaluation.
  **/
  public ICStatus listICViolations() throws RequestFailure, CommunicationsFailure;

  /**
     Checks whether the identifier <code>ic_id</code> is still a violated integrity constraint.  
     @return <code>true</code> iff <code>ic_id</code> is still a violated integrity constraint.
  **/
  public boolean recheckIntegrityConstraintViolation(Object ic_id) throws RequestFailure, CommunicationsFailure;

  /** Checks the integrity constraints over the entire knowledge base.
      @return the status of the integrity constraints over the entire knowledge base. I.e. a collection of the IC violations.
  **/
  public ICStatus checkIntegrityConstraints() throws CommunicationsFailure, RequestFailure;

  /**
     Return properties of the connection, received as a handshake
     from the server when connected.  These can be used to determine
     whether a particular server supports certain features.
  */
  public Properties getProperties();

  /**
     Close the connection.
  */
  public void close();

  /**
     Commit the database transaction.
     @return the integrity constraint status after the commit
  */
  public ICStatus commit() throws DatabaseFailure;

  /**
     Rollback the database transaction.
  */
  public void rollback() throws DatabaseFailure, RequestFailure;

  /**
   * Setters and getters for the defaults used by the overloads that take no auto-commit or
   * isolation argument.
   */
  public void setDefaultAutoCommit(boolean b);

  public boolean getDefaultAutoCommit();

  public void setDefaultIsolationLevel(Isolation isol_level);

  public Isolation getDefaultIsolationLevel();

  /**
   * Writes the knowledge base to the named file.
   */
  public void archive(String to_file) throws DatabaseFailure;

  /**
   * Loads the knowledge base from the named file.
   */
  public void restore(String from_file) throws DatabaseFailure;

  /**
     Perform a query.  The first argument is a query
     formulated in OWL. The second
     argument indicates the individual variables whose bindings are
     desired in the result.
     @param owl The OWL/SWRL object containing variables
     @param vars The variables whose bindings are returned
     @param max Return only max answers.
     @param isol_level The isolation level of the transaction.
     @return The variable bindings in the form of identifiers or objects, depending on the application type.
  */
  public Answers query(OWL owl, IVar vars[], int max, boolean autocommit, Isolation isol_level ) throws QueryFailure, LockUnavailable;

  /**
     Create an OWL object.
  */
  public OWL create(OWL owl, boolean autocommit, Isolation isol_level) throws RequestFailure;

  /**
     Insert an OWL expressible fact into the knowledge base and check ICs.
     @param owl An OWL Object containing no variables.
     @throws DatabaseFailure When an internal error occurs.
  */
  public ICStatus insert(OWL owl, boolean autocommit, Isolation isol_level) throws DatabaseFailure, RequestFailure;

  /**
     Delete an OWL expressible fact from the knowledge base and check ICs.
     @param owl An OWL Object containing no variables.
     @throws DatabaseFailure When an internal error occurs.
  */
  public ICStatus delete(OWL owl, boolean autocommit, Isolation isol_level) throws DatabaseFailure, RequestFailure;

  /**
   * OWL insert and delete with the default auto-commit and isolation level.
   */
  public ICStatus insert(OWL owl) throws DatabaseFailure, RequestFailure;

  public ICStatus delete(OWL owl) throws DatabaseFailure, RequestFailure;

  /**
     Perform a translated query.  The first argument is a query
     formulated in the logic programming language
     used by the storage manager (e.g. Prolog).  The second
     argument indicates the variables whose bindings are
     desired in the result, in the order of the result columns.
     <code>vars</code> must contain all of the variables in the query.
     @param query_term The query
     @param vars The variables whose bindings are returned
     @param isol_level The isolation level of the transaction.
     @return The variable bindings in the form of identifiers or objects, depending on the application type.
  */
  public Answers query(Object query_term, Variable vars[], int max, boolean autocommit, Isolation isol_level ) throws QueryFailure, LockUnavailable;

  /**
     Prolog query that gives back just the objects (a.k.a. solutions)
  */
  public Answers extent(Object query_term, boolean autocommit, Isolation isol_level ) throws QueryFailure, LockUnavailable;

  /**
     Insert a fact into the knowledge base and check ICs.
     @param fact An XSB term.
     @throws DatabaseFailure When an internal error occurs.
  */
  public ICStatus insert(Object fact, boolean autocommit, Isolation isol_level) throws DatabaseFailure, RequestFailure;

  /**
     Delete a fact from the knowledge base and check ICs.
     @param fact An XSB term.
     @throws DatabaseFailure When an internal error occurs.
  */
  public ICStatus delete(Object fact, boolean autocommit, Isolation isol_level) throws DatabaseFailure, RequestFailure;

  /**
     Perform a translated query with the default auto-commit and isolation level.
     @see KBServer#query(Object,Variable[],int,boolean,Isolation)
  */
  public Answers query(Object query_term, Variable vars[], int max) throws QueryFailure, LockUnavailable;

  /**
     Prolog query that gives back just the objects (a.k.a. solutions), with the default auto-commit and isolation level.
     @see KBServer#extent(Object,boolean,Isolation)
  */
  public Answers extent(Object query) throws RequestFailure;

  /**
     Insert a fact into the knowledge base with the default auto-commit and isolation level.
     @see KBServer#insert(Object,boolean,Isolation)
  */
  public ICStatus insert(Object fact) throws DatabaseFailure, RequestFailure;

  /**
     Delete a fact from the knowledge base with the default auto-commit and isolation level.
     @see KBServer#delete(Object,boolean,Isolation)
  */
  public ICStatus delete(Object fact) throws DatabaseFailure, RequestFailure;
}
