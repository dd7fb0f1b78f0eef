/*
 * Splits a character stream into tokens and builds OWL terms from them. A list becomes a Form
 * whose first element is the functor, and tokens prefixed with ? or @ become IVar and SVar.
 * Double-quoted text becomes a QuotedString, a quote mark wraps the next expression in a quote
 * form, and other tokens become Symbols. token0 lexes over a PushbackReader with one character of
 * lookahead, while one pushed-back token lets the readers peek a token ahead. Running out of input
 * raises EndOfStreamException inside the tokenizer, and the public readers turn it into the shared
 * eof value or a SyntaxError.
 */
package com.kb.owl;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Provides a reader for our sorts of OWL forms.
 */
public class OWLParser {
    /**
     * Thrown by the tokenizer when input runs out; readExpr turns it into eof and list turns it
     * into a SyntaxError.
     */
    public static class EndOfStreamException extends Exception {
        final private OWLParser parser;
        public EndOfStreamException(OWLParser parser) {
            this.parser = parser;
        }
    }
    
    /**
     * Sentinel returned at end of input; callers test it with ==, so it must stay one shared
     * instance.
     */
    public final static OWL eof = new OWL();
    
    /**
     * The token we are currently using (if not nil)
     */
    private String pushback_token = null;
    
    /**
     * Source character stream.
     */
    protected PushbackReader is;
    
    /**
     * Our line number reader
     */
    protected LineNumberReader lnr;
    
    /**
     * The LineNumberReader sits below the PushbackReader so line counts follow the characters
     * actually read; a supplied LineNumberReader is reused and its count carries on.
     */
    public OWLParser(Reader is) {
        if (is instanceof LineNumberReader) {
            lnr = (LineNumberReader)is;
        } else {
            lnr = new LineNumberReader( is );
        }
        this.is = new PushbackReader(lnr);
    }
    
    /**
     * Reads and pushes back the next token so whitespace and comments before it are consumed and
     * the line reported is that token's; LineNumberReader counts from 0, hence the +1. Errors
     * while peeking are ignored.
     */
    public int getLineNumber() {
        try {
            pushback(token());
        } catch (Exception err) {
        }
        return lnr.getLineNumber() + 1;
    }
    
    boolean isEOL(int c) {
        return ((c == '\r') || (c == '\n'));
    }
    
    boolean isWhiteSpace(int c) {
        return (c == ' ') || (c =='\t') || isEOL(c);
    }
    boolean isEof(int c) {
        return c == -1;
    }
    
    /**
     * These characters end a symbol token; a single quote is not among them, so one inside a
     * symbol stays part of it.
     */
    boolean isDelimiter(int c) {
        return isWhiteSpace(c) || isEof(c) || (c == ')') || (c == '(') || (c == '"') || (c == ';');
    }
    
    boolean isDecimalDigit(int c) {
        switch (c) {
            case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
                return true;
            default:
                return false;
        }
    }
    
    /**
     * There is one slot only: a second pushback before the next token call replaces the first.
     */
    void pushback(String token) {
        pushback_token = token;
    }
    
    String token() throws IOException, EndOfStreamException, SyntaxError {
        return token0();
    }
    
    /**
     * When true, ; comments come back as tokens starting with ';' instead of being skipped.
     */
    boolean returnComments;
    public boolean getReturnComments() {return returnComments;}
    public void setReturnComments(boolean returnComments) {this.returnComments = returnComments;}
    
    String token0() throws IOException, EndOfStreamException, SyntaxError {
        // A pushed-back token is returned before any character is read.
        if (pushback_token != null) {
            String a = pushback_token;
            pushback_token = null;
            return a;
        } else while (true) {
            int c = is.read();
            switch (c) {
                default: {
                    // Whitespace, newlines included, is skipped between tokens, so line ends carry
                    // no meaning at this level.
                    if (isWhiteSpace(c)) continue;
                    StringBuffer sb = new StringBuffer();
                    if (c == ')')
                        throw new SyntaxError(getLineNumber(), "Unbalanced parentheses");
                    // Reaching end of input inside a symbol raises EndOfStreamException, so a
                    // symbol is returned only when some delimiter follows it.
                    do {
                        sb.append((char)c);
                        c = is.read();
                        if (isEof(c))
                            throw new EndOfStreamException(this);
                    } while (!isDelimiter(c));
                    // The delimiter is unread so parentheses and quotes become their own tokens
                    // and a line end stays visible to KFLParser.findEol.
                    is.unread(c);
                    return sb.toString();
                }
                case -1:
                    throw new EndOfStreamException(this);
                case '(':
                    return "(";
                case ')':
                    return ")";
                case '\'':
                    return "'";
                case '"':
                    return "\"";
                // A comment runs to the newline, which is dropped. End of input inside a comment
                // raises EndOfStreamException even when a comment token was being collected.
                case ';': {
                    StringBuffer sb;
                    if (returnComments) {
                        sb = new StringBuffer();
                        sb.append((char)c);
                    } else
                        sb = null;
                    while (true) {
                        c = is.read();
                        if (c == -1)
                            throw new EndOfStreamException(this);
                        if (c == '\n' || c == -1)
                            break;
                        if (returnComments)
                            sb.append((char)c);
                    }
                    if (returnComments)
                        return sb.toString();
                    else
                        continue;
                }
            }
        }
    }
    
