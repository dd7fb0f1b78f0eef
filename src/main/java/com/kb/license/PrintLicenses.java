/*
 * Prints every license found under the command-line paths, walking directories recursively and
 * handing each plain file to Verify.fetchLicense, whose signature check decides whether the
 * license itself or an error message is printed for that file.
 */
package com.kb.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

//: com/kb/license/PrintLicenses.java

/**
 * Verify a given license.
 * Format:  PrintLicenses license ...
 */

public
class PrintLicenses
{
    /**
     * Format:  PrintLicenses license ...
     */
    public static void main(String[] args)
              throws Exception
    {
        if (args.length == 0) {
            throw new Exception("Format: license-filename ...");
        }

        for (int i = 0; i < args.length; i++) {
            try {
                // Per-file failures are already caught inside findLicense, so one bad file never
                // stops the rest.
                findLicense(new java.io.File(args[i]));
            } catch (Exception e) {
                System.out.println(args[i] + ": Nope " + e.getMessage());
            }
        }
    }

    /**
     * Find and print the licenses in a given file or directory.
     */
    public static void findLicense(java.io.File f)
    {
        if (f.isDirectory()) {
            File files[] = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                findLicense(files[i]);
            }
            return;
        }
        try {
            InputStream inp = new FileInputStream(f);
            License license = Verify.fetchLicense(inp);
            // The license prints via its toString; for a TimeLicense that is its validity period.
            System.out.println(f + ": " + license);
        } catch (Throwable e) {
            // Throwable is caught because NoLicense, thrown for a bad signature, is an Error, not
            // an Exception.
            System.out.println(f + ": " + e.getMessage());
        }
    }
}
///:~
