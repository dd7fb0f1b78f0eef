package com.kb.server.sm.ddb;

import com.kb.xsb.Structure;
import com.kb.xsb.Xsb;
import com.kb.xsb.XsbException;

/**
 * The storage manager's connection to XSB: term building and goals run once.
 */
public class XsbConnection extends Xsb {

    public XsbConnection(String xsbDir, String[] args) {
	super(xsbDir, args);
    }

    public Structure struct(String name, Object arg) {
	return new Structure(name, arg);
    }

    public Structure struct(String name, Object arg1, Object arg2) {
	return new Structure(name, arg1, arg2);
    }

    /**
     * Run a goal once.
     * @throws XsbException if the goal fails or raises an exception.
     */
    public void command(Object goal) {
	// The goal is put into register 1 before xsb_command runs it.
	j2p_term(goal, reg_term(1));
	int rc = xsb_command();
	// Return code 1 means success and 0 means failure; any other code is reported as an exception
	// raised by the goal.
	if (rc == 0)
	    throw new XsbException("Goal failed: "+goal);
	else if (rc != 1)
	    throw new XsbException("Goal raised an exception: "+goal);
    }

    /**
     * Run the goal functor(args...) once.
     * @throws XsbException if the goal fails or raises an exception.
     */
    public void command(String functor, Object... args) {
	command(new Structure(functor, args));
    }
}
