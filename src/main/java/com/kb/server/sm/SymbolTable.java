/*
 * Assigns each functor/arity pair a stable integer index and persists those assignments by
 * appending records to a file. The constructor replays the file into the lookup map and the index
 * vector and then opens the file for appending, so symbol(String, int) can register new pairs as
 * they appear. read and write use the table to convert terms to and from a tagged binary form that
 * stores symbol indices instead of names. Plain constants and variables are registered with arity
 * -1.
 */
package com.kb.server.sm;

import com.kb.client.StorageManagerFault;
import com.kb.xsb.List;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;
import com.kb.xsb.XsbConstants;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SymbolTable implements XsbConstants {
	/**
	 * Equality uses both functor and arity, so "p" with arity 2 and "p" as a constant (arity -1)
	 * get different indices.
	 */
	class FunctorArity {
		String functor;
		int arity;

		FunctorArity(String functor, int arity) {
			this.functor = functor;
			this.arity = arity;
		}

		@Override
		public int hashCode() {
			return this.functor.hashCode() + this.arity;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof FunctorArity) {
				FunctorArity fa2 = (FunctorArity) obj;
				return this.arity == fa2.arity
						&& this.functor.equals(fa2.functor);
			}
			return false;
		}
	}

	Hashtable lookup = new Hashtable();
	Vector symbols = new Vector();
	DataOutput out;
	String file;

	public SymbolTable(String file) throws StorageManagerFault {
		try {
			this.file = file;
			FileInputStream fis = new FileInputStream(file);
			DataInputStream in = new DataInputStream(new BufferedInputStream(fis));
			int i = 0;
			// Read index/functor/arity records until the end of the file
			try {
				// Each record is an int index, a modified-UTF functor and one byte of arity.
				// Indices may arrive out of order or with gaps, so the vector is grown to n+1 and
				// gap slots stay null.
				while (in.available() > 0) {
					int n = in.readInt();
					String functor = in.readUTF();
					byte arity = in.readByte();
					FunctorArity fa = new FunctorArity(functor, arity);
					this.lookup.put(fa, new Integer(n));
					if (this.symbols.size() < n + 1) {
						this.symbols.setSize(n + 1);
					}
					this.symbols.setElementAt(fa, n);
					i++;
				}
				fis.close();
			} catch (EOFException eofe) {
				// The file ends inside a record, as after a crash during an append.
				fis.close();
				throw new CorruptLogFault(file, "Partial record after " + i + " symbols");
			}
		} catch (FileNotFoundException fnfe) {
			// A missing file is not an error; the table starts empty, and the append stream opened
			// below creates the file.
			System.err.println("&&& Establishing new symbol table " + file);
		} catch (IOException ioe) {
			throw new CorruptLogFault(file, ioe.getMessage());
		}
		try {
			// The stream is opened in append mode so that new symbols extend the records replayed
			// above. It is not buffered, so each record is passed to the file stream as soon as it
			// is written.
			this.out = new DataOutputStream(new FileOutputStream(file, true));
		} catch (IOException ioe2) {
			throw new CorruptLogFault(file, ioe2.getMessage());
		}
	}

	/**
	 * Returns null for an index that falls in a gap of the table.
	 */
	public FunctorArity symbol(int n) {
		return (FunctorArity) this.symbols.elementAt(n);
	}

	/**
	 * A new pair gets the current vector size as its index and is written to the file at once. For
	 * example, with 3 symbols loaded, a first call for ("foo", 2) returns 3 and appends the record
	 * 3, "foo", 2.
	 */
	public int symbol(String functor, int arity) throws IOException {
		FunctorArity fa = new FunctorArity(functor, arity);
		Integer n = (Integer) this.lookup.get(fa);
		if (n == null) {
			int n2 = this.symbols.size();
			this.symbols.addElement(fa);
			this.lookup.put(fa, new Integer(n2));
			this.out.writeInt(n2);
			this.out.writeUTF(functor);
			this.out.writeByte(arity);
			return n2;
		}
		return n.intValue();
	}

	/**
	 * The leading tag byte selects the term kind: 0 variable, 1 structure with a symbol-table
	 * functor, 2 int, 3 list cell, 5 constant, 6 float, 8 null, 9 structure with an arbitrary
	 * functor term. The remaining values, including 4 and 7, raise CorruptLogFault.
	 */
	public Object read(DataInput in) throws IOException, StorageManagerFault {
		byte tag = in.readByte();
		switch (tag) {
		case 0: {
			int n = in.readInt();
			FunctorArity fa = symbol(n);
			if (fa == null) {
				throw new CorruptLogFault(this.file,
						"Undefined variable " + n);
			}
			return new Variable(fa.functor);
		}
		case 1: {
			int n2 = in.readInt();
			FunctorArity fa2 = symbol(n2);
			if (fa2 == null) {
				throw new CorruptLogFault(this.file, "Undefined symbol " + n2);
			}
			// The argument count comes from the arity stored in the symbol table, because write
			// does not record it for tag 1.
			Object[] parray = new Object[fa2.arity];
			for (int i = 0; i < parray.length; i++) {
				parray[i] = read(in);
			}
			return new Structure(fa2.functor, parray);
		}
		case 2:
			return new Integer(in.readInt());
		case 3:
			// Java evaluates arguments left to right, so car is read before cdr, matching the
			// order in which write emits them.
			return new List(read(in), read(in));
		case 4:
		case 7:
		default:
			throw new CorruptLogFault(this.file,
					"Undefined data type " + ((int) tag));
		case 5: {
			int n3 = in.readInt();
			FunctorArity fa3 = symbol(n3);
			if (fa3 == null) {
				throw new CorruptLogFault(this.file,
						"Undefined constant " + n3);
			}
			return fa3.functor;
		}
		case 6:
			return new Float(in.readFloat());
		case 8:
			return null;
		case 9:
			Object f = read(in);
			// For tag 9 the functor term comes first, then an explicit int argument count, then
			// the arguments.
			Object[] vec = new Object[in.readInt()];
			for (int i2 = 0; i2 < vec.length; i2++) {
				vec[i2] = read(in);
			}
			return new Structure(f, vec);
		}
	}

	/**
	 * The inverse of read; the symbol lookups it makes may append new symbols to the table file.
	 * For example, Integer 7 becomes tag 2 and four bytes 0,0,0,7, while the structure f(a)
	 * becomes tag 1 and the index of (f,1), then tag 5 and the index of (a,-1).
	 */
	public void write(Object obj, DataOutput out) throws IOException,
			StorageManagerFault {
		if (obj instanceof Structure) {
			Structure s = (Structure) obj;
			if (s.functor() instanceof String) {
				out.writeByte(1);
				out.writeInt(symbol((String) s.functor(), s.arity()));
			} else {
				out.writeByte(9);
				write(s.functor(), out);
				out.writeInt(s.arity());
			}
			for (int i = 0; i < s.arity(); i++) {
				write(s.arg(i), out);
			}
		} else if (obj instanceof String) {
			out.writeByte(5);
			out.writeInt(symbol((String) obj, -1));
		} else if (obj instanceof Integer) {
			out.writeByte(2);
			out.writeInt(((Integer) obj).intValue());
		} else if (obj instanceof Float) {
			out.writeByte(6);
			out.writeFloat(((Float) obj).floatValue());
		} else if (obj instanceof Variable) {
			out.writeByte(0);
			// A variable is stored under its toString text, and read rebuilds it from that name.
			out.writeInt(symbol(obj.toString(), -1));
		} else if (obj instanceof List) {
			out.writeByte(3);
			write(((List) obj).car, out);
			write(((List) obj).cdr, out);
		} else if (obj == null) {
			out.writeByte(8);
		} else {
			throw new StorageManagerFault("Unrecognized object " + obj);
		}
	}
}
