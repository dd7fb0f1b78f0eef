/*
 * Parses period-terminated Prolog-style commands into Structure, List and Variable terms by
 * recursive descent over PrologLexer tokens. command wraps statement, which chains terms joined by
 * operator words to the right; term handles atoms, numbers, variables, lists, Functor/Arity
 * indicators and compound terms, calling list for bracketed elements. Each step reads a token
 * ahead and pushes it back when it belongs to the caller.
 */
package com.kb.kbddutil;

import com.kb.xsb.List;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public class PrologReader {

    PrologLexer lexer;

    public static void main (String [] args) {
	try {
	    PrologReader r = new PrologReader (new InputStreamReader(System.in));
	    while (true) {
		System.out.print ("> ");
		System.out.flush();
		Object o = r.command();
		// The EOF check is needed because a valid command such as [] also yields null.
		if (o == null && r.lexer.ttype == PrologLexer.TT_EOF || "halt".equals(o))
		    return;
		System.out.println (o);
	    }
	}
	catch (Throwable t) {
	    t.printStackTrace();
	}
    }

    public PrologReader (Reader in) {
	lexer = new PrologLexer (in);
    }

    /**
     * Returns null at end of input instead of throwing, which ends the main loop.
     */
    public Object command () throws IOException {
	try {
	    Object o = statement();
	    if (lexer.nextToken() != '.')
		throw new PrologSyntaxError (lexer, " command " + o + 
					     " must end with a period");
	    return o;
	}
	catch (EOFException eof) {
	    return null;
	}
    }

    public Object statement () throws IOException {
	Object term = term();
	Object s = lexer.nextWord();
	if (!(s instanceof String))
	    throw new PrologSyntaxError (lexer, "Invalid predicate");
	if (lexer.ttype == '.') {
	    lexer.pushBack();
	    return term;
	}
	// Operators nest to the right: a :- b , c gives Structure(":-", a, Structure(",", b, c)).
	return new Structure ((String) s, term, statement());
    }

    public Object term () throws IOException {
	Object o = lexer.nextWord();
	// Kind and type are saved now because the lookahead reads below overwrite them.
	int wordType = lexer.wordType();
	int tokenType = lexer.ttype;
	if (o.equals("[")) {
	    // The raw token is peeked, so a quoted first element is pushed back whole.
	    if (lexer.nextToken() == ']')
		return null;
	    lexer.pushBack();
	    List l = list();
	    o = lexer.nextWord();
	    if (!o.equals("]"))
		throw new PrologSyntaxError (
		    lexer, "List must end with ], found " + o);
	    return l;
	}
	Object s;
	try {
	    s = lexer.nextWord();
	} catch (EOFException eof) {
	    return o;
	}
	// Handle Functor/Arity indicators
	if (s.equals ("/"))
	    return new Structure ("/", o, term());
	if (!s.equals ("(")) {
	    lexer.pushBack();
	    // Only unquoted words become variables: single quotes change wordType, and double quotes
	    // keep it but leave the token type set to the double-quote character.
	    if (o instanceof String && wordType == PrologLexer.TT_WORD && tokenType != '"'
		&& ((String) o).length() > 0) {
		char firstChar = ((String) o).charAt(0);
		if (Character.isUpperCase (firstChar) || firstChar == '_')
		    return new Variable ((String) o);
	    }
	    return o;
	}
	if (!(o instanceof String))
	    throw new PrologSyntaxError (
		lexer, "Invalid predicate/function");
	// loop to handle s(p)(...)
    LOOP:
	while (true) {
	    Vector v = new Vector();
	    v.addElement (term());
	    while (true) {
		s = lexer.nextWord();
		if (s.equals (","))
		    v.addElement (term());
		else
		    break;
	    }
	    if (!s.equals (")"))
		throw new PrologSyntaxError (
		    lexer, "Unknown token: " + s);
	    Object [] args = new Object [v.size()];
	    v.copyInto (args);
	    // A following ( applies the built term as a functor again, so f(x)(y) becomes a Structure
	    // whose functor is f(x).
	    o = new Structure (o, args);
	    // Handle f(x)(...)
	    try {
		if (lexer.nextWord().equals ("(")) 
		    continue LOOP;
		lexer.pushBack();
	    } catch (EOFException eof) {
	    }
	    break;
	}
	return o;
    }

    /**
     * Builds cons cells from comma-separated terms; a | sets the tail of the last cell, so [a,b|T]
     * gives a, b and then Variable T, while a plain list ends in null.
     */
    public List list () throws IOException {
	Object car = term();
	List l = new List (car, null);

	List ll = l;
	while (true) {
	    Object tk = lexer.nextWord();
	    if (tk.equals (",")) {
		car = term();
		ll.cdr = new List (car, null);
		ll = (List) ll.cdr;
	    }
	    else if (tk.equals ("|")) {
		ll.cdr = term();
	    }
	    else {
		lexer.pushBack();
		break;
	    }
	}
	return l;
    }

}
