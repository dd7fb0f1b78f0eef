package com.ow.gui.iode.hier;

import com.kb.owl.OWL;

/**
 * CycleException is an exception that indicates that
 * a cycle in the given extent was detected.
 */
public class CycleException extends Exception
{
	/**
	 * Creates a new CycleException where the description
	 * is the given node.
	 */
	public CycleException(OWL node)
	{
		// The message names only the node where the cycle was found, not the whole cycle.
		super("cycle involving " + node);
	}
}
