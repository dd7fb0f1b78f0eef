package com.ow.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 *  A stopwatch object for timing purposes.
 *  Optionally write messages after each lap, or save to be written on close.
 */

public class Stopwatch {
    
    public static final int WRITE_ON_LAP  = 0;
    public static final int WRITE_ON_CLOSE = 1;
    
    static final int timeField = 13;
    /**
     * 10^13, so lap times up to 13 digits are right-aligned.
     */
    static final long maxTime = (long)Math.pow(10, timeField);

    public static final Stopwatch SYSOUT = new Stopwatch(WRITE_ON_LAP);

    long lastTime;
    int writeMode;
    Writer outw;
    String filename;
    StringBuffer messages;
    boolean writerIsMine; // if true (filename), the Writer is opened and closed here
    
    /**
     *  Start a named stopwatch recording into named output file.
     */
    public Stopwatch(String filename, int writeMode) {
        if ((writeMode == WRITE_ON_LAP) || (writeMode == WRITE_ON_CLOSE)) {
            this.filename = filename;
            this.writeMode  = writeMode;
            // lastTime of 0 makes the first "started" lap show the full epoch milliseconds.
            lastTime = 0;
            writerIsMine = true;
            if (writeMode == WRITE_ON_LAP) {
                try {
                    // If opening fails, outw stays null and each lap then throws
                    // NullPointerException.
                    outw = new FileWriter(filename);
                } catch (IOException e) {}
            } else {
                messages = new StringBuffer();
            }
            lap("stopwatch started");
        } else {
            throw new IllegalArgumentException("illegal writeMode value: " + writeMode);
        }
    }
    
    /**
     *  Start a named stopwatch recording into specified output stream.
     */
    public Stopwatch(Writer outw, int writeMode) {
        if ((writeMode == WRITE_ON_LAP) || (writeMode == WRITE_ON_CLOSE)) {
            this.outw = outw;
            this.writeMode  = writeMode;
            lastTime = 0;
            writerIsMine = false;
            if (writeMode == WRITE_ON_CLOSE) {
                messages = new StringBuffer();
            }
            lap("stopwatch started");
        } else {
            throw new IllegalArgumentException("illegal writeMode value: " + writeMode);
        }
    }
    
    /**
     *  Start a named stopwatch recording into specified output stream.
     */
    public Stopwatch(OutputStream out, int writeMode) {
        this(new PrintWriter(out), writeMode);
    }
    
    /**
     *  Start a stopwatch writing to std output stream.
     */
    private Stopwatch(int writeMode) {
        this(System.out, writeMode);
    }

    /**
     *  Measure a lap and perhaps write the timings.
     */
    public void lap(String message) {
        String now = record(message);
        if (writeMode == WRITE_ON_LAP) {
            try {
                outw.write(now);
                outw.flush();
            } catch (IOException ex) {}
        } else {
            messages.append(now);
        }
    }

    /**
     *  Close a stopwatch, writing messages if relevant.
     */
    public void close() {
        try {
            if (writeMode == WRITE_ON_CLOSE) {
                if (writerIsMine) {
                    // In close mode the file is only created at close, so nothing is written if
                    // close is never called.
                    outw = new FileWriter(filename);
                }
                outw.write(messages.toString());
                outw.flush();
            }
            // Writers passed in are only flushed, never closed; the caller owns them.
            if (writerIsMine) {
                outw.close();
            }
        } catch (IOException ex) {}
    }
    
    /*----------------------------- Private Methods ------------------------------ */
    private String record(String message) {
        long thisTime = System.currentTimeMillis();
        long lapTime = thisTime - lastTime;
        lastTime = thisTime;
        StringBuffer s = new StringBuffer(timeField + message.length() + 2);
        
        // right justify the lap time; a zero lap is padded like a lap of 1
        long width = (lapTime == 0) ? 1 : lapTime;
        // One space per power of ten below maxTime, e.g. a lap of 250 gets 11 spaces and fills 14
        // chars.
        while (width < maxTime) {
            s.append(' ');
            width *= 10;
        }
        s.append(lapTime);
        
        // add message
        s.append(' ');
        s.append(message);
        s.append('\n');
        return s.toString();
    }
}
