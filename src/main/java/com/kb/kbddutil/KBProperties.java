/*
 * Looks up configuration values in three layers: JVM system properties first, then a user file,
 * then a master file, with both files found as resources through the system class loader. Writes
 * through put go only to the user layer. The static initializer loads both files and records the
 * install directory before any lookup. save rewrites the user file in place: it keeps comments and
 * unrelated lines, replaces the lines for the requested keys, appends the remaining keys, and
 * drops any key whose value equals the master file's.
 */
package com.kb.kbddutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * KBProperties
 * A class to abstract accesses to a set of properties.
 * It looks in a system property, a users personal prop file and then
 * a common file.
 *
 * KBProperties likes to use defaults... anything may be set in the
 * _kbprops file which automatically sets system defaults.
 */

public class KBProperties {

    public static final String installDirProp = "com.kb.installDir";
    public static final String masterPropFile = "_kbprops";
    public static final String userPropFile   = "_kbprops_user";

    // A constant to access the API directory
    public static final String apiDir = "apiDir";

    // a constant to access the API data directpory
    public static final String apiData = "apiData";

    // a constant to access the package name
    public static final String pkg = "apiPackage";

    // should verbosely report what properties were used?
    public static final String propInfo = "reportProps";

    private static String whiteSpaceChars = " \t\r\n\f";
    private static String separatorChars = "=: \t\r\n\f";

    /**
     * Both tables start empty, so a missing file leaves its layer empty rather than null.
     */
    static Properties masterProps = new Properties();
    static Properties userProps = new Properties();

    /**
     * Stays false until the end of the static block, so report prints nothing for earlier lookups,
     * including the lookup of this flag itself.
     */
    static boolean reportPropInfo;

    /**
     * This is where save writes; it is set even when no user file exists, so a first save can
     * create one.
     */
    static URL userPropURL;

    static URL masterPropURL;

    static {
	try {
	    //use the system classloader, instead of the default
	    masterPropURL = ClassLoader.getSystemResource(masterPropFile);

	    if (masterPropURL!=null)
		masterProps.load(masterPropURL.openStream());

	    userPropURL = ClassLoader.getSystemResource(userPropFile);

	    // Without a user file, its target is placed beside the master file, or resolved as a file
	    // URL relative to the working directory when there is no master file either.
	    if (userPropURL!=null)
		userProps.load(userPropURL.openStream());
	    else
		if (masterPropURL != null)
		    userPropURL = new URL(masterPropURL, userPropFile);
		else
		    userPropURL = new URL("file:" + userPropFile);

	    // Stored in the user layer, so a system property of the same name still wins in get, and
	    // save may write it out.
	    put(installDirProp,  installDir());

	} catch(Exception e) {
	    // Any failure is printed and swallowed, keeping whatever was loaded before it; the report
	    // flag is still read afterwards.
	    System.err.println("An exception occurred while trying to "+
			       "load the KB properties.");
	    e.printStackTrace();
	}
	reportPropInfo = getBoolean(propInfo);
    }

    private KBProperties() {

    }

    public static String get(String key) {
	return get(key, "");
    }

    /**
     * The default is applied only in the master lookup, so it is returned when none of the three
     * layers has the key; a SecurityException skips the system layer.
     */
    public static String get(String key, String def) {
	String prop = null;

	try {
	    prop = System.getProperty(key);
	} catch (SecurityException se) {
	    // do naught
	}
	if (prop == null)
	    prop = userProps.getProperty(key);
	if (prop == null)
	    prop = masterProps.getProperty(key, def);

	report(key, prop);
	return prop;
    }

    public static boolean getBoolean(String key) {
	String prop = get(key);
	// A missing key reads as the empty default and so gives false; only "true", in any letter
	// case, gives true.
	return prop.equalsIgnoreCase("true");
    }

    public static Integer getInt(String key) {
	return getInteger(key);
    }

    public static Integer getInt(String key, int def) {
	return getInteger(key, def);
    }

    public static int get_int(String key, int def) {
	return getInteger(key, def).intValue();
    }

    public static Integer getInteger(String key) {
	String strVal  = get(key);
	Integer number = null;

	try {
	    // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "010" gives 8;
	    // empty or unparsable values leave null.
	    number = Integer.decode(strVal);
	} catch (NumberFormatException nfe) {
	    // do naught
	}
	return number;
    }

    public static Integer getInteger(String key, int def) {
	Integer result = getInteger(key);
	if (result == null)
	    result = new Integer(def);
	return result;
    }

    private static void report(String key, String value) {
	if (reportPropInfo)
	    System.out.println("KBProperties: key -" + key +
			       "- value -" + value + "-");
    }

    public static void put(String key, String value) {
	userProps.put(key, value);
    }

    public static void put(String key, int value) {
	userProps.put(key, String.valueOf(value));
    }

    /**
     * Check to see if the current props can be saved.
     * Only a user property file on the local disk can be saved.
     */
    public static boolean savable() {
	// save reads and writes with FileReader and FileWriter, so any protocol other than file
	// reports false.
	return (userPropURL != null &&
		userPropURL.getProtocol().equals("file"));
    }

