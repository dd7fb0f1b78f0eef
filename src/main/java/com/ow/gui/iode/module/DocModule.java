/*
 * Gathers remark texts for an entity through five function queries and renders them as HTML
 * paragraphs, with headings for examples, limitations and references. A remark that is itself a
 * symbol is followed recursively, so that symbol's remarks are spliced in at that point.
 * getDisplay and refreshDisplay both fill the pane through changeDisplay, and refreshDisplay
 * reuses the existing pane. If no text remark is found anywhere, a not-found message replaces the
 * output.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.QManager;

import java.util.ArrayList;

import javax.swing.JComponent;

public class DocModule extends AbstractModule {
    /**
     * Each row is {heading, relation name}. A null heading prints that relation's remarks without
     * an h3. Rows are queried in this order, which is the order the groups appear.
     */
    private static final String[][] remData = {{null, "RootCtx.rem"}, {"Examples",
    "RootCtx.exampleRem"}, {"Limitations", "RootCtx.limitationRem"}, {"References",
    "RootCtx.referenceRem"}, {null, "RootCtx.sharedRem"}};
    private static final int TITLE = 0;
    private static final int RELNAME = 1;

    public DocModule() {
        this("remarks");
    }

    public DocModule(String title) {
        super(title);
    }

    public String getToolTipText() {
        return "Documentation found for this target";
    }

    public String getApplicableProperty() {
        return null;
    }

    public JComponent getDisplay(OWL target, OWL entity, QManager qm) {
        IODEHTMLPane display = new IODEHTMLPane();
        changeDisplay(display, target, entity, qm);
        return display;
    }

    public JComponent refreshDisplay(JComponent current, OWL target, OWL entity, QManager qm) {
        // current must be the IODEHTMLPane that getDisplay returned, or the cast fails.
        IODEHTMLPane display = (IODEHTMLPane) current;
        changeDisplay(display, target, entity, qm);
        return display;
    }

    private void changeDisplay(IODEHTMLPane display, OWL target, OWL entity, QManager qm) {
        int count = 0;
        StringBuffer buf = new StringBuffer();
        count += appendRems(buf, entity, new ArrayList(), qm);
        // Only text remarks are counted, so output that holds only headings, red notes or empty
        // paragraphs is dropped in favour of the not-found message.
        display
                .setText((count == 0 ? "No documentation found for " + IODEHTMLPane
                        .markUpSymbols(entity) + "." : buf.toString()), qm);
    }

    /**
     * Appends the remarks of the entity, following symbol-valued remarks recursively; returns the number of text
     * remarks appended.
     */
    private int appendRems(StringBuffer buf, OWL entity, ArrayList avoid, QManager qm) {
        // avoid holds every entity already expanded in this call. A remark chain that leads back
        // to an earlier symbol stops here instead of recursing forever, and a symbol reached by
        // two paths is expanded only once.
        if (avoid.contains(entity))
            return 0;
        avoid.add(entity);
        int count = 0;
        for (int i = 0; i < remData.length; i++) {    //For loop for grouping and printing multiple rems and/or title
            // For example, row 1 asks RootCtx.exampleRem of the entity, and its results appear
            // under the Examples heading.
            OWL[] rem = qm.functionQuery(remData[i][RELNAME], entity);
            // A relation with no results adds neither a heading nor paragraphs.
            if (rem.length == 0)
                continue;           //Check to make sure this rem returned results
            else if (remData[i][TITLE] != null) {
                buf.append("<h3>").append(remData[i][TITLE]).append("</h3>");
            }
            for (int j = 0; j < rem.length; j++) {
                // A p tag is opened for every remark, even a symbol whose recursion adds nothing.
                buf.append("<p>");
                if (rem[j] instanceof QuotedString) {
                    buf.append(((QuotedString) rem[j]).text());
                    count++;
                } else if (rem[j] instanceof Symbol) {
                    // The nested count adds to this one, so a symbol whose remarks hold two texts
                    // adds 2.
                    count += appendRems(buf, rem[j], avoid, qm);
                } else {
                    // Other term types are shown in red with their class name and are not counted.
                    buf.append("<font color=red>One of the remarks was a ").append(
                            rem[j].getClass().getName()).append(": </font>").append(
                            rem[j]);
                }
            }
        }
        return count;
    }

}
