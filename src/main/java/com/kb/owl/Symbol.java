/*
 * Wraps a name string as an atomic OWL term that serves as its own functor. The numeric
 * constructors store the number's decimal text, and equality, hashing and printing all go by that
 * text alone. The numeric accessors reparse the name on every call, and toXSB uses them to pick an
 * Integer, then a Float, then the plain string.
 */
package com.kb.owl;

/** "Symbols" are object descriptors */
public class Symbol extends OWL {
	static final long serialVersionUID = -8514508368860024854L;
	private final String name;
		
	public Symbol(int i) { name = "" + i; }
	/**
	 * The float is stored as its decimal text, so 2.0f becomes "2.0", for which isInt is false and
	 * isReal is true.
	 */
	public Symbol(float f) { name = "" + f; }
    public Symbol(String name_arg) {
		name = name_arg;
		// The field is assigned first and checked after, so a null name still fails construction
		// with a NullPointerException.
		if(name == null) { throw new NullPointerException("name must not be null"); } } 
	public String name() { return name; }
    public OWL functor() { return this; } // Each symbol is its own functor.
	public boolean named(String name_arg) { return  name.equals(name_arg); } 
	public boolean named(Symbol other_name) { return  equals(other_name); } 
	public int hashCode() { return name.hashCode(); } 

	public boolean equals(Object o) {
		if (o instanceof Symbol) 
			return ((Symbol)o).name.equals(name);
		else return false; }
	
	public boolean isInt() { 
		try { 
			Integer.parseInt(name); 
			return true; } 
		catch (NumberFormatException exc) { 
			return false; } }
	/**
	 * Returns 0 when the name is not an integer, so "0" and "abc" give the same result; call isInt
	 * first to tell them apart.
	 */
	public int intValue() { 
		try { 
			return Integer.parseInt(name); } 
		catch (NumberFormatException exc) { 
			return 0; } }
	public boolean isReal() { 
		try { 
			Float.parseFloat(name); 
			return true; } 
		catch (NumberFormatException exc) { 
			return false; } }
	public float realValue() { 
		try { 
			return Float.parseFloat(name); } 
		catch (NumberFormatException exc) { 
			return 0f; } }

	public String toString() {
		return name; }

	/**
	 * Integer is tried before Float because "42" parses as both: "42" gives Integer 42, "1.5"
	 * gives Float 1.5, and "foo" stays the string "foo".
	 */
	public Object toXSB() {
		if (isInt()) {
			return new Integer(intValue()); } 
		else if (isReal()) {
			return new Float(realValue()); } 
		else {
			return name; } }
}
