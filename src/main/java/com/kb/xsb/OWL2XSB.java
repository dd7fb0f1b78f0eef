package com.kb.xsb;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.SVar;
import com.kb.owl.Symbol;
import com.kb.owl.SyntaxError;
import com.kb.owl.Time;
import com.kb.owl.TypedVarSpec;
import com.kb.owl.VarSpec;

/**
 * Convert between XSB terms and OWL terms.
 *
 * There are two ways to parse the result of an XSB query.
 * The first is to merely inquire in the usual manner using
 * the appropriate makeOWL() function.
 *
 * The other is to use the parser.  When something has been
 * parsed by the parser, it has explicit information that
 * was not present in the parse tree - for example, distinguishing
 * variables from symbols.  Parsing results require the
 * convertParseStructure function.
 */
public class OWL2XSB {

  /**
   * These functor names tag IVar, SVar and QuotedString structures; toXSB writes them and
   * convertParseStructure reads them back, so both sides must keep the same names.
   */
  private static final String IVAR   = "ivar";
  private static final String SVAR   = "svar";
  private static final String QSTR   = "qstr";
  private static final String ELST   = "_elist";
  
  /** 
   * Return an OWL term corresponding to the parse of the
   * XSB term.
   */
  public static OWL makeOWL(Object xsb) {
    if (xsb instanceof OWL)
      return (OWL)xsb;
    else if (xsb instanceof String)
      return new Symbol((String)xsb);
    else if (xsb instanceof Integer)
      return new Symbol(""+((Integer)xsb).intValue());
    else if (xsb instanceof Float)
      return new Symbol(""+((Float)xsb).floatValue());

    // Collect up the list of elements into an array
    else if (xsb instanceof List) {
      List list = (List)xsb;
      OWL[] owls = new OWL[list.length()];
      for (int i=0; i<owls.length; i++) {
        owls[i] = makeOWL(list.car);
        // The last cell ends in "[]" or an improper tail; setting list to null there is safe only
        // because length() caps the loop at that cell.
        if (!(list.cdr instanceof List))
           list = null;
        else
           list = (List)list.cdr;
      }
      return new Form(owls);
    }
    else if (xsb instanceof Structure) {
      Structure a = (Structure)xsb;
      OWL[] owls = new OWL[1+a.arity()];
      owls[0] = makeOWL(a.functor());
      for (int i=0; i<a.arity(); i++)
        owls[i+1]=makeOWL(a.arg(i));
      return new Form(owls);
    }
    else if (xsb instanceof Variable)
      return new IVar(convert_Variable_name(xsb.toString()));
    else
      throw new ClassCastException("Cannot make a term from "+xsb);
  }


  /**
   * Return an OWL term corresponding to the parse structure of 
   * the XSB term.
   */
  public static OWL convertParseStructure(Object xsb) {
    // Convert a parse structure into an OWL term.
    if (xsb instanceof OWL)
      return (OWL)xsb;
    else if (xsb instanceof String) {
      // The empty list and the _kb operator names become OWL forms and symbols; both equality
      // names map to "=".
      if (xsb.equals("[]")) return new Form("listof");
      else if (xsb.equals("_kbeq")) return new Symbol("=");
      else if (xsb.equals("_kbunify")) return new Symbol("=");
      else if (xsb.equals("_kbneq")) return new Symbol("/=");
      else return new Symbol((String)xsb);
    }

    // Collect up the list of elements into an array
    else if (xsb instanceof List) {
      List list = (List)xsb;
      OWL[] owls = new OWL[list.length()];
      for (int i=0; i<owls.length; i++) {
        owls[i] = convertParseStructure(list.car);
        // An improper tail is never turned into an OWL element because length() counts only cells.
        if (!(list.cdr instanceof List))
          list = null;
        else
          list = (List)list.cdr;
      }
      return new Form("listof", owls);
    }
    else if (xsb instanceof Structure) {
      Structure a = (Structure)xsb;
      Object functor = a.functor();

      // A quantifier keeps its variable list as a VarSpec rather than converting it as an ordinary
      // form.
      if (functor.equals("exists") || functor.equals("forall")) {
        VarSpec vars = convert_to_VarSpec(a.arg(0));
        OWL form = convertParseStructure(a.arg(1));
        return new Form(new Symbol((String)functor), vars, form);
      }
      else if (functor.equals(IVAR)) {
        // An IVar named "?" comes back as an anonymous IVar, matching how toXSB(IVar) writes
        // anonymous variables.
        if (a.arg(0).equals("?"))
          return new IVar();
        else
          return new IVar((String)a.arg(0));
      }
      else if (functor.equals(SVAR)) {
        return new SVar((String)a.arg(0));
      }
      else if (functor.equals(QSTR)) {
        return new QuotedString((String)a.arg(0));
      }
      else if (functor.equals(ELST)) {
        return new Form("listof");
      }
      else if (functor.equals("_kbtp"))
        return Time.xsb2owl(a);
      else if (functor.equals("_kbti"))
        return Time.xsb2owl(a);
      else {
        // Now this is an ordinary complex.
        OWL[] owls = new OWL[1+a.arity()];
        // The functor is converted too, so a Structure functor such as F(x,y)(z) nests as a Form.
        owls[0] = convertParseStructure(functor);
        for (int i=0; i<a.arity(); i++)
          owls[i+1] = convertParseStructure(a.arg(i));
        return new Form(owls);
      }
    }
    else if (xsb instanceof Integer)
      return new Symbol(""+((Integer)xsb).intValue());
    else if (xsb instanceof Float)
      return new Symbol(""+((Float)xsb).floatValue());

    else if (xsb instanceof Object[]) {
      Object[] objects=(Object[])xsb;
      OWL[] owls = new OWL[objects.length];
      for (int i=0; i<objects.length; i++)
        owls[i]=convertParseStructure(objects[i]);
      return new Form("listof", owls);
    }

    else if (xsb instanceof Variable) {
      String name = convert_Variable_name(xsb.toString());
      return new IVar(name);
    }
    else {
      // Something really bad happened - say something...
      throw new ClassCastException("Cannot make a term from "+
        xsb.getClass().getName()+" "+xsb);
    }
  }

