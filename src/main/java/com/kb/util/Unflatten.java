/*
 * Moves or copies Java source files into a directory tree that follows each file's package
 * declaration. main reads options and file or directory arguments in order and stores the options
 * in static fields. unflatten reads those fields as it handles each file, so an option affects
 * only the arguments after it. unflatten gets the package from getPackage and builds the target
 * path under the output root. It then either renames the file there or copies it with copyFile.
 */
package com.kb.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.ProgressMonitor;

/** Converts Java source code files to conform to file
  * packaging standards based on their
  * Java package definition.
  */
public class Unflatten {

   /**
    * Output root; null means each file's own parent directory is used.
    */
   static File output = null;
   static boolean copy = false;
   static boolean quiet = false;

   public static void main(String[] a) throws Exception {
      // Usage is printed here, but the loop below still runs over every argument.
      if (a.length == 0 || a[0].equals("?") || a[0].equals("-help")) {
         System.out.println(usage());
      }
      for (int i=0; i<a.length; i++) {
         // -d takes the next argument as the output directory.
         if (a[i].equals("-d")) { ++i; output = new File(a[i]); }
         else if (a[i].equals("-copy")) { copy = true; }
         else if (a[i].equals("-quiet")) { quiet = true; }
         else if (a[i].startsWith("-")) { System.out.println(usage()); }
         else {
            File f = new File(a[i]);
            if (f.isDirectory()) {
               // Only .java files directly in the directory are handled; subdirectories are not
               // entered.
               File[] list = f.listFiles();
               for (int j=0; j<list.length; j++) {
                  if (list[j].getName().endsWith(".java")) {
                     unflatten(list[j]);
                  }
            }
         } else {
            unflatten(f);
         }
      }
   }

   }

   public static String usage() {
      StringBuffer result = new StringBuffer();
      result.append("java com.kb.util.Unflatten <options> <src-list>\n")
            .append("    <src-list> is a space-separated list of files ")
            .append("or directories to unflatten.\n")
            .append("    <options>\n")
            .append("       ?\n").append("       -help: display usage statement\n")
            .append("       -d <out>: unflatten to the <out> directory\n")
            .append("       -copy: copy files instead of moving them\n")
            .append("       -quiet: suppress non-error/warning messages\n")
            .append("    If no arguments, defaults to -help.");
      return result.toString();
   }

   public static void unflatten(File f) throws IOException {
      String pack = getPackage(f);
      if (pack == null) {
         System.out.println(f + ": no package");
      } else {
         // Create target location:
         pack = pack.replace('.','/');
         // Example: with no -d, src/Foo.java declaring package com.kb.util goes to
         // src/com/kb/util/Foo.java.
         File output_loc = output;
         if (output_loc == null) output_loc = f.getParentFile();
         File target = new File(output_loc, pack + "/" + f.getName());
         // Missing package directories are created first so the rename or copy has a place to
         // land.
         target.getParentFile().mkdirs();
         if (!quiet) System.out.println(f + "->" + target);
         if (copy) {
            copyFile(f, target, null);
         } else {
            if (!f.renameTo(target)) System.out.println("Cannot move " + f);
         }
      }
   }

   static String getPackage(File f) throws IOException {
      String result = null;
      try {
         Reader file = new FileReader(f);
         LineNumberReader reader = new LineNumberReader(file);
         String next = reader.readLine();
         if (next != null) next = next.trim();
         while (next != null) {
            // Only the first line is trimmed; later lines count only if "package" starts at their
            // first column. Example: in "package com.kb.util;" the space is at 7 and ';' at 19,
            // giving "com.kb.util".
            if (next.startsWith("package")) {
               int pos = next.indexOf(' ');
               if (pos == -1) {
                  throw new RuntimeException(
                     "Weird package line: " +
                     reader.getLineNumber() +
                     ": " + next);
               }
               int end = next.indexOf(';');
               // With no semicolon the rest of the line is taken.
               if (end == -1) end = next.length();
               result = next.substring(pos+1, end).trim();
               break;
            }
            next = reader.readLine();
         }
         file.close();
      } catch (IOException ioe) {   
         // A read failure reports the file and yields null, which unflatten then reports as having
         // no package.
         System.out.println("Cannot move " + f);
         return null;
      }
      return result;
   }

   public static void copyFile(File src,
                               File dest,
                               ProgressMonitor monitor
                               ) throws IOException {
      OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
      InputStream in   = new BufferedInputStream(new FileInputStream(src));
      // Copies 1024-byte chunks until end of input; a non-null monitor stops the copy early when
      // it is cancelled, leaving a partial destination.
      while(monitor == null || !monitor.isCanceled()) {
        byte[] buf = new byte[1024];
        int num_bytes = in.read(buf);
        if(num_bytes == -1){
           break;
        }
      out.write(buf, 0, num_bytes);
      }           
      out.flush();
      out.close();
      in.close();
   }

}
