/*
 * Serves the omsb ontology once for the class and stops it afterwards, then opens browser, ask,
 * hierarchy and load windows on one OMSAPI. Each window is checked through the text Ontology.text
 * gathers from it and through its Swing fields. Changes to components are made in invokeAndWait.
 * Actions that open dialogs are started with invokeLater, so the test thread stays free to answer
 * those dialogs with Dialogs.answer.
 */
package com.kb.gui.oms;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.Ontology;
import com.kb.oms.OMSAPI;
import com.kb.owl.Form;
import com.kb.owl.Symbol;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The OMS browser and its windows, against an OMS with a small ontology. */
public class OMSBrowserTest {
    static OMSAPI oms;

    @BeforeClass
    public static void start() throws Exception {
        Ontology.serve("omsb");
        oms = new OMSAPI();
    }

    @AfterClass
    public static void stop() {
        Ontology.server.destroy();
    }

    @Test
    public void showsAConstantItsTypesAndItsSentences() throws Exception {
        // Opened on Animal, the browser must show its remark text and an enabled Type tab.
        OMSBrowser browser = new OMSBrowser(oms, "Animal", false);
        assertTrue(Ontology.text(browser).contains("Living things that move about"));
        assertTrue(browser.infoPane.tabPane.isEnabledAt(browser.infoPane.tabPane.indexOfTab("Type")));
        // setConstant takes a name here and a Form further on; a sentence about ann must then
        // appear in the window.
        SwingUtilities.invokeAndWait(() -> browser.setConstant("ann"));
        assertTrue(Ontology.text(browser), Ontology.text(browser).contains("(owns ann rex)"));
        ConstView view = browser.infoPane.constView;
        // toggleViewMode switches the area between the two notations, so a second call restores
        // the first.
        SwingUtilities.invokeAndWait(() -> view.toggleViewMode(view.concArea));
        assertTrue(view.concArea.getText(), view.concArea.getText().contains("'owns'('ann', 'rex')"));
        SwingUtilities.invokeAndWait(() -> view.toggleViewMode(view.concArea));
        assertTrue(view.concArea.getText(), view.concArea.getText().contains("(owns ann rex)"));
        // With a formula as the constant, the formula tab must be enabled.
        SwingUtilities.invokeAndWait(() -> browser.setConstant(new Form("owns", new Symbol("ann"), new Symbol("tom"))));
        assertTrue(browser.infoPane.tabPane.isEnabledAt(browser.infoPane.tabPane.indexOfTab("formula")));

        // A type-tree node selected: Constant > View constant shows its term, General > New window
        // opens on it; with nothing selected New window opens an empty browser.
        browser.curSelection = com.kb.gui.hier.HNode.getHNode(new Symbol("Dog"), Sage.SupertypePred, Sage.getSage(oms));
        SwingUtilities.invokeAndWait(() -> browser.constMenu.getItem(0).doClick());
        assertEquals("Dog", browser.constField.getText());
        // The first pass runs with Dog selected; at its end curSelection is cleared for the second
        // pass. Each pass opens one new browser, then checks and disposes it.
        for (String shown : new String[] {"Dog", ""}) {
            SwingUtilities.invokeAndWait(() -> browser.getJMenuBar().getMenu(0).getItem(0).doClick());
            // Of the other showing browsers, the last one in getWindows order is taken as the one
            // just opened.
            OMSBrowser opened = (OMSBrowser) java.util.Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w != browser && w instanceof OMSBrowser && w.isShowing()).reduce((a, b) -> b).get();
            assertEquals(shown, opened.constField.getText());
            opened.dispose();
            browser.curSelection = null;
        }
    }

    @Test
    public void askWindowAnswersAsTableAndText() throws Exception {
        AskWindow ask = new AskWindow(oms, false);
        SwingUtilities.invokeAndWait(() -> {
            // Trace is switched on before the query is posted.
            ask.traceBox.doClick();
            ask.queryField.setText("(Animal ?x)");
            ask.queryField.postActionEvent();
        });
        // (Animal ?x) must give two rows, rex among them; the ground query below must be answered
        // as true.
        assertEquals(2, ask.respModel.getRowCount());
        assertTrue(Ontology.text(ask).contains("rex"));
        SwingUtilities.invokeAndWait(() -> {
            ask.queryField.setText("(Animal rex)");
            ask.queryField.postActionEvent();
        });
        assertTrue(Ontology.text(ask).contains("is true"));
    }

    @Test
    public void hierarchyViewOnItsOwn() throws Exception {
        // The hierarchy view is built directly from the Sage, a predicate name and the root
        // symbol.
        com.kb.gui.hier.HierView view = new com.kb.gui.hier.HierView(Sage.getSage(oms), "RootCtx.sup", new Symbol("Dog"));
        assertTrue(Ontology.text(view), Ontology.text(view).contains("Dog"));
    }

    @Test
    public void loadWindowOpensFromTheBrowser() throws Exception {
        OMSBrowser browser = new OMSBrowser(oms, "Animal", false);
        // The actions are given a null event, so they must work without it.
        SwingUtilities.invokeAndWait(() -> new LoadWinAction(browser).actionPerformed(null));
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w instanceof com.kb.oms.LoadWindow && w.isShowing()));
        // With no app window, the actions open their windows on the default database.
        SwingUtilities.invokeAndWait(() -> new LoadWinAction().actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> new AskWinAction().actionPerformed(null));
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w instanceof AskWindow && w.isShowing()));
    }

    @Test
    public void aFailedArchiveIsShownAndEndsTheWait() throws Exception {
        OMSBrowser browser = new OMSBrowser(oms, "Animal", false);
        // invokeLater, because the action waits on its dialogs: the test gives the first one a
        // path under a folder that does not exist and Ok, then presses OK on the error. After
        // that, no dialog may still be showing.
        SwingUtilities.invokeLater(() -> new ArchiveAction(browser, oms, "").actionPerformed(null));
        Dialogs.answer("/nonexistent/world.kbar", "Ok");
        Dialogs.answer(null, "OK");
        assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(
            w -> w instanceof javax.swing.JDialog && w.isShowing()));
    }

    @Test
    public void aPatternOffersTheMatchesToChooseFrom() throws Exception {
        OMSBrowser browser = new OMSBrowser(oms, "Animal", false);
        SwingUtilities.invokeLater(() -> {
            // A pattern with % must bring up a dialog of matches; after OK, the browser must
            // report that no remarks were found.
            browser.constField.setText("%o%");
            browser.constField.postActionEvent();
        });
        Dialogs.answer(null, "OK");
        Dialogs.await(() -> Ontology.text(browser).contains("No remarks found for"));
    }
}
