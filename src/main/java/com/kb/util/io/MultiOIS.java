package com.kb.util.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;

/*========================================================================
 * handles reading multiple obj streams from one file. assumes that
 * a set of object streams are written out one after the other, each
 * preceded by a long giving the number of bytes it has.
 * readObject moves to the next stream when it reaches EOF.
 *========================================================================*/
public class MultiOIS extends InputStream {
    
    protected boolean is_zipd;

    protected File the_file;
    protected FileInputStream the_fis;

    /**
     * Counts the bytes of the streams passed so far together with their 8-byte length prefixes; it
     * is compared with the file length to find the end.
     */
    protected long tot_cnt = 0; // how far through the file
    protected long tot_max; // size of the file

    protected ObjectInputStream cur_ois = null;
    protected long cur_max = 0;
    protected long cur_cnt = 0;

    /*========================================================================
     * constructors
     *========================================================================*/
    public MultiOIS(File src) throws FileNotFoundException, EOFException, IOException { this(src, false); }
    public MultiOIS(File src, boolean is_zipd) 
	throws FileNotFoundException, EOFException, IOException {
	this.is_zipd = is_zipd;
	the_fis = new FileInputStream(src);
	tot_max = src.length();
	the_file = src;
	openNextOIS();
    }

    /*========================================================================
     * reads the next object, moving on to the next stream when the
     * current one is used up
     *========================================================================*/
    public Object readObject() throws IOException,ClassNotFoundException,EOFException {
	Object o = null;
	try { o = cur_ois.readObject(); }
	catch (EOFException fe) {
	    // The current stream is used up, so it moves to the next stream and reads from there.
	    openNextOIS(); // moves tot_cnt along, too
	    o = cur_ois.readObject();
	} catch (StreamCorruptedException e) {
	    // A corrupted stream counts only as the end when its byte budget is spent; if bytes remain
	    // it is real corruption and is rethrown.
	    boolean problem_file = (read() != -1);
	    if (problem_file) throw e;
	    openNextOIS(); // moves tot_cnt along, too
	    o = cur_ois.readObject();
	}
	return o;
    }

    /*========================================================================
     * checks max cnt and returns -1
     *========================================================================*/
    public int read() throws IOException {
	// Caps reads at the current stream's length, so an ObjectInputStream never reads into the next
	// length prefix.
	if (cur_cnt == cur_max) return -1;
	cur_cnt++;
	return the_fis.read();
    }

    /*========================================================================
     * skips to the next stream. increments the running total.
     *========================================================================*/
    protected void openNextOIS() throws IOException, EOFException {
	// Skips whatever the last stream left unread, so the file is positioned at the next 8-byte
	// length.
	long toskip = cur_max - cur_cnt;
	for (int i = 1; i <= toskip; i++) the_fis.read();
	tot_cnt += cur_max;
	// The end of the file is reached exactly when the counted bytes equal its length; a file that
	// does not add up to that never meets this test.
	if (tot_cnt == tot_max) throw new EOFException("reached end of the file of streams");
	cur_max = MiscIOUtils.getLong(the_fis);
	tot_cnt += 8;
	cur_cnt = 0;
	InputStream in = this;
	// Each stream is wrapped on its own so a gzip or object header is read fresh for every
	// segment.
	if (is_zipd) in = new GZIPInputStream(this);
	cur_ois = new ObjectInputStream(in);
    }

    public void close() throws IOException {
	the_fis.close();
    }

    protected void finalize() {
	try {
	    close();
	} catch (Exception e) {
	    throw new Error("Exception closing filter: "+e);
	}
    }
}
