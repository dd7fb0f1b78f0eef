package com.kb.refs;

import java.io.Serializable;

public class ParseStructureRefs implements Serializable
{
	public static final String IVAR = "ivar";
	public static final String SVAR = "svar";
	public static final String ELST = "_elist";
	public static final String QSTR = "qstr";

	/**
	 * Returns <code>true</code> if argument is a Parse Structure Symbol
	 */
	public static final boolean psSymbol( Object symbol )
	{
		// Matches by equals on the constant strings, so any object equal to one of the four names
		// or to "(", ")" or "," counts; null gives false.
		return IVAR.equals(symbol) || SVAR.equals(symbol) || QSTR.equals(symbol) || ELST.equals(symbol) ||
					"(".equals(symbol) || ")".equals(symbol) || ",".equals(symbol);
	}

	/**
	 * Returns the list of Parse Structure Symbols
	 */
	public static final String[] getPSSymbols()
	{
		// A new array on each call, so callers may change it without touching the shared
		// constants; keep it in step with psSymbol.
		return new String[] { IVAR, SVAR, QSTR, ELST, "(", ")", "," };
	}
}
