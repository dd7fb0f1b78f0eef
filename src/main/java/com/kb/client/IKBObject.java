package com.kb.client;

import com.kb.owl.OWL;

import java.util.Date;

/**
 * IKBObject is the interface for objects representing SML frames in
 * terms of the OWL API
 * IKBObject is the coordination interface between different APIs
 */
public interface IKBObject {
  /**
   * getOid returns the OWL representation of the object
   */
  public OWL getOid();

  /**
   * isVariable returns true if the object is a variable (i.e., unbound)
   */
  public boolean isVariable();

  /**
   * cast convert an IKBObject to a KBObject subclass
   */
  public IKBObject cast (Class objectClass) throws ClassCastException;

  /**
   * "forget" about all bindings on an object.  Note this may not have
   * the desired effect if a binding is passed in directly.
   * (Better solution would be to store primary key in the unbound
   * version and build a new object based on that.  Could then clever
   * it's way around that problem by blocking direct access to the key
   * satisfies constraint getKey().  E.g., "if this is not bound,
   * remember old key, check to ensure that satisfies primary key,
   * clear key, return and on future attempts to use satisfiesKey(k),
   * return whether or not key == k if this is not bound;
   * getKey() either returns saved oid, or throws null pointer
   * exception if still unbound.")  
   */
  public IKBObject bind ();

  /**
   * getAPI returns the API (JdbcAPI or OWLAPI) used by the object
   */
  public Connection getAPI();

  /**
   * return a debugging name
   */
  public String getName();

  /**
   * set a debugging name
   */
  public void setName(String s);

  /**
   * get an integer value a literal value
   */
  public int intValue();

  /**
   * get a float value for a literal value
   */
  public float floatValue();

  /**
   * get a time value for a literal value
   */
  public Date[] timeValue();
}
