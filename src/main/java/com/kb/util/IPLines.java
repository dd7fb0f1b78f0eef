package com.kb.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;

/** A Java class for testing whether a Java source code file includes
  * the following lines:<pre>
  *   // Confidential & Proprietary Information
  *   // Copyright [year] [company]. All rights reserved.</pre><p>
  * Optionally, this program can also insert these lines.<p>
  * Command-line arguments:<ul>
  *   <li>modify: modify file, if necessary.</li>
  *   <li>copyright: copyright line is expected.</li>
  *   <li>confidential: confidentiality line is expected.</li>
  *   <li>ip: both copyright and confidentiality
  *       lines are expected (this is default).</li>
  * </ul>
  */
public class IPLines {
   public static int OK = 0;
   public static int COPYRIGHT = 1;
   public static int CONFIDENTIAL = 2;
   public static int IP = 3;

   /** @see #usage
     */
   public static void main(String[] args) {
      // Starts before the first argument because the loop increments before testing; options must
      // come before every file name.
      int pos = -1;
      int expected = OK;
      boolean modify = false;
      boolean show_progress = false;

      // Set options
      while(true) {
         ++pos;
         // Reaching the end while still reading options means no file was named, so only the usage
         // text is printed.
         if (pos == args.length) {
            // No directory or file list specified.
            System.out.println(usage());
            return;
         }
         if (args[pos].equalsIgnoreCase("-modify")) {
            modify = true;
         } else if (args[pos].equalsIgnoreCase("-copyright")) {
            expected = add_expected(expected, COPYRIGHT);
         } else if (args[pos].equalsIgnoreCase("-confidential")) {
            expected = add_expected(expected, CONFIDENTIAL);
         } else if (args[pos].equalsIgnoreCase("-IP")) {
            expected = IP;
         } else if (args[pos].equalsIgnoreCase("-watch")) {
            show_progress = true;
         } else break;
      }

      // The first argument that is not a known option ends option parsing; a help request or any
      // other dash word prints usage instead of being treated as a file.
      if (args[pos].equalsIgnoreCase("-help") ||
          args[pos].equals("?") ||
          args[pos].startsWith("-")
          ) {
         System.out.println(usage());
         return;
      }

      // Default in case expected is not set
      if (expected == OK) expected = IP;

      // Handle files
      for (int i=pos; i<args.length; i++) {
         File file = new File(args[i]);
         try {
            // Progress is printed when -watch is given or whenever files are only checked, so
            // check-only runs always report each file.
            handle(file, expected, modify, show_progress || (! modify));
         } catch (Throwable ioe) {
            System.out.println(args[i] + ": " + ioe.getMessage());
            ioe.printStackTrace();
         }
      }
   }

   public static int handle(File file,
                            int component,
                            boolean modify,
                            boolean progress
                            ) throws IOException {
      if (file.isDirectory()) {
         int result = OK;
         File[] list = file.listFiles();
         // listFiles gives null when the directory cannot be listed, and that counts as OK.
         if (list == null) return OK;
         for (int i=0; i<list.length; i++) {
            if (list[i].isDirectory()) {
               // The return value of a subdirectory is not kept; only the .java files directly in
               // this directory feed result.
               handle(list[i], component, modify, progress);
            } else {
               if (list[i].getName().toLowerCase().endsWith(".java")) {
                  int aux =
                     handle(list[i], component, modify, progress);
                  // The first non-OK code wins; files returning OK, CONFIDENTIAL, then IP give
                  // CONFIDENTIAL.
                  if (result == OK && aux != OK) result = aux;
               }
            }
         }
         return result;
      } else {
         return handle_aux(file, component, modify, progress);
      }
   }

