/*
 * Holds a non-empty list of variable entries, each a bare IVar or a TypedVarSpec, checked when the
 * object is built. Entries are read by index, compared in order and printed space-separated inside
 * parentheses.
 */
package com.kb.owl;

public class VarSpec extends OWL {
	private final OWL[] the_vars;
	
	public VarSpec(OWL[] the_vars) { 
		// The caller's array itself is stored and then checked.
		this.the_vars = the_vars; 
		// A null or empty array raises an Error, so every instance has at least one entry.
		if(the_vars==null ||
		    the_vars.length==0) {
			throw new Error("Variable specifications cannot be empty: " + the_vars); } 
		for(int i=0; i < the_vars.length; i++) {
			// Each entry must be an IVar or a TypedVarSpec; any other kind raises an Error naming
			// the entry and its class.
			if(!(the_vars[i] instanceof IVar) &&
			   !(the_vars[i] instanceof TypedVarSpec)) {
				throw new Error("Invalid entry for a variable specification: " + the_vars[i] + ", " + the_vars[i].getClass()); } } }
	
	public OWL arg(int i) {
		return the_vars[i]; }
	/**
	 * arity and length give the same count.
	 */
	public int arity() { return the_vars.length; }
	public int length() { return the_vars.length; }

	public boolean equals(Object o) {
		if (!(o instanceof VarSpec)) return false;
		VarSpec v2 = (VarSpec)o;
		int length1 = length();
		int length2 = v2.length();
		if (length1 != length2) return false;
		// Order matters: the same entries in a different order are not equal.
		for (int i=0; i<length1; i++) {
			if (!arg(i).equals(v2.arg(i))) return false; }
		return true; }

	public String toString() {
		StringBuffer b = new StringBuffer();
		// Reading entry 0 without a check relies on the constructor's non-empty rule.
		b.append('(').append(the_vars[0]);
		for (int i = 1; i<the_vars.length; i++) {
			b.append(' ').append(the_vars[i]); }
		return b.append(')').toString(); } 
}
