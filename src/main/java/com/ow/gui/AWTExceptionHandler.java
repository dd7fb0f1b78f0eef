package com.ow.gui;

import java.lang.reflect.Modifier;

public abstract class AWTExceptionHandler {

    /** This is the name of the system property where you put the name of your exception handler.
		E.g., 
		AWTExceptionHandler.setAsHandler(MyHandler.class);
	*/
    public static final String handlerProp = "sun.awt.exception.handler";

    public abstract void handle(Throwable t);

    private static Class[] noArgs = new Class[0];
    /**
     * The Throwable class is looked up lazily and cached in throwableClass; it is the parameter
     * type for the handle method check.
     */
    private static Class[] throwable = new Class[]
	{AWTExceptionHandler.throwableClass == null ? 
		(AWTExceptionHandler.throwableClass = classForName("java.lang.Throwable")) : 
		AWTExceptionHandler.throwableClass};

	/**
		Sets the name of theSub as the AWT exception handler system property.
		@param theSub the class to use
		@exception IllegalArgumentException If the class is not a valid handler
	*/
    public static void setAsHandler(Class theSub) {
	if (isValidHandler(theSub))
	    System.setProperty(handlerProp,theSub.getName());
	else
	    throw new IllegalArgumentException
		    (theSub + " cannot be used as a handler");
    }

	/**
		Sets this class as the handler
	*/
	public void setAsHandler() {
		// Unlike the static form, this registers the runtime class without checking that it is
		// valid.
		System.setProperty(handlerProp,getClass().getName());
	}

	/**
		Checks that the class is concrete and has a public no-arg constructor
		and a handle(Throwable) method
	*/
    public static boolean isValidHandler(Class theSub) {
	try {
	    // getConstructor and getMethod throw rather than return null when absent, so a missing
	    // constructor or method is reported as false through the catch.
	    return !Modifier.isAbstract(theSub.getModifiers())
		&& theSub.getConstructor(noArgs) != null
		&& theSub.getMethod("handle", throwable) != null;
	} catch (Exception e) {
	    return false;
	}
    }

    static Class classForName(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    static Class throwableClass;
}
