/*
 * Reads KFL source, where lines starting with a colon are directives, and turns each statement
 * into zero or more OWL assertions. readKFLExpr reads one statement with the inherited tokenizer,
 * KFLtoOWL maps it to assertions, and readOWLExpr hands them out one at a time from a buffer. The
 * parser keeps the current primary term between statements. Primary directives and plain forms set
 * it, and :Sig, :Inst, :Args and unrecognized directives build assertions about it, so statements
 * must be read in file order.
 */
package com.kb.owl;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Parse KFL files.  Directive lines start with a colon and are
 * converted into OWL assertions about the current primary term.
 */
public class KFLParser extends OWLParser {
    
    public KFLParser( Reader is ) {
        super(is);
    }
    
    /**
     * next holds the assertions from the last statement and nextOWL the index of the next one to
     * return; starting with the shared empty array forces a read on the first call.
     */
    private OWL[] next = none;
    private int nextOWL = 0;
    private static OWL[] none = new OWL[0];
    
    /**
     * This loops instead of testing once because many statements, such as :Mode or :Use, convert
     * to an empty array; reading goes on until a statement yields something or the stream ends.
     */
    public OWL readOWLExpr() throws SyntaxError, IOException {
        while (nextOWL >= next.length) {
            OWL kfl = readKFLExpr();
            if (kfl == eof)
                return eof;
            next = KFLtoOWL(kfl);
            nextOWL = 0;
        }
        return next[nextOWL++];
    }
    
    /**
     * primary is null until a primary directive, :Ctx or plain form has been read, and that null
     * is then placed into any assertions built from it.
     */
    private OWL primary;
    private OWL ctx;
    public OWL getContext() {return ctx;}
    
    /**
     * When true, primary directives are returned as assertions themselves instead of only updating
     * primary.
     */
    boolean returnPrimaryDirs = false;
    public void setReturnPrimaryDirs(boolean returnPrimaryDirs) {
        this.returnPrimaryDirs = returnPrimaryDirs;
    }
    public boolean getReturnPrimaryDirs() {return returnPrimaryDirs;}
    
    /**
     * Convert a KFL file statement to a sequence of OWL assertions.
     * Directives that introduce a primary term or context only update
     * the parser state and yield no assertions.
     */
    public OWL[] KFLtoOWL(OWL stmt) {
        if (stmt instanceof Form) {
            Form f = (Form)stmt;
            
            // KFL detection
            if (f.functor().toString().startsWith(":")) {
                if (f.functor().named(":Prop") ||
                    f.functor().named(":Fun") ||
                    f.functor().named(":Const") ||
                    f.functor().named(":Rel") ||
                    f.functor().named(":Fun")) {
                    primary= f.arg(0);
                    if (returnPrimaryDirs)
                        return new OWL[] {stmt};
                    else
                        return none;
                }
                else if (f.functor().named(":Sig")) {
                    // For primary P, ":Sig A B" yields (RootCtx.argProp P 1 A) and
                    // (RootCtx.argProp P 2 B); argument positions count from 1.
                    ArrayList sig = new ArrayList();
                    for( int i = 0; i < f.arity(); i++ ) {
                        sig.add(new Form("RootCtx.argProp", this.primary, new Symbol("" + (i + 1)), f.arg(i)));
                    }
                    OWL[] sigv = new OWL[sig.size()];
                    sig.toArray(sigv);
                    return sigv;
            
                }
                else if (f.functor().named(":Inst")) {
                    // ":Inst C" yields (C P), with the directive's argument as functor and primary
                    // as its single argument.
                    return new OWL[] {new Form(f.arg(0), primary)};
                }
                else if (f.functor().named(":Args")) {
                    ArrayList sig = new ArrayList();
                    for( int i = 0; i < f.arity(); i++ ) {
                        // Numbered as for :Sig but with RootCtx.argName, so ":Args x y" with
                        // primary P gives (RootCtx.argName P 1 x) and (RootCtx.argName P 2 y).
                        sig.add(new Form("RootCtx.argName", this.primary, new Symbol("" + (i + 1)), f.arg(i)));
                    }
                    OWL[] sigv = new OWL[sig.size()];
                    sig.toArray(sigv);
                    return sigv;
                }
                else if (f.functor().named(":Mode")) {
                    return none;
                }
                else if (f.functor().named(":Idx")) {
                    return none;
                }
                else if (f.functor().named(":IC")) {
                    return none;
                }
                else if (f.functor().named(":Ctx")) {
                    primary = f.arg(0);
                    return none;
                }
                else if (f.functor().named(":Use")) {
                    ctx = f.arg(0);
                    return none;
                }
                else if (f.functor().named(":Copyright")) {
                    return none;
                }
                else if (f.functor().named(":Name")) {
                    return none;
                }
                else if (f.functor().named(":Description")) {
                    return none;
                }
                else {
                    // Unknown direction
                    Symbol pred = new Symbol(f.functor().toString().substring(1));
                    // The colon is stripped from the directive name and primary goes first, so
                    // ":color red" with primary P yields (color P red).
                    OWL[] preda = new OWL[f.arity() + 1];
                    preda[0] = primary;
                    for( int i = 0; i < f.arity(); i++ ) {
                        preda[i + 1] = f.arg(i);
                    }
                    return new OWL[] {new Form(pred, preda)};
                }
            }
            else {
                // This is automatically a predicate form.
                this.primary = f;
                // The form is returned as it is and also becomes primary, so directives that
                // follow refer to it.
                return new OWL[] { f };
            }
        } else {
            // Statements that are not forms, such as symbols or strings, pass through unchanged
            // and leave primary as it was.
            return new OWL[] { stmt };
        }
    }
    
