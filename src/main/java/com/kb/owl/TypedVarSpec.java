/*
 * Pairs a variable with a property term, exposes them as arguments 0 and 1, prints them as "(var
 * prop)", and compares both parts for equality.
 */
package com.kb.owl;

public class TypedVarSpec extends OWL {
	private final IVar the_var;
	private final OWL the_prop;
	public TypedVarSpec(IVar the_var, OWL the_prop) {
		this.the_var = the_var;
		this.the_prop = the_prop;
	}
	public OWL arg(int i) {
		if (i == 0) return the_var;
		if (i == 1) return the_prop;
		// Any index other than 0 or 1 throws.
		throw new  ArrayIndexOutOfBoundsException(i);		
	}
	public boolean equals(Object o) {
		if (!(o instanceof TypedVarSpec)) return false;
		return the_var.equals(((TypedVarSpec)o).arg(0)) && 
				the_prop.equals(((TypedVarSpec)o).arg(1));
	}
	public String toString() {
		return "(" + the_var + " " + the_prop + ")";
	}
}
