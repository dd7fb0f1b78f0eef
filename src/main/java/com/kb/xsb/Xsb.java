package com.kb.xsb;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XSB is an in-memory deductive database system based on a variant of
 * the Prolog language that can handle well-founded negation
 * through tabling.
 */

public class Xsb {

  static {
    // A failed load is only printed, so construction still proceeds and the first native call
    // fails instead of class initialization.
    try {
      if (Boolean.getBoolean("com.kb.xsb.debug"))
	System.loadLibrary("xsbd");
      else
	System.loadLibrary("xsb");
    } catch (Throwable e) {
      e.printStackTrace();
    }

	}

	/**
	 * Initializes XSB with no arguments.
	 */

	public Xsb() {
		// Same argument vector as Xsb("xsb", new String[0]): program name first, then "-n".
		xsb_init (new String [] { "xsb", "-n" });
	}

	/**
	 * Initializes XSB with the given arguments.
	 */

	public Xsb(String[] args) {
		this("xsb", args);
	}

	/**
	 * Initializes XSB with the given arguments.
	 * @param xsb_path the full path of the XSB executable to invoke
	 */

	public Xsb(String xsb_path) {
		this (xsb_path,new String[0]);
	}

	/**
	 * Initializes XSB with the given arguments.
	 * @param xsb_path the full path of the XSB executable to invoke
	 */

	public Xsb(String xsb_path, String[] args) {
		// Two slots more than args: the program path at 0 and "-n" at 1, so {"a"} becomes {path,
		// "-n", "a"}.
		String[] new_args = new String[args.length + 2];
		new_args[0] = xsb_path;
		new_args[1] = "-n";
		System.arraycopy(args, 0, new_args, 2, args.length);
		xsb_init(new_args);
	}

	/** Convert an int P-term to a Java int.
	 *
	 * @param reg the X register of the P-term.
	 * @exception XsbException. Raised if p_term is not an int or var.
	 */
	public native int ptoj_int(int reg);
	/**
	 * @exception XsbException. Raised if p_term is not a float or var.
	 */
	public native float ptoj_float(int reg);
	/**
	 * @exception XsbException. Raised if the argument is not of type atom,
	 *   string, or var.
	 */
	public native String ptoj_string(int reg);
	/**
	 * @exception XsbException. Raised if the argument is not of type atom,
	 *   string, or var.
	 */
	public native int ptoj_string_fast(int reg);
	/**
	 * @exception XsbException. Raised if integer is out of 28 bit 2's
	 *   complement range.
	 */
	public native void jtop_int(int reg, int i);
	/**
	 * @exception XsbException. Raised if too many significant bits
	 *   to allow floating point number is preserved in 28-bit mantissa.
	 */
	public native void jtop_float(int reg, float f);
	/**
	 * Instantiates a register to an atom. (This may be an unbound
	 * PVAR, otherwise the routine fails.)
	 * @param reg the X register representing the term to unify with
	 * @param str the atom to unify with
	 */
	public native void jtop_string(int reg, String str);
	public native int jtop_all_answers(Object[] ret);
	public native void jtop_string_fast(int reg, int str);

	/**
	 * @exception XsbException. Raised if the atom does not exist.
	 */
	public native int string_find(String str, boolean create);

	/**
	 * Convert a Java object to a prolog object in register $reg
	 * @exception XsbException. Raised if the object is not a legal Java type
	 * see j2p_term below for the list of allowed types.
	 */
	public void jtop_term (Object o, int reg) {
	    j2p_term (o, reg_term (reg));
	}
	/**
	 * Converts a prolog object to its corresponding Java object
	 * The prolog object must be one of var, int, float, string, list, nil or functor
	 * @exception RuntimeException. Raised if the term is not of a recognized type
	 * see p2j_term below for the list of allowed types.
	 */
	public Object ptoj_term (int reg) {
	    return p2j_term (reg_term (reg));
	}
	/**
	 * @return the address of a term in register $idx
	 */
	public native int  	reg_term(int idx);
	public native void	j2p_int(int i, int into_term);
	public native void	j2p_float(float f, int reg);
	public native void	j2p_string(String s, int reg);
	public native void	j2p_list(int reg);
	public native void	j2p_nil(int reg);
	public native void  j2p_functor(String s, int arity, int reg);
	public native void	j2p_setfree(int reg);
	public native void	j2p_termid(long id, int reg);
	public native int	p2j_int(int reg);
	public native float	p2j_float(int reg);
	public native String	p2j_string(int reg);
	public native String	p2j_functor(int reg);
	public native int	p2j_arity(int reg);
	public native void	j2p_string_fast(int ptraddr, int reg);
	public native int	p2j_string_fast(int reg);
	public native String	p2j_fast_string_string(int reg);
	public native int	p2p_arg(int reg, int arg);
	/** @return the car of a prolog register */
	public native int	p2p_car(int reg);
	/** @return the cdr of a prolog register */
	public native int	p2p_cdr(int reg);
	/**
	 * @return a new term register
	 */
	public native int	p2p_new();
	/**
	 * @return true iff the two terms unify
	 */
	public native boolean	p2p_unify(int reg1, int reg2);
    /**
     * @exception XsbException. Raised if the register is used for random storage.
     */
    public native int p2p_deref(int reg);
	public native boolean 	is_var(int reg);
	public native boolean 	is_int(int reg);
	public native boolean 	is_float(int reg);
	public native boolean 	is_string(int reg);
	public native boolean 	is_list(int reg);
	public native boolean 	is_nil(int reg);
	public native boolean 	is_functor(int reg);

