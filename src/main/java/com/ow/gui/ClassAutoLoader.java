/*
 * Gathers fully qualified class names, given directly or found by listing .class files in package
 * directories through the system class loader, and loads them through that loader when loadClasses
 * is called. classList keeps each name once, in insertion order. Only file: URLs that point to
 * directories are scanned, so classes inside jars are not picked up. Lookup and load failures are
 * printed and skipped.
 */
package com.ow.gui;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClassAutoLoader 
{
    ClassLoader loader;
    final static String FILE_SEP = System.getProperty("file.separator");
    final static String CLASS_EXT = ".class";
    final static int CLASS_EXT_LENGTH = CLASS_EXT.length();
    final static FilenameFilter CLASS_FILTER =
	new FilenameFilter() {
	    public boolean accept(File dir, String name)
	    {
		return name.endsWith(CLASS_EXT);
	    }
	};

    Vector classList;
    
    public ClassAutoLoader()
    {
	this.classList = new Vector();
	this.loader = ClassLoader.getSystemClassLoader();
    }

    public void addPackage(String packageName)
    {
	// getResources takes resource paths, so dots become '/' separators on every
	// platform.
	String thisPath = packageName.replace('.', '/');
	Enumeration resources = null;
	
	try {
	    resources = this.loader.getResources(thisPath);
	} catch (IOException e) {
	    System.out.println(e);
	}
	
	// resources stays null only when getResources threw.
	if (resources == null) return;
	    
	while (resources.hasMoreElements()) {
	    URL url = (URL)resources.nextElement();
		    
	    addClassesAt(url, packageName);
	}
    }

    public void addClassName(String className)
    {
	// A linear contains check keeps duplicate names out.
	if (!this.classList.contains(className)) {
	    this.classList.add(className);
	}
    }

    public void addClassNames(String[] classNames)
    {
	for (int i = 0; i < classNames.length; i++)
	    addClassName(classNames[i]);
    }

    public void loadClasses()
    {
	int size = this.classList.size();
	for (int i = 0; i < size; i++) {
	    try {
		// ClassLoader.loadClass loads the class without running its static initializers.
		this.loader.loadClass((String)this.classList.get(i));
	    } catch (ClassNotFoundException e) {
		System.out.println(e);
	    }
	}
    }

    private void addClassesAt(URL url, String packageName)
    {
	// only the local directory case is handled
	if (!url.getProtocol().equals("file")) return;
	
	File d;
	try {
	    // toURI decodes escapes such as %20 in the path; the raw path is the fallback when the URL
	    // is not a valid URI.
	    d = new File(url.toURI());
	} catch (URISyntaxException e) {
	    d = new File(url.getPath());
	}
	if (!d.isDirectory()) return;

	String ourPackageName = packageName + ".";
	String[] classNames = d.list(CLASS_FILTER);
		    
	for (int j = 0; j < classNames.length; j++) {
	    String className = classNames[j];
	    // list returns bare names, so lastIndexOf gives -1 and the substring starts at 0;
	    // "Foo.class" becomes "Foo" and then "com.ow.gui.Foo", and nested classes keep their $
	    // form.
	    className = className.substring(
		className.lastIndexOf(File.separatorChar) + 1,
		className.length()-CLASS_EXT_LENGTH);
	    className = ourPackageName + className;
		    
	    addClassName(className);
	}
    }

    private String packageToPath(String packageName)
    {
	// Turns "a.b" into "a" + sep + "b" + sep, with a trailing platform separator.
	StringTokenizer t = new StringTokenizer(packageName, ".");
	StringBuffer buf = new StringBuffer();
	while (t.hasMoreTokens()) {
	    buf.append(t.nextToken());
	    buf.append(this.FILE_SEP);
	}
	return buf.toString();
    }
}
