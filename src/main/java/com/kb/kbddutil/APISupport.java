package com.kb.kbddutil;

import com.kb.client.Violation;
import com.kb.client_server.ICStatus;
import com.kb.client_server.ICViolation;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;

public class APISupport {
  // Converts a String to a java name
  public static String javaName(String s) {
    // Spaces are dropped and the next identifier character is upper-cased, so "foo bar" gives
    // "fooBar"; other punctuation becomes '_'.
    StringBuffer cs = new StringBuffer();
    boolean skipNext = false;
    for(int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if(Character.isJavaIdentifierPart(ch)) {
	if(skipNext) {
	  cs.append(Character.toUpperCase(ch));
	} else {
	  cs.append(ch);
	}
	skipNext = false;
      } else if(s.charAt(i) == ' ') {
	skipNext = true;
      } else {
	cs.append('_');
      }
    }
    return cs.toString();
  }

  // Convert a symbol like fred.wilma.barney into fred/wilma/barney
  public static String className(OWL S) {
    if(S instanceof Form) {
        Form owl_form = (Form)S;
        // A "/" form is a fully qualified wrapper, so only its first argument names the class.
        if (owl_form.named("/")) return className(owl_form.arg(0));
        // For other forms the path is the class of the first argument's context plus the form's
        // own name, e.g. context "a.b" gives "a/b/<form_name>".
        return className(new Symbol(getContext(owl_form.arg(0)))) +
                    "/" + form_name((Form)S);
    }
    if(S instanceof Symbol) {
      String s = S.name();
      StringBuffer cs = new StringBuffer();
      for(int i = 0; i < s.length(); i++) {
	// Both '.' and '/' become path separators, so "fred.wilma" and "fred/wilma" map to the same
	// path.
	if(Character.isJavaIdentifierPart(s.charAt(i))) {
	  cs.append(s.charAt(i));
	} else if(s.charAt(i) == '.' || s.charAt(i) == '/') {
	  cs.append('/');
	} else {
	  cs.append('_');
	}      
      }
      return cs.toString();
    }
    // Any other OWL subtype is a programming error, hence Error rather than a checked exception.
    throw new Error(S + " must be a Form or a Symbol");
  }

  // Get the context part of a symbol like fred.wilma.barney => fred.wilma
  // Assume the package is whatever is before the last '.', no
  // periods => default package
  public static String getContext(OWL owl) {
    if(owl instanceof Symbol) {
        String s = owl.name();
        // "fred.wilma.barney" gives "fred.wilma"; a name with no dot gives the empty string, which
        // later maps to the default package.
        int lastDot = s.lastIndexOf('.');
        if(lastDot == -1)
          return "";
        else
          return s.substring(0, lastDot);
        } else if (owl instanceof Form) {
          // A form takes its context from its first argument, recursively.
          return getContext(((Form)owl).arg(0));
        } else 
          	throw new Error("Unexpected type of " + owl + " is a " + owl.getClass().getName());
     	}

  // Get the shortest name that could be used to refer to this symbol
  // in an ambiguous context
  public static String getAmbiguousName(OWL owl) {
    if(owl instanceof Form) {
 	Form owl_form = (Form)owl;
        // Unlike className, this tests the functor with equals rather than named().
        if (owl_form.functor().equals("/"))
          return getAmbiguousName(owl_form.arg(0));
        else return form_name((Form)owl);
    } else if(owl instanceof Symbol) {
        String s = ((Symbol) owl).name();
        int lastDot = s.lastIndexOf('.');
        if(lastDot == -1)
          return s;
        else
          return s.substring(lastDot+1);
    } else throw new Error("Unexpected type of " + owl + " is a " +
		owl.getClass().getName());
  }

/** Get an ambiguous name.  Not correct for forms. */
  public static String getAmbiguousName(String s) {
    int lastDot = s.lastIndexOf('.');
    if(lastDot == - 1)
      return s;
    else
      return s.substring(lastDot + 1);
  }

