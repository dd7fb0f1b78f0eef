package com.kb.gui.oms;

import com.kb.gui.ImageIconKBI;
import com.kb.gui.OWIFrame;
import com.kb.gui.SplashPane;
import com.kb.gui.Util;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.ow.gui.Typematic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Top-level application window. Windows with exitOnLastClosed are counted while shown, and
 * disposing the last one exits the application. One splash pane is shared by all windows.
 */
public class AppWindow extends OWIFrame {

   public static final String PFX              = "omsgui.";
   public static final String expireProp       = (PFX + "typematicExpire");
   public static final String foregroundProp   = (PFX + "foreground");
   public static final String foregroundDef    = "#000000";
   public static final String defaultImage     = "oms/omsb.gif";

   private static boolean firstWindowHandled;
   private static int     appWindowCount;
   private static SplashPane splashPane;

   boolean exitOnLastClosed;
   boolean disposed;
   OMSAPI omsapi;

   /** Construct an OMS app window with no name and <code>exitOnLastClosed = true</code>. */

   public AppWindow() {
      this("");
   }

   /**
    * Construct an OMS app window with the given title and <code>exitOnLastClosed = true</code>.
    *
    * @param title      the title of the app window.
    */

   public AppWindow(String title) {
      this(title, null, true);
   }

   /**
    * Construct an OMS app window based on another one.  The title is provided in the first parameter.
    * The OMSAPI and <code>exitOnLastClosed</code> values will be the
    * same as for the window from which they will be taken.
    *
    * @param title      the title of the app window.
    * @param other    the app window on which this one will be based.
    */

   public AppWindow(String title, AppWindow other) {
      this(title, other.getOMSAPI(), other.getExitOnLastClosed());
   }

   /**
    * Construct an OMS app window.
    * @param title      the title of the application window.
    * @param oi           the database interface used by this window,
    *            or <code>null</code>
    * @param eolc         whether the application should terminate when the last
    *            such AppWindow is closed.
    */
   public AppWindow(String title, OMSAPI oi, boolean eolc) {
      super(title);
      // Every constructor reruns the global UI setup in init.
      AppWindow.init();
      exitOnLastClosed = eolc;
      omsapi = oi;

      // Mark as disposed since we haven't been shown.

      disposed = true;

      addWindowListener (new WindowAdapter() {
         public void windowOpened(WindowEvent e) {
            // Each window opening disposes the shared splash pane if it exists.
            handleFirstWindowOpening();
         }
         public void windowClosing(WindowEvent e) {
            dispose();
         }
      });
   }

   /**
    * Get handle to the <code>OMSAPI</code> object representing the database
    * currently loaded into the application.
    */
   public OMSAPI getOMSAPI() {
      return omsapi;
   }

   static void handleFirstWindowOpening() {
      if (splashPane != null)
         splashPane.dispose();
   }

   public static void init() {
      init(null);
   }

   public static void init (final JComponent rightSide) {

      // Set up the look and feel and UI defaults.

      try{
         // Sends System.err to System.out for the whole JVM.
         System.setErr(System.out);
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         Util.setUIFont("MS Sans Serif", 0, 11);
         Util.replaceUIForeground(foregroundDef, KBProperties.get(foregroundProp,
                                                                  foregroundDef));
         UIManager.put ("EditorPane.selectionBackground",
                        UIManager.get ("TextArea.selectionBackground"));
         UIManager.put ("EditorPane.selectionForeground",
                        UIManager.get ("TextArea.selectionForeground"));
         // Typematic expiry comes from omsgui.typematicExpire, falling back to the current
         // default.
         Typematic.setDefaultExpire(KBProperties.get_int
                     (expireProp, Typematic.getDefaultExpire()));
      }catch(Exception e) {
         // Any setup failure is printed and ignored; steps after the failing one are skipped.
         e.printStackTrace(System.out);
      }

      // Show a splash pane in case people are wondering what the application is doing.

      synchronized (appWindowClass == null ? (appWindowClass = classForName("com.kb.gui.oms.AppWindow")) : appWindowClass) {
         if (splashPane == null) {
            splashPane = new SplashPane();
         }
      }
   }

   static Class appWindowClass;

