package com.kb.client;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;

/** 
 * Queries returning objects of classes.
 *
 */

public class ObjQuery extends Query {
  
  /** Class of the object being returned */
  Class resultClass;

  /** argForm packs the object argument position (low nibble) and the
    * 1-based position of the prototype (next nibble) */
  protected ObjQuery(KBObject prototype,int predIndex,int argForm,int argClass,Object a,Object b) {
  	super(prototype.getConnection());
  	if (connection==null)
  		throw new UnconnectedException(prototype);
  	resultClass = connection.getImplClass(argClass);
  	int arity = 2;
  	// Decodes argForm, e.g. 0x21 gives objArg 1 and queryArg 2, a 1-based prototype position.
  	int objArg = argForm & 0xF;
  	int queryArg = (argForm>>4) & 0xF;
  	// Arity is 2 plus one slot per non-null extra argument, so a and b together give 4.
  	if (a!=null)
  		arity++;
  	if (b!=null)
  		arity++;
  	OWL[] args = new OWL[arity];
		// Prototype slot is queryArg-1; objArg is 0-based, so both can name different slots.
		args[queryArg-1] = prototype.getOid();
  	if (a!=null || b!=null) {
  		OWL[] temp = new OWL[2];
  	  if (a!=null) {
		  	temp[0] = ((KBObject) a).getOid();
  	  }
  	  if (b!=null) {
			  temp[a!=null ? 1 : 0] = ((KBObject) b).getOid();
		  }
		  int j=0;
  		// Extra arguments fill the empty slots left to right, skipping the object slot and the
  		// prototype slot.
  		for (int i=0; i<args.length; ++i) {
  			if (args[i]==null && i!=objArg)
  				args[i] = temp[j++];
  		}
  	}
  	int vars = 0;
  	for (int i=0; i<args.length; ++i) {
  		if (args[i]==null) {
				args[i] = new IVar("X");
				vars++;
  		}
    }
    query = new Form(connection.preds[predIndex],args);
    // Exactly one slot must remain a variable; that slot is the returned object.
    if (vars!=1)
    	throw new RuntimeException(vars+" non-null arguments ");
    return;
  }


  /** Gets the next element in the enumeration */
  public Object nextElement() throws RequestFailure,ConnectionFailure {
    if (this.fetch())
      return connection.createObject(resultClass, answer()[0]);
    else
      return null;
  }

  /** Gets all the elements */
  public Object[] getAllElements() throws RequestFailure {
    force();
    // Builds an array typed as resultClass so callers can cast it to the concrete class array.
    Object[] result = (Object[]) java.lang.reflect.Array.newInstance(resultClass,answers.count());
    for (int i=0; i<result.length; ++i)
      result[i] = connection.createObject(resultClass, answers.answer(i,0));
    return result;
  }
}
