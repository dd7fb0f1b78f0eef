/*
 * Runs a query through QManager and swaps this scroll pane's viewport between a sortable answer
 * table and an HTML message pane. When answers exist, query shows the table. Otherwise it shows a
 * True/False/no-answers message, or an explanation built from the query exception. The table reads
 * the shared AnswerModel through the sorter, and getAnswersNoCopy hands that model's grid to
 * callers in the package. Header sorting is attached in addWiring, which readObject calls again
 * after deserialization.
 */
package com.ow.gui.iode.module;

import com.kb.gui.TableSorter;
import com.kb.oms.ArityException;
import com.kb.oms.FlounderException;
import com.kb.oms.ModeException;
import com.kb.oms.OMSAnswers;
import com.kb.oms.SyntaxException;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.ow.gui.MalformedQueryException;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.IODETable;
import com.ow.gui.iode.IODETableSorter;
import com.ow.gui.iode.QManager;
import com.ow.util.OWUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 *
 * The AnswerPane runs the query given to it, and displays the answers.  It does not handle user input at all.
 */
public class AnswerPane extends JScrollPane {

    /**
     * setData on this model is what changes the table's contents, because the sorter wraps it.
     */
    AnswerModel answerModel = new AnswerModel();
    TableSorter sorter = new IODETableSorter(answerModel);
    JTable answerTable;
    IODEHTMLPane messagePane;

    AnswerPane() {
        // The table is built on the sorter rather than on the model, so the rows come in the
        // sorter's order.
        answerTable = new IODETable(sorter);
        answerTable.setCellSelectionEnabled(true);
        answerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        messagePane = new IODEHTMLPane();
        messagePane.setEditable(false);
        // The message pane is shown first, and it is empty until the first query runs.
        setViewportView(messagePane);
        addWiring();
    }

    private void addWiring() {
        sorter.addMouseListenerToHeaderInTable(answerTable);
    }

    /**
     * Runs a query (which had better be a closed or open formula!). Populates and displays the answerTable or the
     * messagePane as appropriate.
     */
    public void query(Form query, QManager qm) {
        OMSAnswers answers = null;
        Exception ex = null;
        try {
            answers = qm.getAnswers(query);
        } catch (MalformedQueryException e) {
            // Only the wrapped query exception is kept, and its type decides which explanation
            // setErrorMessage gives.
            ex = e.getQueryException();
        }
        // With no error, a null result means failure. For example, a ground query gives "False."
        // and any other query gives "No answers were found.". A non-null result with zero answers
        // reads as "True.".
        if (answers == null || answers.numAnswers() <= 0)
            if (ex == null) {
                messagePane.setText(
                        (answers == null
                                ? OWUtil.isGround(query) ? "False." : "No answers were found."
                                : "True.")
                );
                setViewportView(messagePane);
            } else {
                setErrorMessage(ex, query);
            }
        else {
            // This is reached only when there is at least one answer.
            answerModel.setData(answers, query);
            setViewportView(answerTable);
        }
    }

    /**
     * This returns the model's own array, not a copy. The next setData that receives answers
     * replaces it with a new array rather than changing this one.
     */
    protected OWL[][] getAnswersNoCopy() {
        return answerModel.ans;
    }

    private void setErrorMessage(Exception ex, Form q) {
        String reason = null;
        // The checks run in this order, so an exception matching more than one type gets the first
        // message. Any other exception, including a null one, gets the generic reason.
        if (ex instanceof ArityException)
            reason = "At least one of the relations in your query was used with the wrong number of arguments.";
        else if (ex instanceof ModeException)
            reason = "At least one of the relations in your query was used with the wrong binding pattern.  "
                    + "(Some arguments of some arguments must be variables; some must be constants; etc.)";
        else if (ex instanceof SyntaxException)
            reason = "This query has the wrong syntax (misplaced parentheses, etc.).";
        else if (ex instanceof FlounderException)
            reason = "This query is <i>floundering</i> - it has a free variable inside a negated clause.  You need to "
                    + "remove that variable, or restrict it in some way, perhaps by using it in a positive clause.";
        else
            reason = "I have no idea what's wrong!";

        StringBuffer msg = new StringBuffer();
        msg.append(reason).append("  Check the query and try again.<br>\n");
        // messagePane renders HTML, so the br tags here and the i tag in the floundering reason
        // are markup. The server's detail is ex.toString().
        msg.append("<br>\nMore detail from the server:<br>\n").append(ex.toString());

        messagePane.setText(msg.toString());
        setViewportView(messagePane);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * There shouldn't be any non-serializable information to read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Default field restoration runs first, then header sorting is re-attached through
        // addWiring.
        in.defaultReadObject();
        addWiring();
    }

}
