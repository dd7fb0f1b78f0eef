/*
 * A Swing panel that lets a user pick an OWL file, loads it into a database through BulkLoad and
 * reports progress and results in an HTML message pane. The Load button starts a thread that runs
 * load(). load() opens a new connection, hands it to load(BulkLoad, File), then closes the
 * connection and saves the properties. Progress comes from a MonitoredInputStream wrapped around
 * the file. Cancel sets this panel's flag and forwards to the running BulkLoad, which stops
 * between expressions, and the load then rolls back instead of committing.
 */
package com.kb.apps;

import com.kb.client.Connection;
import com.kb.client.HardICViolation;
import com.kb.client.QueryFailure;
import com.kb.client.Violation;
import com.kb.gui.oms.AppWindow;
import com.kb.kbddutil.KBProperties;
import com.kb.kbddutil.MonitoredInputStream;
import com.kb.owl.SyntaxError;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class BulkLoader extends JPanel {
    /**
     * Set by cancel() and cleared at the start of each load; it decides whether a finished read is
     * committed or rolled back.
     */
    public boolean canceled = false;

    JProgressBar loadProgress;
    JTextField fileName;
    JLabel checking, loading, done;
    JButton load, cancel;
    /**
     * The loader of the most recent load(), kept so that cancel() on the event thread can reach
     * it; null until the first load.
     */
    BulkLoad bulkLoad;
    JEditorPane msg;
    /**
     * Holds the absolute path of the last file loaded; getFile passes it to setCurrentDirectory,
     * which uses the parent folder when given a file.
     */
    public static final String dirKey = "com.kb.apps.BulkLoader.dir";
    String db;
    /**
     * The whole HTML text of the message pane; append adds to it and re-renders it, and erase
     * replaces it.
     */
    StringBuffer results;

    /**
     * The optional first argument becomes the database name given to the constructor; with no
     * arguments db stays null.
     */
    public static void main(String[] argv) {
        String s = null;
        AppWindow aw = new AppWindow("Bulk loader");
        if (argv.length > 0)
            s = argv[0];
        BulkLoader bl = new BulkLoader(s);
        aw.getContentPane().add(bl);
        aw.pack();
        aw.setVisible(true);
    } // main

    public BulkLoader(String db) {
        loadProgress = new JProgressBar(0, 100);
        fileName = new JTextField(60);
        checking = new JLabel("Checking integrity constraints");
        loading = new JLabel("Loading");
        done = new JLabel("Done");
        load = new JButton("Load");
        cancel = new JButton("Cancel");
	msg = new JEditorPane("text/html", "");
	msg.setEditable(false);
	results = new StringBuffer();

        setLayout(new BorderLayout());
        this.db = db;

        JButton browse = new JButton("Browse");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getFile();
            }
        });
        load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The load runs on its own thread so that the event thread stays free to handle
                // the Cancel button while the file is read.
                new Thread("Bulk loading") {
                    public void run() {
                        load();
                    }
                }.start();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        // At start only Load and Browse are enabled; load(BulkLoad, File) switches the buttons and
        // lights the status labels as the run proceeds.
        cancel.setEnabled(false);
        checking.setEnabled(false);
        loading.setEnabled(false);
        done.setEnabled(false);

        Container p0 = new JPanel();
        p0.setLayout(new BoxLayout(p0, BoxLayout.X_AXIS));

        JPanel p1 = new JPanel();
        p1.setBorder(BorderFactory.createEtchedBorder());
        p1.setLayout(new BoxLayout(p1, BoxLayout.Y_AXIS));
        p0.add(new JLabel("File: "));
        p0.add(fileName);
        p0.add(browse);
        p1.add(p0);
        p1.add(load);
        p1.add(cancel);

        Container p3 = new JPanel();
        p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
        p3.add(loading);
        p3.add(loadProgress);
        p3.add(checking);
        p3.add(done);

        JPanel p3a = new JPanel(new BorderLayout());
        p3a.add("North",p3);
        JScrollPane msgScroll = new JScrollPane(msg);
        p3a.add("Center", msgScroll);
        p3a.setBorder(BorderFactory.createEtchedBorder());

        add("North",p1);
        add("Center",p3a);

	msgScroll.setPreferredSize(new Dimension(100,100));
    } // constructor BulkLoader

    /**
     * Safe to call before any load, when bulkLoad is still null; the flag set here is cleared
     * again when the next load begins.
     */
    public void cancel() {
        canceled = true;
	if (bulkLoad != null)
	    bulkLoad.cancel();
    } // cancel

    public void getFile() {
        JFileChooser fc = new JFileChooser();
        String dir = KBProperties.get(dirKey);
        if (dir != null && dir.length() != 0)
            fc.setCurrentDirectory(new File(dir));
        fc.setFileFilter(new OWLFilter());
        fc.setMultiSelectionEnabled(true);
        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            fileName.setText(fc.getSelectedFile().toString());
        }
    } // getFile

    /**
     * Clears the message pane, opens a connection to the database given at construction, loads
     * the file named in the text field and closes the connection.
     */
    public void load() {
	BulkLoad loader;
	try {
	    // erase runs before the connection opens, so a connection failure is the only message
	    // shown; the exception is then rethrown, which ends the load thread.
	    erase();
	    Connection connection = new Connection(db);
	    loader = bulkLoad = new BulkLoad(connection);
	}
	catch (RuntimeException e) {
	    append(e.getMessage());
	    throw e;
	}
        // load(BulkLoad, File) catches Throwable itself, so failures during the load still reach
        // the close and save below.
        load(loader, new File(fileName.getText()));
        loader.connection.close();
        KBProperties.save();
    } // load

    void load(BulkLoad loader, File file) {
        try {
            // Resets the flags and labels for this run; Cancel stays enabled and Load disabled
            // until the end of the method.
            canceled = false;
            checking.setEnabled(false);
            loading.setEnabled(false);
            done.setEnabled(false);
            loading.setEnabled(true);
            cancel.setEnabled(true);
            load.setEnabled(false);
	    // The bar's maximum is the file length in bytes, cast to int; the MonitoredInputStream
	    // below is given the bar to update as the file is read.
	    loadProgress.setMaximum((int)file.length());
            // The path is saved with forward slashes before the file is opened, so even a file
            // that fails to open becomes the next browse start.
            KBProperties.put(dirKey, file.getAbsolutePath().replace('\\', '/'));
            FileInputStream istream = new FileInputStream(file);
            MonitoredInputStream mistream = new MonitoredInputStream(istream, loadProgress);
	    loader.load(new InputStreamReader(mistream));
            // This is the panel's own flag. After cancel(), BulkLoad stops at the next expression
            // and control lands here, and the transaction is then rolled back rather than
            // committed.
            if (! canceled) {
                checking.setEnabled(true);
                // A commit that finds hard violations throws HardICViolation, which is caught
                // below and rolled back.
                Violation[] ics = loader.done();
                for (int i = 0; i < ics.length; i++)
                    append(ics[i].msg() + "<BR>\n");
                if (ics.length == 0)
                    append("No violations.");
                append("File accepted.");
                append("Done");
                done.setEnabled(true);
            }
            else {
                append("Aborting..." + "\n");
                loader.abort();
            }
        }
        catch (QueryFailure q) {
            // Every failure path rolls back, since BulkLoad turned auto-commit off and nothing
            // from the file has been committed yet.
            loader.abort();
            q.printStackTrace();
            {
                // getLineNumber gives the parser's current line, taken from the loader of this
                // run.
                append(file + ":" + loader.getLineNumber() + ": " + q.getMessage());
            }
            append("Failed");
        }
        catch (HardICViolation h) {
            loader.abort();

            // Each hard violation is tagged with the line where the parser stopped; after a failed
            // commit that is the end of the file.
            Violation[] ics = h.violations();
            for (int i = 0; i < ics.length; i++) {
                append(file + ": " + loader.getLineNumber() + ": " + ics[i].msg() + "<BR>\n");
            }
        }
        catch (SyntaxError s) {
            loader.abort();
            append("Syntax error in file " + file
                   + " at " + s.getLine() + ": " + s.getMessage());
        }
        catch (IOException e1) {
            loader.abort();
            append("Cannot read " + file + ": " + e1.getMessage());
        }
        catch (Throwable th) {
            // Any other error, runtime ones included, goes to IODEThrowableDisplayer instead of
            // the message pane.
            loader.abort();
            IODEThrowableDisplayer itd = new IODEThrowableDisplayer();
            itd.handle(th);
        }
        // Restores the buttons after success, cancel or any caught failure.
        cancel.setEnabled(false);
        load.setEnabled(true);
    } // load

    /**
     * Directories are accepted so the chooser can browse into them; files must end in ".owl",
     * matched case-sensitively.
     */
    static class OWLFilter extends FileFilter {
        public boolean accept(File f) {
            return f.getName().endsWith(".owl") || f.isDirectory();
        } // accept
	public String getDescription() {
	    return "OWL files";
	} // getDescription
    } // class

    static class AllFilter extends FileFilter {
        public boolean accept(File f) {
            return true;
        } // accept
	public String getDescription() {
	    return "All files";
	} // getDescription
    } // class

    /**
     * Writes the line to stdout and appends it to the HTML pane. Spaces become &nbsp; so runs of
     * spaces keep their width. A '<' is escaped only when '=' follows, so "a <= b" shows as text
     * while a "<BR>" added by callers still acts as a line break.
     */
    public void append(String s) {
	// Each message is also echoed to standard output.
	System.out.println(s + "\n");
	// escape the text for display in the HTML pane
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    // For "x <= 1" the '<' becomes &lt; and the spaces become &nbsp;, giving
	    // x&nbsp;&lt;=&nbsp;1. A '<' that ends the string has no next char to test and is kept as
	    // is.
	    if (c == '<') {
		if (i == s.length()-1)
		    results.append(c);
		else if (s.charAt(i + 1)=='=')
		    results.append("&lt;");
		else
		    results.append(c);
	    }
	    else if (c == ' ')
		results.append("&nbsp;");
	    else
		results.append(c);
	}
	// HTML renders this newline as white space, so callers add "<BR>" when they want a visible
	// line break.
	results.append('\n');
	// The whole buffer is set each time, so the pane shows every message since the last erase.
	msg.setText(results.toString());
    } // append

    public void erase() {
	results = new StringBuffer();
	msg.setText("");
    } // erase

} // class BulkLoader
