package com.kb.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
   <p>Emulates a typecase operation.  Subclasses declare public
   one-argument methods named <code>cast</code>; <code>eval</code>
   invokes the first one whose parameter type accepts the wrapped
   object and returns its result, or <code>null</code> if none
   matches.</p>
**/
public abstract class TypeCase {
    private Object me;
    public static boolean debug = true;

    public TypeCase(Object me) { this.me = me; }
    
    public Object eval() {
	Class c = me.getClass();
	Class ec = getClass();
	if (debug) System.err.println("Testing " + ec.getName());
	// getMethods gives no fixed order, so when several cast methods accept the object, which one
	// counts as first depends on reflection order.
	Method[] methods = ec.getMethods();
	if (debug) System.err.println(methods.length + " methods");
	for(int i = 0; i < methods.length; i++) {
	    if (debug) System.err.println("Testing " + methods[i]);
	    if (methods[i].getName().equals("cast")) {
		Class[] parameters = methods[i].getParameterTypes();
				// Skips cast methods without exactly one parameter or whose parameter type can't
				// take the object.
				if (parameters.length != 1 ||
				    !parameters[0].isAssignableFrom(c))
				    continue;
				try {
				    // Errors from the call are rethrown as RuntimeException carrying only the
				    // original's text.
				    return methods[i].invoke(this, me); 
				} catch (IllegalAccessException e) {
				    throw new RuntimeException(e.toString());
				} catch (InvocationTargetException e) {
				    throw new RuntimeException(e.toString());
				}
	    }
	}
		// No matching cast method gives null.
		return null;
    }
}