    public OWL readExpr() throws IOException, SyntaxError {
        try {
            // Only the first token decides the kind of term; lists, quoted forms and strings read
            // the rest themselves.
            String a = token();
            if (a.equals("("))
                return list();
            else if (a.equals("'"))
                return quoted_symbol();
            else if (a.equals("~"))
                return kbquoted_symbol();
            else if (a.equals("\""))
                return string();
            else if (a.startsWith("?"))
                return new IVar(a);
            else if (a.startsWith("@"))
                return new SVar(a);
            else if (a.startsWith(":"))
                throw new SyntaxError(getLineNumber(), "An identifier may not start with a colon");
            else if (a.equals(")"))
                throw new SyntaxError(lnr, "Unbalanced parentheses");
            else
                return new Symbol(a);
        } catch (EndOfStreamException err) {
            // End of input before any token yields eof rather than an exception.
            return eof;
        }
    }
    
    /**
     * 'x is read as (quote x).
     */
    OWL quoted_symbol() throws IOException, SyntaxError {
        return new Form("quote", readExpr());
    }

    OWL kbquoted_symbol() throws IOException, SyntaxError {
        return new Form("_$kbquote", readExpr());
    }

    OWL list() throws IOException, EndOfStreamException, SyntaxError
    {
        // The starting line is taken first so an unclosed list can be reported where it began.
        int line = getLineNumber();
        try {
            String a = token();
            // () yields null rather than a Form, so callers of readExpr can receive null.
            if (a.equals(")"))
                return null;
            pushback(a);
            OWL car = readExpr();
            // For exists and forall the second element must be a variable specification and the
            // body the only other element, giving a three-element Form such as (forall (?x) body).
            if (car != null && (car.named("exists") || car.named("forall"))) {
                VarSpec vs = read_vspec();
                OWL e = readExpr();
                String rp = token();
                if (!rp.equals(")"))
                    throw new SyntaxError(getLineNumber(), "Expected only to arguments to a quantifier.");
                else
                    return new Form(car, vs, e);
            }
            // Other lists collect elements up to the closing parenthesis; each token is peeked and
            // pushed back so readExpr sees it again.
            Vector v = new Vector();
            while (true) {
                String b = token();
                if (b.equals(")")){
                    OWL[] args = new OWL[v.size()];
                    v.copyInto(args);
                    return new Form(car, args);
                } else {
                    pushback(b);
                    OWL x = readExpr();
                    v.addElement(x);
                }
            }
        } catch (EndOfStreamException err) {
            // Running out of input inside a list is reported against the line where the list
            // opened.
            throw new SyntaxError(line, "Missing close parenthesis");
        }
    }

    /**
     * Each entry is a plain IVar or a parenthesized typed entry; the parenthesis is pushed back so
     * read_typed_vspec can check it again.
     */
    private VarSpec read_vspec() throws IOException, EndOfStreamException, SyntaxError {
        String a = token();
        if (!a.equals("("))
            throw new SyntaxError(getLineNumber(), "Expected a '(' to open a variable specification: " + a);
        Vector vec = new Vector();
        while (true) {
            String b = token();
            if (b.equals(")")) {
                OWL[] args = new OWL[vec.size()];
                vec.copyInto(args);
                return new VarSpec(args);            
            } else if (b.equals("(")) {
                pushback(b);
                TypedVarSpec tvs = read_typed_vspec();
                vec.addElement(tvs);            
            } else {
                pushback(b);
                OWL var = readExpr();
                if (var instanceof IVar)
                    vec.addElement(var);
                else
                    throw new SyntaxError(getLineNumber(), "Expected each entry for a variable specification to be either an IVar or a typed-specification: " + var + ", " + var.getClass());
            }
        }
    }

    /**
     * Accepts exactly (?var property); for example (?x Person) yields a TypedVarSpec of ?x and
     * Person, and any further element is a SyntaxError.
     */
    private TypedVarSpec read_typed_vspec() throws IOException, EndOfStreamException, SyntaxError {
        String a = token();
        if (!a.equals("("))
            throw new SyntaxError(getLineNumber(), "Expected a '(' to open a typed-variable specification entry: " + a);                

        OWL var = readExpr();
        if (!(var instanceof IVar))
            throw new SyntaxError(getLineNumber(), "Expected an IVar to start a typed-variable specification entry: " + var + ", " + var.getClass());

        OWL prop = readExpr();
        String b = token();
        if (b.equals(")")) {
            return new TypedVarSpec((IVar)var, prop);
        } else {
            throw new SyntaxError(getLineNumber(), "Expected only a variable, a property, and then a closing ')' for a typed-variable specification entry " + b);
        }

    }
    
    /**
     * Called after the opening quote is consumed. A backslash copies the next character literally,
     * so \" gives a quote and \n gives the letter n. End of input returns eof instead of a string.
     */
    OWL string() throws IOException
    {
        String b = new String();
        while (true) {
            int d = is.read();
            if (d == -1)
                return eof;
            else if (d == '"')
                return new QuotedString(b);
            else if (d == '\\') {
                d = is.read();
                if (d == -1)
                    return eof;
                b = b + (char)d;
            } else {
                b = b + (char)d;
            }
        }
    }

}
