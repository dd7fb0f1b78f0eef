package com.kb.kbddutil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;

/** A standard MonitoredInputStream.  It handles updating a
 * JProgressBar or a ProgressMonitor with the byte position.  You can
 * give it either but currently it does not support having both.
 */
public class MonitoredInputStream extends CountingInputStream {
  ProgressMonitor monitor;
  JProgressBar progressBar;

  /** Create a MonitoredInputStream.  Give it either a ProgressMonitor
   * or a JProgressBar.  It does not support setting both.
   */
  public MonitoredInputStream(InputStream in, ProgressMonitor monitor) {
    super(in);
    this.monitor = monitor;
  }

  public MonitoredInputStream(InputStream in, JProgressBar p) {
    super(in);
    this.progressBar = p;
  }

  /** Reset the number of bytes read to mark. */
  public void reset() {
    super.reset();
    updateProgress();
  }

  /** Skip bytes and update the progress. */
  public long skip(long y) throws IOException {
    long x = super.skip(y);
    updateProgress();
    return x;
  }

  void updateProgress() {
    if(monitor != null) {
      // The byte count is cast to int, so the display wraps past Integer.MAX_VALUE bytes.
      monitor.setProgress((int)n);
    }
    if(progressBar != null) {
      progressBar.setValue((int)n);
    }
  }

  /** Read one byte.  If the user cancelled we return -1.
   */
  public int read() throws IOException {
    // After a cancel, -1 is returned before reading, so the caller sees end of stream.
    if((monitor != null) && (monitor.isCanceled()))
      return -1;
    int i = super.read();
    updateProgress();
    return i;
  }

  /** Read a byte array.  If the user cancelled we return -1.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    if((monitor != null) && (monitor.isCanceled()))
      return -1;
    int i = super.read(b, off, len);
    updateProgress();
    return i;
  }

  /** Get the number of bytes read. */
  public long getCount() {
    return n;
  }

  /** Update the progress bar. */
  public void mark(int readlimit) {
    super.mark(readlimit);
    updateProgress();
  }
}
