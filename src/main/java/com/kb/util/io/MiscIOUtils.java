/*
 * Static helpers that open files as readers, writers, buffered, object and gzip streams, close
 * them, copy, append, replace and delete files and directory trees, read and write big-endian ints
 * and longs, and ask the user for a file through an AWT dialog. The open and close helpers turn
 * any exception into an unchecked Error naming the file, so appendTo and copy use them without
 * handlers and rely on finally blocks whose close calls skip null streams.
 */
package com.kb.util.io;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/*========================================================================
 * static methods for useful open methods, etc
 *========================================================================*/
public class MiscIOUtils {

    /*========================================================================
     * opener methods
     *========================================================================*/
    public final static LineNumberReader openLNR(File f) {
	// The chain is FileReader, BufferedReader, then LineNumberReader, giving line counting over
	// buffered input; a missing or unreadable file ends in an Error rather than an IOException.
	LineNumberReader r = null;
	try {
	    FileReader fir = new FileReader(f);
	    BufferedReader bfr = new BufferedReader(fir);
	    r = new LineNumberReader(bfr);
	} catch (Exception e) {
	    throw new Error("Exception opening file: "+f+"\n"+e);
	}
	return r;
    }
    public final static void close(InputStream is) {
	if (is == null) return;
	try {
	    is.close();
	} catch (Exception e) {
	    throw new Error("Exception closing in stream: "+e);
	}
    }
    /**
     * Output streams are flushed before closing so buffered bytes reach the file; a null stream is
     * ignored, which lets finally blocks pass streams whose open failed.
     */
    public final static void close(OutputStream os) {
	if (os == null) return;
	try {
	    os.flush();
	    os.close();
	} catch (Exception e) {
	    throw new Error("Exception closing out stream: "+e);
	}
    }
    public final static void close(Reader r) {
	if (r == null) return;
	try {
	    r.close();
	} catch (Exception e) {
	    throw new Error("Exception in closing reader: "+e);
	}
    }
    public final static void close(Writer w) {
	if (w == null) return;
	try {
	    w.flush();
	    w.close();
	} catch (Exception e) {
	    throw new Error("Exception in closing writer: "+e);
	}
    }

    public final static ObjectOutputStream openW(File f, boolean append, 
						 boolean compress) {
	ObjectOutputStream oos = null;
	try {
	    // With append true the bytes go after the file's current end, and each new
	    // ObjectOutputStream writes its own header, so repeated appends leave several
	    // serialization streams in a row.
	    FileOutputStream fos = new FileOutputStream(f.toString(), append);
	    OutputStream next_out = fos;
	    // When compress is set, objects are serialized first and then gzip-compressed on their way
	    // to the file; openR with gzipd true reverses the same layering.
	    if (compress) next_out = new GZIPOutputStream(fos);
	    oos = new ObjectOutputStream(next_out);
	} catch (Exception e) {
	    throw new Error("Exception open file: "+f+"\n"+e);
	}
	return oos;
    }

    /*========================================================================
     * opens the given file for reading
     *========================================================================*/
    public final static ObjectInputStream openR(File f, boolean gzipd) {
	ObjectInputStream ois = null;
	try {
	    FileInputStream fis = new FileInputStream(f.toString());
	    InputStream next_in = fis;
	    if (gzipd) next_in = new GZIPInputStream(fis);
	    ois = new ObjectInputStream(next_in);
	} catch (Exception e) {
	    throw new Error("Exception open file: "+f+"\n"+e);
	}
	return ois;
    }

    public final static BufferedOutputStream openWBuf(File f, boolean append) {
	BufferedOutputStream bfos = null;
	try {
	    FileOutputStream fos = new FileOutputStream(f.toString(), append);
	    bfos = new BufferedOutputStream(fos);
	} catch (Exception e) {
	    throw new Error("Exception open file: "+f+"\n"+e);
	}
	return bfos;
    }

    public final static PrintWriter openPW(File f) {
	return openPW(f, true);
    }
    public final static PrintWriter openPW(File f, boolean flush) {
	PrintWriter pw = null;
	try {
	    // FileWriter without an append flag truncates an existing file; flush sets PrintWriter
	    // auto-flush, which acts on println, printf and format but not on print.
	    FileWriter fw = new FileWriter(f);
	    BufferedWriter bfw = new BufferedWriter(fw);
	    pw = new PrintWriter(bfw, flush);
	} catch (Exception e) {
	    throw new Error("Exception creating PrintWriter: "+f+"\n"+e);
	}
	return pw;
    }

    /*========================================================================
     * opens the given file for reading
     *========================================================================*/
    public final static BufferedInputStream openRBuf(File f) {
	BufferedInputStream bfis = null;
	try {
	    FileInputStream fis = new FileInputStream(f.toString());
	    bfis = new BufferedInputStream(fis);
	} catch (Exception e) {
	    throw new Error("Exception open file: "+f+"\n"+e);
	}
	return bfis;
    }

    /*========================================================================
     * appends the contents of the one file to the end of the other
     *========================================================================*/
    public final static void 
	appendTo(File append, File appendTo) throws IOException {
	// A missing or empty source returns at once, so the target is neither created nor touched.
	if (!append.exists() || append.length() == 0) return;
	BufferedInputStream bfis = null;
	BufferedOutputStream bfos = null;
	try {
	    bfis = openRBuf(append);
	    // Append mode is chosen only when the target exists; otherwise the write creates it.
	    bfos = openWBuf(appendTo, appendTo.exists());
	    int n = -1;
	    while ((n = bfis.read()) != -1) bfos.write(n);
	    bfos.flush();
	} finally {
	    close(bfos);
	    close(bfis);
	}
    }