   private static JComponent makeDefaultPane() {
      final JPanel splashPane = new JPanel(new BorderLayout());
      final JLabel iconLabel = new JLabel("Loading...", new ImageIconKBI(defaultImage), SwingConstants.CENTER);
      iconLabel.setHorizontalTextPosition(JLabel.CENTER);
      iconLabel.setVerticalTextPosition(JLabel.BOTTOM);
      iconLabel.setOpaque(true);
      iconLabel.setForeground(Color.white);
      iconLabel.setBackground(Color.black);

      Border borderIn     = BorderFactory.createRaisedBevelBorder();
      Border filler       = BorderFactory.createEmptyBorder(5, 5, 6, 6);
      Border fullBorder   = BorderFactory.createCompoundBorder (
         BorderFactory.createCompoundBorder (borderIn,
            BorderFactory. createEtchedBorder()), filler);
      splashPane.setBorder(fullBorder);
      splashPane.add("Center", iconLabel);
      return splashPane;
   }

   // Given a set of predetermined properties including:
   // <div CLASS="code">
   // <UL>
   // <LI>     x, y, width and height.
   // </UL></div>
   // All properties begin with omsgui.windowname.win., where windowname
   // is the window title, with spaces converted to underbars.
   // This method sets the size and position of the window
   // to those that are recorded in a set of properties.

   public void positionFrame() {
      // Example: title "Main View" reads omsgui.Main_View.win.x and so on. Missing values default
      // to 0, 0, 500, 500.
      setBounds(KBProperties.get_int(getWinXProp(), getWinXDef()),
                KBProperties.get_int(getWinYProp(), getWinYDef()),
                KBProperties.get_int(getWinWidthProp(), getWinWidthDef()),
                KBProperties.get_int(getWinHeightProp(), getWinHeightDef()));
   }

   // Save the window metrics.

   public void saveWindowMetrics() {
      Rectangle r = getBounds();
      KBProperties.put( getWinXProp(), r.x );
      KBProperties.put( getWinYProp(), r.y );
      KBProperties.put( getWinWidthProp(), r.width );
      KBProperties.put( getWinHeightProp(), r.height );

      // Save only properties that begin with this prefix.

      KBProperties.saveFamily(getWindowPFX());
   }

   // Get the prefix for properties relevant to this window.

   public String getWindowPFX() {
      return PFX + getWindowName() + ".win.";
   }

   // Get the name of the window.

   public String getWindowName() {
      // Windows with the same title share their saved metrics.
      return getTitle().replace(' ', '_');
   }

   public int getWinXDef() {
      return 0;
   }

   public int getWinYDef() {
      return 0;
   }

   public int getWinWidthDef() {
      return 500;
   }

   public int getWinHeightDef() {
      return 500;
   }

   // Return the name of the property that contains the x (horizontal) value
   // for the upper left corner of the window.

   public String getWinXProp() {
      return getWindowPFX() + "x";
   }

   // Return the name of the property that contains the y (vertical) value
   // for the upper left corner of the window.

   public String getWinYProp() {
      return getWindowPFX() + "y";
   }

   // Return the name of the property that contains the initial width
   // of the window.

   public String getWinWidthProp() {
      return getWindowPFX() + "width";
   }

   // Return the name of the property that contains the initial height of the window.

   public String getWinHeightProp() {
      return getWindowPFX() + "height";
   }

   public boolean getExitOnLastClosed() {
      return exitOnLastClosed;
   }

   /**
    * Lay out the window and mark it as in use. */

   public void pack() {
      super.pack();
      markUndisposed();
   }

   public void show() {
      super.show();
      markUndisposed();
   }

   /**
    * The disposed flag makes repeated pack or show calls count the window only once.
    */
   private void markUndisposed() {

      // Mark as undisposed and increase window count if necessary.

      if (disposed) {
         disposed = false;
         if (exitOnLastClosed) {
            ++appWindowCount;
         }
      }
   }

   /**
    * Metrics are saved even if already disposed, but the count drops only once. Windows without
    * exitOnLastClosed never affect it.
    */
   public void dispose() {

      // Save window metrics.

      saveWindowMetrics();
      super.dispose();

      // Mark as disposed and decrease window count if necessary.
      // If this is the last window disposed, exit().

      if (!disposed) {
         disposed = true;
         if (exitOnLastClosed) {
            --appWindowCount;
            if (appWindowCount == 0) {
               exit();
            }
         }
      }
   }

   /**
    * Exit the application by running an <code>ExitOMSAction</code>.
    */

   public void exit() {
      new ExitOMSAction().actionPerformed(new ActionEvent(this, 0, null));
   }

   static Class classForName(String className) {
      try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
