/*
 * Converts terms to and from a tagged binary form: each value starts with a one-byte tag followed
 * by its payload, and read and write recurse through structure arguments and list elements. Tags
 * are 8 null, 0 variable, 2 Integer, 6 Float, 5 string, 1 and 9 structures, 3 list and 101 date;
 * read throws on any other tag.
 */
package com.kb.kbddutil;

import com.kb.xsb.List;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;
import com.kb.xsb.XsbConstants;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class SerialForm implements XsbConstants {

	public static final int KB_TYPE_METADATA = 100;

	public static final int KB_TYPE_DATE = 101;

	public static Object read(DataInput in) throws IOException {
		Object o = null;
		byte tag = in.readByte();
		switch (tag) {
		case 8: { // null
			o = null;
			break;
		}
		case 1: { // structure with a string functor
			String functor = in.readUTF();
			// Arity travels as a single byte, followed by that many argument terms.
			byte arity = in.readByte();
			Object[] args = new Object[arity];
			for (int n = 0; n < arity; n++)
				args[n] = read(in);
			o = new Structure(functor, args);
			break;
		}
		case 9: { // structure with a term functor
			Object functor = read(in);
			byte arity = in.readByte();
			Object[] args = new Object[arity];
			for (int n = 0; n < arity; n++)
				args[n] = read(in);
			o = new Structure(functor, args);
			break;
		}
		case 0: { // variable
			String name = in.readUTF();
			o = new Variable(name);
			break;
		}
		case 2: { // integer
			o = new Integer(in.readInt());
			break;
		}
		case 6: { // float
			o = new Float(in.readFloat());
			break;
		}
		case 5: { // string
			o = in.readUTF();
			break;
		}
		case 3: { // list
			int count = in.readInt();
			// An empty list is written with count 0 and no tail, so it reads back as null.
			if (count == 0) {
				return null;
			}
			List l1 = new List(read(in), null);
			o = l1;
			List l2 = l1;
			for (int n = 1; n < count; n++) {
				l2.cdr = new List(read(in), null);
				l2 = (List) l2.cdr;
			}
			// The tail after the counted elements is null for a proper list or any term for an
			// open one, such as the Variable after [a,b|T].
			l2.cdr = read(in);
			// a list terminated by "[]" is treated as terminated by null
			if (l2.cdr != null && l2.cdr.equals("[]"))
				l2.cdr = null;
			break;
		}
		case KB_TYPE_DATE: {
			o = new java.util.Date(in.readLong());
			break;
		}
		default:
			throw new IOException("Invalid tag: " + tag);
		}
		return o;
	}

	public static void write(Object o, DataOutput out) throws IOException {
		if (o == null) {
			out.writeByte(8);
		} else if (o instanceof Integer) {
			out.writeByte(2);
			out.writeInt(((Integer) o).intValue());
		} else if (o instanceof String) {
			out.writeByte(5);
			out.writeUTF((String) o);
		} else if (o instanceof List) {
			out.writeByte(3);
			Object[] a = ((List) o).toArray();
			// The reader expects this count to equal the number of cars written by the loop below.
			out.writeInt(a.length);
			List l = (List) o;
			while (o instanceof List) {
				l = (List) o;
				write(l.car, out);
				o = l.cdr;
			}
			if (a.length > 0)
				write(o, out);
		} else if (o instanceof Float) {
			out.writeByte(6);
			out.writeFloat(((Float) o).floatValue());
		} else if (o instanceof Structure) {
			Structure s = (Structure) o;
			if (s.functor() instanceof String) {
				out.writeByte(1);
				out.writeUTF((String) s.functor());
			} else {
				out.writeByte(9);
				write(s.functor(), out);
			}
			out.writeByte(s.arity());
			for (int n = 0; n < s.arity(); n++)
				write(s.arg(n), out);
		} else if (o instanceof Variable) {
			out.writeByte(0);
			out.writeUTF(((Variable) o).getName());
		} else if (o instanceof Object[]) {
			Object[] objs = (Object[]) o;
			List l = null;
			// Built from the back so element order is kept; an empty array leaves l null and is
			// written as a single null tag.
			for (int i = objs.length - 1; i >= 0; i--) {
				l = new List(objs[i], l);
			}
			write(l, out);
		} else if (o instanceof java.util.Date) {
			// Dates are stored as their millisecond time.
			out.writeByte(KB_TYPE_DATE);
			out.writeLong(((java.util.Date) o).getTime());
		} else
			throw new IOException("Can't write " + o.getClass().getName()
					+ " " + o);
	}

}
