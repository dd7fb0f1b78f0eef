package com.kb.util;

import java.awt.Dimension;
import java.awt.TextArea;
import java.util.Arrays;

public class StringUtils {

  /** @param str if ends with '\n', does not add an empty last line.
    * @return the dimensions of the string: width is the longest
    *   line, height is the number of lines.
    */
  public static Dimension dimensions(String str) {
    // Worked examples: "ab\ncde" gives width 3 and height 2; "ab\n" gives 2 by 1; "" gives 0 by 0;
    // "\n\n" gives width 0 and height 2. Every char, including tab, counts as one column.
    int rows = 0;
    int maxcols = 0;
    int cols = 0;
    int length = str.length();
    for (int i=0; i<length; i++) {
      char next = str.charAt(i);
      if (next == '\n') {
        ++rows;
        if (cols > maxcols) {
          maxcols = cols;
        }
        cols = 0;
      } else {
        ++cols;
      }
    }
    // A trailing line without '\n' still counts as a row.
    if (cols > 0) {
      ++rows;
      if (cols > maxcols) maxcols = cols;
    }
    return new Dimension(maxcols, rows);
  }

  public static final int cols(String str) {
    return dimensions(str).width;
  }
  public static final int rows(String str) {
    return dimensions(str).height;
  }
  public static int count(char find, String str) {
    int num = 0;
    int length = str.length();
    for (int i=0; i<length; i++) {
      if (str.charAt(i) == find) ++num;
    }
    return num;
  }
  public static int count(char find, StringBuffer str) {
    int num = 0;
    int length = str.length();
    for (int i=0; i<length; i++) {
      if (str.charAt(i) == find) ++num;
    }
    return num;
  }
  
  /** Creates new TextArea with the given String as its contents.
    * The text area is sized to fit the string, but is at most
    * min_rows rows and min_cols columns; scrollbars are added in
    * the directions where the string does not fit.<p>
    * E.g. textAreaWith("abcd", 20, 40) returns a text area 
    *   with 4 columns and 1 row, without scrollbars.<br>
    * E.g. textAreaWith("...many lines of text...", 20, 40) returns
    *   a text area with 40 columns and 20 rows, with scrollbars.
    * @param str the contents for the TextArea
    * @param min_rows the maximum rows; if the string has at least
    *   this many rows, a vertical scrollbar is included.
    * @param min_cols the maximum cols; if the string has at least
    *   this many columns, a horizontal scrollbar is included.
    */
  public static TextArea textAreaWith(String str,
                                      int min_rows,
                                      int min_cols
                                      ) {
    int scrolls = TextArea.SCROLLBARS_NONE;
    int row_count;
    int col_count;
    boolean vert = true;
    boolean horiz = true;
    Dimension dims = dimensions(str);
    // The comparisons are strict, so a string with exactly min_rows rows is shown at min_rows rows
    // with a vertical scrollbar.
    if (dims.height < min_rows) {
      row_count = dims.height;
      vert = false;
    } else {
      row_count = min_rows;
    }
    if (dims.width < min_cols) {
      col_count = dims.width;
      horiz = false;
    } else {
      col_count = min_cols;
    }
    if (vert && horiz) scrolls = TextArea.SCROLLBARS_BOTH;
    else if (vert) scrolls = TextArea.SCROLLBARS_VERTICAL_ONLY;
    else if (horiz) scrolls = TextArea.SCROLLBARS_HORIZONTAL_ONLY;
    return new TextArea(str,
                        row_count,
                        col_count,
                        scrolls
                        );
  }

  public static String toString(double num) {
    // Whole numbers print without ".0", e.g. 3.0 gives "3" while 3.5 gives "3.5". NaN and values
    // outside the long range fail the equality test and use Double.toString.
    long numl = (long) num;
    if (numl == num) return Long.toString(numl);
    return Double.toString(num);
  }

