/*
 * Builds file paths by putting one fixed Windows base directory in front of a relative path.
 */
package com.ow.util;

public final class OWProperties {
	public static final String basePath = "c:\\kb\\" ;
	
	private OWProperties() {}
	
    public static String useBasePath(String relPath) {
        return new StringBuffer(basePath).append(relPath).toString();
    }
}
