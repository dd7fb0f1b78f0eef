/*
 * Builds an etags-style TAGS file in the working directory from .kfl sources. Each argument is
 * either a file or a directory whose .kfl entries are scanned one level deep. A line whose first
 * token is :Type, :Fun, :Const or :Pred becomes a tag named by its second token. Each file's
 * section starts with a form feed, the file name and the character length of the section body.
 * ntags is incremented once for each file that is processed without an exception.
 */
package com.kb.apps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class KFLTags {
    static int ntags = 0;
    public static void main(String [] args)
    {
			if (args.length == 0)
				System.err.println("No input files specified.");
			else
			  try {
						PrintWriter out = new
							PrintWriter(new FileWriter("TAGS"));
						for (int i=0; i<args.length; ++i)
							if (new File(args[i]).isDirectory())
								processDirectory(args[i], out);
							else
								processFile(args[i], out);
						out.close();
					} catch (IOException ioe) {
						System.err.println("TAGS: " + ioe);
					}
			// This count is printed even when opening or writing TAGS failed.
			System.out.println(ntags + " tags generated");
    }

    public static void processDirectory(String d, PrintWriter out) {
			String [] files = new File(d).list(
				new FilenameFilter () {
					public boolean
						accept(File d, String n)
						{
							return n.endsWith(".kfl");
						}
				 });
			for (int i=0; i<files.length; ++i)
				processFile(d+"/"+files[i], out);
    }

    public static void processFile(String file, PrintWriter out) {
	try {
	    BufferedReader in = new BufferedReader(new FileReader(file));
	    LineNumberReader stream = new LineNumberReader(in);
	    int    nchars;
	    String word;
	    String line;
	    Vector tags = new Vector();
	    // nchars counts every char read, newlines included. After a first line "abc\n", nchars is
	    // 4 and getLineNumber() is 1.
	    for (nchars = 0; ; ) {
		int ch;
		StringBuffer linebuf = new StringBuffer();
		for(;;) {
		    ch = stream.read();
		    nchars++;
		    if (ch == '\n' || ch == -1)
			break;
		    linebuf.append((char)ch);
		}
		line = linebuf.toString();
		// A final line with no trailing '\n' is dropped here before it is tokenized.
		if (ch == -1)
		    break;
		StringTokenizer tokens = new StringTokenizer(line);
		try {
		    word = tokens.nextToken();
		    if (word.equals(":Type") || word.equals(":Fun") ||
			word.equals(":Const")|| word.equals(":Pred")) {
			word = tokens.nextToken();
			tags.addElement(new TagEntry(line, word, nchars, stream.getLineNumber()));
		    };
		} catch (NoSuchElementException e) {
		    continue;
		};
	    };
	    // make etags output
	    StringBuffer output = new StringBuffer();
	    for (int t=0; t < tags.size(); ++t) {
		TagEntry entry = (TagEntry)tags.elementAt(t);
		output.append(entry.pat);
		// Each entry has the form pattern, \177, name, \001, line number, comma, char offset.
		output.append('\177');
		output.append(entry.name);
		output.append('\001');
		output.append(Integer.toString(entry.line));
		output.append(',');
		output.append(Integer.toString(entry.pos));
		output.append('\n');
	    };
	    out.println("\f\n" + file + "," + output.length());
	    out.print(output);
	    ntags++;
	} catch (Exception e) {
	    System.out.println(e);
	}
    }
}
