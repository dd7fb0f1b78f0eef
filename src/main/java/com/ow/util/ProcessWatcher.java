/*
 * Reads a process's standard output line by line and can echo each line to a stream; when the
 * output ends, it interrupts a given thread. start does this work on a new background thread.
 */
package com.ow.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 *  Read output from a process, echoing input to given stream; on EOF, interrupt given thread.
 */

public class ProcessWatcher {
    Process process;
    PrintStream outPS;
    Thread thread;
    BufferedReader input;

    public ProcessWatcher(Process process, Thread thread) {
	this(process, thread, null);
    }

    public ProcessWatcher(Process process, Thread thread, PrintStream outPS) {
	if (process == null) {
	    throw new IllegalArgumentException("process must be non-null");
	}
	this.process = process;
	input = new BufferedReader(new InputStreamReader(process.getInputStream()));
	this.thread = thread;
	this.outPS = outPS;
    }
    
    public void start() {
	new Thread() {
		public void run() {
		    readUntilDead();
		}
	    }.start();
    }

    public void readUntilDead() {
	String s;
	try {
			
	    while ((s = input.readLine()) != null) {
		if (outPS != null) {
		    outPS.println(s);
		}
	    }

	}
	catch (IOException e) {
	}

	// The read loop can end at end of stream or through an IOException, and the waiting thread is
	// signalled either way. A null thread skips this step.
	if (thread != null)
	    thread.interrupt();

    }
}
