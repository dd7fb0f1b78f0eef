/*
 * Starts the IODE application. Static setup installs the AWT exception handler, computes the
 * workspace file path and creates a QManager pool. The constructor sets the look and feel and
 * fonts, shows a splash while classes preload, and then either restores the saved workspace or
 * opens a default browser. The browser config and QManager pool live in static fields that the
 * rest of the program reaches through the accessors. exit saves the workspace, releases the config
 * and the pool, and ends the JVM.
 */
package com.ow.gui.iode;

import com.kb.gui.SplashPane;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.ow.gui.AWTExceptionHandler;
import com.ow.gui.GUtil;
import com.ow.gui.Workspace;
import com.ow.gui.iode.config.BrowserConfig;

import java.io.IOException;
import java.io.InvalidClassException;

import javax.swing.UIManager;

public class IODE {
	
	public static final String omsProp = "database";
	public static final String omsDef  = "oms";
	public static final String workspaceProp = "com.ow.iode.workspace";
	public static final String defaultWorkspaceFilename = "iode.ws";
	/**
	 * Install directory, then the file separator, then the workspace file name, which is iode.ws
	 * when the property is unset.
	 */
	public static final String workspacePathname;
	
	final static boolean silentOnNewInstall = true;
	final static boolean silentOnGeneralException = true;
	
	static SplashPane splash;
	
	final static IODEPopupManager popupManager = new IODEPopupManager();
	
	public static final String fontNameProp = "iode.font.name";
	public static final String fontStyleProp = "iode.font.style";
	public static final String fontSizeProp = "iode.font.size";
	
	public static final String defaultFontName = "Arial";
	public static final String defaultFontStyle = "plain";
	public static final int defaultFontSize = 11;
	
	static Workspace workspace;
	static BrowserConfig browserConfig;
	static QManagerPool qmanagerPool;
	
	static {
		AWTExceptionHandler.setAsHandler(IODEThrowableDisplayer.class);
		
		String pathSep = System.getProperty("file.separator");
		String installDir = KBProperties.installDir() + pathSep;
		String filename = KBProperties.get(workspaceProp,
			defaultWorkspaceFilename);
		workspacePathname = installDir + filename;
		System.out.println("Workspace path: " + workspacePathname);
		
		// Default pool; a saved workspace that holds a pool replaces it.
		qmanagerPool = new QManagerPool();
	}
	
	private IODE() {
		
		// set native look-and-feel
		try {
			// A failure here is only printed, and startup continues with the current look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setFont();
		IODEGUI.setDefaults();
		// The splash is shown before the class preload and stays up until closeSplashIfNeeded.
		preloadSystem();
		workspace = new Workspace(workspacePathname);
		if (workspace.saved()) {
			try {
				workspace.restore();
				Object[] objs = workspace.getList();
				String arg = null;
				// Picks out saved entries by type: a String, the browser config and the QManager
				// pool; a later entry of the same type overrides an earlier one.
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof String) {
						arg = (String) objs[i];
					}
					else if (objs[i] instanceof BrowserConfig) {
						browserConfig = (BrowserConfig) objs[i];
					}
					else if (objs[i] instanceof QManagerPool) {
						qmanagerPool = (QManagerPool) objs[i];
					}
				}
				// Without the String entry that exit adds, the saved frames are not reopened and a
				// default browser is shown instead.
				if (arg == null) 
					defaultDisplay();
				else {
					closeSplashIfNeeded();
					for (int i = 0; i < objs.length; i++) {
						if (objs[i] instanceof IODEFrame) {
							((IODEFrame) objs[i]).show();
						}
					}
				}
			} catch (InvalidClassException e) {		
				// A workspace saved with incompatible classes, or any other restore failure, falls
				// back to the default display.
				defaultDisplay();
			} catch (Exception e) {				
				defaultDisplay();
			}
		}
		else defaultDisplay();
	}
	
	private void setFont() {
		String name  = KBProperties.get(fontNameProp, defaultFontName);
		String style = KBProperties.get(fontStyleProp, defaultFontStyle);
		// With none of the properties set, this gives Arial, plain, 11 point.
		int size  = KBProperties.get_int(fontSizeProp, defaultFontSize);
		
		GUtil.setUIFont(name, GUtil.getFontStyleFlags(style), size);
	}	
	private void defaultDisplay() {
		System.out.println("using default workspace");
		
		// set up default configuration
		browserConfig = new BrowserConfig();
		// Added so the new config and the pool are saved with the workspace on exit.
		workspace.add(browserConfig);
		workspace.add(qmanagerPool);
		
		// The browser's QManager comes from a null database name.
		Browser browser = new Browser(getQManager((String) null));
		
		closeSplashIfNeeded();
		browser.show();
	}
	
	private void preloadSystem() {
		// display splash
		splash = new SplashPane();
		splash.show();
		
		new IODEClassAutoLoader().loadClasses();
	}
	
	private void closeSplashIfNeeded() {
		// The null check lets this be called more than once while disposing the splash only once.
		if (splash != null) {
			splash.dispose();
			splash = null;
		}
	}
	
	
	////////////////////////////////////////////////////////
	// accessors
	////////////////////////////////////////////////////////
	
	public static Workspace getWorkspace() {
		return workspace;
	}
	public static BrowserConfig getBrowserConfig() {
		return browserConfig;
	}
	public static IODEPopupManager getPopupManager() {
		return popupManager;
	}
	public static QManager getQManager(String database) {
		return qmanagerPool.getQManager(new OMSAPI(database));
	}
	public static QManager getQManager(OMSAPI omsapi) {
		// Null is rejected here, while the String overload builds an OMSAPI from whatever name it
		// is given, null included.
		if (omsapi == null) throw new IllegalArgumentException("omsapi must be non-null");
		return qmanagerPool.getQManager(omsapi);
	}
	
	////////////////////////////////////////////////////////
	// misc
	////////////////////////////////////////////////////////
	
	public static void exit() {
		// The database is the String entry that makes the next start show the saved windows.
		try {
			workspace.add(KBProperties.get("database"));
			workspace.save();
		} catch (IOException e) {
			// A failed save is only printed; the config and pool are still released and the JVM
			// still exits.
			e.printStackTrace();
		}
		browserConfig.dispose();
		qmanagerPool.closeAll();
		System.exit(0);
	}
	
	public static void main(String[] args) {
		System.out.println("Starting IODE...");
		new IODE();
	}
}