    public static void saveFamily(String surname) {
	// Keys are matched by prefix, so a surname "a.b" also picks up "a.bc".
	Object[] keys = userProps.keySet().toArray();
	Vector   vec  = new Vector();

	for (int i=0; i < keys.length; i++) {
	    String key = (String) keys[i];
	    if (key.startsWith(surname))
		vec.add(key);
	}

	String[] skeys = new String[vec.size()];
	for (int i=0; i < skeys.length; i++)
	    skeys[i] = (String) vec.elementAt(i);

	save(skeys);
    }

    public static void save() {
	Object[] keyObjects = userProps.keySet().toArray();
	String[] keys = new String[keyObjects.length];
	// save needs a String array and blanks its entries as keys are handled, so a fresh array is
	// passed.
	System.arraycopy(keyObjects, 0, keys, 0, keyObjects.length);

	save(keys);
    }

    public static String installDir() {
	if (masterPropURL == null)
	    return ".";
	else
	    return (new File(FileNamer.decodeURL(masterPropURL.getFile()))).getParent();
    }

    public static boolean save(String[] keys) {
	if (! savable())
	    return false;

	String fileData = "";

	try {
	    BufferedReader input;
	    // A missing user file is treated as empty, so every written key comes from the appended
	    // section.
	    try {
		input =
		    new BufferedReader(new FileReader(userPropURL.getFile()));
	    }
	    catch (FileNotFoundException ex) {
		System.out.println("Creating new user properties file " +
			userPropURL.getFile());
		input =
		    new BufferedReader(new StringReader(""));
	    }

	    // The file is read fully and closed before FileWriter opens it, because opening truncates
	    // it.
	    fileData = processSave(input, keys);
	    input.close();

	    OutputStreamWriter output =
		new FileWriter(userPropURL.getFile());

	    output.write(fileData, 0, fileData.length());
	    output.close();


	} catch (IOException ex) {
	    return false;
	}
	return true;
    }

    private static String processSave(BufferedReader input, String[] keys)
	throws IOException {

	String lineSeparator = System.getProperty("line.separator");
	StringBuffer result = new StringBuffer();
	String line;

	// Continuation lines are joined first, so a multi-line entry is matched and replaced as one
	// key.
	while ((line = readWholeLine(input)) != null) {

	    if (isCommentOrSpace(line)) {
		result.append(line);
		result.append(lineSeparator);
		continue;
	    }

	    String key = getKeyFromLine(line);
	    // removeKeyFromArray blanks the matched key, so a second line for the same key is kept
	    // unchanged and the appended section skips it.
	    if (removeKeyFromArray(key, keys)) {

		// A key whose current value equals the master file's value is dropped rather than written.
		if (!get(key).equals(masterProps.get(key))) {
		    result.append(key);
		    result.append('=');
		    result.append(get(key));
		    result.append(lineSeparator);
		}
	    } else {
		result.append(line);
		result.append(lineSeparator);
	    }
	}
	boolean firstTime = true;

	// Keys not found in the file are appended under one header; the header is written once, and
	// only if some key differs from its master value.
	for(int i = 0; i < keys.length; i++) {
	    String key=keys[i];
	    // Blank entries are keys already written in the loop above.
	    if(key.length()>0) {
	      if (!get(key).equals(masterProps.get(key))) {
		if (firstTime) {
		  result.append(lineSeparator);
		  result.append("# Other properties...");
		  result.append(lineSeparator);
		  firstTime = false;
		}

		result.append(key);
		result.append('=');
		result.append(get(key));
		result.append(lineSeparator);
	      }
	    }
	}

	return result.toString();
    }

    private static String readWholeLine(BufferedReader input) throws IOException {
	String line = input.readLine();
	if (line == null) return line;
	if (isCommentOrSpace(line))
	    return line;
	else {
	    // A trailing backslash is removed and the next line is joined with its leading whitespace
	    // stripped; at end of input an empty line is joined.
	    while (line.charAt(line.length()-1) == '\\') {
		line = line.substring(0, line.length()-1);
		String nextLine = input.readLine();
		if (nextLine == null) nextLine = "";
		int n = 0;
		while (n<nextLine.length() &&
		    whiteSpaceChars.indexOf(nextLine.charAt(n))!=-1) n++;
		nextLine = nextLine.substring(n, nextLine.length());
		line += nextLine;
	    }
	}
	return line;
    }

    private static boolean isCommentOrSpace(String line) {
	// Only the untrimmed first character is checked, so an indented # line is treated as a key
	// line.
	return line.trim().length() == 0 ||
	    "#!".indexOf(line.charAt(0)) != -1;
    }

    private static String getKeyFromLine(String line) {
	line = line.trim();
	if (line.length() == 0)
	    return "";
	int n = 0;
	// The key ends at the first =, :, space or other whitespace, so "a.b = 1" and "a.b:1" both
	// give a.b.
	while (n < line.length() &&
	       separatorChars.indexOf(line.charAt(n)) == -1)
	    n++;
	return line.substring(0, n);
    }

    /**
     * Entries are blanked rather than removed, keeping the length; the caller's array is changed.
     */
    private static boolean removeKeyFromArray(String key, String[] keys) {
	for (int i=0; i<keys.length; i++)
	    if (keys[i].equals(key)) {
		keys[i] = "";
		return true;
	    }
	return false;
    }
}
