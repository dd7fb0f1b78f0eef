/*
 * Drives the IODE browser end to end. start serves an ontology, opens IODE through its main and
 * keeps the first showing Browser in a static field that every test shares, so each test sees
 * whatever the previous one left displayed. Tests type into the target field, click buttons and
 * menu items on the event thread, then poll the browser's text until the expected words appear.
 * Helpers walk the component tree to collect HTML links and components of a given type, and stop
 * destroys the server once all tests are done.
 */
package com.ow.gui.iode;

import static org.junit.Assert.*;

import com.kb.Dialogs;
import com.kb.Ontology;
import com.ow.gui.Workspace;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** IODE from its main, against an OMS with a small ontology. */
public class IODETest {
    /**
     * Set once in start and never replaced, so any test may begin with the state another test left
     * behind.
     */
    static Browser browser;

    @BeforeClass
    public static void start() throws Exception {
        Ontology.serve("iode");
        // Set before IODE.main runs; theWorkspaceCanBeReadBack reads a workspace back from this
        // same path.
        System.setProperty("com.ow.iode.workspace", "target/iode-test.ws");
        IODE.main(new String[0]);
        // Waits first because the lookup below calls get, which throws if no showing Browser
        // exists yet.
        Dialogs.await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Browser && w.isShowing()));
        browser = (Browser) Arrays.stream(Window.getWindows()).filter(w -> w instanceof Browser && w.isShowing()).findFirst().get();
    }

    @AfterClass
    public static void stop() {
        Ontology.server.destroy();
    }

    /** Types text into the target field as a user does, and waits for the browser to show expected. */
    static void lookUp(String text, String expected) throws Exception {
        lookUp(browser, text, expected);
    }

    static void lookUp(Browser browser, String text, String expected) throws Exception {
        JTextField field = (JTextField) Dialogs.field(browser);
        // Setting the text and posting the action in one event-thread task fires the lookup with
        // the complete text, as pressing Enter would.
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            field.postActionEvent();
        });
        try {
            Dialogs.await(() -> Ontology.text(browser).contains(expected));
        } catch (AssertionError e) {
            throw new AssertionError(text + " shows " + Ontology.text(browser));
        }
    }

    @Test
    public void looksUpTermsSentencesAndPatterns() throws Exception {
        lookUp("Animal", "Living things that move about");
        lookUp("(owns ann ?x)", "Use this as a query");
        // This button is only looked for after the pattern lookup above has shown its label.
        javax.swing.AbstractButton asQuery = com.kb.Dialogs.find(browser, "Use this as a query");
        SwingUtilities.invokeAndWait(() -> asQuery.doClick());
        Dialogs.await(() -> Ontology.text(browser).contains("tom"));
        lookUp("Do*", "1 match found");
        lookUp("nessie", "not found in the ontology");
    }

    @Test
    public void showsARelationsSignatureAndExtent() throws Exception {
        lookUp("owns", "Extent");
        String shown = Ontology.text(browser);
        assertTrue(shown, shown.contains("owner") && shown.contains("Person"));
        assertTrue(links().contains("Person"));
        // Every link collected from the panes is checked, and none may start with "??.".
        assertFalse(links().toString(), links().stream().anyMatch(l -> l.startsWith("??.")));
        lookUp("Tame", "Property Relations");
        lookUp("Tame", "hierarchical view");
        lookUp("feeds", "cannot have its extent retrieved");
        assertFalse(links().toString(), links().stream().anyMatch(l -> l.startsWith("??.")));
    }

    /** The symbols that the browser's panes link to. */
    static java.util.List<String> links() {
        return links(browser);
    }

    static java.util.List<String> links(Browser browser) {
        java.util.List<String> links = new java.util.ArrayList<>();
        // Only panes holding an HTMLDocument have anchors. Each A tag adds its HREF, which is null
        // for an anchor without one.
        for (javax.swing.JEditorPane pane : all(browser, javax.swing.JEditorPane.class))
            if (pane.getDocument() instanceof javax.swing.text.html.HTMLDocument)
                for (javax.swing.text.html.HTMLDocument.Iterator a = ((javax.swing.text.html.HTMLDocument) pane.getDocument())
                         .getIterator(javax.swing.text.html.HTML.Tag.A); a.isValid(); a.next())
                    links.add((String) a.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.HREF));
        return links;
    }

    static <T> java.util.List<T> all(java.awt.Component c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        // The component itself is checked before its children, so the search is depth first with
        // parents listed ahead of their descendants.
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof java.awt.Container)
            for (java.awt.Component child : ((java.awt.Container) c).getComponents())
                found.addAll(all(child, type));
        return found;
    }

    @Test
    public void relationsOfAnInstanceAnswerOnSelection() throws Exception {
        lookUp("rex", "Relations");
        // The tree is matched by simple class name; get throws if no such tree is on screen.
        javax.swing.JTree tree = all(browser, javax.swing.JTree.class).stream()
            .filter(t -> t.getClass().getSimpleName().equals("RelationsViewTree")).findFirst().get();
        SwingUtilities.invokeAndWait(() -> {
            // getRowCount is read again on each pass because expanding a row adds rows. Those new
            // rows are then expanded as the loop reaches them.
            for (int r = 0; r < tree.getRowCount(); r++)
                tree.expandRow(r);
            for (int r = 0; r < tree.getRowCount(); r++)
                if (tree.getPathForRow(r).getLastPathComponent().toString().equals("(owns ?1 rex)"))
                    tree.setSelectionRow(r);
        });
        Dialogs.await(() -> Ontology.text(browser).contains("returns 1 answer:<br>(<sym>owns</sym> <sym>ann</sym> <sym>rex</sym>)"));
    }

    @Test
    public void theWorkspaceCanBeReadBack() throws Exception {
        lookUp("Dog", "remarks");
        IODE.getWorkspace().save();
        // A separate Workspace reads the saved file, so the restored Browser is a new window,
        // distinct from the shared browser.
        Workspace saved = new Workspace("target/iode-test.ws");
        saved.restore();
        Browser restored = (Browser) Arrays.stream(saved.getList()).filter(o -> o instanceof Browser).findFirst().get();
        SwingUtilities.invokeAndWait(() -> restored.show());
        lookUp(restored, "Do*", "1 match found");
        assertFalse(links(restored).toString(), links(restored).stream().anyMatch(l -> l.startsWith("??.")));
        // Disposed so that later window counts, such as the one in navigatesAndChangesLayouts, see
        // only the shared browser.
        SwingUtilities.invokeAndWait(() -> restored.dispose());
    }

    /** Clicks the browser's menu item labelled label. */
    static void menu(String label) throws Exception {
        menu(browser, label);
    }

    static void menu(javax.swing.JFrame frame, String label) throws Exception {
        javax.swing.JMenuItem item = item(frame.getJMenuBar().getSubElements(), label);
        assertNotNull("No menu item " + label, item);
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }

    static javax.swing.JMenuItem item(javax.swing.MenuElement[] elements, String label) {
        for (javax.swing.MenuElement e : elements) {
            // Exact text match. A menu is itself a JMenuItem, so its label can match before its
            // sub-elements are searched.
            if (e instanceof javax.swing.JMenuItem && label.equals(((javax.swing.JMenuItem) e).getText()))
                return (javax.swing.JMenuItem) e;
            javax.swing.JMenuItem found = item(e.getSubElements(), label);
            if (found != null)
                return found;
        }
        // Null when nothing matches; menu turns this into an assertion failure naming the label.
        return null;
    }

    @Test
    public void navigatesAndChangesLayouts() throws Exception {
        lookUp("Cat", "remarks");
        lookUp("tom", "remarks");
        menu("Go back");
        // Polled, because the field changes only once the menu action has run.
        Dialogs.await(() -> Dialogs.field(browser).getText().equals("Cat"));
        menu("Go forward");
        Dialogs.await(() -> Dialogs.field(browser).getText().equals("tom"));
        menu("Reload target");
        menu("Clear query cache");
        menu("Vertical pane");
        menu("Tabs");
        javax.swing.AbstractButton contexts = Dialogs.find(browser, "contexts on");
        SwingUtilities.invokeAndWait(() -> contexts.doClick());
        // Checked without waiting: invokeAndWait returns only after the click has been handled on
        // the event thread.
        assertTrue(Ontology.text(browser).contains("Assertions"));

        menu("New browser");
        // Waiting for exactly two showing browsers assumes no other Browser is still open at this
        // point.
        Dialogs.await(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Browser && w.isShowing()).count() == 2);
        Browser other = (Browser) Arrays.stream(Window.getWindows())
            .filter(w -> w instanceof Browser && w.isShowing() && w != browser).findFirst().get();
        menu(other, "Close window");
        assertFalse(other.isShowing());
        assertTrue(browser.isShowing());
    }
}
