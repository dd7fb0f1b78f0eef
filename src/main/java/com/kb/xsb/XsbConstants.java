package com.kb.xsb;

/** Type codes of XSB terms.
 */

public interface XsbConstants {

	// Java types that have equivalents in terms of prolog registers (term
	// addresses). The prolog types that do not have an equivalent here may
	// exist in XSB, but are not accessible or printable.
	public static int XSB_TYPE_FREE =   0;
	/**
	 * Codes 4 and 7 have no constant here; those XSB types are not reachable from Java.
	 */
	public static int XSB_TYPE_STRUCT = 1;
	public static int XSB_TYPE_INT =    2;
	public static int XSB_TYPE_LIST =   3;
	public static int XSB_TYPE_STRING = 5;
	public static int XSB_TYPE_FLOAT =  6;
	public static int XSB_TYPE_NULL =   8;
	public static int XSB_TYPE_HILOG =  9;
}