  public static final String stringOf(char ch, int count) {
    // A negative count throws NegativeArraySizeException.
    char[] output = new char[count];
    Arrays.fill(output, ch);
    return new String(output);
  }

  /** Note: if the length of s is at least len, no characters are added.
    * @param align -1 for left, 1 for right, anything else for center.
    * @param pad the padding character.
    */
  public static final String pad(String s,
                                 int len,
                                 int align,
                                 char pad
                                 ) {
    int slen = s.length();
    if (slen >= len) return s;
    StringBuffer result = new StringBuffer(len);
    int diff = len - slen;
    if (align == -1) {
      result.append(s);
      for (int i=1; i<=diff; i++) result.append(pad);
    } else if (align == 1) {
      for (int i=1; i<=diff; i++) result.append(pad);
      result.append(s);
    } else {
      // Centering puts the odd extra pad on the right, e.g. pad("ab", 5, 0, '*') gives "*ab**".
      int left_len = diff / 2;
      int right_len = diff - left_len;
      for (int i=1; i<=left_len; i++) result.append(pad);
      result.append(s);
      for (int i=1; i<=right_len; i++) result.append(pad);
    }
    return result.toString();
  }

  /** Note: if the length of <code>s</code> is at least <code>len</code>, 
    * no characters are added.
    * @param align negative for left, 0 for center, and positive for right.
    * @param pad the padding character.
    * @return the StringBuffer parameter.
    */
  public static final StringBuffer addPadded(StringBuffer buf,
                                             String s,
                                             int len,
                                             int align,
                                             char pad
                                             ) {
    int slen = s.length();
    if (slen >= len) return buf.append(s);
    int diff = len - slen;
    // Unlike pad, any negative align means left and any positive align means right.
    if (align < 0) {
      buf.append(s);
      for (int i=1; i<=diff; i++) buf.append(pad);
      return buf;
    }
    if (align > 0) {
      for (int i=1; i<=diff; i++) buf.append(pad);
      buf.append(s);
      return buf;
    }
    int left_len = diff / 2;
    int right_len = diff - left_len;
    for (int i=1; i<=left_len; i++) buf.append(pad);
    buf.append(s);
    for (int i=1; i<=right_len; i++) buf.append(pad);
    return buf;
  }

  public static final StringBuffer addPadded(StringBuffer buf,
                                             int value,
                                             int len,
                                             int align,
                                             char pad
                                             ) {
    return addPadded(buf, Integer.toString(value), len, align, pad);
  }

  public static final StringBuffer addPadded(StringBuffer buf,
                                             double value,
                                             int len,
                                             int align,
                                             char pad
                                             ) {
    // Double.toString may produce exponent form, e.g. "1.0E10", which changes the padded width.
    return addPadded(buf, Double.toString(value), len, align, pad);
  }

  public static final String trimChar(String s, char c) {
    // c is removed from both ends only, e.g. trimChar("xxabxx", 'x') gives "ab". A string made
    // only of c gives "". The backward scan always stops at i, because s.charAt(i) != c there.
    int i = 0;
    int j = s.length() - 1;
    if (j < 0) return "";
    do {
      if (s.charAt(i) != c) {
        while (s.charAt(j) == c) --j;
        return s.substring(i, j + 1);
      }
    } while (++i <= j);
    return "";
  }

  /** Removes all instances of the character with no substitute.
    * @return the StringBuffer parameter post fixation.
    */
  public static final StringBuffer removeChar(StringBuffer s, char fixup) {
    return removeChar(s, fixup, 0, s.length());
  }

  /** Removes all instances of the character within the specified range,
    * with no substitute.
    * Note: the endIndex position is not fixed/scanned. 
    * @param startIndex the inclusive start point
    * @param endIndex the exclusive end point
    * @return the StringBuffer parameter post fixation.
    */
  public static final StringBuffer removeChar(StringBuffer s,
                                              char fixup,
                                              int startIndex, 
                                              int endIndex
                                              ) {
    // Scanning backwards means a deletion never shifts characters that are still to be checked.
    for (int i=endIndex-1; i>=startIndex; i--) {
      if (s.charAt(i) == fixup) {
        s.deleteCharAt(i);
      }
    }
    return s;
  }