   /** @param component the logical OR of components
     *   (COPYRIGHT or CONFIDENTIAL)
     * @return OK if both lines exist, COPYRIGHT if only the
     *         copyright line is missing, CONFIDENTIAL if only the
     *         confidentiality line is missing, IP if both are missing.
     */
   private static int handle_aux(File file,
                                 int component,
                                 boolean modify,
                                 boolean verbose
                                 ) throws IOException {
      // Validate arguments
      if (component != IP &&
          component != COPYRIGHT &&
          component != CONFIDENTIAL) {
         // The component must be exactly 1, 2 or 3, so OK (0) is rejected as well.
         throw new IllegalArgumentException(
            "Unrecognized needs parameter: " + component);
      }

      // Print progress
      if (verbose) {
         System.out.print(file + " ");
         System.out.flush();
      }

      // Read in file
      char[] original = new char[10000000];
      BufferedReader reader =
         new BufferedReader(new FileReader(file));
      // Each requested line starts as missing, and its flag is cleared when a matching line turns
      // up.
      boolean needs_copyright = (component & COPYRIGHT) != 0;
      boolean needs_confidential = (component & CONFIDENTIAL) != 0;
      int num_lines = 0;
      LINES: while (true) {
         // The counter is tested before each read, so at most five lines are scanned and anything
         // later is never seen.
         if (num_lines++ == 5) break LINES;
         String line;
         line = reader.readLine();
         if (line == null) break LINES;
         // Matching without the first letter accepts both the capitalised and the lower-case
         // spelling, anywhere in the line, not only inside a comment.
         if (line.indexOf("onfidential") >= 0) {
            needs_confidential = false;
         }
         if (line.indexOf("opyright") >= 0) {
            needs_copyright = false;
         }
      }
      reader.close();
      // With nothing missing the file is left untouched and OK is returned.
      if (!(needs_confidential || needs_copyright)) {
         if (verbose) System.out.println("ok");
         return OK;
      }
      if (verbose) System.out.print("needs ");

      File temp = null;
      PrintWriter writer = null;
      if (modify) {
         // The temp file is made in the target's own directory, so the later rename stays within
         // one directory.
         temp = File.createTempFile("iplines",
                                    null,
                                    file.getAbsoluteFile().getParentFile()
                                    );
         writer = new PrintWriter(new FileWriter(temp));
      }

      if (needs_confidential) {
         if (verbose) System.out.print("Confidential ");
         if (modify) writer.println("// Confidential & Proprietary " +
                                    "Information");
      }
      if (needs_copyright) {
         if (verbose) System.out.print("Copyright ");
         // The year comes from the current clock at the time of the run.
         int year = (new GregorianCalendar()).get(GregorianCalendar.YEAR);
         if (modify) writer.println("// Copyright " +
                                    year +
                                    " Northwind Labs Ltd." +
                                    " All rights reserved.");
      }
      if (verbose) {
         if (modify) System.out.print(" -- modifying");
         System.out.println();
      }

      if (modify) {
         writer.flush();
         // The original is opened again and copied after the new header lines, in chunks of up to
         // the size of the char buffer.
         FileReader file_reader = new FileReader(file);
         BufferedReader rd = new BufferedReader(file_reader);
         APPEND_FILE: while (true) {
            int num_chars = rd.read(original);
            if (num_chars == -1) break APPEND_FILE;
            writer.write(original, 0, num_chars);
         }
         writer.flush();
         writer.close();
         rd.close();
         file_reader.close();
         // The original is deleted first so the temp file can take its name.
         file.delete();
         boolean renamed = temp.renameTo(file.getAbsoluteFile());
         if (!renamed) throw new Error("Renaming failed.");
      }

      if (needs_copyright && needs_confidential) {
         return IP;
      } else if (needs_copyright) {
         return COPYRIGHT;
      } else {
         return CONFIDENTIAL;
      }
   }

   private static int add_expected(int current, int add) {
      if (current == IP) return IP;
      return current + add;
   }

   private static String usage() {
      return "usage: IPLines [options] [files]\n" +
             "  options:\n" +
             "    -modify: modifies files as needed\n" +
             "    -copyright: tests for copyright line\n" +
             "    -confidential: tests for confidentiality line\n" +
             "    -ip: tests for all possible IP\n" +
             "    -watch: prints progress statements to standard out\n" +
             "  files: space-separated list of files/directories to check\n" +
             "  Default is to check for all IP and not to modify.";
   }
                       
}
