/*
 * Plain holder of three OWL values and two untyped output values.
 */
package com.kb.server;

import com.kb.owl.OWL;

public class ServerMD {
    public OWL time;
    public OWL aid;
	public OWL context;
    public Object outTime;
    public Object outAID;
}