  /**
   * Convert a parse structure representing a list of
   * variables to a VarSpec.
   * Assume that the list cannot be circular.
   */
  private static VarSpec convert_to_VarSpec(Object o) {
    if (!(o instanceof List))
      throw new Error("Must have a com.kb.xsb.List for a VarSpec: "+o+
                      ", "+o.getClass());
    // An empty variable list is the String "[]", which fails the List check above and throws.
    Object[] list = List.toArray((List)o);
    OWL[] owls = new OWL[list.length];

    for (int i=0; i<owls.length; i++) {
      if (!(list[i] instanceof Structure))
        throw new Error("Unrecognized parse-structure element in " +
            "variable specification: "+
                        list[i]+", "+list[i].getClass());

      Structure elem = (Structure)list[i];
      Object functor = elem.functor();
      // A "," pair holds a variable and its sort, as written by toXSB(TypedVarSpec).
      if (functor.equals(",")) {
        // IVAR SORT PAIR
        OWL ivar = convertParseStructure(elem.arg(0));
        if (!(ivar instanceof IVar))
          throw new Error("Expected an IVar for a variable: "+ivar+
                          ", "+ivar.getClass());
        OWL sort = convertParseStructure(elem.arg(1));
        owls[i]= new TypedVarSpec((IVar)ivar, sort);            
      }
      else if (functor.equals(IVAR)) {
        // bare IVAR
        owls[i]= new IVar(convert_Variable_name(elem.arg(0).toString()));
      }
      else {
        throw new Error("Unrecognized parse-structure element in "+
                        "variable specification: "+
                        list[i]+", "+list[i].getClass());
      }
    }
    return new VarSpec(owls);
  }

  /** 
   * Convert Prolog variables into OWL-IVar form
   */
  private static String convert_Variable_name(String name) {
    // The name must be non-empty, because charAt(0) throws on an empty string before the length
    // check is reached. A leading '_' becomes '?', so "_G12" becomes "?G12".
    if (name.charAt(0) == '_') {
      // This is a Prolog singleton.
      if (name.length() == 0) name = "?";
      else name = "?"+name.substring(1);
    }
    else
    if (!name.startsWith("?"))
      name = "?" + name;
    return name;
  }

  /**
   * Build an OWL expression from an array of OWL or XSB terms.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object[] o) {
    OWL[] owl = new OWL[o.length];
    for (int i=0; i<owl.length; i++)
      owl[i] = makeOWL(o[i]);
    return new Form(owl);
  }

  /**
   * Build an OWL expression from a single OWL or XSB term.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object o) {
    return new Form(makeOWL(o));
  }

  /**
   * Build an OWL expression from two OWL or XSB terms.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object o1, Object o2) {
    return new Form(makeOWL(o1), makeOWL(o2));
  }

  /**
   * Build an OWL expression from three OWL or XSB terms.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object o1, Object o2, Object o3) {
    return new Form(makeOWL(o1), makeOWL(o2), makeOWL(o3));
  }

  /**
   * Build an OWL expression from four OWL or XSB terms.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object o1, Object o2, Object o3, Object o4) {
    return new Form(makeOWL(o1), makeOWL(o2), makeOWL(o3), makeOWL(o4));
  }

  /**
   * Build an OWL expression from five OWL or XSB terms.
   * This is extremely convenient when constructing XSB calls.
   */
  public static Form make(Object o1, Object o2, Object o3, Object o4,
                          Object o5) {
    return new Form(makeOWL(o1), makeOWL(o2), makeOWL(o3), makeOWL(o4),
                    makeOWL(o5));
  }

