/*
 * Checked exception that carries only a message string.
 */
package com.kb.client_server;

public class ArchiveException extends Exception {
    public ArchiveException(String s) {
	super(s);
    }
}
