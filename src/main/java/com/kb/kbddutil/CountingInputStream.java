package com.kb.kbddutil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A standard CountingInputStream.  It counts the number of bytes
 * read.
 */
public class CountingInputStream extends FilterInputStream {
  long n = 0;
  // For reset.
  long mark;

  /** Create a CountingInputStream.
   */
  public CountingInputStream(InputStream in) {
    super(in);
  }

  /* Reset the count to the mark. */
  public void reset() {
    // The wrapped stream is reset first, then the count is restored.
    try {
      super.reset();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    n = mark;
  }

  /** Skip bytes and count them. */
  public long skip(long y) throws IOException {
    long x = super.skip(y);
    n += x;
    return x;
  }

  /** Read one byte. */
  public int read() throws IOException {
    // The count goes up before reading, so a read at end of stream (-1) still adds one.
    n ++;
    return super.read();
  }

  /** Read many bytes. */
  public int read(byte[] b, int off, int len) throws IOException {
    // At end of stream super.read gives -1, which is added to the count and lowers it.
    len = super.read(b, off, len);
    n += len;
    return len;
  }

  public long getCount() {
    return n;
  }

  /** Mark the read position so we can reset to it. */
  public void mark(int readlimit) {
    super.mark(readlimit);
    // The current count is saved so reset() can go back to it.
    mark = n;
  }
}
