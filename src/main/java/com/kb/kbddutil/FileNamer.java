package com.kb.kbddutil;

import java.io.File;

public class FileNamer {
  
  // Convert a relative filename to an absolute pathname by
  // concatenating the filename to the directory determined by
  // KBProperties.installDir.
  public static String name(String filename) {
    String dirname = KBProperties.get("com.kb.installDir");
    // An unset or empty property falls back to the directory holding the master property file.
    if((dirname == null) || (dirname.length() == 0))
      dirname = KBProperties.installDir();
    return name(dirname, filename);
  }

  // Convert a relative filename to an absolute pathname by
  // concatenating the filename to the directory name.  If the
  // filename is already an absolute pathname (e.g., /tmp/spam) then
  // return that.  Otherwise, concatenate dirname/filename.
  // Thus if dirname is /usr/bin and filename is spam
  // we return /usr/bin/spam while if filename is /usr/share/spam we
  // return /usr/share/spam.
  public static String name(String dirname, String filename) {
    File the_file = new File(filename);
    if(the_file.isAbsolute())
      return filename;
    else {
	// The directory and file are joined with the platform separator, without checking whether
	// dirname already ends with one.
	return dirname + File.separator + filename;
    }
  }

  /**
   * Convert from URL format to simple format.  Although the
   * ClassLoader uses the URL format, the java.io.File does not.
   * Each %XX escape is replaced by the character with that hex code.
   */
  public static String decodeURL(String s) {
    StringBuffer clean = new StringBuffer();
    for(int i = 0; i < s.length(); i++) {
      if(s.charAt(i) == '%') {
	// A '%' needs two hex digits after it; a shorter tail throws StringIndexOutOfBoundsException,
	// and non-hex digits throw NumberFormatException.
	String code = ""+s.charAt(i+1)+s.charAt(i+2);
	i += 2;
	clean.append((char)(Integer.parseInt(code, 16)));
      } else {
	clean.append(s.charAt(i));
      }
    }
    return clean.toString();
  }
}
