/*
 * Runs a query over a Connection and shows the outcome in this scroll pane's viewport: a sortable
 * table of answers when there are answer rows with columns, and a read-only message otherwise.
 * main builds a frame with a query text area and an Ask button. The button's GoAction parses the
 * text into one expression and passes it to query, and anything thrown by parsing or querying goes
 * to IODEThrowableDisplayer.
 */
package com.kb.admin;

import com.kb.client.Connection;
import com.kb.client.RequestFailure;
import com.kb.client.Results;
import com.kb.gui.TableSorter;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.ow.gui.iode.IODETable;
import com.ow.gui.iode.IODETableSorter;
import com.ow.gui.iode.IODEThrowableDisplayer;
import com.ow.util.OWUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/**
Shows the answers to a query as a sortable table, or a message
(messagePane) when there are no answers to list.
*/
public class QueryResultsPane extends JScrollPane {
  Connection conn;
  AnswerModel answerModel;
  JTable answerTable;
  JTextArea messagePane;
  TableSorter sorter;

  /**
   args[0] = databasename
  */
  public static void main(String args[]) {
    String databaseName = null;
    // With no argument the name stays null and is passed to Connection as is.
    if (args.length > 0) databaseName = args[0];
    Connection conn = new Connection(databaseName);
    JFrame frame = new JFrame("Query "+conn.getDatabaseName())
      ;
    QueryResultsPane pane = new QueryResultsPane(conn);
    JTextArea askPane = new JTextArea();
    askPane.setColumns(60);
    JButton buttonPane = new JButton(new GoAction(pane,askPane));
    JPanel content = new JPanel(new BorderLayout());
    content.add(new JScrollPane(askPane),BorderLayout.CENTER);
    content.add(buttonPane,BorderLayout.EAST);
    frame.getContentPane().add(content,BorderLayout.NORTH);
    frame.getContentPane().add(pane,BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }
  static class GoAction extends AbstractAction {
    private final QueryResultsPane pane;
    JTextComponent text;
    GoAction(QueryResultsPane pane,JTextComponent text) {
      super("Ask");
      this.pane = pane;
      this.text = text;
    }
    public void actionPerformed(ActionEvent ev) {
      try {
        OWLParser parser = new OWLParser(new StringReader(text.getText()));
        // A parse error never reaches query, because it is thrown here and caught below.
        pane.query(parser.readExpr());
      } catch (Throwable t) {
        new IODEThrowableDisplayer().handle(t);
      }
    }
  }
  QueryResultsPane(Connection conn) {
    this.conn = conn;
    answerModel = new AnswerModel();
    // The table reads the model through the sorter, so clicking a header reorders the displayed
    // rows without changing the model's array.
    sorter = new IODETableSorter(answerModel);
    answerTable = new IODETable(sorter);
    answerTable.setCellSelectionEnabled(true);
    answerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    messagePane = new JTextArea();
    messagePane.setEditable(false);
    // The message pane is shown until a query produces a table.
    setViewportView(messagePane);
    addWiring();
  }
  private void addWiring() {
    // This is kept separate from the constructor so that readObject can repeat the same wiring.
    sorter.addMouseListenerToHeaderInTable(answerTable);
  }
  public void query(OWL query) throws RequestFailure {
    Results results = conn.query(query);
    // Worked cases: a null result or a count of 0 shows "False." for a ground query and "No
    // answers were found." otherwise. A count of 1 with a width of 0 (a ground query that holds)
    // shows "True.".
    if (results==null || results.count() <= 0 || results.width() == 0) {
      String msg = (results == null || results.count() <= 0) 
          ? (OWUtil.isGround((Form)query)
          ? "False."
          : "No answers were found.")
          : "True.";
        messagePane.setText(msg);
        setViewportView(messagePane);
    } else {
      // setData fires a structure change, so the table picks up new columns before it is swapped
      // into view.
      answerModel.setData(results,query);
      setViewportView(answerTable);
    }
  }
  protected OWL[][] getAnswersNoCopy() {
    // Returns the model's own array, so changes made by the caller show up in the table.
    return answerModel.ans;
  }
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }
  private void readObject(ObjectInputStream in) throws IOException, 
  ClassNotFoundException {
    in.defaultReadObject();
    // Registers the header mouse listener again after the fields are restored, as the constructor
    // does.
    addWiring();
  }
}
