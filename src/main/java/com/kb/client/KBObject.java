package com.kb.client;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.kb.owl.Time;

import java.util.Date;
import java.util.HashMap;

/**
 * KBObject encapsulates frames from the database.
 * Methods common to both individuals and classes (slot values, etc)
 * are presented in this class.  Because KBObjects can also
 * be unbound variables, there is no need for separate classes
 * for bound and unbound objects.
 */

public class KBObject implements Cloneable, IKBObject {
    /**
     * The name map is static and shared by all connections, keyed by oid, so objects with equal
     * oids share a name. It is unsynchronized and never cleared.
     */
    static HashMap oidNames = new HashMap();

    /**
     * the connection this object belongs to
     */
    private Connection connection;

    /**
     * var holds the unique variable associated with an unbound
     * KBObject.  It is discarded when the object is bound.
     */
    IVar var;

    /**
     * oid is the identifier (or pre-unbound variable) associated with
     * this slot
     */
    protected OWL oid = var = new IVar("?" + anonymous++);
    static int anonymous = 0;

    protected KBObject () {
    }

    /**
     * toString returns the mapped name of the object if one exists;
     * otherwise it returns the class and id (oid) of the current
     * object.  This will NOT look up a name that is not already in
     * the name map.
     */
    public String toString () {
	String n = getName();
	if (n != null) {
	    return n;
	} else if (this.oid instanceof IVar) {
	    return "[" + getClass().getName() + " " + this.oid + "]";
	} else if (this.oid instanceof QuotedString) {
	    return ((QuotedString)this.oid).text();
	} else {
	    return this.oid.toString();
	}
    }

    /**
     * returns the object's ID (OWL ID typically)
     */
    public OWL getOid () {
	return this.oid;
    }

    /*
     * These methods ensure that KBObject variables can go into arrays
     */
    public int hashCode () {
	// The oid is null only after rebind(null); bind() clears var, so a null oid with a null var
	// would throw here.
	if (this.oid == null) {
	    return this.var.hashCode();
	} else {
	    return this.oid.hashCode();
	}
    }

    /**
     * check whether two KBObjects are the same object.  Two KBObjects
     * are equal if they are the same object, or if they have
     * identical ids.
     */
    public boolean equals(Object object) {
	if (this == object) {
	    return true;
	} else if (object instanceof KBObject) {
	    KBObject o = (KBObject)object;
	    // Two null oids compare equal, which keeps this consistent with hashCode for rebound
	    // objects.
	    if (this.oid == null) {
		return o.oid == null;
	    } else {
		return this.oid.equals(o.oid);
	    }
	} else {
	    return false;
	}
    }

    /**
     * returns true if the object's id is a variable.
     */
    public boolean isVariable() {
        return (this.oid instanceof IVar);
    }

    /**
     * rebind kbobject to new varname
     */
    protected void rebind (OWL id) {
	this.oid = id;
    }

    /**
     * get the connection for this object.  The connection is the
     * administratively defined connection through which this object
     * links to the database.  Each KBObject lives within exactly one
     * Connection context, so that violations of the the binding trees
     * among connections can be detected.
     */
    public Connection getConnection () {
	return this.connection;
    }

    void setConnection (Connection conn) {
	this.connection = conn;
	// The name lookup runs only when auto-naming is enabled and no name is set yet; the connection
	// must not be null. Failures of the lookup leave the object unnamed.
	if (this.connection.getAutoName() && getName() == null) {
            try {
                Results nameList = this.connection.query("RootCtx.name", this.oid, new IVar("X"));
                if (nameList.count() > 0) {
                    setName(nameList.answer(0, 0).name());
                }
            } catch (RequestFailure e) {
                // naming is only a convenience; ignore failures
            }
	}
    }

    /**
     * convert an IKBObject to the specified subclass type
     * passed as objectClass.  objectClass can be
     * any KBObject subclass.
     */
    public IKBObject cast (Class objectClass) throws ClassCastException {
	return this.connection.cast(objectClass, this);
    }

    /**
     * create an object represented by the OWL term <code>specified by oid</code>
     * that can correctly be inserted in a query.
     * Used primarily for subclassing.
     */
    protected KBObject createObject(String className, OWL oid) {
      try {
        Class objectClass = Class.forName(className);
        return this.connection.createObject(objectClass, oid);
      } catch (ClassNotFoundException e) {
        throw new ConnectionFailure(e);
      }
    }

    /**
     * A Form oid is materialised through the connection; any other oid gives a shallow clone with
     * var cleared, so the connection and oid are shared with the original.
     */
    public IKBObject bind() {
      try {
        if (this.oid instanceof Form) {
          return this.connection.createObject(null, (Form)this.oid);
        } else {
          KBObject c = (KBObject)this.clone();
          c.var = null;
          return c;
        }
      } catch (CloneNotSupportedException e) {
        throw new Error("Unexpected CloneNotSupportedException");
      }
    }

    /**
     * return the connection used for this object.
     */
    public Connection getAPI() {
      return this.connection;
    }

    /**
     * get the debugging name, or null if none has been set.
     */
    public String getName() {
	return (String)oidNames.get(this.oid);
    }

    /**
     * specify a name.  The name need not be unique.
     */
    public void setName(String name) {
	oidNames.put(this.oid, name);
    }

    /**
     * Valid only when the oid is a Symbol; anything else throws a ClassCastException.
     */
    public int intValue () {
	return ((Symbol)getOid()).intValue();
    }

    public float floatValue () {
	return ((Symbol)getOid()).floatValue();
    }

    public Date[] timeValue () {
        try {
            return Time.owl2java(getOid());
        } catch (SyntaxError e) {
            throw new KBError("Invalid date format: " + getOid(), e);
        }
    }
}
