/*
 * Lists the sentences QManager returns for a symbol entity, as HTML with symbols marked up, sorted
 * under a count line. Non-symbol entities get a fixed explanation, and a KBException is printed
 * and shown inline. The target argument is not consulted.
 */
package com.ow.gui.iode.module;

import com.kb.client.KBException;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.QManager;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;

public class AssertionModule extends AbstractModule {

    public AssertionModule() {
        this("Assertions");
    }

    public AssertionModule(String title) {
        super(title);
    }

    public String getToolTipText() {
        return "Assertions involving this target";
    }

    public String getApplicableProperty() {
        return null;
    }

    public JComponent getDisplay(OWL target, OWL entity, QManager qm) {
        IODEHTMLPane display = new IODEHTMLPane();
        ArrayList answerArray = new ArrayList();
        OWL[] sentences = null;
        if (entity instanceof Symbol) {
            try {
                // Sentence lookup takes a Symbol, which is why the entity is type-checked and cast
                // first.
                sentences = qm.getSentencesUsing((Symbol) entity);
                for (int i = 0; i < sentences.length; i++) {
                                    
                    answerArray.add(IODEHTMLPane.markUpSymbols(sentences[i]) + "<BR>\n");
                    
                }
                StringBuffer buf = new StringBuffer();
                // One sentence gives "1 sentence was found.", and any other count, including 0,
                // gives "N sentences were found.".
                buf.append(sentences.length).append(" sentence").append(
                    sentences.length != 1 ? "s were" : " was").append(" found.<br><br>");

                Object[] ansSorted = answerArray.toArray();     //Split out the array and then sort it
                // Sorting compares the full marked-up strings, so the order follows that HTML
                // text, tags included.
                Arrays.sort(ansSorted);
                for (int i = 0; i < ansSorted.length; i++)      //Append the sorted sentences
                    buf.append(ansSorted[i].toString());

                display.setText(buf.toString(), qm);
            } catch (KBException kbe) {
                kbe.printStackTrace();
                // On error, only the bracketed OMS message is shown and no partial list.
                display.setText(new StringBuffer().append("[Error from OMS: ").append(kbe.getMessage()).append(
                    "]").toString());
            }

        } else
            display.setText("This module cannot retrieve sentences for non-symbols.  This includes"
                + " quoted strings, forms, and variables.");
        return display;


    }
}
