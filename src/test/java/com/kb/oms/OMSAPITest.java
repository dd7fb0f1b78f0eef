/*
 * Tests OMSAPI against an OMS database created once and served in this JVM, filled by parsing the
 * KFL text below and inserting each statement as it is read. The tests cover answers that follow
 * the type and property hierarchy, refusal of unknown symbols and predicates, sentence ids and
 * symbol lookup, archive and restore, and the load window's report of a syntax error. All tests
 * share the one database, so inserts made by one test stay visible to the tests run after it.
 */
package com.kb.oms;

import static org.junit.Assert.*;

import com.kb.TestDatabases;
import com.kb.client.QueryFailure;
import com.kb.client_server.LocalServer;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.KFLParser;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;
import com.kb.owl.Symbol;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** An OMS database in-process, loaded with a small ontology in KFL. */
public class OMSAPITest {
    static OMSAPI oms;

    /**
     * Declares Animal with its subtype Dog, owns with a two-type signature, rex as a Dog owned by
     * ann, and Calm as a sub-property of Tame that holds for rex; the tests below rely on these
     * facts.
     */
    static final String KFL =
        ":Const Animal\n:Inst RootCtx.Type\n:RootCtx.rem \"Living things that move\"\n"
        + ":Const Dog\n:Inst RootCtx.Type\n(RootCtx.sup Dog Animal)\n"
        + ":Rel owns\n:Inst RootCtx.Relation\n:Sig Person Animal\n"
        + ":Const rex\n:Inst Dog\n(owns ann rex)\n"
        + ":Const Tame\n:Inst RootCtx.Property\n:Const Calm\n:Inst RootCtx.Property\n"
        + "(RootCtx.sup Calm Tame)\n(Calm rex)\n";

    @BeforeClass
    public static void start() throws Exception {
        String dir = TestDatabases.create("oms", false, "").getPath();
        LocalServer.start("local:" + dir);
        oms = new OMSAPI("local:" + dir);
        KFLParser p = new KFLParser(new StringReader(KFL));
        // Reads until the parser hands back its eof marker, which is compared by identity.
        for (OWL s = p.readOWLExpr(); s != OWLParser.eof; s = p.readOWLExpr())
            oms.insert(s);
    }

    @Test
    public void askFollowsTheTaxonomy() throws Exception {
        // rex is declared only as a Dog, so finding it under Animal depends on the sup link.
        OMSAnswers a = oms.ask(new Form("Animal", new IVar("?x")));
        assertEquals("rex", a.answer(0, "?x").name());
        // Dog below Animal holds, so ask returns answers, none of them rows because the form has
        // no variable; the reverse does not hold, and ask returns null for it.
        assertEquals(0, oms.ask(new Form("RootCtx.supTC", new Symbol("Dog"), new Symbol("Animal"))).numAnswers());
        assertNull(oms.ask(new Form("RootCtx.supTC", new Symbol("Animal"), new Symbol("Dog"))));
        // The arity of owns comes from its two-type signature, not from any stated fact.
        assertEquals("2", oms.ask(new Form("RootCtx.arity", new Symbol("owns"), new IVar("?n"))).answer(0, 0).name());
        // Only Calm rex is stated; rex counts as Tame because Calm sits below Tame.
        assertEquals("rex", oms.ask(new Form("Tame", new IVar("?x"))).answer(0, "?x").name());
    }

    @Test
    public void unknownsAreRefused() throws Exception {
        try {
            // nessie was never declared, so ask throws OMSException instead of answering no.
            oms.ask(new Form("Animal", new Symbol("nessie")));
            fail("unknown symbol asked");
        } catch (OMSException e) {
        }
        try {
            // An undeclared predicate makes query throw QueryFailure; once unheardOf is declared
            // below, the same query answers no.
            oms.query(new Form("unheardOf", new IVar("?x")));
            fail("unknown predicate asked");
        } catch (QueryFailure e) {
        }
        KFLParser p = new KFLParser(new StringReader(":Rel unheardOf\n:Inst RootCtx.Relation\n:Sig Animal\n"));
        for (OWL s = p.readOWLExpr(); s != OWLParser.eof; s = p.readOWLExpr())
            oms.insert(s);
        assertFalse(oms.query(new Form("unheardOf", new IVar("?x"))).yes());
    }

    @Test
    public void sentencesAndSymbols() throws Exception {
        Form owns = new Form("owns", new Symbol("ann"), new Symbol("rex"));
        // getFID returns the id of a stored sentence, and getSentence maps that id back to an
        // equal form.
        Form fid = oms.getFID(owns);
        assertEquals(owns, oms.getSentence(fid));
        assertTrue(Arrays.asList(oms.getUses(new Symbol("ann"))).contains(fid));
        // The pattern Do% is expected to match Dog and nothing else among the declared symbols.
        assertEquals(Arrays.asList("Dog"), Arrays.asList(oms.matchSymbols("Do%")));
        // The bare name Type resolves to its full RootCtx name, and a name never declared gives
        // null.
        assertEquals("RootCtx.Type", oms.disambiguateSymbol("Type").name());
        assertNull(oms.disambiguateSymbol("nessie"));
        Form and = new Form("and", new Form("Dog", new IVar("?x")), new Form("owns", new IVar("?p"), new IVar("?x")));
        // The conjunction goes through disambiguate before the query; rex, a Dog that ann owns,
        // satisfies it.
        assertTrue(oms.query(oms.disambiguate(and, null)).yes());
    }

    @Test
    public void archiveAndRestore() throws Exception {
        java.io.File archive = new java.io.File(TestDatabases.ROOT, "oms.kbar");
        // The archive is taken before fido exists, so restoring it must drop fido.
        oms.archive(archive.getPath());
        Form fido = new Form("Dog", new Symbol("fido"));
        oms.insert(fido);
        assertNotNull(oms.getFID(fido));
        oms.restore(archive.getPath());
        assertNull(oms.getFID(fido));
    }

    @Test
    public void loadWindowReportsASyntaxErrorWithItsLine() throws Exception {
        java.io.File kfl = new java.io.File(TestDatabases.ROOT, "bad.kfl");
        java.nio.file.Files.writeString(kfl.toPath(), ":Const fido\n:Inst Dog\n(owns ann fido))\n");
        LoadWindow load = new LoadWindow(oms, false);
        load.openKFLFile(new KFLFile(kfl));
        load.loadKFLIntoOMS();
        // The load is taken as finished once the status no longer begins with Read.
        com.kb.Dialogs.await(() -> !load.status.getText().startsWith("Read"));
        assertTrue(load.status.getText(), load.status.getText().startsWith("Syntax error at line 3"));
        // fido, declared on the valid lines, is absent, so the syntax error stops the whole file
        // from loading.
        assertNull(oms.getFID(new Form("Dog", new Symbol("fido"))));
    }
}
