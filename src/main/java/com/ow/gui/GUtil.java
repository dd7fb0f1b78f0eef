package com.ow.gui;

import com.kb.owl.Symbol;
import com.ow.util.OWUtil;
import com.ow.util.TrivialComparator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
   Static helpers for Swing look-and-feel settings, fonts, menus,
   key strokes and window placement.
**/
public class GUtil {
  /**
   * Read once when the class loads, so later changes in screen size are not seen by center or
   * isInScreen.
   */
  public static final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

  /// cascade position for windows that don't fit on screen
  public static final Point mainSeq = new Point(0,0);

  /// position increment to use when positioning new windows;
  public static Dimension newWindowPosInc = new Dimension(20, 20);


  public static void setUIFont (String family, int style, int size) {
    setUIFont(new FontUIResource(family, style, size));
  }

  /**
   * Replaces every default whose current value is a FontUIResource; fonts set by the application
   * as plain Font objects are left alone.
   */
  public static void setUIFont (FontUIResource f) {
    Enumeration keys = UIManager.getDefaults().keys();

    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get (key);

      if (value instanceof FontUIResource) {
        UIManager.put (key, f);
      }
    }
  } 

  /**
     Set foreground color of <b>all</b> primitive foregrounds contained within
     UI. If you set it to white, that means any widgets that aren't
     otherwise enclosed in a colored parent will have a white
     foreground; so it's usually best to set it to something very dark
     so text colors can be spiced up by individual widgets.  **/
  public static void setUIForeground (String hexRGB) {
    setUIForeground(toColorUIResource(hexRGB));
  }

  /**
     Set foreground color of <b>all</b> primitive foregrounds contained within
     UI. If you set it to white, that means any widgets that aren't
     otherwise enclosed in a colored parent will have a white
     foreground; so it's usually best to set it to something very dark
     so text colors can be spiced up by individual widgets.  **/
  public static void setUIForeground (ColorUIResource f) {
    Enumeration keys = UIManager.getDefaults().keys();

    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get (key);
      // Matches keys ending in lower-case "foreground" only, so keys spelled with "Foreground" are
      // not changed.
      if (key instanceof String && ((String)key).endsWith("foreground"))
        UIManager.put (key, f);
    }
  } 

  /// replacement is done on ui field values *EXACTLY* matching match
  public static void replaceUIForeground (ColorUIResource match, ColorUIResource replacement) {
    // Either argument is null when toColorUIResource rejected its string, so a bad color string
    // makes this a no-op.
    if (match == null || replacement == null) return;
    
    Enumeration keys = UIManager.getDefaults().keys();

    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);

      // Matching "oreground" catches both "foreground" and "Foreground" keys.
      if (key instanceof String && ((String)key).endsWith("oreground")) {
        // A key listed in the defaults can map to null, and value.equals would then throw.
        if (value.equals(match)) {
          UIManager.put (key, replacement);
        }
      }
    }
  }

  public static void replaceUIForeground (String match, String replacement) {
    replaceUIForeground(toColorUIResource(match), toColorUIResource(replacement));
  }


  /**
   * Expects "#rrggbb", for example "#1a2b3c" gives r=26, g=43, b=60. Returns null for a missing
   * '#', bad hex digits or a string shorter than 7 chars, but an empty string throws from charAt.
   */
  public static ColorUIResource toColorUIResource (String hexRGB) {
    // Only this check runs outside the try block, so an empty or null string throws here rather
    // than returning null.
    if (hexRGB.charAt(0) != '#') return null;

    String ones = "0x";
    int r = 0, g = 0, b = 0;

    try {
      r = Integer.decode(ones+hexRGB.substring(1, 3)).intValue();
      g = Integer.decode(ones+hexRGB.substring(3, 5)).intValue();
      b = Integer.decode(ones+hexRGB.substring(5, 7)).intValue();
    } catch (Exception e) {
      return null;
    }

    return new ColorUIResource(r, g, b);
  }


  /**
   * Returns null for unsupported component types and when nothing is selected; a JTable yields
   * only the cell at the lead row and column.
   */
  public static Object getSelectedItem (Component comp) {
    Object result = null;

    if (comp instanceof JList) {
      result = ((JList)comp).getSelectedValue();
    }
    else if (comp instanceof JTree) {
      TreePath path = ((JTree)comp).getSelectionPath();
      result = path == null ? null : path.getLastPathComponent();
    }
    else if (comp instanceof JTextComponent) {
      result = ((JTextComponent)comp).getSelectedText();
    }
    else if (comp instanceof JTable) {
      JTable t = (JTable)comp;
      int row = t.getSelectedRow(), col = t.getSelectedColumn();
      result = row < 0 || col < 0 ? null : t.getValueAt(row, col);
    }

    return result;
  }


  /**
     Given a string such as "bold-italic", returns the matching
     Font style flags.
  **/
  public static int getFontStyleFlags (String s) {
    // BOLD and ITALIC are distinct bits, so adding them equals OR-ing them; "bold-italic" gives 3.
    int fVal = 0;
    if (containsIgnoreCase(s, "bold"))   fVal += Font.BOLD;
    if (containsIgnoreCase(s, "italic")) fVal += Font.ITALIC;
    return fVal == 0 ? Font.PLAIN : fVal;
  }
  
  /**
     Case-insensitive substring test, eg
     <pre>
     containsIgnoreCase("bimbo", "MBo") => true
     containsIgnoreCase("bimbo", "BOFu") => false
     </pre>
  **/
  public static boolean containsIgnoreCase (String s, String partial) {
    // A null s or partial throws here.
    int slen = s.length();
    int plen = partial.length();

    char pln0 = plen == 0 ? 0 : Character.toLowerCase(partial.charAt(0));
    String pl  = partial.toLowerCase();
    
    // An empty s returns false even when partial is also empty.
    if (slen == 0) return false;
    else if (plen == 0) return true;

    // Only start positions that leave room for plen characters are tried; when partial is longer
    // than s the loop never runs.
    for (int i = 0; i <= slen-plen; i++) {
      // only compare substrings when first letters match.
      if (Character.toLowerCase(s.charAt(i)) != pln0) continue;
      if (s.substring(i, i + plen).equalsIgnoreCase(partial)) return true;
    }
    return false;
  }
  

  /**
     Sets the style (Font.BOLD/ITALIC) on a component's font if it
     differs from the current one. **/
  public static void setFontStyle (JComponent comp, int style) {
    Font f = comp.getFont();

    if (f.getStyle() != style) {
      comp.setFont (new Font(f.getName(), style, f.getSize()));
    }
  }
  
  
  /**
     increases or decreases font size by given step size
  **/
  public static void incFontSize (JComponent c, int delta) {
    if (delta == 0) return;
    
    Font f = c.getFont();
    int s = f.getSize() + delta;

    // A size that would reach zero or below is ignored, leaving the font unchanged.
    if (s <= 0) return;

    c.setFont(new Font(f.getName(), f.getStyle(), s));
  }
  
  /**
     Adjusts font style and/or size of a component. If delta is non-zero,
     increases or decreases proposed font size by given step size. If in
     either case the proposed font size is <= 0, no change made.
  **/
  public static void adjustFont (JComponent c, int style, int delta) {
    Font f = c.getFont();
    
    // Does nothing when the style already matches and delta is 0.
    if (f.getStyle() != style || delta != 0) {
      int s = f.getSize() + delta;
      if (s <= 0) return;
      c.setFont(new Font(f.getName(), style, s));
    }
  }

  /// button with a narrow margin
  public static JButton createSmallButton (String text) {
    JButton b = new JButton(text);
    b.setMargin(new Insets(0, 2, 0, 0));
    return b;
  }

  public static JButton createButton (String text, char accel) {
    return createButton(text, accel, null);
  }
  
  public static JButton createButton (String text, char accel, ActionListener listener) {
    JButton b = new JButton(text);
    b.setMnemonic(accel);
    if (listener != null)
      b.addActionListener(listener);
    return b;
  }

  public static JMenu createJMenu (char accel, String text) {
    JMenu m = new JMenu(text);
    m.setMnemonic(accel);
    return m;
  }

  /**
   * The mnemonic is the last character of the accelerator string, for example "cS" gives mnemonic
   * 'S'.
   */
  public static JMenuItem createMI (JMenu menu, ActionListener listener, String acceleratorStgr,
                                    String text) {
    return createMI(menu, listener, acceleratorStgr, getBaseChar(acceleratorStgr), text);
  }

  public static JMenuItem createMI (JMenu m, String ch, Action a) {
    return createMI(m, ch, getBaseChar(ch), a);
  }
  
  public static JMenuItem createMI (JMenu m, char ch, Action a) {
    JMenuItem mi = m.add(a);
    mi.setMnemonic(ch);
    return mi;
  }
  
  public static JMenuItem createMI (JMenu m, String keyStrg, char mnem, Action a) {
    JMenuItem mi = m.add(a);
    mi.setMnemonic(mnem); 
    KeyStroke ks = getKeyStroke(keyStrg);
    if (ks != null) mi.setAccelerator(ks);
    return mi;
  }

  /// listener can be null
  public static JMenuItem createMI (JMenu m, ActionListener listener, String accel,
                                    char ch, String text) {
    JMenuItem mi = new JMenuItem(text);
    // A null listener is accepted here because addActionListener ignores null.
    mi.addActionListener(listener);
    mi.setMnemonic(ch);
    KeyStroke ks = getKeyStroke(accel);
    if (ks != null) mi.setAccelerator(ks);
    m.add(mi);
    return mi;
  }  

  public static JLabel createMnemLabel (String label, String keyStrg, Component focusTarget) {
    JLabel jl = new JLabel(label);
    KeyStroke ks = getKeyStroke(keyStrg);
    // The label shows only the key code; the modifiers in keyStrg are dropped.
    if (ks != null) jl.setDisplayedMnemonic(ks.getKeyCode());
    jl.setLabelFor(focusTarget);
    return jl;
  }

  /**
     Returns the last character of the string, or 0 for null.
  **/
  public static char getBaseChar (String strg) {
    // An empty string throws StringIndexOutOfBoundsException.
    return strg == null ? (char)0 : strg.charAt(strg.length() - 1);
  }


  /**
     Builds a KeyStroke from a string of leading modifier letters
     ('s' shift, 'c' ctrl, 'a' alt) followed by a key name, which is
     resolved as KeyEvent.VK_&lt;name&gt;.

     @return null if the string is null, has no key name after the
     modifiers, or the key name is unknown
  **/
  public static KeyStroke getKeyStroke (String modifiers) {
    if (modifiers == null) return null;
    
    int i;
    boolean end = false;              // have we found the end of the modifier strings yet?
    int mod = 0;

    for (i=0; !end && i<modifiers.length(); i++) {
      switch (modifiers.charAt(i)) {
        case 's':     mod |= InputEvent.SHIFT_MASK; break;
        case 'c':     mod |= InputEvent.CTRL_MASK;  break;
        case 'a':     mod |= InputEvent.ALT_MASK;   break;
        default:      end = true;
      }
    }
    // end stays false when every character was a modifier letter, so there is no key name.
    if (!end) return null;          // no key name after the modifiers

    // i has already moved one past the character that ended the loop, so i-1 is where the key name
    // starts.
    int k = getBaseKey(modifiers.substring(i-1));
    // VK_UNDEFINED is 0, which is also what getBaseKey returns for an unknown name.
    return k == 0 ? null : KeyStroke.getKeyStroke(k, mod);
  }


  // cached KeyEvent class
  static Class keyEventClass;

  /**
     Looks up the KeyEvent field "VK_" + upper-cased name by reflection.
     
     @return java.awt.event.KeyEvent.VK_UNDEFINED if no match found.
  **/
  public static int getBaseKey (String ks)     {
    String vk = "VK_" + ks.toUpperCase();
    int result = KeyEvent.VK_UNDEFINED;
    try {
      Field f = ( (keyEventClass == null) ? 
                 (keyEventClass = loadClass("java.awt.event.KeyEvent")) : keyEventClass
                 ).getField(vk);
      // The VK_ fields are static, so a null instance is passed.
      result = f.getInt(null);
    } catch (Exception e) {}         // silent failure
    return result;
  }


  /// causes the component's parent window to be disposed when escape is pressed
  public static void setEscapeDisposesWindow (final JComponent c) {
    c.registerKeyboardAction(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // This throws if the component is not inside a Window when Escape is pressed.
          SwingUtilities.getWindowAncestor(c).dispose();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  /**
   * Only content panes that are JComponents get the binding; any other content pane is ignored.
   */
  public static void setEscapeDisposesWindow (RootPaneContainer c) {
    Container content = c.getContentPane();
    if (content instanceof JComponent)
      setEscapeDisposesWindow((JComponent)content);
  }
  

  public static void center (Window w) {
    Dimension wdim = w.getSize();
    w.setBounds(center(new Rectangle(wdim)));
  }

  public static Rectangle center (Rectangle r) {
    // A rectangle larger than the screen gets a negative offset and goes partly off screen.
    r.translate( (screen.width - r.width)/2, (screen.height - r.height)/2 );
    return r;
  }

  public static void smartTranslate (Rectangle r, Dimension d)  {
    smartTranslate(r, d.width, d.height);
  }
  
  /// translates r; if it leaves the screen, moves it to the next cascade position
  public static void smartTranslate (Rectangle r, int x, int y) {
    r.translate(x, y);
    if (!isInScreen(r)) {
      r.setLocation(mainSeq);
      // When the cascade has also run off screen, it restarts at the origin.
      if (!isInScreen(r)) {
        mainSeq.move(0,0);
        r.setLocation(mainSeq);
      }
      // Advances for the next window after the current one has been placed.
      mainSeq.translate(newWindowPosInc.width, newWindowPosInc.height);
    }
  }
   
  public static boolean isInScreen (Rectangle r)  {
    return (r.x >= 0 && r.y >= 0 && 
            r.x + r.width  <= screen.width &&
            r.y + r.height <= screen.height);
  }  
  
  public static void minPack (Window w) {
    Dimension prefd = w.getPreferredSize();
    Dimension mind = w.getMinimumSize();

    // Unlike pack, this never sizes the window below its minimum size.
    w.setSize(Math.max(mind.width, prefd.width),
              Math.max(mind.height, prefd.height));
  }

  public static void minPack (JInternalFrame w) {
    Dimension prefd = w.getPreferredSize();
    Dimension mind = w.getMinimumSize();

    w.setSize(Math.max(mind.width, prefd.width),
              Math.max(mind.height, prefd.height));
  }
  
  /// drops adjacent duplicates, so the array should be sorted; nulls them out in the input
  public static Object[] removeDupes (Object[] o, Comparator compare) {
    if (o.length <= 1) return o;

    int num_dupes = 0;
    for (int i = 0; i < o.length - 1; i++) {
      if (compare.compare(o[i], o[i+1]) == 0) {
        // Each run keeps only its last element, for example [a,a,b] becomes [null,a,b] and then
        // [a,b].
        o[i] = null;
        num_dupes++;
      }
    }
    // When there are no duplicates the same array is returned, not a copy.
    if (num_dupes == 0) return o;
    
    Object[] ret = new Object[o.length - num_dupes];
    int j = 0;
    for (int i = 0; i < o.length; i++) {
      if (o[i] != null) {
        ret[j++] = o[i];
      }
    }
    return ret;
  }

  public static Object[] removeDupes (Object[] o) {
    return removeDupes(o, TrivialComparator.instance);
  }


  public static String dispString (String s) {
    return OWUtil.toBriefString(s);
  }
  
  /**
   * Orders by name without context first, then by context name, with a null context sorting first.
   */
  static public int compare (Symbol syma, Symbol symb)  {
    int cmp = OWUtil.trimContext(syma).compareTo(OWUtil.trimContext(symb));
    if (cmp != 0) return cmp;
    String ca = OWUtil.getContextName(syma);
    String cb = OWUtil.getContextName(symb);
    if (ca == null && cb == null) return 0;
    else if (ca == null) return -1;
    else if (cb == null) return 1;
    else return ca.compareTo(cb);
  }

  static Class loadClass (String name) {
    Class cls = null;
    try {
      cls = Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      // Turns the checked exception into an Error, so callers need no handler.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
    return cls;
  }
  
}