    // Produce the correct name for a variable referencing a particular
  // symbol
  public static String varName(OWL owl, String APIPackage) {
    // Get the package name all ready to use in a path.
    int lastDot = APIPackage.lastIndexOf('.');
    // Everything from the last '.' of the package onward is dropped, so "com.x.Api" gives "com/x/"
    // once the slash is added.
    if(lastDot != -1) APIPackage = APIPackage.substring(0, lastDot);
    if(APIPackage.length() > 0)
      APIPackage = APIPackage + "/";
    if(owl instanceof Symbol) {
      // e.g. symbol "a.b.c" under package "p.Q" gives "p/a/b/var/cVar".
      return APIPackage + className(new Symbol(getContext(owl))) +
	  "/" + "var" + "/" +
	  className(new Symbol(getAmbiguousName(owl))) + "Var";
    } else if(owl instanceof Form) {
            return APIPackage + className(new Symbol(getContext(((Form)owl).arg(0)))) +
	    "/" + "var" + "/" + form_name((Form)owl) + "Var";
    } else {
        throw new Error("Unexpected type of " + owl + " is a " + owl.getClass().getName());
    }
  }
  // Produce the correct name for a enum referencing a particular
  // symbol
  public static String enumName(OWL owl, String APIPackage) {
    // Get the package name all ready to use in a path.
    int lastDot = APIPackage.lastIndexOf('.');
    // Same package trimming as varName; only the "enum" directory and "Enum" suffix differ.
    if(lastDot != -1) APIPackage = APIPackage.substring(0, lastDot);
    if(APIPackage.length() > 0)
      APIPackage = APIPackage + "/";
    if(owl instanceof Symbol) {
      return APIPackage + className(new Symbol(getContext(owl))) +
        "/" + "enum" + "/" +
        className(new Symbol(getAmbiguousName(owl))) + "Enum";
    } else if(owl instanceof Form) {
            return APIPackage + className(new Symbol(getContext(((Form)owl).arg(0)))) +
	    "/" + "enum" + "/" + form_name((Form)owl) + "Enum";
    } else {
        throw new Error("Unexpected type of " + owl + " is a " + owl.getClass().getName());
    }
  }

  /** Produce the correct name for a function referencing a particular
   * symbol.
   */
  public static String functionName(OWL owl, String APIPackage) {
      // Get the package name all ready to use in a path.
      if (APIPackage.endsWith(".")) APIPackage = APIPackage.substring(0,APIPackage.length()-1);
      // Here only a trailing '.' is removed, so the whole package stays, unlike varName and
      // enumName.
      String prefix = APIPackage;
      if(prefix.length() > 0)
  	prefix = prefix + "/";
      if(owl instanceof Form) {
        Form owl_form = (Form)owl;
        if (owl_form.functor().equals("/")) // Fully qualified function name
          return functionName(owl_form.arg(0), APIPackage);
        else {
            return prefix + className(new Symbol(getContext(owl_form.arg(0)))) +
        	"/" + "fn" + form_name((Form)owl);
        }
      } else {
              String ownName = owl.name();
        // A bare name goes straight under "fn/"; a dotted name keeps its context with dots, not
        // slashes, e.g. "a.b" gives "<prefix>a/fn/b".
        if (ownName.indexOf('.') == -1) // Name without context
          return prefix + "fn/" + ownName;
        return prefix + getContext(new Symbol(ownName)) + 
          "/fn/" + getAmbiguousName(ownName);
      }
    }
    
public static String form_name(Form owl_form) {
        String fnname = new String();
        // Text after the first '.' of arg 0 is appended; with no dot, indexOf gives -1 and the
        // whole string is kept.
        String arg0 = owl_form.arg(0).toString();
    	// e.g. functor "x.y" with arg "a.b.c" gives "x/y_b.c".
    	fnname += owl_form.functor().toString().replace('.', '/');
        fnname += "_";
        fnname += arg0.substring(arg0.indexOf(".")+1);
        return fnname;
    }


  // Reads four bytes, high byte first; each later byte is masked
  // with 0xFF.
  public static final int readInt(byte[] data, int offset) {
    // Later bytes are masked to their unsigned value, matching writeInt's masking;
    // readInt and writeInt must change together.
    return (((((data[offset + 0]<<8) +
	    (data[offset + 1] & 0xFF))<<8) +
	    (data[offset + 2] & 0xFF))<<8) +
      (data[offset + 3] & 0xFF);
  }

  public static final void writeInt(byte[] buffer, int n, int offset) {
    // Each byte holds the low eight bits of n after a shift by 8.
    buffer[offset + 3] = (byte)(n & 0xFF);
    n = n >> 8;
    buffer[offset + 2] = (byte)(n & 0xFF);
    n = n >> 8;
    buffer[offset + 1] = (byte)(n & 0xFF);
    n = n >> 8;
    buffer[offset + 0] = (byte)(n & 0xFF);
  }

    /**
     * Convert an ICViolation array to a legacy Violation array.
     * If status is null, we return null.
     */
    public static Violation[] convertViolations(ICStatus status) {
        // A null status gives null, not an empty array, so callers must check for null.
        if (status == null) return null;
	ICViolation[] violations = status.violations();
	Violation[] violation = new Violation[violations.length];
	for (int i=0; i<violation.length; i++)
	    violation[i] = new Violation(violations[i].msg(),
					    violations[i].type(),
					    violations[i].id(),
					    violations[i].head());
	return violation;
    }
}