  /**
   * Convert an OWL VarSpec into an XSB structure.
   */
  public static Object toXSB(VarSpec a) {
    Object[] elements = new Object[a.length()];
    for (int i=0; i<elements.length; i++)
      elements[i] = toXSB(a.arg(i));
    return toList(elements);
  }

  public static Object toList(Object[] args) {
    if (args == null || args.length == 0)
      return "[]";
    // Builds the list back to front so each cell's cdr is already made; {a, b} becomes List(a,
    // List(b, "[]")).
    Object list = new List(args[args.length-1], "[]");
    for (int i=args.length-2; i>=0; i--) {
      list = new List(args[i], list);
    }
    return list;
  }
  

  /**
   * Convert an OWL expression into a Structure form.
   */
  public static Object toXSB(Form c) {
    try {
    // A form named RootCtx.Date goes through Time's own conversion instead of a plain structure.
    if (c.named("RootCtx.Date"))
      return Time.owl2xsb(c);
    else
      return toStructure(c);
    }
    catch (SyntaxError e) {
      throw new RuntimeException(e.toString());
    }
  }


  /**
   * Convert an OWL object into a XSB term.
   */
  public static Object toXSB(OWL owl) {
    if (owl instanceof Form)
      return toXSB((Form)owl);
    else if (owl instanceof VarSpec)
      return toXSB((VarSpec)owl);
    else if (owl instanceof TypedVarSpec)
      return toXSB((TypedVarSpec)owl);
    else if (owl instanceof Symbol)
      return toXSB((Symbol)owl);
    else if (owl instanceof IVar)
      return toXSB((IVar)owl);
    else if (owl instanceof SVar)
      return toXSB((SVar)owl);
    else if (owl instanceof QuotedString)
      return toXSB((QuotedString)owl);
    else
      throw new ClassCastException("Cannot make a term from "+owl);
  }

  /**
   * Convert an OWL complex into an XSB structure.
   */
  public static Structure toStructure(Form owl) {
    // An empty listof form becomes _elist(name), which convertParseStructure turns back into an
    // empty listof form.
    if (owl.arity() == 0 &&
        owl.functor() instanceof Symbol) {
      String fnc = owl.functor().name();
      if ("listof".equals(fnc) || "RootCtx.listof".equals(fnc)) {
        return new Structure(ELST, fnc);
      }
    }
    Object[] elements = new Object[owl.arity()];
    for (int i=0; i<elements.length; i++)
      try {
      elements[i] = toXSB(owl.arg(i));
      }catch (NullPointerException e) {
        // Rethrows with the enclosing form's text, so the failing term can be found.
        throw new NullPointerException(owl.toString());
      }
    return new Structure(toXSB(owl.functor()), elements);
  }

  /**
   * Convert a TypedVarSpec variable to an XSB structure.
   */
  public static Object toXSB(TypedVarSpec a) {
    Object ivar = toXSB(a.arg(0));
    Object sort = toXSB(a.arg(1));
    return new Structure(",", ivar, sort);
  }

  /**
   * Convert an Symbol to an XSB integer, float, or string,
   * depending on its value.
   */
  public static Object toXSB(Symbol a) {
    // Numeric symbols become Integer or Float so that makeOWL can read them back as symbols.
    if (a.isInt())
      return new Integer(a.intValue());
    else if (a.isReal())
      return new Float(a.realValue());
    else return a.name();
  }

  /** 
   * Convert a QuotedString to an XSB structure.
   */
  public static Object toXSB(QuotedString a) {
    return new Structure(QSTR, a.text());
  }

  /**
   * Convert an IVar to an XSB structure.
   */
  public static Object toXSB(IVar a) {
    if (a.isAnonymous()) 
      return new Structure(IVAR,"?");
    return new Structure(IVAR, a.name());
  }

  /**
   * Convert an SVar to an XSB structure.
   */
  public static Object toXSB(SVar a) {
    return new Structure(SVAR, a.name());
  }

}
