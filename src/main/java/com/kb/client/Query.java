package com.kb.client;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.kb.owl.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/** This object represents a query.  Once it is created, further
 *  queries can be made by composing existing queries into new ones,
 *  which can be inserted and deleted like other OWL sentences. 
 *  Queries can contain variable objects.  Any variable contained
 *  in the answer set is bound to the answer for that part of the
 *  query.
 */

public class Query implements Cloneable {

  /**
   * Indexed lookup table; the first two entries are empty strings.
   */
  static final String[] standardPredicates = { "","","and","or","findall" };

  /** The Connection this query is running on */
  final Connection connection;

  /** The query goal */
  OWL query;

  /** The variables in the query */
  final ArrayList variables = new ArrayList();

  /** The answer set, if it has been returned */
  Results answers = null;

  /** The current answer (next to be returned with fetch()) */
  int current_answer = -1;

  /** Hidden constructor */
  protected Query(Connection connection) {
    this.connection = connection;
  }

  /**
   * Builds a binary compound goal; both sides must share one connection or useConnection throws.
   */
  Query(String fun,Query left,Query right) {
    // This assumes that all variables in both goals
    // are bound to the same connection
    this.connection = left.connection;
    this.useConnection(right.connection);

    query = new Form(fun,left.query,right.query);

    // Variables from left come first, then new ones from right, so answer columns follow that
    // order.
    variables.addAll(left.variables);
    for (int i=0; i<right.variables.size(); ++i) {
      if (!variables.contains(right.variables.get(i)))
        variables.add(right.variables.get(i));
    }
  }
  
  Query(OWL query,Connection c) {
    this(c);

    this.query = query;
  }

  /**
   * Unary compound such as "not"; the variable list is copied unchanged from g.
   */
  Query(String fun,Query g) {
    this.connection = g.connection;

    query = new Form(fun,g.query);

    variables.addAll(g.variables);
  }

  /**
   * Each member becomes one argument; KBObjects add their connection check and, if variables, a
   * single entry in the variable list.
   */
  Query(int predIndex, Object[] members, Connection connection) {
    this.connection = connection;

    OWL[] os = new OWL[members.length];
    HashSet varlist = new HashSet();
    for (int i=0; i<members.length; ++i)
      if (members[i] instanceof KBObject) {
        Object o = members[i];
        useConnection(((KBObject) o).getConnection());
        os[i] = ((KBObject) o).oid;

        // This adds the variables to the query - their state 
        // is tracked through the KBObject
        if (((KBObject) o).isVariable()) {
          // The same variable may appear twice in a Query,
          // but is recorded only once
          if (!variables.contains(o))
            variables.add(o);
        }
      } else if (members[i] instanceof OWL)
        os[i] = (OWL) members[i];
      else if (members[i] instanceof String)
        os[i] = new QuotedString(members[i].toString());
      else if (members[i] instanceof Integer)
        os[i] = new Symbol(((Integer) members[i]).intValue());
      else if (members[i] instanceof Float)
        os[i] = new Symbol(((Float) members[i]).floatValue());
      else
        throw new Error("Unknown object: " + members[i] + " is a " + members[i].getClass().getName());

    query = new Form(connection.getPredicate(predIndex),os);
  }

  /** Returns the negation of this query. */
  public Query not() {
    return new Query("not",this);
  }

  /**
   * With a null, only b is negated; b must not also be null.
   */
  public static Query andNot(Query a,Query b) {
    if (a==null)
      return b.not();
    else
      return a.andNot(b);
  }

  /**
   * A null b leaves a unchanged, while a null a yields just the negation of b.
   */
  public static Query orNot(Query a,Query b) {
    if (b==null)
      return a;
    else if (a==null)
      return b.not();
    else
      return a.orNot(b);
  }

  public Query andNot(Query q) {
    if (q==null)
      return this;
    else
      return this.and(q.not());
  }

  public Query orNot(Query q) {
    if (q==null)
      return this;
    else
      return this.or(q.not());
  }

  public Query and(Query q) {
    if (q==null)
      return this;
    else
      return new Query("and",this,q);
  }

  public Query or(Query q) {
    if (q==null)
      return this;
    else
      return new Query("or",this,q);
  }

  /** This acts like and(), but copes with the case that a or b is null */
  public static Query and(Query a,Query b) {
    if (a==null)
      return b;
    else if (b==null)
      return a;
    else
      return a.and(b);
  }

  /** This acts like or(), but copes with the case that a or b is null */
  public static Query or(Query a,Query b) {
    if (a==null)
      return b;
    else if (b==null)
      return a;
    else
      return a.or(b);
  }