    /*========================================================================
     * replace the one with the other
     *========================================================================*/
    public final static void replaceWith(File one, File two) {
	try {
	    if (one.exists()) one.delete();
	    // A failed delete is not checked, but a failed rename is; the Error thrown is not an
	    // Exception, so it passes the catch below unwrapped.
	    if (!two.renameTo(one)) throw 
		new Error("rename failed: "+two+", to "+one);
	} catch (Exception e) {
	    throw new Error("Exception: "+e);
	}
    }

    /*========================================================================
     *  utility method to read a long using bytes, high int first
     *========================================================================*/
    public final static long getLong(InputStream fd) throws IOException {
	long l = getInt(fd);
	l <<= 32;
	// The low int is masked to its unsigned value before adding: bytes 00 00 00 01 FF FF FF FF
	// give 4294967296 + 4294967295 = 8589934591, where the sign-extended -1 would give 4294967295.
	l += getInt(fd) & 0xFFFFFFFFl;
	return l;
    }
    
    /*========================================================================
     *  utility method to read an integer using bytes, high byte first
     *========================================================================*/
    public final static int getInt(InputStream fd) 
    throws IOException, EOFException {
	int ch1 = fd.read();
	int ch2 = fd.read();
	int ch3 = fd.read();
	int ch4 = fd.read();
	
	// Each read returns 0 to 255, or -1 at end of stream, so the OR is negative only when at least
	// one byte was missing.
	if ((ch1 | ch2 | ch3 | ch4) < 0) throw new EOFException();
	// Bytes 01 02 03 04 give 16777216 + 131072 + 768 + 4 = 16909060.
	int r = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	return r;
    }

    /*========================================================================
     * writes out a long one byte at a time, high byte first
     *========================================================================*/
    public final static void 
	writeLong(long v, OutputStream os) throws IOException {
    	// Unsigned shifts take the eight bytes from highest to lowest, the order getLong reads
    	// them back, so 8589934591 is written as 00 00 00 01 FF FF FF FF.
    	os.write((int)(v >>> 56) & 0xFF);
    	os.write((int)(v >>> 48) & 0xFF);
    	os.write((int)(v >>> 40) & 0xFF);
    	os.write((int)(v >>> 32) & 0xFF);
    	os.write((int)(v >>> 24) & 0xFF);
    	os.write((int)(v >>> 16) & 0xFF);
    	os.write((int)(v >>>  8) & 0xFF);
    	os.write((int)(v >>>  0) & 0xFF);    	
	os.flush();
    }
    public final static void 
	writeLong(long v, File f) throws IOException {
	// Appends when the file already exists, so repeated calls build a sequence of 8-byte values.
	FileOutputStream fos = 
	    new FileOutputStream(f.toString(), f.exists());
	writeLong(v, fos);
	fos.flush();
	fos.close();
    }

    /*========================================================================
     *  asks the user to select a file in which to save a list
     *========================================================================*/
    public final static File selectFile(boolean issave, String dir) {
	// The dialog is titled Print List whether saving or loading, is owned by a fresh hidden Frame,
	// and being modal blocks in setVisible until the user picks or cancels.
	FileDialog fd = new FileDialog(new Frame(), "Print List", 
				       issave ? FileDialog.SAVE : FileDialog.LOAD);

	if (dir != null && !dir.equals(""))	fd.setDirectory(dir);
	fd.setVisible(true);

	// if canceled, getFile returns null
	String dirname = fd.getDirectory();
	String fname = fd.getFile();
	if (fname == null || dirname == null) return null;
	return new File(dirname, fname);
    }

    /*========================================================================
     * strip the extension and return a new string
     *========================================================================*/
    public final static String stripExt(String fname) {
	String res = fname;
	// Only the text from the last dot on is cut, so a.b.txt becomes a.b, and a name with no dot
	// comes back unchanged.
	int ix = res.lastIndexOf('.');
	if (ix != -1) {
	    res = res.substring(0, ix);
	}
	return res;
    }

    /*========================================================================
     * copy from to to.
     *========================================================================*/
    public final static boolean copy(File from, File to) throws IOException {
	// Anything that is not a regular file is walked as a directory: the target directory is made,
	// then each child is copied recursively to the same name under it.
	if (!from.isFile()) {
	    to.mkdirs();
	    File [] ktfa = from.listFiles();
	    for (int i = 0; i < ktfa.length; i++) {
		File htf = new File(to, ktfa[i].getName());
		copy(ktfa[i], htf);
	    }
	    return true;
	}

	InputStream is = null;
	OutputStream os = null;
	try {
	    is = openRBuf(from);
	    // The target is opened without append, so an existing file is overwritten; data moves in
	    // 4096-byte blocks, writing only the n bytes each read filled.
	    os = openWBuf(to, false);
	    byte[] buf = new byte[4096];
	    int n;
	    while (true) {
		n = is.read(buf);
		if (n == -1) break;
		os.write(buf, 0, n);
	    }	    
	    os.flush();

	} finally {
	    // Both streams are closed even when a read or write fails.
	    close(is);
	    close(os);
	}
	return true;
    }

    /*========================================================================
     * delete as a directory
     *========================================================================*/
    public final static boolean delete(File f) {
	// A path that does not exist counts as already deleted.
	if (!f.exists()) return true;
	return delete_file(f);
    }

    private static boolean delete_file(File fi) {
	// Children go depth-first before their directory, since a non-empty directory cannot be
	// removed; the first failure returns false and leaves the rest in place.
	if (fi.isDirectory()) {
	    File [] fa = fi.listFiles();
	    if (fa != null) {
		for (int i=0; i < fa.length; i++) {
		    if (!delete_file(fa[i])) return false;
		}
	    }
	}
	return fi.delete();
    }
}
