/*
 * Unchecked exception for XSB errors, built from an error number or a message text.
 */
package com.kb.xsb;

public class XsbException extends RuntimeException {
    /**
     * The number only becomes part of the message text; it is not stored separately.
     */
    public XsbException (int errno) {
	super ("XSB errno " + errno);
    }
    public XsbException (String msg) {
	super (msg);
    }
}
