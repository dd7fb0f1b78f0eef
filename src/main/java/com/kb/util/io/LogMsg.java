/*
 * Writes message lines to log.out in a given output directory, replacing any earlier file each
 * time the log is opened; warnings are also echoed to standard error and flushed at once.
 */
package com.kb.util.io;

import com.kb.trans.TransError;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;

/*========================================================================
 * logs msgs out and stuff
 *========================================================================*/
public class LogMsg implements Serializable {
    
    private String odir_str;
    /**
     * Transient, so a deserialized LogMsg has no writer and logMsg throws TransError until openLog
     * runs again.
     */
    private transient PrintWriter the_pw;
    private File log_file;

    public LogMsg(String out_dir_str) {
	openLog(out_dir_str);
    }

    public void logMsg(String msg) {
	if (the_pw == null) throw new TransError("Message log not opened.");
	// print does not trigger auto-flush, so messages may stay buffered until flushLog or closeLog.
	the_pw.print(msg);
	the_pw.print('\n');
    }
    public void openLog(String odir_str) {
	this.odir_str = odir_str;
	log_file = new File(this.odir_str, "log.out");
	the_pw = MiscIOUtils.openPW(log_file, true);
    }
    public void closeLog() {
	flushLog();
	MiscIOUtils.close(the_pw);
    }
    public void flushLog() {
	if (the_pw != null) the_pw.flush();
    }

    public void warn(String msg) {
	String m = "### WARNING: "+msg;
	System.err.println(m);
	logMsg(m);
	flushLog();
    }

    public String getOutputDir() { return odir_str; }
}
