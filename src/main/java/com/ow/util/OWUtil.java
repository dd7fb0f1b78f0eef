package com.ow.util;

import com.kb.logic.ConstSymbol;
import com.kb.logic.Expression;
import com.kb.logic.Formula;
import com.kb.logic.Num;
import com.kb.logic.QString;
import com.kb.logic.Rule;
import com.kb.logic.Struct;
import com.kb.logic.Term;
import com.kb.logic.Variable;
import com.kb.oms.OMSAnswers;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.kb.util.StringUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class OWUtil {
    public static final int maxDispLen = 20;
    public static final String newLineStr = "\\n";
    
    private OWUtil() {};
    
    /**
     * Determines if a string begins with a context.  It will fail
     * if the string's context has "." in it.
     */
    public static boolean hasContext(String name) {
        return (name.indexOf('.') != -1);
    }
    
    /**
     * Only a name whose exact context equals context is trimmed; a null context throws
     * NullPointerException once name is non-null.
     */
    public static String contextRelativeName(Object name, Object context) {
        if (name == null) {
            return null;
        } else if (context.toString().equals(getContextName(name))) {
            return trimContext(name);
        } else {
            return name.toString();
        }
    }    

    /**
     * Returns the context of a name String.  For example, for
     * "rye.chicken" the context is "rye".
     */
    public static String getContextName(Object name) {
        if (name == null) {
            return null;
        }
        String nameStr = name.toString();   // handles Symbol too
        // The last dot splits context from name, so "a.b.c" has context "a.b" and name "c".
        int lastDot = nameStr.lastIndexOf('.');
        if (lastDot == -1) {
            return null;
        } else {
            return nameStr.substring(0, lastDot);
        }
    }

    /**
     * Returns the name relative to the context.  For example, for
     * "rye.chicken" the context relative name is "chicken".
     * HACK: TODO: fix so always works on OWL terms, similar to
     * Expression.toKIF.
     */
    public static String trimContext(Object o) {
        if (o == null) {
            return null;
        }
        else if (o instanceof Symbol) {
            return trimContext((Symbol)o);
        }
        else if (o instanceof Form) {
            return trimContext((Form)o);
        }
        else if (o instanceof Formula) {
            return trimContext((Formula)o);
        } else {
            return trimContext(o.toString());
        }
    }
    
    /**
     * Returns the name relative to the context.  For example, for
     * "rye.chicken" the context relative name is "chicken".
     */
    public static String trimContext(String name) {
        int lastDot = name.lastIndexOf('.');
        if (lastDot == -1) {
            return name;
        } else {
            return name.substring(lastDot + 1);
        }
    }

    /**
     *  Same as the String version of trimContext, but handles null.
     */
    public static String trimContext(Symbol name) {
        if (name == null) {
            return null;
        }
        String str = name.toString();
        int lastDot = str.lastIndexOf('.');
        if (lastDot == -1) {
            return str;
        } else {
            return str.substring(lastDot + 1);
        }
    }

    /**
     *  Handles null.
     */
    public static String trimContext(Form f) {
        if (f == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer("(");
        sb.append(trimContext(f.functor()));
        for (int i = 0; i < f.arity(); i++) {
            sb.append(' ');
            sb.append(trimContext(f.arg(i)));
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     *  Handles null.
     */
    public static String trimContext(Formula f) {
        if (f == null) {
            return null;
        } else {
            return trimContextFromStruct(f);
        }
    }

    /**
     *  TODO: finish in hack way now, then redo to access cxt directly
     */
    public static String trimContext(Term t) {
        if (t instanceof Num) {
            return ((Num)t).toOWLString();
        } else if (t instanceof Variable) {
            return ((Variable)t).toOWLString();
        } else if (t instanceof ConstSymbol) {
            // A constant's name goes through the String overload, dropping everything up to its
            // last dot.
            return trimContext(((ConstSymbol)t).name());
        }

        // hack -- get args recursively while can get structs from structs
        else if (t instanceof Struct) {
            return trimContextFromStruct((Struct)t);
        }

        else {
            // Unrecognised terms are reported on stdout and returned unchanged rather than
            // failing.
            System.out.println("trimContext() invoked on unrecognized Term");
            System.out.println("  term:" + t + " class:" + t.getClass().getName());
            return t.toString() ; // whole fmla
        }
    }

    /**
     *  TODO: finish in hack way now, then redo to access cxt directly
     */
    private static String trimContextFromStruct(Struct tcFmla) {
        StringBuffer sb = new StringBuffer("(");
        sb.append(trimContext(tcFmla.functor()));
        // Struct args are 1-based, unlike Form args, which start at 0.
        for (int i = 1, numArgs = tcFmla.length(); i <= numArgs; i++) {
            sb.append(' ');

            // TODO: == null check to OMS Exception or better
            sb.append(trimContext(tcFmla.argAt(i)));
        }
        sb.append(')');
        return sb.toString();
    }
   
    /**
     * Only args are scanned for variables, not the functor.
     */
    public static String[] varStringsInOrder(Form fmla) {
        ArrayList varsAL = new ArrayList();
        addVars(varsAL, fmla, null);
        String[] listVars = new String[varsAL.size()];
        for (int i = 0; i < listVars.length; i++) {
            listVars[i] = varsAL.get(i).toString();
        }
        return listVars;
    }
   
    private static void addVars(ArrayList varsAL,
                                Form fmla,
                                OMSAnswers answers) {

        for (int i = 0, arity = fmla.arity(); i < arity; i++) {
            OWL term = fmla.arg(i);

            if (term instanceof Form) {
                addVars(varsAL, (Form)term, answers);
            }
            else if (term instanceof IVar) {
                // A variable is listed only once, at its first appearance in depth-first,
                // left-to-right order; anonymous ones are never listed. With answers given, only
                // variables that answers knows about are kept.
                IVar var = (IVar)term;
                if ((! var.isAnonymous()) && // keep anon?  not req'd
                    (! varsAL.contains(var)) &&
                    ((answers == null) ||
                     (answers.getVarIndex(var.toString()) != -1))) {
                    varsAL.add(var);
                }
            }
        }
    }

    public static String[] varStringsInOrder(Form fmla,
                                             OMSAnswers answers) {
        ArrayList varsAL = new ArrayList();
        addVars(varsAL, fmla, answers);
        String[] listVars = new String[varsAL.size()];
        for (int i = 0; i < listVars.length; i++) {
            listVars[i] = varsAL.get(i).toString();
        }

        return listVars;
    }

    // TODO: add to OWL if get access to fields there easily
    public static boolean isGround(Form fmla) {
        // Ground means no IVar anywhere, functor included, at any nesting depth.
        if (! isGround(fmla.functor())) {
            return false;
        }
        for (int i = 0, arity = fmla.arity(); i < arity; i++) {
            if (! isGround(fmla.arg(i))) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean isGround(OWL argument) {
        if (argument instanceof IVar) {
            return false;
        }
        else if (argument instanceof Form) {
            if (! isGround((Form)argument)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null if the parser throws an IOException, since that exception is swallowed.
     */
    public static OWL toOWL(String owlSentence) throws SyntaxError {

        OWL owl = null;
        try {
            // The parser needs a delimiter after the last token, as after a lone symbol.
            owl = new OWLParser(new StringReader(owlSentence + "\n")).readExpr();
        } catch (IOException ioe) {
            // should never throw since input is string anyway
        } 

        return owl;
    }
    
    /**
     *  Convert a symbol to a string, for debugging only.
     */ 

    public static String toBriefString(Term t) {
        if (t instanceof QString) {
            String s = (String)(((QString)t).value());
            return ('"' + toBriefString(s) + '"'); // hack: use KIF regexp chars
        }
        if (t instanceof Rule) {
            Rule rule = (Rule)t;
            // A rule with no antecedents is shown as just its conclusion; other rules fall through
            // to the Struct or OWL form.
            if (rule.anteSize() == 0) {
                return toBriefString(rule.conclusion());
            }
        }
        if (t instanceof Struct) {
            return toBriefString((Struct)t);
        }
        // Any other term must be an Expression, or the cast throws ClassCastException.
        return ((Expression)t).toOWLString();
    }
    
    public static String currentTime() {
        // Seconds since midnight UTC, not local time; the day holds 86400 seconds, so the cast to
        // int is in range. Hours are not zero-padded, e.g. 3661 gives "1:01:01".
        int sinceMidnight = (int)((System.currentTimeMillis() / 1000L) % (24 * 60 * 60));
        int hours = sinceMidnight / 3600;
        int remainder = sinceMidnight - (hours * 3600);
        int minutes = remainder / 60;
        int seconds = remainder - (minutes * 60);
        StringBuffer result = new StringBuffer();
        result.append(hours);
        result.append(':');
        if (minutes < 10) {result.append('0');}
        result.append(minutes);
        result.append(':');
        if (seconds < 10) {result.append('0');}
        result.append(seconds);
        return result.toString();
    }
    
    /**
     *  Print the stack trace of a throwable, filtered so that only lines
     *  containing a given string (filter) are printed.
     */ 

    public static void filterStackTrace(Throwable t, String filter) {
        System.out.println("filtered stack trace:");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.close();
        String trace = sw.toString();
        StringTokenizer strtok = new StringTokenizer(trace, "\n");
        while (strtok.hasMoreTokens()) {
            String s = (String)strtok.nextToken();
            if (s.indexOf(filter) != -1) {
                System.out.println(s);
            }
        }
    }
    
    /**
     *  Print the first callsInStack frames of the stack trace of a throwable.
     */ 

    public static void shallowStackTrace(Throwable t, int callsInStack) {
        System.out.print("shallow stack trace:  ");
        // Zero still ends the header line, so later output starts on a new line.
        if (callsInStack == 0) {
            System.out.println(); // so can print msg after this...
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.close();
        String trace = sw.toString();
        StringTokenizer strtok = new StringTokenizer(trace, "\n");
        // The first line is the exception's own message, so n lines show n-1 frames.
        for (int i = 0; (i < callsInStack) && strtok.hasMoreTokens(); i++) {
            String s = (String)strtok.nextToken();
            System.out.println(s);
        }
    }
    
    /**
     *  Convert a symbol to a string, for debugging only.
     */ 

    public static String toBriefString(Struct s) {
        StringBuffer ans = new StringBuffer();
        if (s.length() == 0) {
            ans.append('(');
            ans.append(toBriefString(s.functor()));
            ans.append(')');
            return ans.toString();
        }
        ans.append('(');
        ans.append(toBriefString(s.functor()));
        // Struct args are 1-based, so the loop runs 1..length inclusive.
        for (int i = 1, sz = s.length(); i <= sz; i++) {
            ans.append(' ').append(toBriefString(s.argAt(i)));
        }
        ans.append(')');
        return ans.toString();
    }
    
    /**
     *  Convert a String to a string w/ same meaning, for debugging only.
     *  Trim to fixed length if necessary, and eliminate newline chars.
     */ 

    public static String toBriefString(String tmp) {
        StringBuffer s = new StringBuffer(tmp);
        // Each real newline becomes the two chars backslash and n before the length is measured,
        // so each one counts as two chars toward maxDispLen.
        StringUtils.replaceChar(s, '\n', newLineStr);
        if (s.length() <= maxDispLen) {
            return s.toString();
        } else {
            // The cut keeps the total at exactly maxDispLen: the first 17 chars plus "..." make
            // 20.
            s.replace(maxDispLen - 3, s.length(), "...");
            return s.toString();
        }
    }
    
    /**
     *  Print a string, replacing "\n" with actual newlines.
     */ 

    public static void fixNewlinesAndPrint(String s) {
        fixNewlinesAndPrint(s, System.out);
    }
    
    /**
     *  Print a string, replacing "\n" with actual newlines.
     *  Optionally specify an alternate output print stream.
     */ 
    public static void fixNewlinesAndPrint(String s, PrintStream ps) {

        if (s == null) {
            return;
        }
        int from = 0;
        int nCues = 0;

        int nlIndex;
        // Each embedded newline ends a println, so output line separators follow the platform;
        // trailing text without a newline is printed without one.
        while ((nlIndex = s.indexOf('\n', from)) != -1) {
            ps.println(s.substring(from, nlIndex));
            from = nlIndex + 1;
        }

        if (from < s.length()) {
            ps.print(s.substring(from));
        }
    }
    
    /**
     *  Replace "\n" with actual newlines.
     */ 

    public static String fixNewlines(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer returnStr = new StringBuffer();
        int from = 0;
        int nCues = 0;

        int nlIndex;
        while ((nlIndex = s.indexOf('\n', from)) != -1) {
            returnStr.append(s.substring(from, nlIndex));
            // Each newline becomes the platform separator, e.g. "\r\n" on Windows.
            returnStr.append(System.getProperty("line.separator"));
            from = nlIndex + 1;
        }

        if (from < s.length()) {
            returnStr.append(s.substring(from));
        }
        return returnStr.toString();
    }
    
    /**
     *  Print a string in a field of specified length (blank padded).
     */ 

    public static void printInField(Object o, int length) {
        System.out.print(stringInField(o, length));
    }
    
    /**
     *  Pad a string and return it in a field of specified length (blank padded).
     */ 

    public static String stringInField(Object o, int length) {
        StringBuffer b = new StringBuffer(length);
        b.append(o.toString());
        // Longer strings are never truncated, only shorter ones padded.
        for (int i = b.length(); i < length; i++) {
            b.append(' ');
        }
        return b.toString();
    }
    
    /**
     * Replaces all instances of oldStr with newStr in source.
     *
     * @param source Source string to be modified.  Must not be null.
     * @param oldStr string to be replaced with newStr
     * @param newStr string to replace oldStr
     * @return modified string
     */
    public static String stringReplaceAll(String source,
                                          String oldStr,
                                          String newStr) {
        if (oldStr == null) {
            throw new IllegalArgumentException("oldStr cannot be null or empty");
        }
        int oldStrLen = oldStr.length();
        if (oldStrLen == 0) {
            throw new IllegalArgumentException("oldStr cannot be null or empty");
        }
        StringBuffer result = new StringBuffer(source.length());
        int lastIndex = 0; // first in string _after_ already examined part
        int oldStrPos;
        // Scanning resumes after each match, so matches never overlap; "aaa" with "aa" replaced
        // gives one replacement and a trailing "a".
        while ((oldStrPos = source.indexOf(oldStr, lastIndex)) != -1) {
            result.append(source.substring(lastIndex, oldStrPos));
            // A null newStr deletes each match.
            if (newStr != null) {
                result.append(newStr);
            }
            lastIndex = oldStrPos + oldStrLen;
        }
        result.append(source.substring(lastIndex));
        return result.toString();
    }
}