	/**
	 * For convenience, Xsb defines a mapping from Java objects to Prolog terms,
	 * that can be used more conveniently than ptoj_* and jtop_*
	 * The mapping is:
	 *    Java object	Prolog object
     *    Variable		a unifiable XSB var (also see Variable.java)
	 *    Integer		an XSB integer
	 *	  Float			an XSB float
	 *    String		an XSB atom
	 *	  Object[]		an XSB list
	 *	  List			an XSB list, possibly not terminated in nil
	 *    null (list tail)	nil
	 *	  Structure		an XSB structure of arity >= 1. Note that arity 0 is
	 					mapped according to its functor.
						Arg numbering starts at 1 (NOT 0!)
	 * @exception XsbException. Raised if the object is not a legal Java type
	 * The mappings are performed by j2p_term and p2j_term
	 */
	public void j2p_term (Object o, int reg) {
		// A fresh table per call, so a Variable repeated inside o maps to one XSB variable, but
		// separate calls never share variables.
		j2p_term(o,reg,new Hashtable(), null);
	}
	public void j2p_term (Object o, int reg, Dictionary fixed, Vector free_vars) {
		if (o instanceof Variable) {
			// The first occurrence of a Variable leaves reg unbound and records it; later
			// occurrences unify with that first register.
			Integer term = (Integer)fixed.get(o);
			if (term == null) {
				Integer var = new Integer(reg);
				fixed.put(o, var);
				// Only first occurrences are collected, so each free variable appears once in
				// free_vars.
				if (free_vars != null)
					free_vars.addElement(var);
			} else
				p2p_unify(term.intValue(),reg);
		} else if (o instanceof Integer)
			j2p_int(((Integer)o).intValue(),reg);
		else if (o instanceof Float)
			j2p_float(((Float)o).floatValue(),reg);
		else if (o instanceof String)
			j2p_string((String)o,reg);
		else if (o instanceof Object[]) {
			Object[] a = (Object[])o;
			// Each element turns the current cell into a list cell and moves on to its tail; the
			// final tail becomes nil, so an empty array yields nil.
			int cdr = reg;
			for (int i = 0; i < a.length; i++) {
				j2p_list(cdr);
				j2p_term(a[i],p2p_car(cdr),fixed,free_vars);
				cdr = p2p_cdr(cdr);
			}
			j2p_nil(cdr);
		} else if (o instanceof List) {
			// An improper tail that is not a List is converted as an ordinary term; a null tail
			// ends the list with nil.
			while (o != null && o instanceof List) {
				j2p_list(reg);
				j2p_term(((List)o).car, p2p_car(reg), fixed, free_vars);
				reg = p2p_cdr(reg);
				o = ((List)o).cdr;
			}
			if (o == null)
				j2p_nil(reg);
			else
				j2p_term(o,reg,fixed,free_vars);
		} else if (o instanceof Structure) {
			Structure s = (Structure)o;
			// Arity 0 converts only the functor, so a zero-arity Structure whose functor is a
			// String becomes an atom.
			if (s.arity() == 0) {
				j2p_term(s.functor(),reg,fixed,free_vars);
			} else {
				Object functor = s.functor();
				if (functor instanceof String) {
					j2p_functor((String)functor,s.arity(),reg);
					for (int i = 0; i < s.args.length; i++) {
						// Prolog argument positions start at 1, hence i+1.
						int r = p2p_arg(reg,i+1);
						j2p_term(s.args[i],r,fixed,free_vars);
					}
				} else {
					//apply transform: c(x(1,[a])) -> apply(c,x(1,[a]))
					j2p_functor("apply",s.arity()+1,reg);
					j2p_term(functor,p2p_arg(reg,1),fixed,free_vars);
					for (int i = 0; i < s.args.length; i++) {
						int r = p2p_arg(reg,i+2);
						j2p_term(s.args[i],r,fixed,free_vars);
					}
				}
			}
		} else if (o != null)
			throw new
				XsbException("Invalid object in j2p_term: " + o + " is a " +
							 o.getClass().getName());
	}