  /** Inserts into the underlying database, and throws an exception
    * if it is a query goal (i.e., it has free variables) */
  public void insert() throws RequestFailure,ConnectionFailure,HardICViolation {
     // Any free variable makes the sentence a goal, not a fact, so it cannot be stored.
     if (variables.size()>0)
      throw new InvalidTupleException("Cannot insert tuple with variables");

    connection.insert(query);
  }
    
  /** Inserts with a time span of (from,to). */
  public void insert(Date from,Date to) throws RequestFailure,ConnectionFailure,HardICViolation {
     if (variables.size()>0)
      throw new InvalidTupleException("Cannot insert tuple with variables");

    // Wraps the sentence in holdsIn with a RootCtx.Span of the two dates.
    Form f = new Form("holdsIn",new Form("RootCtx.Span",Time.java2owl(from),Time.java2owl(to)),query);
    connection.insert(f);
  }

  /** Inserts with a time span of (dates[0],dates[1]). */
  public void insert(Date[] dates) throws RequestFailure,ConnectionFailure,HardICViolation {
    insert(dates[0],dates[1]);
  }

  /** Deletes from the underlying database. */
  public void delete() throws RequestFailure,ConnectionFailure,HardICViolation {
    connection.delete(query);
  }

  /**
   * Query the database repository.
   *
   */
  void force() throws RequestFailure,ConnectionFailure {

    // Answers are fetched once and cached; later calls reuse them until answers is cleared.
    if (answers==null){
      answers = connection.query(query);
      current_answer = -1;
    }
  }

  /** Returns true if more solutions may be available */
  public boolean more() throws RequestFailure,ConnectionFailure {
    return hasMoreElements(); 
  }

  /** Returns true if more solutions may be available */
  public boolean hasMoreElements() throws RequestFailure,ConnectionFailure {
    force();
    // current_answer starts at -1, so with 3 answers this is true until fetch has reached index 2.
    return current_answer+1 < answers.count();
  }

  /** Returns all results to the query */
  public Results getResults() throws RequestFailure {
    force();

    return answers;
  }

  /** Returns the number of results to the query */
  public int count() throws RequestFailure {
    force();

    return answers.count();
  }


  /** Returns an array of variables. */
  public IKBObject[] variables() {
    IKBObject[] vars = new IKBObject[variables.size()];
    for (int i=0; i<vars.length; ++i)
      vars[i] = ((IKBObject) variables.get(i)).bind();
    return vars;
  }

  /** Returns the query, as an OWL sentence */
  public OWL getQuery() { return query; }

  /** Returns the variables as OWL statements */
  public IVar[] getOWLVariables() {
    IVar[] result = new IVar[variables.size()];
    for (int i=0; i<result.length; ++i)
      result[i] = ((KBObject)variables.get(i)).var;
    return result;
  }

  /** Returns the current answer, if any.  Use fetch() to go to the
    * first answer.  Returns null beyond the last answer. */
  public OWL[] answer() throws RequestFailure {
    // Before the first query this fetches, moving straight to answer 0.
    if ((answers==null) && (!fetch()))
      return null;

    if (current_answer<answers.count())
      return answers.answer(current_answer);
    else
      return null;
  }

  /** Fetches the next answer to the query, if one is available. */
  public boolean fetch() throws RequestFailure,ConnectionFailure {
    return fetch(null);
  }
  
  /** Fetches the next answer to the query, if one is available.  Also
    * fills in a Metadata object identifying the origin of the answer */
  public boolean fetch(com.kb.client.Metadata result) throws RequestFailure {
    force();

    // Past the end the index still advances, so answer() returns null afterwards.
    if (!(this.hasMoreElements())) {
      current_answer++;
      return false;
    } else {
      current_answer++;

      int i=0;
      // Variable i is bound to column i, matching the order in the variables list.
      for (Iterator it = variables.iterator(); it.hasNext(); i++) {
        KBObject obj = (KBObject) it.next();
        obj.rebind(answers.answer(current_answer,i));
        obj.setConnection(connection); // this connection is the most recent connection
      }

      if (result != null) {
        // An extra trailing column beyond the variables is taken as the answer's aid.
        if (answers.width() > variables.size()) {
          result.aid = answers.answer(current_answer, answers.width()-1);
        } else {
          result.aid = null;
        }      
      }
    }

    return true;
  }

  /** Returns a string indicating which solution we are at */
  public String toString() {
    if (answers==null)
      return "[Query: "+query+"]";
    else
      return "[Query: "+query+" "+this.current_answer+" of "+answers.count()+"]";
  }

  public void useConnection(Connection c) {
		if (c==null)
			return;
    // A null own connection means a null c is not checked, but any other c raises this.
    if (connection==null)
      throw new Error("This query has a null connection; why?");		
    if (connection.equals(c))
      return;
    throw new MixedDatabaseException(connection,c);
  }

  public Connection getConnection() {
		return connection;
  }
}
