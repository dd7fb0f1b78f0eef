package com.kb.gui.oms;

import com.kb.gui.TableSorter;
import com.kb.gui.Util;
import com.kb.kbddutil.KBProperties;
import com.kb.kbddutil.PrologReader;
import com.kb.oms.OMSAPI;
import com.kb.oms.OMSAnswers;
import com.kb.oms.OMSDebug;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JCheckBox;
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

public class AskWindow extends AppWindow implements ActionListener {

	/**
	 * Property keys share the "omsgui.ask." prefix; queryProp supplies the text shown in the query
	 * field when the window opens.
	 */
	public static final String
		PFX = "omsgui.ask.",
		queryProp = PFX+"query",
		queryDef = "",
		widthProp = PFX+"queryWidth",
		heightProp = PFX+"respHeight";

	public static final int
		widthDef = 80,
		heightDef = 12;

	/**
	 * Tab titles double as lookup keys in setTableEnabled through indexOfTab, so renaming a tab
	 * here must keep both uses in step.
	 */
	private static final String
		tableStr = "Table",
		textStr  = "Text";

	JTextField queryField;
	JTextArea respArea;
	JTable respTable;
	JCheckBox traceBox;
	RespModel respModel;
	JTabbedPane tabPane;
	JMenuItem closeMI, cutMI, copyMI, pasteMI;
	PrologReader preader;
	Sage sage;

	public String getWindowName() { return "ask"; }
	public int getWinXDef() { return 0; }
	public int getWinYDef() { return 0; }
	public int getWinWidthDef() { return 500; }
	public int getWinHeightDef() { return 500; }

	public static void main(String arg[]) {
		AppWindow.init();

		OMSAPI omsapi = null;
		try {
			omsapi = new OMSAPI();
		}
		catch (Exception e) {
			e.printStackTrace(System.out); System.exit(1);
		}

		// The standalone entry point passes true, so closing the last window exits the program.
		new AskWindow(omsapi, true).show();
	}


	/**
	 * Constructor -- creates a new AskWindow from an existing
	 * (source) AppWindow.  Note that if the source window returns
	 * true for getExitOnLastClosed(), then this AskWindow's return
	 * value for getExitOnLastClosed() will also be set to true.
	 * @see AppWindow
	 */
	public AskWindow(AppWindow window) {
		// Shares the source window's OMSAPI, so queries here run against the same store as the
		// source window; with no source window it asks the default database, as main does.
		this(window == null ? new OMSAPI() : window.getOMSAPI(), window != null && window.getExitOnLastClosed());
	}

	/**
	 * Constructor -- builds a new AskWindow with a given OMSAPI,
	 * and exitOnLastClosed parameter setting.
	 * @see AppWindow
	 */
	public AskWindow(OMSAPI omsapi, boolean exitOnLastClosed) {
		super("AskWindow", omsapi, exitOnLastClosed);

		// Fetched before initGUI because the menu actions and popups built there take sage.
		sage = Sage.getSage(omsapi);

		initGUI();
		positionFrame();
	}

	/**
	 * Initializes the GUI components of this AppWindow.  Called from
	 * the constructor.
	 */
	private void initGUI() {
		initMenuBar();
		initPane();
		// Dispose rather than hide on close, so each AskWindow is released when it closes.
		setDisposeOnClose(true);
	}

	private void initMenuBar() {
		// Main menu
		JMenu mainMenu = Util.createJMenu('G', "General");

		Util.createMI(mainMenu, "aS", new AskWinAction(this, "Open new AskWindow"));

		Util.createMI(mainMenu, "cN", new ViewNewWinAction(this, sage, "Open browser..."));

		Util.createMI(mainMenu, "aL", new LoadWinAction(this));

		Util.createMI(mainMenu, "aX", 'c', new CloseAppWinAction(this));

		Util.createMI(mainMenu, "caX", new ExitOMSAction());


		// Edit menu
		JMenu editMenu = Util.createJMenu('E', "Edit");

		cutMI   = createMI(editMenu, "cX", 't', "Cut");
		copyMI  = createMI(editMenu, "cC", 'c', "Copy");
		pasteMI = createMI(editMenu, "cV", 'p', "Paste");


		// Admin menu
		JMenu adminMenu = Util.createJMenu('A', "Admin");

		Util.createMI(adminMenu, "caA", new ArchiveAction(this, omsapi));

		Util.createMI(adminMenu, "caR", new RestoreAction(this, omsapi));

		Util.createMI(adminMenu, "caB", new AboutAction(this));


		// Add menus to menubar and set window's menubar
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(mainMenu);
		menuBar.add(editMenu);
		menuBar.add(adminMenu);
		setJMenuBar(menuBar);
	}

	private JMenuItem createMI(JMenu menu, String accelTextKey,
								char accelKeyChar, String label) {
		return Util.createMI(menu, this, accelTextKey,
			accelKeyChar, label);
	}

	private JMenuItem createMI(JMenu menu, String accelTextKey, String label) {
		return Util.createMI(menu, this, accelTextKey, label);
	}

