package com.kb.client;

import com.kb.client_server.Answers;
import com.kb.client_server.KBServer;
import com.kb.kbddutil.KBProperties;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.kb.xsb.List;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Vector;

/** Base connection to a KB server: primitive insert, delete and query
 * operations, and loading of the generated API index.
 */
public class SMConnection {
  /** The server for this connection. */
  protected KBServer server;

  /** The package prefix for this interface */
  String pkg;

  /** Heartbeat setting, from the system property com.kb.client.heartbeat */
  int heartbeat = Integer.getInteger("com.kb.client.heartbeat",new Integer("0")).intValue();

  /** The predicates used in this interface */
  Symbol[] preds;

  /** The types used in this interface */
  OWL[] types;

  /** The classes used in this interface */
  Class[] classes;
  
  /**
   * On failure to open the log, the previous stream is kept and the error is written there.
   */
  protected SMConnection() {
    String tmp = KBProperties.get("com.kb.server.errorlog");
    if ((tmp!=null) && (tmp.length()>0)) {
      PrintStream tmp2 = errorlog;
      try {
        // The file is opened fresh, so any earlier contents are replaced.
        errorlog = new PrintStream(new FileOutputStream(tmp));
      } catch (Exception e) {
        errorlog = tmp2;
        errorlog.println("Could not open log "+tmp);
      }
    }
  }

  /** Where error messages are written */
  protected PrintStream errorlog = System.err;

  /** Primitive insert operation */
  protected void insert(Object obj) throws RequestFailure {
    server.insert(obj);
  }

  /** Primitive delete operation */
  protected void delete(Object obj) throws RequestFailure {
    server.delete(obj);
  }

  /** Primitive insert operation */
  protected void insert(Object functor,Object[] args) throws RequestFailure {
    insert(new Structure(functor,args));
  }

  /** Primitive delete operation */
  protected void delete(Object functor, Object[] args) throws RequestFailure {
    delete(new Structure(functor,args));
  }

  /** Primitive query operation */
  protected Answers query(Object obj, Variable[] vars, int maxAnswers) 
  throws ConnectionFailure,QueryFailure {
    return server.query(obj,vars,maxAnswers);
  }

  /** Simple query operation */
  protected Answers query(Object obj) throws ConnectionFailure,QueryFailure {
    Variable[] vars = findVars(obj);
    // -1 is passed as maxAnswers for an unbounded query.
    return query(obj,vars,-1);
  }

  /** Returns the variables in the goal */
  public static Variable[] findVars(Object goal) {
    Vector result = new Vector();
    findVars(goal,result);
    Variable[] result2 = new Variable[result.size()];
    result.copyInto(result2);
    return result2;
  }

  static void findVars(Object o,Vector result) {
    if (o instanceof Variable) {
      // Each distinct variable appears once, in the order first met.
      if (!result.contains(o))
        result.addElement(o);
      return;
    } else if (o instanceof Structure) {
      Structure s = (Structure) o;
      for (int i=0; i<s.arity(); ++i)
        findVars(s.arg(i),result);
      return;
    } else if (o instanceof Object[]) {
      Object[] s = (Object[]) o;
      for (int i=0; i<s.length; ++i)
        findVars(s[i],result);
      return;
    } else if (o instanceof List) {
      List l = (List) o;
      // Walks the car chain; the final cdr is then searched, covering lists whose tail is not a
      // List.
      while (o instanceof List) {
        l = (List) o;
        findVars(l.car,result);
        o = l.cdr;
      }
      findVars(o, result);
    }
  }

  public Symbol getPredicate(int pred) { return preds[pred]; }

  /** Returns the server we are supposed to use */
  protected KBServer getServer() {
    if (server==null)
      throw new ConnectionFailure("Cannot use this connection; it is closed");
    else
      return server;
  }

  /** Initialize the API */
  protected void init_api() throws ConnectionFailure {
    try {
      String tmp = getClass().getName();
      int dot = tmp.lastIndexOf('.');
      // pkg keeps the trailing dot, so a class named "a.b.api.X" gives "a.b.".
      if (dot < 0)
        pkg = tmp;
      else
        pkg = tmp.substring(0, dot+1);  
      // A trailing "api." is stripped so the index is looked up in the parent package.
      if (pkg.endsWith("api."))
        pkg = pkg.substring(0, pkg.length()-4);
      // The index is read from the system class loader as a resource named api_index.
      InputStream in = ClassLoader.getSystemResourceAsStream(pkg.replace('.','/')+"api_index");
      if (in==null) throw new Exception("Cannot find api_index");
      ObjectInputStream oin = new ObjectInputStream(in);
      // The stream holds the predicates first, then the types; read order must match.
      preds = (Symbol[]) oin.readObject();
      types = (OWL[]) oin.readObject();
      // One class slot per type, left empty here.
      classes = new Class[types.length];
    } catch (Throwable t) {
      throw new ConnectionFailure("Cannot read API",t);
    }
  }
  
  protected Query makeQuery(int pred,Object obj) {
  	// The cast works only when this object is a Connection.
  	return new Query(pred, new Object[] { obj },(Connection) this);
  }
  
  protected  Query makeQuery(int pred,Object obj,Object obj2) {
  	return new Query(pred, new Object[] { obj,obj2 },(Connection) this);
  }

  protected Query makeQuery(int pred,Object obj,Object obj2,Object obj3) {
  	return new Query(pred, new Object[] { obj,obj2,obj3 },(Connection) this);
  }

  protected Query makeQuery(int pred,Object obj,Object obj2,Object obj3,Object obj4) {
  	return new Query(pred, new Object[] { obj,obj2,obj3,obj4 },(Connection) this);
  }
}
