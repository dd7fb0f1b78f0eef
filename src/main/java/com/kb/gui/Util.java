/*
 * Static Swing helpers. They rewrite look-and-feel defaults in UIManager, covering fonts and
 * foreground colours given as "#rrggbb" strings. They also read the current selection of common
 * components, adjust component fonts, and build buttons, menus, menu items and labels with
 * mnemonics and accelerators from a compact stroke string. Finally they centre windows on screen,
 * thin sorted arrays of adjacent duplicates and clip long display strings. The stroke string is
 * read by getKeyStroke and getBaseChar, which the menu and label builders share. The UIManager
 * helpers each walk the current default keys and put replacements back under the same key.
 */
package com.kb.gui;

import com.ow.util.TrivialComparator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

public class Util {

  public static void setUIFont(String fontName, int style, int size) {
    setUIFont(new FontUIResource(fontName, style, size));
  }
  /**
   * Every defaults entry whose current value is a FontUIResource gets this same font object,
   * whatever its old family, style or size; entries holding other kinds of values are left alone.
   */
  public static void setUIFont(FontUIResource f) {
    Enumeration keys = UIManager.getDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);
      if (value instanceof FontUIResource)
        UIManager.put (key, f);
      }
  }

  public static void setUIForeground(String rgb) {
     setUIForeground(toColorUIResource(rgb));
  }
  /**
   * Every key that is a String ending in lower-case "foreground" is set to the given colour,
   * whatever colour it held before.
   */
  public static void setUIForeground(ColorUIResource f) {
    Enumeration keys = UIManager.getDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);
      if ((key instanceof String) &&
          (((String)key).endsWith("foreground")))
        UIManager.put(key, f);
      }
  }
  public static void replaceUIForeground(String oldrgb, String newrgb) {
    replaceUIForeground(toColorUIResource(oldrgb),
                        toColorUIResource(newrgb));
  }
  /**
   * The suffix "oreground" matches keys ending in either "foreground" or "Foreground", and only
   * entries whose current value equals the old colour change. A null argument, such as a string
   * that toColorUIResource rejects, makes this do nothing.
   */
  public static void replaceUIForeground(ColorUIResource oldcolor, ColorUIResource newcolor) {
    if ((oldcolor == null) || (newcolor == null)) return;

    Enumeration keys = UIManager.getDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);
      if ((key instanceof String) &&
          (((String)key).endsWith("oreground")) &&
          (value.equals(oldcolor)))
        UIManager.put(key, newcolor);
      }
  }
  /**
   * Parses "#rrggbb" by decoding each pair as hex, so "#FF8000" gives red 255, green 128 and blue
   * 0. A first character other than '#', too few digits or non-hex digits give null, and
   * characters after the seventh are ignored.
   */
  public static ColorUIResource toColorUIResource(String rgb) {
    if (rgb.charAt(0) != '#') return null;

    String hexConst = "0x";
    int r = 0, g = 0, b = 0;
    try {
      r = Integer.decode(hexConst + rgb.substring(1, 3)).intValue();
      g = Integer.decode(hexConst + rgb.substring(3, 5)).intValue();
      b = Integer.decode(hexConst + rgb.substring(5, 7)).intValue();
    }
    catch (Exception exc) {
      return null;
    }

    return new ColorUIResource(r, g, b);
  }

  
  final public static int maxDispLen = 20;  // length at which to clip display string


  /**
   * Returns the list's selected value, the tree's last path element, the text component's selected
   * text or the table's cell at the selected row and column. Any other kind of component gives
   * null.
   */
  public static Object getSelectedItem(Component source) {
    Object selitem = null;
    if (source instanceof JList) {
      selitem = ((JList)source).getSelectedValue();
    }
    else if (source instanceof JTree) {
      TreePath selpath = ((JTree)source).getSelectionPath();
      selitem = (selpath == null ? null : selpath.getLastPathComponent());
    }
    else if (source instanceof JTextComponent) {
      selitem = ((JTextComponent)source).getSelectedText();
    }
    else if (source instanceof JTable) {
      // With no selection the row and column are -1, and the item stays null.
      JTable tab = (JTable)source;
      int row = tab.getSelectedRow(), col = tab.getSelectedColumn();
      if ((row >= 0) && (col >= 0)) selitem = tab.getValueAt(row, col);
    }
    return selitem;
  }

  public static void setFontStyle(JComponent comp, int style) {
    Font f = comp.getFont();
    if (f.getStyle() == style) return; // no change
    comp.setFont(new Font(f.getName(), style, f.getSize()));
  }
  public static void incFontSize(JComponent comp, int inc) {
    if (inc == 0) return; // no change
    Font f = comp.getFont();
    int newsize = f.getSize() + inc;
    if (newsize <= 0) return; // no change
    comp.setFont(new Font(f.getName(), f.getStyle(), newsize));
  }
  /**
   * Applies a style change and a size change in one new Font. If the new size would be zero or
   * below, nothing changes, not even the style.
   */
  public static void adjustFont(JComponent comp, int style, int incsize) {
    Font f = comp.getFont();
    if ((f.getStyle() == style) && (incsize == 0)) return; // no change
    int newsize = f.getSize() + incsize;
    if (newsize <= 0) return; // no change
    comp.setFont(new Font(f.getName(), style, newsize));
  }

  /**
   * Insets of 0 top, 2 left, 0 bottom and 0 right keep the button tight around its text.
   */
  public static JButton createSmallButton(String name) {
    JButton smallButton = new JButton(name);
    Insets insets = new Insets(0,2,0,0);
    smallButton.setMargin(insets);
    return smallButton;
  }

  public static JMenu createJMenu(char mnemchar, String name) {
    JMenu menu = new JMenu(name);
    menu.setMnemonic(mnemchar);
    return menu;
  }
  
  /**
   * The mnemonic is the stroke's last character, the same base key getKeyStroke uses for the
   * accelerator.
   */
  public static JMenuItem createMI(JMenu toMenu, ActionListener menuitemCommand,
                                   String stroke, String label) {
    return createMI(toMenu, menuitemCommand, stroke, getBaseChar(stroke), label);
  }
  public static JMenuItem createMI(JMenu toMenu, String stroke, Action menuCommand) {
    return createMI(toMenu, stroke, getBaseChar(stroke), menuCommand);
  }
  /**
   * JMenu.add(Action) builds the item from the action and appends it. The accelerator is set only
   * when the stroke yields a key stroke, that is when it holds no 'x'.
   */
  public static JMenuItem createMI(JMenu toMenu, String stroke, char mnemchar, Action menuCommand) {
    JMenuItem menuitem = toMenu.add(menuCommand);
    menuitem.setMnemonic(mnemchar);
    KeyStroke key = getKeyStroke(stroke);
    if (key != null) menuitem.setAccelerator(key);
    return menuitem;
  }
  public static JMenuItem createMI(JMenu toMenu, ActionListener menuitemCommand,
                            String stroke, char mnemchar, String label) {
    JMenuItem menuitem = new JMenuItem(label);
    menuitem.addActionListener(menuitemCommand);
    menuitem.setMnemonic(mnemchar);
    KeyStroke key = getKeyStroke(stroke);
    if (key != null) menuitem.setAccelerator(key);
    toMenu.add(menuitem);
    return menuitem;
  }
  
  public static JButton createButton(String name, char mnem, ActionListener action) {
    JButton b = new JButton(name);
    b.setMnemonic(mnem);
    b.addActionListener(action);
    return b;
  }

  /**
   * The displayed mnemonic is the key code of the stroke's base character, and setLabelFor ties
   * that key to forComp. A stroke containing 'x' leaves the label without a mnemonic.
   */
  public static JLabel createMnemLabel(String label, String stroke, Component forComp) {
    JLabel mnemLabel = new JLabel(label);
    KeyStroke key = getKeyStroke(stroke);
    if (key != null) mnemLabel.setDisplayedMnemonic(key.getKeyCode());
    mnemLabel.setLabelFor(forComp);
    return mnemLabel;
  }

  /**
   * A stroke is zero or more modifier letters followed by one base character: 's' adds Shift, 'c'
   * adds Ctrl, 'a' adds Alt, other leading letters are ignored, and any 'x' means no accelerator.
   * For example, "csN" gives Ctrl+Shift+N. The base char widens to int, so
   * KeyStroke.getKeyStroke(int, int) treats it as a key code, which for upper-case letters and
   * digits equals the matching KeyEvent VK constant.
   */
  public static KeyStroke getKeyStroke(String stroke) {
    if (stroke.indexOf('x') != -1) return null; // no accelerator
    char basechar = getBaseChar(stroke);
    int modifiers = 0;
    // The loop stops before the last character, so the base character is never read as a modifier.
    for (int i = 0; i < stroke.length()-1; i++) {
      switch (stroke.charAt(i)) {
      case 's': // SHIFT:
        modifiers = modifiers | InputEvent.SHIFT_MASK;
        break;
      case 'c': // CTRL:
        modifiers = modifiers | InputEvent.CTRL_MASK;
        break;
      case 'a': // ALT:
        modifiers = modifiers | InputEvent.ALT_MASK;
      }
    }
    return KeyStroke.getKeyStroke(basechar, modifiers);
  }

  /**
   * An empty stroke has no last character and throws here.
   */
  public static char getBaseChar(String stroke) {
    return stroke.charAt(stroke.length()-1);
  }

  public static void center(Window win) {
    Dimension dim = win.getPreferredSize();
    Rectangle bounds = center(new Rectangle(dim));
    win.setBounds(bounds);
  }
  /**
   * Shifts r by half the spare screen width and height and returns the same, now moved, rectangle.
   * For example, an 800x600 rectangle at the origin on a 1920x1080 screen moves to 560,240. It
   * ends up centred only if it starts at the origin, as it does when called from center(Window).
   */
  public static Rectangle center(Rectangle r) {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension dim = tk.getScreenSize();
    r.translate((dim.width-r.width)/2, (dim.height-r.height)/2);
    return r;
  }

  /**
   * Only neighbours are compared, so the array must already be sorted by the same comparator. Of
   * each run of equal items the last one is kept: [a, a, b] nulls index 0, counts one duplicate
   * and yields [a, b]. The input array itself is modified, and it is returned as is when it has at
   * most one item or no duplicates.
   */
  public static Object[] removeDupes(Object[] list, Comparator comparator) {
    if (list.length <= 1) return list;
    int numdupes = 0;

    for (int i = 0; i < list.length - 1; i++) {
      if (comparator.compare(list[i], list[i+1]) == 0) {
        list[i] = null; // mark duplicate for removal
        numdupes++;
      }
    }
    if (numdupes == 0) return list;
    
    Object[] newlist = new Object[list.length - numdupes];
    for (int i = 0, index=0; i < list.length; i++) {
      if (list[i] != null) {
        newlist[index++] = list[i];
      }
    }
    return newlist;
  }

  public static Object[] removeDupes(Object[] list) {
    return removeDupes(list, TrivialComparator.instance);
  }

  /**
   * Strings longer than 20 characters become their first 17 characters plus "...", 20 characters
   * in all, so a 25-character string loses its last 8.
   */
  public static String dispString(String s) {
    if (s.length() <= 20) return s;

    return s.substring(0,17) + "...";
  }
}
