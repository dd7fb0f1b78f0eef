/*
 * Start failure with a fixed no-license message, optionally wrapping a cause.
 */
package com.kb.client;

public class StartFailedNoLicense extends StartFailed {
    public StartFailedNoLicense() { super("No license available"); }
    public StartFailedNoLicense(Throwable t) { super("No license available",t); }
}
