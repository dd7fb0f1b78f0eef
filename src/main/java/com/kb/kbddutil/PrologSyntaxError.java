/*
 * IOException whose message is prefixed with the lexer's current line number.
 */
package com.kb.kbddutil;

import java.io.IOException;

public class PrologSyntaxError extends IOException {
    public PrologSyntaxError (PrologLexer lexer, String msg) { 
	super (lexer.lineno() + ": " + msg); 
    }
}