  /** Substitutes the new character in place of all instances of 
    * the old character.
    * @return the number of characters changed.
    */
  public static final int replaceChar(StringBuffer s,
                                      char fixup,
                                      char substitute
                                      ) {
    int count = 0;
    int i = s.length() - 1;
    for (; i>=0; i--) {
      if (s.charAt(i) == fixup) {
        s.setCharAt(i, substitute);
        ++count;
      }
    }
    return count;
  }

  /** Substitutes the new string in place of all instances of
    * the old character.
    * @return the number of characters changed.
    */
  public static final int replaceChar(StringBuffer s,
                                      char fixup,
                                      String substitute
                                      ) {
    int count = 0;
    int i = s.length() - 1;
    // Scanning backwards keeps earlier indexes valid after each insert, and inserted text is never
    // rescanned even if it contains fixup.
    for (; i>=0; i--) {
      if (s.charAt(i) == fixup) {
        s.deleteCharAt(i);
        s.insert(i, substitute);
        ++count;
      }
    }
    return count;
  }

  /** Strips out '<tag>' elements using a simplistic methodology
    * (may be too simplistic, getting confused by tags nested
    * inside other tags). */
  public final static String stripHTML(String s) {
    if (s == null) return s;
    int pos = s.indexOf('<');
    // The quick exits only test that some '<' and some '>' exist anywhere in the string.
    if (pos == -1) return s;
    pos = s.indexOf('>');
    if (pos == -1) return s;
    StringBuffer stripped = new StringBuffer();

    // Text before the first '<' is copied as is. pos starts one before it so that the ++pos below
    // lands on the '<'.
    pos = s.indexOf('<') - 1;
    int last_bracket = -1;
    char ch;
    stripped.append(s.substring(0, s.indexOf('<')));
    while (true) {
      ++pos;
      if (pos >= s.length()) return stripped.toString();
      ch = s.charAt(pos);
      if (ch != '<') {
        stripped.append(ch);
      } else {
        int htmlTag = htmlTag(s, pos);
        if (htmlTag == -1) {
          // A '<' that does not start a recognised tag is kept literally.
          stripped.append(ch);
        } else {
          // Scanning resumes just after the closing '>'.
          pos = htmlTag;
        }
      }
    }
  }

  /** Escapes the "<=" and "=>" operators so that they are not
    * taken as HTML markup. */
  public static final String htmlSafe(String original) {
    if (original.indexOf("<=") == -1 && original.indexOf("=>") == -1) return original;
    StringBuffer newBuf = new StringBuffer();
    for (int i=0; i<original.length(); i++) {
      // Matching consumes two chars, e.g. "<=>" gives "&lt;=>" because the '>' is copied after
      // "<=" is matched.
      if (original.regionMatches(i, "=>", 0, 2)) {
        newBuf.append("=&gt;");
        ++i;
      } else if (original.regionMatches(i, "<=", 0, 2)) {
        newBuf.append("&lt;=");
        ++i;        
      } else {
        newBuf.append(original.charAt(i));
      }
    }
    return newBuf.toString();
  }

  /** Returns the position of the '>' closing the tag that starts
    * at pos, or -1 if there is no such tag. */
  public final static int htmlTag(String s, int pos) {
    // Only letters and '/' may appear before '>', with an optional leading '/'. "</b>" and "<br/>"
    // qualify; "<h1>" and "<a href=x>" do not; "<>" does.
    if (s.charAt(pos) != '<') return -1;
    ++pos;
    if (s.charAt(pos) == '/') ++pos;
    while (pos < s.length()) {
      char next = s.charAt(pos);
        if (next == '>') {
          return pos;
        }
        if (next != '/' && ! Character.isLetter(next)) return -1;
        ++pos;
    }
    return -1;
  }

}
