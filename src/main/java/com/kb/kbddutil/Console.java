package com.kb.kbddutil;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A simple console.  Like System.out, it's a PrintStream.  Unlike
 * System.out, it displays in a JTextArea.  Useful for debugging
 * without a command prompt.  Requires JFC/Swing.
 */
public class Console extends JTextArea {
  PrintStream stream = null;

  public Console() {
    super(60, 20);
    // Every print(String) on the stream appends directly to this text area.
    stream = new ConsolePrintStream(this);
  }

  public PrintStream getStream() {
    return stream;
  }

  /** A simple test of a Console.
   */
  public static void main(String[] args) {
    JFrame f = new JFrame();
    Console cons = new Console();
    f.getContentPane().add(new JScrollPane(cons));
    f.pack();
    f.setVisible(true);
    // Redirecting System.out sends all later standard output into the window.
    System.setOut(cons.getStream());
    System.out.println("Hello, world");
    System.out.println(1);
    System.out.println(2);
    System.out.println(3);
    System.out.println("What are we fighting for?");
  }

  /** A PrintStream which writes strings into a JTextArea instead of
   * the console.
   */
  static class ConsolePrintStream extends PrintStream {
    JTextArea area;
    ConsolePrintStream(JTextArea area) {
      // The underlying stream gets only the output that does not go through print(String), such as
      // raw writes, one char per byte.
      super(new ConsoleOutputStream(area));
      this.area = area;      
    }
    /**
     * Strings skip the byte stream and are appended whole, so multibyte characters are not split.
     */
    public void print(String s) {
      area.append(s);
    }
  }

  /** An OutputStream which writes bytes into a JTextArea.
   *  But it's only used by ConsolePrintStream.  I don't know of a good
   * way to write a filter on the OutputStream level so I write a
   * PrintStream which ignores the OutputStream it derives from.
   */
  static class ConsoleOutputStream extends OutputStream {
    JTextArea area;
    ConsoleOutputStream(JTextArea area) {
      this.area = area;
    }

    public void write(int b) {
      // Each byte is cast to a char on its own, so only single-byte text comes out correct.
      area.append(""+(char)b);
    }
  }
}
