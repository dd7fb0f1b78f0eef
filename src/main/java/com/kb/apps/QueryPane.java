/*
 * Swing window that parses the text typed in the query field with OWLParser, sends the resulting
 * expression over a Connection and shows the Results in two tabs: comma-separated text and a
 * sortable table. Pressing Enter in the field reaches actionPerformed, which runs processQuery.
 * The Edit menu items go to cut, copy and paste through the same listener. processQuery always
 * refreshes both the text and the table model, but enables the Table tab only when there is more
 * than one result row; otherwise the Text tab is selected.
 */
package com.kb.apps;

import com.kb.client.Connection;
import com.kb.client.QueryFailure;
import com.kb.client.Results;
import com.kb.gui.TableSorter;
import com.kb.gui.Util;
import com.kb.gui.oms.AppWindow;
import com.kb.gui.oms.CloseAppWinAction;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.SyntaxError;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class QueryPane extends AppWindow implements ActionListener {

    /**
     * The connection argument comes from A[0]; with no arguments the index error is caught below
     * and only its stack trace is printed.
     */
    static public void main(String[] A) {
	try {Connection con= new Connection(A[0]);
	    (new QueryPane(con)).setVisible(true);
	} catch (Throwable e) {e.printStackTrace();}
    }

    Connection conn;
    JTextField queryField;
    JTextArea respArea;
    JTable respTable;
    RespModel respModel;
    JTabbedPane tabPane;

    JMenuItem closeMI, cutMI, copyMI, pasteMI;

    public QueryPane(Connection _c) {
	super("Query " + _c.getDatabaseName());
	conn= _c;
	initMenuBar();
	initPane();
	setDisposeOnClose(true);
    }

    private void initMenuBar() {
	JMenu gen= Util.createJMenu('G', "General");
	Util.createMI(gen, "aX", 'c', new CloseAppWinAction(this));
	JMenu editMenu= Util.createJMenu('E', "Edit");
	cutMI= createMI(editMenu, "cX", 't', "Cut");
	copyMI= createMI(editMenu, "cC", 'c', "Copy");
	pasteMI= createMI(editMenu, "cV", 'p', "Paste");
	JMenuBar mb= new JMenuBar();
	mb.add(gen);
	mb.add(editMenu);
	setJMenuBar(mb);
    }

    private JMenuItem createMI(JMenu m, String s, char c, String t) {
	return Util.createMI(m, this, s, c, t);
    }

    private JMenuItem createMI(JMenu menu, String ac, String title) {
	return Util.createMI(menu, this, ac, title);
    }

    private void initPane() {
	JLabel ql= new JLabel("Query:");
	queryField= new JTextField();
	queryField.addActionListener(this);
	JPanel qp= new JPanel(new BorderLayout());
	qp.add("West", ql);
	qp.add("Center", queryField);

	respModel= new RespModel(this);
	TableSorter ts= new TableSorter(respModel);
	// respTable's model is the TableSorter wrapping respModel, not respModel itself.
	respTable= new JTable(ts);
	respTable.setCellSelectionEnabled(true);
	respTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	ts.addMouseListenerToHeaderInTable(respTable);
	respArea= new JTextArea();
	respArea.setEditable(false);

	tabPane= new JTabbedPane();
	tabPane.add("Table", new JScrollPane(respTable));
	tabPane.add("Text", new JScrollPane(respArea));

	// Until a query has run, the Table tab is disabled and the Text tab is selected.
	setTableEnabled(false);

	JLabel rl= new JLabel("Response:");
	JPanel rp= new JPanel(new BorderLayout());
	rp.add("North", rl);
	rp.add("Center", tabPane);

	Container content= getContentPane();
	content.setLayout(new BorderLayout());
	content.add("North", qp);
	content.add("Center", rp);
	pack();
    }

    private void processQuery() {
	try {
	    // The whole field text is parsed and sent as one expression; parse problems land in the
	    // SyntaxError clause and server failures in the QueryFailure clause, which also takes
	    // subclasses such as BindingProblem.
	    Results res=  conn.query((new OWLParser(new StringReader(queryField.getText()))).readExpr());
	    respArea.setText(toStringTable(res));
	    respModel.setData(res);
	    // The Table tab is enabled only when there is more than one row, so a count of 1 is shown
	    // as text alone even though the model still holds that row.
	    setTableEnabled(res.count() > 1);
	} catch (QueryFailure qf) {
	    respArea.setText(qf.getMessage());
	    setTableEnabled(false);
	} catch (SyntaxError se) {
	    respArea.setText(se.getMessage());
	    setTableEnabled(false);
	} catch (Error e) {
	    respArea.setText("\"" + queryField.getText() + "\" caused this error:\n" + e.toString());
	    e.printStackTrace();
	    setTableEnabled(false);
	} catch (Throwable e) {
	    // An exception while rendering the trace is swallowed, leaving the previous response and
	    // tab state on screen.
	    try {
		StringWriter se= new StringWriter();
		PrintWriter pe= new PrintWriter(se);
		e.printStackTrace(pe);
		se.close();
		respArea.setText(se.toString());
		setTableEnabled(false);
	    } catch (Exception ee) {}
	}
    }

    private void cut() {
	// Acts on the query field only when it has a selection; otherwise the response area is used.
	if (queryField.getSelectedText() != null) queryField.cut();
	else respArea.cut();
    }

    private void copy() {
	if (queryField.getSelectedText() != null) queryField.copy();
	else respArea.copy();
    }

    private void paste() {
	// Paste always goes to the query field, since the response area is not editable.
	queryField.paste();
    }

    private String toStringTable(Results res) {
	// No rows gives "False" and rows with zero columns give "True"; otherwise rows [[a,b],[c,d]]
	// become "a, b\nc, d\n".
	if (res.count() == 0) return "False";
	StringBuffer s= new StringBuffer();
	OWL[][] A= res.asArray();
	if (A[0].length == 0) return "True";
	for (int i= 0; i < A.length; i++) {
	    for (int j= 0; j < A[i].length; j++) {
		if (j > 0) s.append(", ");
		s.append(A[i][j].toString());
	    }
	    s.append("\n");
	}
	return s.toString();
    }

    private void setTableEnabled(boolean b) {
	// Tabs are looked up by title, so these strings must match the titles added in initPane.
	int tableIndex= tabPane.indexOfTab("Table");
	int textIndex= tabPane.indexOfTab("Text");
	tabPane.setEnabledAt(tableIndex, b);
	int index= b ? tableIndex : textIndex;
	tabPane.setSelectedIndex(index);
	tabPane.revalidate();
    }

    public void actionPerformed(ActionEvent ae) {
	Object src= ae.getSource();
	// Dispatch is by source identity; events from any other source are ignored.
	if (src == queryField) processQuery();
	else if (src == cutMI) cut();
	else if (src == copyMI) copy();
	else if (src == pasteMI) paste();
    }

    /**
     * Table model holding the last Results: rows come from asArray and headers from each
     * variable's toString.
     */
    static class RespModel extends AbstractTableModel {
	Object[][] rows;
	String[] columns;

	final private QueryPane pane;

	RespModel(QueryPane p) {
	    pane= p;
	}

	public int getColumnCount() {
	    // The column count is taken from the first row, so with no rows there are no columns even
	    // if names are set.
	    if (rows == null) return 0;
	    if (rows.length == 0) return 0;
	    return rows[0].length;
	}

	public int getRowCount() {
	    return (rows == null) ? 0 : rows.length;
	}

	public Object getValueAt(int row, int column) {
	    return (rows == null) ? null : rows[row][column];
	}

	public String getColumnName(int column) {
	    return (columns == null) ? null : columns[column];
	}

	public void setData(Results res) {
	    // A null result leaves the previous rows and headers in place.
	    if (res == null) return;
	    rows= res.asArray();
	    IVar[] vars= res.getVars();
	    columns= new String[vars.length];
	    for (int i= 0; i < vars.length; i++) columns[i] = vars[i].toString();
	    // A structure change is fired rather than a data change because the column count and names
	    // can differ from one query to the next.
	    fireTableStructureChanged();
	}
    }
}