    public OWL readKFLExpr() throws SyntaxError, IOException {
        Symbol pred = null;
        try {
            String a = token();
            // Only a first token starting with a colon opens a directive; anything else is pushed
            // back and read as an ordinary expression, which is needed because readExpr rejects
            // colon tokens.
            if (!a.startsWith(":")) {
                pushback(a);
                OWL primary = readExpr();
                return primary;
            } else {
                pred = new Symbol(a);
                Vector v = new Vector();
                // A directive's arguments are the expressions on the rest of its line. token0
                // skips newlines, so findEol is what stops the arguments at the line end.
                while (!findEol()) {
                    OWL arg = readExpr();
                    v.addElement(arg);
                }
                OWL[] args = new OWL[v.size()];
                v.copyInto( args );
                return new Form( pred, args);
            }
        } catch( EndOfStreamException err ) {
            // End of input before a statement starts returns the shared eof sentinel, which
            // readOWLExpr passes on.
            return eof;
        }
    }
    
    /**
     * Returns true if the rest of this line holds only whitespace or
     * a comment, consuming it; otherwise returns false before the next token.
     */
    boolean findEol() throws IOException {
        while (true) {
            // This reads raw characters beneath the tokenizer, so it relies on no token being held
            // in the pushback slot at this point.
            int c = is.read();
            if (isEOL(c) || c == -1 || c == 0xFFFF) {
                return true;
            } else if (c == ';') {
                // Skip the comment
                while (true) {
                    int cp = is.read();
                    if (isEOL(cp) || cp == -1) {
                        return true;
                    }
                }
            } else if (isWhiteSpace(c)) {
                // Keep on swimming.
            } else {
                // We have a token.
                is.unread(c);
                // The first character of the next token is put back so token0 reads the whole
                // token.
                return false;
            }
        }
    }
    
    public static void main( String[] args ) {
        for( int i = 0; i < args.length; i++ ) {
            try {
                KFLParser p = new KFLParser( new FileReader(args[i]));
                OWL stmt = p.readOWLExpr();
                // eof is compared by identity because the parser returns the one shared sentinel.
                while (stmt != OWLParser.eof) {
                    System.out.println(stmt);
                    stmt = p.readOWLExpr();
                }
            } catch( Exception err ) {
                // A failure in one file is printed and the loop goes on to the next file.
                err.printStackTrace();
            }
        }
    }
}