	private void initPane() {

		JLabel queryLabel = new JLabel("Query:");
		queryField = new JTextField();
		queryField.addActionListener(this);
		queryField.setText(KBProperties.get(queryProp, queryDef));
		traceBox = new JCheckBox("trace");
		traceBox.addActionListener(this);

		Container queryPane = new JPanel(new BorderLayout());
		queryPane.add("West", queryLabel);
		queryPane.add("Center", queryField);
		queryPane.add("East", traceBox);

		// Build the table pane
		respModel = new RespModel();
		final TableSorter sorter = new TableSorter(respModel);
		respTable = new JTable(sorter);
		respTable.setCellSelectionEnabled(true);
		respTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sorter.addMouseListenerToHeaderInTable(respTable);
		addPopupTo(respTable);

		// Build the text pane
		respArea = new JTextArea();
		respArea.setEditable(false);
		respArea.setRows(KBProperties.get_int(heightProp, heightDef));
		addPopupTo(respArea);

		// Add the table and text panes to a tabbed pane to
		// choose between viewing them.
		tabPane = new JTabbedPane();
		tabPane.add(tableStr, new JScrollPane(respTable));
		tabPane.add(textStr, new JScrollPane(respArea));
		// Starts with the table tab disabled and the text tab selected, since there are no answers
		// yet.
		setTableEnabled(false);

		// Build the response pane
		JLabel respLabel = new JLabel("Response:");
		Container respPane = new JPanel(new BorderLayout());
		respPane.add("North", respLabel);
		respPane.add("Center", tabPane);

		// Create the content pane and add the sub-panes
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add("North", queryPane);
		cp.add("Center", respPane);

		pack();
	}

	/**
	 * Adds a popup menu to a component.
	 */
	private void addPopupTo(Component comp) {
		Popup popup = new Popup(comp, sage);
		// Only the popup entry with index 1 is added here, where ConstView and ExtentView add
		// more.
		popup.add(1);
	}

	/**
	 * Processes the string in the query pane as a KBL query.
	 */
	private void processQuery() {
		processKBLQuery();
	}

	/**
	 * The whole field is read as one OWL expression. Errors and exceptions both end with the text
	 * tab shown and the table disabled.
	 */
	private void processKBLQuery() {
		try {
			OWLParser parser =
				new OWLParser(new StringReader(queryField.getText()));
			OWL expr = parser.readExpr();
			// A null result means no answers; an empty non-null result means the statement held
			// with no bindings.
			OMSAnswers answers = omsapi.ask(expr);
			respArea.setText(toStringTable(answers));
			respModel.setData(answers);
			// The table only gets enabled when there is at least one answer row, so yes/no results
			// show as text.
			setTableEnabled((answers != null) &&
				(answers.numAnswers() > 0));
		}
		catch (Error e) {
			respArea.setText("\""+queryField.getText()+"\" caused this error:\n"+
				e.toString());
			e.printStackTrace();
			setTableEnabled(false);
		}
		catch (Exception e) {
			try {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				// Closing a StringWriter has no effect on the text it already holds, so toString
				// still returns the trace.
				sw.close();
				respArea.setText(sw.toString());
				setTableEnabled(false);
			}
			catch (Exception e2) {
			}
		}
	}

	/**
	 * Cut and copy act on the query field when it has a selection, otherwise on the read-only
	 * response area. Paste always targets the query field.
	 */
	private void cut() {
		if (queryField.getSelectedText() != null)
			queryField.cut();
		else
			respArea.cut();
	}

	private void copy() {
		if (queryField.getSelectedText() != null)
			queryField.copy();
		else
			respArea.copy();
	}

	private void paste() {
		queryField.paste();
	}

	private void toggleTrace() {
		if (traceBox.isSelected())
			OMSDebug.trace(omsapi);
		else
			OMSDebug.notrace(omsapi);
	}

	/**
	 * Builds and returns a string representation of an answer set,
	 * formatting each answer tuple on a different line, with its
	 * values separated by commas.
	 */
	private String toStringTable(OMSAnswers answers) {

		if (answers == null) {
			return "No answers found for query \""+
				queryField.getText()+"\".";
		}
		if (answers.numAnswers() == 0) {
			return "The statement \""+
				queryField.getText()+"\" is true.";
		}

		StringBuffer respBuff = new StringBuffer();
		OWL[][] respArray = answers.answersAsArray();

		for (int i = 0; i < respArray.length; i++) {
			for (int j = 0; j < respArray[i].length; j++) {
				if (j > 0) respBuff.append(", ");
				respBuff.append(respArray[i][j].toString());
			}
			respBuff.append("\n");
		}
		return respBuff.toString();
	}

	/**
	 * Set the enabled property of the table tab, and select the
	 * table tab if enabled, otherwise the text tab.
	 */
	private void setTableEnabled(boolean enabled) {
		// Looked up by title each time, so the result does not depend on the order tabs were
		// added.
		int tableTabIndex = tabPane.indexOfTab(tableStr);
		int textTabIndex  = tabPane.indexOfTab(textStr);
		tabPane.setEnabledAt(tableTabIndex, enabled);

		// Select the table tab if it's enabled; else the text tab
		int selectIndex = (enabled ? tableTabIndex : textTabIndex);
		tabPane.setSelectedIndex(selectIndex);
		tabPane.revalidate();
	}

	/**
	 * Handles RETURN in the query field, the edit menu items and
	 * the trace checkbox.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object sourceObj = ae.getSource();
		// All edit items, the query field and the trace box share this listener; other sources are
		// ignored.
		if (sourceObj == queryField)
			processQuery();
		else if (sourceObj == cutMI)
			cut();
		else if (sourceObj == copyMI)
			copy();
		else if (sourceObj == pasteMI)
			paste();
		else if (sourceObj == traceBox)
			toggleTrace();
	}
}
