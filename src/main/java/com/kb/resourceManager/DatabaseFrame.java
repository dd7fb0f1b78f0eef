/*
 * Main control panel window, listing databases from two sources: the subdirectories of a databases
 * directory, and name=location entries in a "databases" properties resource on the class path. A
 * Swing timer calls updateTable, which syncs the rows with both sources and starts a state check
 * for each row. Selection changes and state changes call updateMenus, which sets the actions'
 * enabled state and swaps the lower panel for the selected row. Most actions are nested
 * AbstractActions that override setEnabled to decide from the selected row's state. Long
 * operations such as start, stop, clone, delete and the generators run on separate threads that
 * call back into this frame.
 */
package com.kb.resourceManager;

import com.kb.admin.RemoteAdmin;
import com.kb.apps.QueryPane;
import com.kb.client.Database;
import com.kb.client.DatabaseState;
import com.kb.gui.TableSorter;
import com.kb.gui.oms.AppWindow;
import com.kb.kbddutil.KBProperties;
import com.kb.oms.OMSAPI;
import com.kb.resourceManager.ResourceTableModel.Resource;
import com.ow.gui.iode.IODEThrowableDisplayer;
import com.ow.gui.iode.action.AboutWinAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DatabaseFrame extends AppWindow {
  /**
   * Shared grid-bag constraints for the import dialog's form: plain labels, indented labels,
   * components that end a row, fields that stretch in the middle of a row, and buttons that end a
   * row.
   */
  static final GridBagConstraints labelGBC = new GridBagConstraints();

  static {
    labelGBC.anchor = GridBagConstraints.WEST;
    labelGBC.ipadx = 12;
    labelGBC.ipady = 10;
  }

  static final GridBagConstraints indentLabelGBC = new GridBagConstraints();

  static {
    indentLabelGBC.anchor = GridBagConstraints.WEST;
    indentLabelGBC.ipadx = 12;
    indentLabelGBC.ipady = 10;
    // The 12-pixel left inset puts the Directory and URL labels under their radio buttons.
    indentLabelGBC.insets = new Insets(0, 12, 0, 0);
  }

  static final GridBagConstraints lineEndGBC = new GridBagConstraints();

  static {
    // REMAINDER ends the grid row after this component, so the next component added starts a new
    // line.
    lineEndGBC.gridwidth = GridBagConstraints.REMAINDER;
    lineEndGBC.weightx = 1.0D;
    lineEndGBC.anchor = GridBagConstraints.WEST;
  }

  static final GridBagConstraints lineMiddleGBC = new GridBagConstraints();

  static {
    // Weight and horizontal fill let the directory field take the spare width, leaving the Browse
    // button at its preferred size.
    lineMiddleGBC.weightx = 1.0D;
    lineMiddleGBC.fill = GridBagConstraints.HORIZONTAL;
  }

  static final GridBagConstraints lineEndButtonGBC = new GridBagConstraints();

  static {
    lineEndButtonGBC.gridwidth = GridBagConstraints.REMAINDER;
  }

  /**
   * Daemon java.util.Timer (the true argument) that StopAction uses to schedule stop polling; as a
   * daemon it does not keep the JVM alive.
   */
  Timer databaseCheckTimer = new Timer(true);

  /**
   * Command used to launch the database browser as a separate process, read from the com.kb.java
   * property and defaulting to "java" found on the PATH.
   */
  String javaExecutable = KBProperties.get("com.kb.java", "java");

  Action umlAction = new UMLAction(this);

  Action umlEditorAction = new UMLEditorAction(this);

  Action startAction = new StartAction(this);

  Action stopAction = new StopAction(this);

  Action propsAction = new PropsAction(this);

  Action browseAction = new BrowseAction(this);

  Action loadAction = new LoadAction(this);

  Action generateDDBAction = new GenerateDDBAction(this);

  Action generateOraDBAction = new GenerateOraDBAction(this);

  Action bulkLoadAction = new BulkLoadAction(this);

  Action emptyAction = new EmptyAction(this);

  Action deleteAction = new DeleteAction(this);

  Action queryAction = new QueryAction(this);

  Action cloneAction = new CloneAction(this);

  Action importAction = new ImportAction(this);

  JMenuBar menuBar = new JMenuBar();

  JMenu menuFile = new JMenu();

  JMenuItem menuFileExit = new JMenuItem();

  JMenuItem menuFileStart = new MyJMenuItem(startAction);

  JMenuItem menuFileStop = new MyJMenuItem(stopAction);

  JMenu menuRefresh = new JMenu();

  JMenu databaseMenu = new JMenu("Database");

  JMenu toolsMenu = new JMenu("Tools");

  JMenu omsMenu = new JMenu("OMS");

  JMenuItem cloneMenuItem = new MyJMenuItem(cloneAction);

  JMenuItem apiMenuItem = new JMenuItem("API generator");

  JMenuItem menufreq1 = new JMenuItem();

  /**
   * The rate choices are radio items in frequenciesGroup, so choosing one deselects the others;
   * "Now" is a plain item because it triggers a single refresh and sets no rate.
   */
  JRadioButtonMenuItem menufreq2 = new JRadioButtonMenuItem();
  JRadioButtonMenuItem menufreq3 = new JRadioButtonMenuItem();
  JRadioButtonMenuItem menufreq4 = new JRadioButtonMenuItem();
  JRadioButtonMenuItem menufreq5 = new JRadioButtonMenuItem();
  JRadioButtonMenuItem menufreq6 = new JRadioButtonMenuItem();
  ButtonGroup frequenciesGroup = new ButtonGroup();

  /**
   * Directory whose subdirectories are the local databases, taken from the constructor argument.
   */
  File databasesDir;

  /**
   * Map from database name to location ("local:" plus a directory, or a URL). Each updateTable
   * reloads it and saveDatabases writes it back.
   */
  Properties importedDBs;

  /**
   * File behind the "databases" resource; it is set, and import enabled, only when that resource
   * resolves to a file: URL.
   */
  File databasesFile;

  /**
   * Swing timer that fires updateTable on the event thread; the Refresh menu sets its delay or
   * stops it.
   */
  javax.swing.Timer refresher;

  JScrollPane jScrollPane;

  JPanel rightPanel = new JPanel(new BorderLayout());

  JSplitPane jSplitPane;

  JTable databaseTable;

  TableSorter sorter;

  ResourceTableModel databaseTableModel;

  /**
   * Suffix for start log names, incremented on each start so that repeated starts within one
   * session get separate logs, e.g. logs/log.mydb.0 and then logs/log.mydb.1.
   */
  int counter = 0;

  /**
   * Lazily cached Class for java.lang.Object, used as the renderer key.
   */
  static Class objectClass;

  public DatabaseFrame(String dir) {
    super("Control Panel");
    omsMenu.setMnemonic('O');
    frequenciesGroup.add(menufreq2);
    frequenciesGroup.add(menufreq3);
    frequenciesGroup.add(menufreq4);
    frequenciesGroup.add(menufreq5);
    frequenciesGroup.add(menufreq6);
    importedDBs = new Properties();
    // The list of imported databases is looked up as a system class path resource named
    // "databases".
    URL importedDBsURL = ClassLoader.getSystemResource("databases");

    // If the resource is missing, an empty properties file is written to the install directory and
    // the lookup repeated. The second lookup finds it only if that directory is on the class path,
    // and a failed write is ignored, leaving import disabled.
    if (importedDBsURL == null) {
      try {
        importedDBs.store(
          new FileOutputStream(KBProperties.installDir() + "/databases"),
          "List of imported databases");
      }
      catch (Exception ex) {
      }
      importedDBsURL = ClassLoader.getSystemResource("databases");
    }
    // Only a file: URL can be written back, so only then is databasesFile set and import enabled;
    // a resource inside a jar leaves import off.
    if ((importedDBsURL != null) && "file".equals(importedDBsURL.getProtocol())) {
      try {
        databasesFile = new File(importedDBsURL.toURI());
      }
      catch (URISyntaxException ex) {
        // Falls back to the raw URL path when the URL is not a valid URI, e.g. one with unescaped
        // spaces.
        databasesFile = new File(importedDBsURL.getFile());
      }
      importAction.setEnabled(true);
    }

    try {
      {
        // Enabling window events lets processWindowEvent below receive the closing event.
        enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
      }
      databasesDir = new File(dir);
      initialize();
    }
    catch (Throwable t) {
      // Any failure while building the window prints its trace and disposes the window, instead of
      // leaving it half built.
      t.printStackTrace();
      dispose();
    }
  }

  private void initialize() {
    jScrollPane = new JScrollPane();
    databaseTableModel = new ResourceTableModel();
    databaseTable = new JTable(databaseTableModel);
    // Object is the fallback renderer key for every column class, so all cells use the borderless
    // renderer.
    databaseTable.setDefaultRenderer(
      objectClass == null ? (objectClass = classForName("java.lang.Object"))
          : objectClass, new NoBorderTableCellRenderer());
    // Single selection, because every action works on the one row that getSelectedRow returns.
    databaseTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The timer is created stopped; it starts only when a refresh rate is chosen, which the
    // default Low choice below does.
    refresher = new javax.swing.Timer(1000, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTable();
      }
    });
    // The first fill runs before the selection listener is attached, so the initial selection does
    // not yet trigger updateMenus.
    updateTable();
    // Every selection change recomputes the actions' enabled state and the lower panel for the new
    // row.
    databaseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateMenus();
      }
    });
    jScrollPane
        .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane.getViewport().setBackground(Color.lightGray);
    jScrollPane.getViewport().add(databaseTable, null);
    jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jScrollPane, rightPanel);
    jSplitPane.setOneTouchExpandable(true);
    // A negative location makes the split pane place the divider from the table's preferred size.
    jSplitPane.setDividerLocation(-1);
    menuFile.setText("File");
    menuFile.setMnemonic('f');
    databaseMenu.add(menuFileStart);
    databaseMenu.add(menuFileStop);
    databaseMenu.add(new MyJMenuItem(propsAction));
    menuFile.add(new MyJMenuItem(new CloseAction(this)));
    menuFile.addSeparator();
    menuFile.add(new MyJMenuItem(importAction));
    menuFile.addSeparator();
    menuFileExit.setText("Exit");
    menuFileExit.setMnemonic('X');
    menuFileExit.setToolTipText("Exit the application");
    menuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Exit ends the JVM at once, without disposing the window.
        System.exit(0);
      }
    });
    menuFile.add(menuFileExit);
    menuBar.add(menuFile);
    menuRefresh.setText("Refresh");
    menuRefresh.setMnemonic('r');
    menufreq1.setText("Now");
    menufreq1.setMnemonic('n');
    menufreq1.setToolTipText("Refresh the list of databases now");
    menufreq1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menufreq1_actionPerformed(e);
      }
    });
    menuRefresh.add(menufreq1);
    menufreq2.setText("Never");
    menufreq2.setToolTipText("Stop automatic refresh of database list");
    menufreq2.setMnemonic('e');
    menufreq2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menufreq2_actionPerformed(e);
      }
    });
    menuRefresh.add(menufreq2);
    menufreq3.setText("High");
    menufreq3.setMnemonic('H');
    menufreq3.setToolTipText("Automatically refresh database list every second");
    menufreq3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menufreq3_actionPerformed(e);
      }
    });
    menuRefresh.add(menufreq3);
    menufreq4.setText("Medium");
    menufreq4
        .setToolTipText("Automatically refresh database list every 10 seconds");
    menufreq4.setMnemonic('M');
    menufreq4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menufreq4_actionPerformed(e);
      }
    });
    menuRefresh.add(menufreq4);
    menufreq5.setText("Low");
    menufreq5
        .setToolTipText("Automatically refresh database list every 60 seconds");
    menufreq5.setMnemonic('L');
    menufreq5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menufreq5_actionPerformed(e);
      }
    });
    menuRefresh.add(menufreq5);
    // Default (Low):
    menufreq5.doClick();
    apiMenuItem.setMnemonic('A');
    apiMenuItem.setToolTipText("Start the STAPI generator on the selected database");
    apiMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        generateAPI();
      }
    });
    omsMenu.add(new MyJMenuItem(browseAction));
    omsMenu.add(new MyJMenuItem(loadAction));
    omsMenu.add(new MyJMenuItem(generateDDBAction));
    omsMenu.add(new MyJMenuItem(umlEditorAction));
    databaseMenu.add(new MyJMenuItem(queryAction));
    databaseMenu.add(new MyJMenuItem(bulkLoadAction));
    databaseMenu.add(cloneMenuItem);
    databaseMenu.add(apiMenuItem);
    databaseMenu.setMnemonic('D');
    databaseMenu.addSeparator();
    databaseMenu.add(new MyJMenuItem(emptyAction));
    databaseMenu.add(new MyJMenuItem(deleteAction));

    toolsMenu.add(new MyJMenuItem(new StartLicenseManager(this)));
    toolsMenu.setMnemonic('T');

    JMenu help = new JMenu("Help");
    help.setMnemonic('H');
    help.add(new MyJMenuItem(new AboutWinAction(this)));
    menuFile.add(menuFileExit);
    menuBar.add(menuFile);
    menuBar.add(menuRefresh);
    menuBar.add(omsMenu);
    menuBar.add(databaseMenu);
    menuBar.add(toolsMenu);
    menuBar.add(help);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBackground(Color.lightGray);
    contentPane.add(jSplitPane, BorderLayout.CENTER);
    setJMenuBar(menuBar);
    setTitle("Ontology Works Control Panel");
    setSize(400, 400);
    pack();
    setVisible(true);
    // With rows present the first row is selected, so the menus start out tied to a real database.
    if (databaseTableModel.getRowCount() > 0)
      databaseTable.addRowSelectionInterval(0, 0);
  }

  void updateTable() {
    // listFiles returns null when the path is not a readable directory; that is treated as having
    // no local databases.
    File[] files = databasesDir.listFiles();
    if (files == null) files = new File[0];
    ArrayList names = new ArrayList();
    for (int i = 0; i < files.length; i++) {
      // Only subdirectories count as local databases, and each directory name is the database
      // name.
      if (files[i].isDirectory()) names.add(files[i].getName());
    }
    InputStream in = null;
    try {
      in = ClassLoader.getSystemResourceAsStream("databases");
      if (in != null) {
        this.importedDBs = new Properties();
        importedDBs.load(in);
        Enumeration e = importedDBs.keys();
        while (e.hasMoreElements())
          names.add(e.nextElement());
      }
    }
    catch (IOException ex) {
      // A read error is shown, but the refresh continues with the names already collected.
      new IODEThrowableDisplayer().handle(ex);
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException ex) {
        }
      }
    }

    // Add in new databases:
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.get(i);
      // Rows are matched by name, so only unknown names are added; existing rows keep their state
      // and panel, and a name listed twice is added once.
      if (databaseTableModel.getResource(name) == null) {
        try {
          databaseTableModel.addRow(name);
        }
        catch (java.io.IOException ex) {
          new IODEThrowableDisplayer().handle(ex);
        }
      }
    }
    // Remove deleted databases:
    for (int i = databaseTableModel.getRowCount() - 1; i >= 0; i--) {
      Resource databaseToDelete = databaseTableModel.getRow(i);
      String databaseToDeleteName = databaseToDelete.getDatabaseName();
      if (!names.contains(databaseToDeleteName))
        databaseTableModel.removeRow(i);
    }

    // Every row is checked on each refresh, and each check may start its own thread.
    for (int i = 0; i < databaseTableModel.getRowCount(); i++) {
      Resource db = (Resource) databaseTableModel.getRow(i);
      checkDatabase(db);
    }

    // With no rows, the Database and OMS menus are disabled as a whole, since their actions need a
    // selected row.
    boolean dbsExist = databaseTableModel.getRowCount() > 0;
    this.databaseMenu.setEnabled(dbsExist);
    this.omsMenu.setEnabled(dbsExist);
    // Keeps a row selected whenever rows exist, so the actions find a non-null selected row.
    if (dbsExist && databaseTable.getSelectedRow() == -1)
      databaseTable.getSelectionModel().setSelectionInterval(0, 0);
  }

  public void fileExit_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Marks the row Failed and drops its panel, so a later start builds a fresh one, then tells the
   * user which log file to read.
   */
  void startFailedMessage(Resource db, String file) {
    db.setState(DatabaseState.Failed);
    // Remove the database window from the panel:
    db.setPanel(null);
    JOptionPane.showMessageDialog(null, "See " + file, db.getName()
        + " failed to start", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Marks the row Failed and drops its panel, as on a failed start, but the dialog reports that no
   * license was found.
   */
  void noLicenseMessage(Resource db, String file) {
    db.setState(DatabaseState.Failed);
    // Remove the database window from the panel:
    db.setPanel(null);
    JOptionPane.showMessageDialog(null,
      "Could not find a license for " + db.getName(), "No license available",
      JOptionPane.ERROR_MESSAGE);
  }

  public void menufreq1_actionPerformed(ActionEvent e) {
    updateTable();
  }

  public void menufreq2_actionPerformed(ActionEvent e) {
    // Never only stops the timer; the previous delay is kept until another rate is chosen.
    refresher.stop();
  }

  public void menufreq3_actionPerformed(ActionEvent e) {
    // Delays are in milliseconds: 1000 is one second, 10000 ten seconds and 60000 sixty, matching
    // the tooltips.
    refresher.setDelay(1000);
    refresher.start();
  }

  public void menufreq4_actionPerformed(ActionEvent e) {
    refresher.setDelay(10000);
    refresher.start();
  }

  public void menufreq5_actionPerformed(ActionEvent e) {
    refresher.setDelay(60000);
    refresher.start();
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing the window ends the JVM after the default window handling has run.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  /**
   * Loads the API generator by name at run time and passes the selected URL and two nulls to the
   * first constructor that getConstructors returns. The result is shown as a JFrame, and a
   * NoClassDefFoundError is reported as missing libraries.
   */
  void generateAPI() {
    try {
      Database database = getSelectedRow();
      Object apigen = Class
          .forName("com.kb.apigen.APIGenerator")
          .getConstructors()[0]
          .newInstance(new Object[] { database.getURLString(), null, null });
      ((JFrame) apigen).pack();
      ((JFrame) apigen).setVisible(true);
    }
    catch (NoClassDefFoundError ex) {
      JOptionPane.showMessageDialog(this,
        "Missing jvm.jar or tools.jar libraries for creating API:\n"
            + ex.getMessage());
    }
    catch (Exception ex) {
      new IODEThrowableDisplayer().handle(ex);
    }
  }

  void startLoader() {
    Database db = getSelectedRow();
    // The load window is opened from a new thread named after the database.
    new LoaderThread(this, db, "Starting loader " + db.getDatabaseName()).start();
  }

  void cloneDatabase() {
    Database database = getSelectedRow();
    // The copy goes next to the source: the target is a sibling of the database's directory, in
    // the same parent.
    File parent = new File(database.getDir());

    File target = null;
    // Asks for a name until it is unused, an overwrite is approved, or the user cancels; "No" asks
    // again, Cancel returns. A cancelled input gives a null result, leaving target null, so
    // nothing is cloned.
    while (true) {
      target = null;
      Object result = JOptionPane.showInputDialog(this,
        "Enter name of new copy:", "Clone " + database.getName(),
        JOptionPane.QUESTION_MESSAGE, null, null, "Copy of "
            + database.getName());
      if (result == null) break;
      target = new File(parent.getParent(), result.toString());
      if (!target.exists()) break;
      int dialogResult = JOptionPane.showConfirmDialog(null, target
          + " already exists; overwrite?");
      if (dialogResult == JOptionPane.YES_OPTION) break;
      if (dialogResult == JOptionPane.CANCEL_OPTION) return;
    }

    if (target != null) {
      // Progress runs from 0 to 100, and the zero delays show the dialog at once. The copy itself
      // runs on CloneThread, so this method returns right away.
      ProgressMonitor monitor = new ProgressMonitor(null, "Copying " + parent
          + " to " + target, null, 0, 100);

      monitor.setProgress(0);
      monitor.setMillisToDecideToPopup(0);
      monitor.setMillisToPopup(0);

      new CloneThread(this, monitor, database, target, "Cloning "
          + parent).start();
    }
  }

  public void updateMenus() {
    Resource db = (Resource) getSelectedRow();
    // With no selection only the panel changes; the actions keep their previous enabled state.
    if (db == null) {
      setRightPanel(new JTextField("Select a database"));
    }
    else if (db.getState() == DatabaseState.Started) {
      // Actions that override setEnabled decide from the selected row's state, so for them the
      // argument passed here has no effect; apiMenuItem is a plain item and follows it.
      startAction.setEnabled(false);
      stopAction.setEnabled(true);
      browseAction.setEnabled(true);
      cloneAction.setEnabled(false);
      generateDDBAction.setEnabled(true);
      generateOraDBAction.setEnabled(true);
      bulkLoadAction.setEnabled(true);
      loadAction.setEnabled(true);
      umlAction.setEnabled(true);
      umlEditorAction.setEnabled(true);
      apiMenuItem.setEnabled(true);

      emptyAction.setEnabled(false);
      deleteAction.setEnabled(false);
      queryAction.setEnabled(false);
      // Reusing the row's cached panel keeps an open login or admin session when the selection
      // moves away and back. Otherwise a password panel is created and cached on the row.
      JPanel panel = db.getPanel();
      if (panel != null) {
        setRightPanel(panel);
      }
      else {
        final String name = db.getName();
        final PasswordPanel p = new PasswordPanel(name);
        db.setPanel(p);
        setRightPanel(p);
        // After login, the admin panel replaces the password panel both on screen and on the row,
        // so it is what reappears on a later selection.
        p.addLoginListener(new LoginListener() {
          public void login() {
            RemoteAdmin remoteAdmin = p.getRemoteAdmin();
            final ResourceManagerPanel resourceManagerPanel = new ResourceManagerPanel(
                remoteAdmin);
            setRightPanel(resourceManagerPanel);
            db.setPanel(resourceManagerPanel);
          }
        });
      }
    }
    else {
      // Every state other than Started, including Starting, Stopping and Failed, shows the stopped
      // view.
      startAction.setEnabled(true);
      stopAction.setEnabled(false);
      browseAction.setEnabled(false);
      cloneAction.setEnabled(true);
      generateDDBAction.setEnabled(false);
      generateOraDBAction.setEnabled(false);
      loadAction.setEnabled(false);
      umlAction.setEnabled(false);
      umlEditorAction.setEnabled(false);
      apiMenuItem.setEnabled(false);

      bulkLoadAction.setEnabled(false);
      emptyAction.setEnabled(true);
      deleteAction.setEnabled(true);
      queryAction.setEnabled(false);
      setRightPanel(new JTextField("Database stopped"));
    }
  }

  void setRightPanel(JComponent c) {
    // Locks rightPanel because callers include the worker threads in this package as well as the
    // event thread. The swap is skipped when c is already shown, so an unchanged panel is not
    // rebuilt on each refresh.
    synchronized (rightPanel) {
      if (rightPanel.getComponentCount() == 0 || rightPanel.getComponent(0) != c) {
        rightPanel.removeAll();
        rightPanel.add(c, BorderLayout.CENTER);
        rightPanel.validate();
        rightPanel.repaint();
      }
    }
  }

  void checkDatabase(Resource db) {
    // Cloning and generating rows have their state set here directly; every other row gets its own
    // CheckDatabaseThread on each refresh.
    if (db.isCloning()) {
      db.setState(DatabaseState.Cloning);
      updateMenus();
    }
    else if (db.isGenerating()) {
      db.setState(DatabaseState.Generating);
      updateMenus();
    }
    else
      new CheckDatabaseThread(this, db, "Checking " + db.getName()).start();
  }

  void saveDatabases() {
    OutputStream out;
    try {
      // Overwrites the databases file with the whole importedDBs map in Properties format, one
      // name=location entry per line.
      out = new FileOutputStream(databasesFile.getAbsolutePath());
      importedDBs.store(out, "List of databases name=URL");
    }
    catch (IOException e) {
      new IODEThrowableDisplayer().handle(e);
    }

  }

  boolean selectedRowActiveOMS() {
    Database db = getSelectedRow();
    // True only for a started OMS database; both UML actions use it, and it needs a selected row.
    if (db.getState() == DatabaseState.Started && db.isOMS())
      return true;
    else
      return false;
  }

  public static void deleteDatabase(Database d) {
    ProgressMonitor monitor = new ProgressMonitor(null, "Deleting " + d, null,
        0, 100);
    // Zero delays show the progress dialog at once. Any throwable from the delete is shown in a
    // dialog, and the monitor is closed in either case.
    monitor.setMillisToDecideToPopup(0);
    monitor.setMillisToPopup(0);

    try {
      d.delete(monitor);
    }
    catch (Throwable ex) {
      JOptionPane.showMessageDialog(null, ex.getMessage(), "Delete failed",
        JOptionPane.ERROR_MESSAGE);
    }
    monitor.close();
  }

  public void deleteData(Database db) {
    // Asks for confirmation first; it is called from EmptyDataThread, so the dialog and the
    // deletion run on that thread.
    int result = JOptionPane.showConfirmDialog(this, "Delete all data from "
        + db.getDatabaseName() + "?\nNOTE: OMS databases should NOT be emptied",
      "Confirm empty", JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      ProgressMonitor monitor = new ProgressMonitor(null, "Emptying " + db,
          null, 0, 100);
      monitor.setMillisToDecideToPopup(0);
      monitor.setMillisToPopup(0);

      try {
        db.deleteData(monitor);
      }
      catch (Throwable ex) {
        JOptionPane.showMessageDialog(this, "Cannot delete " + ex.getMessage(),
          "Empty failed", JOptionPane.ERROR_MESSAGE);
      }
      monitor.close();
    }
  }

  Resource getSelectedRow() {
    int i = databaseTable.getSelectedRow();
    // Returns null when nothing is selected, so callers that dereference the result need a
    // selection.
    if (i == -1) return null;
    return (Resource) databaseTableModel.getRow(i);
  }

  String getSelectedDatabase() {
    // Throws NullPointerException when no row is selected.
    return getSelectedRow().getName();
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked exception into an error, so the method can be called inline, as in the
      // renderer setup.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static class DeleteAction extends AbstractAction {
    final DatabaseFrame frame;

    DeleteAction(DatabaseFrame frame) {
      super("Delete database...");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Delete or un-import the database.");
      putValue(MNEMONIC_KEY, new Integer('E'));
    }

    public void actionPerformed(ActionEvent ev) {
      // The row's name is passed as the key that DeleteThread looks up among the imported names.
      String name = frame.getSelectedRow().getName();
      new DeleteThread(this, name, "Deleting " + name).start();
    }

    /**
     * Enabled only for stopped or failed rows, whatever the argument, so a running database cannot
     * be deleted; it needs a selected row.
     */
    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      DatabaseState state = r.getState();
      if (state == DatabaseState.Stopped || state == DatabaseState.Failed)
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class QueryAction extends AbstractAction {
    private final DatabaseFrame frame;

    QueryAction(DatabaseFrame frame) {
      super("Query tool");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Starts a query tool on the database.");
      putValue(MNEMONIC_KEY, new Integer('q'));
    }

    public void actionPerformed(ActionEvent ev) {
      Database db = frame.getSelectedRow();
      String url = db.getURLString();
      // The query tool starts inside this JVM through its main method, with the row's URL as its
      // only argument.
      QueryPane.main(new String[] { url });
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started)
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class EmptyAction extends AbstractAction {
    final DatabaseFrame frame;

    EmptyAction(DatabaseFrame frame) {
      super("Empty database...");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Delete all data from the database.");
      putValue(MNEMONIC_KEY, new Integer('E'));
    }

    public void actionPerformed(ActionEvent ev) {
      // Emptying runs on a separate thread, which reads the selected row again when it runs.
      new EmptyDataThread(this, "Empting "
          + frame.getSelectedRow().getDatabaseName()).start();
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      DatabaseState state = r.getState();
      if (state == DatabaseState.Stopped || state == DatabaseState.Failed)
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class BulkLoadAction extends AbstractAction {
    final DatabaseFrame frame;

    BulkLoadAction(DatabaseFrame frame) {
      super("Bulk loader");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the bulk data loader");
      putValue(MNEMONIC_KEY, new Integer('B'));
    }

    public void actionPerformed(ActionEvent ev) {
      new BulkLoadThread(this, "Bulk loader " + frame.getSelectedRow().getName()).start();
    }

    /**
     * Enabled only while the selected database is started, whatever the argument.
     */
    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started)
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class GenerateOraDBAction extends AbstractAction {
    private final DatabaseFrame frame;

    GenerateOraDBAction(DatabaseFrame frame) {
      super("Generate Oracle DB");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the OraDB generator wizard");
      putValue(MNEMONIC_KEY, new Integer('O'));
    }

    public void actionPerformed(ActionEvent ev) {
      Database db = frame.getSelectedRow();
      OMSAPI omsAPI = new com.kb.oms.OMSAPI(db.getURLString());
    }

    /**
     * Enabled only for a started OMS database, whatever the argument.
     */
    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started && r.isOMS())
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class GenerateDDBAction extends AbstractAction {
    private final DatabaseFrame frame;

    GenerateDDBAction(DatabaseFrame frame) {
      super("Generate Deductive DB");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the DDB generator wizard");
      putValue(MNEMONIC_KEY, new Integer('G'));
    }

    public void actionPerformed(ActionEvent ev) {
      // The row is captured here, so the wizard keeps working on it even if the selection changes.
      Resource r = (Resource) frame.getSelectedRow();
      new GenerateDDBThread(this, r, "Database generator " + r.getURLString())
          .start();
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started && r.isOMS())
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class LoadedFilesAction extends AbstractAction {
    private final DatabaseFrame frame;

    LoadedFilesAction(DatabaseFrame frame) {
      super("Show loaded files");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Display a list of files loaded into the OMS");
      putValue(MNEMONIC_KEY, new Integer('S'));
    }

    public void actionPerformed(ActionEvent ev) {
      Database r = frame.getSelectedRow();
      new LoadedFilesThread(this, "Checking loaded files").start();
    }

    public void setEnabled(boolean b) {
      setEnabled(false);
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started && r.isOMS())
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class LoadAction extends AbstractAction {
    private final DatabaseFrame frame;

    LoadAction(DatabaseFrame frame) {
      super("Load OWL");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Load OWL into this OMS");
      putValue(MNEMONIC_KEY, new Integer('L'));
    }

    public void actionPerformed(ActionEvent ev) {
      // Delegates to startLoader, which opens the load window from a LoaderThread.
      frame.startLoader();
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started && r.isOMS())
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class UMLEditorAction extends AbstractAction {
    private final DatabaseFrame frame;

    UMLEditorAction(DatabaseFrame frame) {
      super("UML Editor");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the UML Editor");
      putValue(MNEMONIC_KEY, new Integer('E'));
    }

    public void actionPerformed(ActionEvent ev) {
      try {
        Database db = frame.getSelectedRow();
        String url = db.getURLString();
        // The UML editor is loaded by reflection and its main is invoked with the URL as its only
        // argument. Any throwable, including a missing class, is reported as the editor not being
        // installed.
        Class.forName("com.kb.uml.UMLEditor").getMethod("main",
          new String[] {}.getClass()).invoke(null,
          new Object[] { new String[] { url } });
      }
      catch (Throwable ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(frame, "UML Editor not installed");
      }
    }

    public void setEnabled(boolean b) {
      super.setEnabled(frame.selectedRowActiveOMS());
    }
  }

  static class UMLAction extends AbstractAction {
    private final DatabaseFrame frame;

    UMLAction(DatabaseFrame frame) {
      super("UML Browser");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the UML Browser");
      putValue(MNEMONIC_KEY, new Integer('U'));
    }

    public void actionPerformed(ActionEvent ev) {
      try {
        Database db = frame.getSelectedRow();
        String url = db.getURLString();
        // Loads the UML browser the same way as the editor, so a missing class or a failing main
        // both end in the "not installed" dialog.
        Class.forName("com.kb.uml.UML").getMethod("main",
          new String[] {}.getClass()).invoke(null,
          new Object[] { new String[] { url } });
      }
      catch (Throwable ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(frame, "UML not installed");
      }
    }

    public void setEnabled(boolean b) {
      super.setEnabled(frame.selectedRowActiveOMS());
    }
  }

  static class ImportAction extends AbstractAction {
    final DatabaseFrame frame;

    ImportAction(DatabaseFrame frame) {
      super("Import...");
      this.frame = frame;
      // This constructor runs during DatabaseFrame's field initialization, before the constructor
      // body assigns importedDBs. So the action starts disabled, and the frame enables it only
      // when a file-based databases list is found.
      if (frame.importedDBs == null)
        this.setEnabled(false);
      putValue(SHORT_DESCRIPTION, "Import an existing database");
      putValue(LONG_DESCRIPTION,
        "Adds an existing database to the list of databases on the control panel.");
      putValue(MNEMONIC_KEY, new Integer('I'));
    }

    public void actionPerformed(ActionEvent ev) {
      // The form has three parts: a Local row with a directory field and Browse button, a Remote
      // row with a URL field, and a Name row.
      Container panel = new JPanel(new GridBagLayout());
      final JLabel nameLabel = new JLabel("Name");
      final JTextField nameField = new JTextField(30);
      nameLabel.setLabelFor(nameField);

      final JRadioButton localButton = new JRadioButton("Local");
      final JRadioButton remoteButton = new JRadioButton("Remote");

      final JTextField file = new JTextField(40);
      final JTextField url = new JTextField(40);

      final JLabel urlLabel = new JLabel("URL");
      urlLabel.setLabelFor(url);
      final JLabel fileLabel = new JLabel("Directory");
      fileLabel.setLabelFor(file);

      final JButton browse = new JButton("Browse");
      browse.addActionListener(new BrowseFilesListener(this, file));

      // Each radio listener enables only the fields that belong to its own mode.
      localButton.addItemListener(new LocalSelectionListener(this, fileLabel,
        localButton, file, browse));
      remoteButton.addItemListener(new RemoteSelectionListener(this, urlLabel,
        remoteButton, url));

      panel.add(localButton, lineEndGBC);
      panel.add(fileLabel, indentLabelGBC);
      panel.add(file, lineMiddleGBC);
      panel.add(browse, lineEndButtonGBC);

      panel.add(remoteButton, lineEndGBC);
      panel.add(urlLabel, indentLabelGBC);
      panel.add(url, lineEndGBC);

      panel.add(nameLabel, labelGBC);
      panel.add(nameField, lineEndGBC);

      ButtonGroup bg = new ButtonGroup();
      bg.add(localButton);
      bg.add(remoteButton);
      // Local is the default mode.
      localButton.setSelected(true);
      remoteButton.setSelected(false);

      // The fields get fresh documents, so one NameFieldListener can watch both; typing a
      // directory or URL fills in the name with its last path segment.
      Document urlDocument = new PlainDocument();
      url.setDocument(urlDocument);
      Document fileDocument = new PlainDocument();
      file.setDocument(fileDocument);
      NameFieldListener nameListener = new NameFieldListener(this, nameField);
      urlDocument.addDocumentListener(nameListener);
      fileDocument.addDocumentListener(nameListener);

      String name;

      // The same panel is shown again until the user cancels or gives a name not already in the
      // table; the fields keep their text between tries.
      while (true) {
        JOptionPane optionPane = new JOptionPane(panel,
            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(null, "Import database");
        dialog.show();
        int result = JOptionPane.CANCEL_OPTION;
        try {
          // getValue holds an Integer only when a button was pressed; closing the dialog gives no
          // Integer, the unboxing throws, and result stays CANCEL_OPTION.
          result = ((Integer) (optionPane.getValue())).intValue();
        }
        catch (Exception ex) {
        };
        if (result != JOptionPane.OK_OPTION) return;
        name = nameField.getText();
        if (frame.databaseTableModel.getResource(name) == null)
          break;
        else
          JOptionPane.showMessageDialog(null, "There is already a database named "
              + name, "Cannot import " + name, JOptionPane.ERROR_MESSAGE);
      }

      String path;
      // Local entries are stored as "local:" plus the directory, remote ones as the URL text; e.g.
      // name sales with directory /data/sales is stored as sales=local:/data/sales.
      if (localButton.isSelected())
        path = "local:" + file.getText();
      else
        path = url.getText();
      // Saving and then refreshing makes the new row appear at once, rather than on the next timer
      // tick.
      frame.importedDBs.put(name, path);
      frame.saveDatabases();
      frame.updateTable();
    }
  }

  static class CloseAction extends AbstractAction {
    private final DatabaseFrame frame;

    CloseAction(DatabaseFrame frame) {
      super("Close");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Close this window");
      putValue(MNEMONIC_KEY, new Integer('C'));
    }

    public void actionPerformed(ActionEvent ev) {
      frame.fileExit_actionPerformed(ev);
    }
  }

  static class StopAction extends AbstractAction {
    final DatabaseFrame frame;

    StopAction(DatabaseFrame frame) {
      super("Stop");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Stop the selected datbase");
      putValue(MNEMONIC_KEY, new Integer('T'));
    }

    public void actionPerformed(ActionEvent ev) {
      Resource r = (Resource) frame.getSelectedRow();
      String name = r.getName();
      // Remove the database window from the panel:
      r.setPanel(null);
      r.setState(DatabaseState.Stopping);
      new StopDatabaseThread(this, name, "Stopping " + r.getDatabaseName())
          .start();
      // A StopStatusChecker polls once a second on the shared daemon timer, starting immediately.
      frame.databaseCheckTimer.scheduleAtFixedRate(new StopStatusChecker(this,
          r, name), 0L, 1000L);
    }
  }

  static class PropsAction extends AbstractAction {
    private final DatabaseFrame frame;

    PropsAction(DatabaseFrame frame) {
      super("Properties");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Display properties of the selected database");
      putValue(MNEMONIC_KEY, new Integer('P'));
    }

    public void actionPerformed(ActionEvent ev) {
      Database r = (Database) frame.getSelectedRow();
      String name = r.getName();
      // The selected database's properties are shown in a table inside a scrollable message
      // dialog.
      JTable t = new JTable(new PropsTableModel(r));
      JOptionPane.showMessageDialog(frame, new JScrollPane(t), name,
        JOptionPane.INFORMATION_MESSAGE);
    }
  }

  static class CloneAction extends AbstractAction {
    private final DatabaseFrame frame;

    CloneAction(DatabaseFrame frame) {
      super("Clone...");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Clone the selected database");
      putValue(MNEMONIC_KEY, new Integer('C'));
    }

    public void actionPerformed(ActionEvent ev) {
      frame.cloneDatabase();
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      DatabaseState state = r.getState();
      // Enabled in every state except Cloning and Building, whatever the argument.
      super
          .setEnabled(state != DatabaseState.Cloning
              && state != DatabaseState.Building);
    }
  }

  static class StartAction extends AbstractAction {
    final DatabaseFrame frame;

    StartAction(DatabaseFrame frame) {
      super("Start");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Start the selected database");
      putValue(MNEMONIC_KEY, new Integer('S'));
    }

    public void actionPerformed(ActionEvent ev) {
      // Disables itself first, so a second click cannot start the same database twice.
      setEnabled(false);
      Resource r = (Resource) frame.getSelectedRow();
      final String name = r.getDatabaseName();
      r.setState(DatabaseState.Starting);
      // The logs directory is relative to the working directory; mkdirs does nothing if it already
      // exists.
      new File("logs").mkdirs();
      final String file = "logs/log." + name + "." + frame.counter++;
      // Menus are refreshed so the Starting state shows before the start thread runs.
      frame.updateMenus();
      new StartDatabaseThread(this, r, file, "Starting " + r.getDatabaseName())
          .start();
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      DatabaseState state = r.getState();
      if (state == DatabaseState.Stopped || state == DatabaseState.Failed)
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class BrowseAction extends AbstractAction {
    private final DatabaseFrame frame;

    BrowseAction(DatabaseFrame frame) {
      super("Browse");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Browse the selected database");
      putValue(MNEMONIC_KEY, new Integer('B'));
    }

    public void actionPerformed(ActionEvent ev) {
      Database db = (Database) frame.getSelectedRow();
      String name = db.getName();
      String url = db.getURLString();

      try {
        // The browser runs in a separate JVM process, with the database URL passed as the database
        // system property; the process is not waited for.
        java.lang.Runtime.getRuntime().exec(
          new String[] { frame.javaExecutable, "-Ddatabase=" + url,
              "com.ow.gui.iode.IODE" });
      }
      catch (IOException ex) {
        new IODEThrowableDisplayer().handle(ex);
      }
    }

    public void setEnabled(boolean b) {
      Resource r = (Resource) frame.getSelectedRow();
      if (r.getState() == DatabaseState.Started && r.isOMS())
        super.setEnabled(true);
      else
        super.setEnabled(false);
    }
  }

  static class StartLicenseManager extends AbstractAction {
    private final DatabaseFrame frame;

    StartLicenseManager(DatabaseFrame frame) {
      super("License Manager");
      this.frame = frame;
      putValue(SHORT_DESCRIPTION, "Opens the license manager");
      putValue(MNEMONIC_KEY, new Integer('L'));
    }

    public void actionPerformed(ActionEvent ev) {
      // The license manager opens inside this JVM through its main method.
      LicenseManager.main(new String[0]);
    }
  }
}
