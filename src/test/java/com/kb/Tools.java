/*
 * Runs a class's static main by reflection, with System.in fed from the given string and
 * System.out captured in memory, and returns the captured text.
 */
package com.kb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs a program's main in this JVM with the given standard input, and
 * returns what it printed.
 */
public class Tools {
    public static String main(Class program, String input, String... args) throws Throwable {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The input is turned into bytes with the platform charset, and the output is turned back
        // into text with that same charset.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            program.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Rethrows what main itself threw, not the reflection wrapper.
            throw e.getCause();
        } finally {
            // The real streams come back even when main throws, so later tests print normally.
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }
}
