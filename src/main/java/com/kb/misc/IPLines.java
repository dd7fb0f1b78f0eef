package com.kb.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

//: com/kb/misc/IPLines.java

/**
 * For each file argument, add confidentiality and copyright header
 * lines, skipping those files which seem to have them already.
 */

public
class IPLines
{
    public static void main(String[] args)
    {
        File file;
        BufferedReader reader;
        // One buffer is shared by all files, so each copy proceeds in chunks of up to ten million
        // characters.
        char[] buffer = new char[10000000];

        for (int i = 0; i < args.length; i++) {
            try {

                        // See what files already have copyright, and what need

                file = new File(args[i]);
                System.out.print(file + " ");
                System.out.flush();
                reader = new BufferedReader(new FileReader(file));
                String line;
                boolean needConfidential = true;
                boolean needCopyright = true;
                // Only the first five lines are checked; a mention further down does not count.
                int lines = 5;

                while (lines-- > 0) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Matching without the first letter accepts both capitalised and lower-case
                    // spellings.
                    if (line.indexOf("onfidential") >= 0) {
                        needConfidential = false;
                    }
                    if (line.indexOf("opyright") >= 0) {
                        needCopyright = false;
                    }
                }
                reader.close();

                        // If neither is needed, it's there already, and we're done

                if (!needConfidential && !needCopyright) {
                    System.out.println("OK");
                    continue;
                }

                        // Build a new file with copyright

                System.out.print("needs ");
                // Creating the temp file beside the original keeps both in one directory for the
                // final rename.
                File out = File.createTempFile("iplines", null,
                   file.getAbsoluteFile().getParentFile());
                PrintWriter writer = new PrintWriter(new FileWriter(out));

                if (needConfidential) {
                    System.out.print("Confidential ");
                    writer.println("// Confidential & Proprietary Information");
                }
                if (needCopyright) {
                    System.out.print("Copyright ");
                    writer.println("// Copyright 2001 Example Software, Inc. All rights reserved.");
                }
                System.out.println();
                writer.flush();
                // The original is reopened from its start, so all of it, including the scanned
                // lines, follows the new header.
                InputStreamReader input = new FileReader(file);
                BufferedReader inReader = new BufferedReader(input);

                        // Copy the rest of the file

                for (;;) {
                    int length = inReader.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    writer.write(buffer, 0, length);
                }
                writer.flush();
                writer.close();
                inReader.close();
                input.close();
                // The original is removed first because renameTo may not replace an existing file.
                file.delete();
                if (!out.renameTo(file.getAbsoluteFile())) {
                    System.out.println("Renaming failed");
                }

            } catch (IOException e) {
                System.out.println(args[i] + ": " + e.getMessage());
            }
        }
    }
}
///:~