	/**
	 * Converts a prolog object to its corresponding Java object
	 * The prolog object must be one of var, int, float, string, list, nil or functor
	 * If argument traversal is required, p_arg should be used -- this method
	 * is recursive and copies its argument
	 * @exception RuntimeException. Raised if the term is not of a recognized type.
	 * The mappings are performed by j2p_term and p2j_term
	 */
	public Object p2j_term (int reg) {
	    if (is_var(reg)) {
	    	// The name is derived from the register, so the same unbound register converts to the
	    	// same name each time; equality of Variable objects is not shown.
	    	return new Variable("_" + reg);
	    } else if (is_int(reg))
	    	return new Integer(p2j_int(reg));
		else if (is_float(reg))
	    	return new Float(p2j_float(reg));
		else if (is_string(reg))
	    	return p2j_string(reg);
		else if (is_list(reg)) {
			// The first cell is built before the loop so the loop only needs to append to l.cdr.
			List le = new List(p2j_term(p2p_car(reg)), null);
			List l = le;
			reg = p2p_cdr(reg);
			while (is_list(reg)) {
				Object o = p2j_term(p2p_car(reg));
				l.cdr = new List(o, null);
				l = (List)l.cdr;
				reg = p2p_cdr(reg);
			}
			// The final tail is converted normally: nil gives null, and anything else gives an
			// improper List tail.
			l.cdr = p2j_term(reg);
			return le;
		} else if (is_nil(reg))
	    	return null;
		else if (is_functor(reg)) {
			String functor = p2j_functor(reg);
			int arity = p2j_arity(reg);
			// Reverses the apply transform of j2p_term, so any apply/N term, even one built in
			// Prolog, becomes a Structure whose functor is argument 1 and which has N-1 arguments.
			if (functor.equals("apply")) {
				Object o = p2j_term(p2p_arg(reg,1));
				Structure s = new Structure(o,arity-1);
				for (int i = 1; i < arity; i++)
					s.args[i-1] = p2j_term(p2p_arg(reg,i+1));
				return s;
			} else {
				Structure s = new Structure(functor,arity);
				for (int i = 0; i < arity; i++) {
					s.args[i] = p2j_term(p2p_arg(reg, i+1));
				}
				return s;
			}
		} else
			throw
				new RuntimeException("Internal error: unrecognized term " + reg);
	}

	// calls the low-level function xsb_init
	// @param args the command line arguments to XSB
	// @return 0 if successful, 1 if the call is nested or 2 if failure
    public native int  xsb_init(String args[]);
	// @see xsb_init
    public native int  xsb_init_string(String args);
	/**
	 * Invoke the command interface of XSB
	 * @return 1 if the command line execution succeeds, 0 if the command
	 *  terminates in a failure, and 2 if an exception occurs
	 */
    public native int  xsb_command();
	// @see xsb_command
    public native int  xsb_command_string(String command);
	/**
	 * Invoke the query interface of XSB
	 * @return 0 if the query succeeds, 1 for failure and an error code
	 *	 otherwise.
	 *   The `-1' error code from xsb_query corresponds to an initialization
	 *   failure, such as when xsb_init() was not called, or when the
	 *   configuration file cannot be read and xsb_init() is called
	 *   without arguments.  The `-2' error code from xsb_query
	 *   corresponds to the situation when xsb_query() is called before xsb_init()
	 *   terminates and returns error code 0 or 2, or when xsb_query() is
	 *   called properly, but then one of the subsequent interface calls
	 *   (e.g., xsb_command_string()) runs into a fatal error, which leaves
	 *   XSB in an inconsistent state. The `-3' error code is not
	 *   used.  The command xsb_query_string_string() has its own ``-3''
	 *   error: it indicates that the string arguments cannot be properly
	 *   converted for input to XSB
	 * @see xsb_next
	 */
    public native int  xsb_query();
	// @see xsb_query
    public native int  xsb_query_string(String query);
	/**
	 * @see xsb_query
	 */
	public native int  xsb_query_string_string(String query, StringBuffer session,
											   String flags);
	/**
	 * Retrieve the next solution for a query
	 * @see xsb_query
	 */
    public native int  xsb_next();
	// @see xsb_next
    public native int  xsb_next_string(StringBuffer session, String flag);
	// closes a query
    public native int  xsb_close_query();
	// calls the low-level function xsb_close
    public native int  xsb_close();

		public void xsb_make_vars(int num_of_args)
		{
			// Register 2 receives a term ret/num_of_args; the xsb_set_var_* and xsb_var_* helpers
			// read and write its arguments, numbered from 1.
			j2p_functor("ret", num_of_args, reg_term(2));
		}

		public void xsb_set_var_int(int val, int arg_num)
		{
			j2p_int(val,p2p_arg(reg_term(2),arg_num));
		}

		public void xsb_set_var_string(String val, int arg_num)
		{
			j2p_string(val,p2p_arg(reg_term(2),arg_num));
		}

		public void xsb_set_var_float(float val, int arg_num)
		{
			j2p_float(val,p2p_arg(reg_term(2),arg_num));
		}

		public int xsb_var_int(int arg_num)
		{
			return(p2j_int(p2p_arg(reg_term(2),arg_num)));
		}

		public String xsb_var_string(int arg_num)
		{
			return(p2j_string(p2p_arg(reg_term(2),arg_num)));
		}

		public float xsb_var_float(int arg_num)
		{
			return(p2j_float(p2p_arg(reg_term(2),arg_num)));
		}
}
