/*
 * Runs command-line tools and self-checking mains, mostly by passing a class, an input string and
 * arguments to Tools.main and checking the string it returns, or the files the tool wrote. Input
 * files go in a JUnit temporary folder. Some programs run in a separate JVM through
 * TestRemoteServer.run, whose exit code is read from TestRemoteServer.exit.
 */
package com.kb;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line tools that need no server, each from its main. */
public class ToolsTest {
    /**
     * Gives each test a fresh folder that is removed afterwards, so files one test writes never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the named file in the temporary folder with the given text; newFile throws if that
     * name was already used in the same test.
     */
    File file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    public void kflTags() throws Exception {
        // The tool is given a directory rather than a file, and its output is collected in the
        // StringWriter.
        File dir = tmp.newFolder("kfl");
        Files.writeString(new File(dir, "a.kfl").toPath(), "; animals\n:Type Animal\n:Const rex\n");
        java.io.StringWriter tags = new java.io.StringWriter();
        com.kb.apps.KFLTags.processDirectory(dir.getPath(), new java.io.PrintWriter(tags, true));
        String out = tags.toString();
        assertTrue(out, out.contains(":Type Animal\177Animal\0012,"));
        assertTrue(out, out.contains(":Const rex\177rex\0013,"));
    }

    @Test
    public void licenceChecksRefuseWhatIsNotALicence() throws Throwable {
        // Plain text that is not a licence must be rejected by both the verifier and the lister,
        // and the lister must name the file.
        File bogus = file("bogus.lic", "not a licence");
        assertTrue(Tools.main(com.kb.license.Verify.class, "", bogus.getPath()).contains("Nope"));
        assertTrue(Tools.main(com.kb.license.PrintLicenses.class, "", bogus.getPath()).contains("bogus.lic: invalid"));
        // Signing without the vendor keystore must throw, and the later check makes sure no
        // new.lic file was created.
        try {
            Tools.main(com.kb.license.TimeLicense.class, "secret\n", "1d", tmp.getRoot() + "/new.lic");
            fail("signed without the vendor keystore");
        } catch (Exception e) {
        }
        assertFalse(new File(tmp.getRoot(), "new.lic").exists());
    }

    @Test
    public void kflParserPrintsOWL() throws Throwable {
        // :Const with :Inst must give the instance sentence (Dog rex), and :Rel with :Sig must
        // give the type of the relation's second argument.
        File kfl = file("a.kfl", ":Const rex\n:Inst Dog\n:Rel owns\n:Sig Person Animal\n");
        String out = Tools.main(com.kb.owl.KFLParser.class, "", kfl.getPath());
        assertTrue(out, out.contains("(Dog rex)"));
        assertTrue(out, out.contains("(RootCtx.argProp owns 2 Animal)"));
    }

    @Test
    public void timesAndTerms() throws Throwable {
        // Time reads the term from its input and must print the two numbers asserted.
        String out = Tools.main(com.kb.owl.Time.class, "(RootCtx.Date \"2001 feb 3\")\n");
        assertTrue(out, out.contains("981158400000 981244800000"));
        out = Tools.main(com.kb.kbddutil.TimeParser.class, "Feb 3, 2001\n\n");
        // The time zone in the printed date depends on the machine's default zone, so the pattern
        // accepts any non-blank token there.
        assertTrue(out, out.matches("(?s)Sat Feb 03 00:00:00 \\S+ 2001\n.*"));
        // PrologReader runs in a separate JVM, with the leading 5 passed as given; it must exit
        // with 0 and print every atom quoted.
        out = com.kb.server.TestRemoteServer.run(5, "[].\nfoo(X, [a, b]).\nbar(['a', b]).\n", "com.kb.kbddutil.PrologReader");
        assertEquals(0, com.kb.server.TestRemoteServer.exit);
        assertTrue(out, out.contains("'foo'(X, ['a', 'b'])"));
        assertTrue(out, out.contains("'bar'(['a', 'b'])"));
        File text = file("t.txt", "First sentence here. Second one.\n");
        // PrettyPrint must print only the first sentence of the file.
        assertEquals("First sentence here.", Tools.main(com.kb.kbddutil.PrettyPrint.class, "", text.getPath()).trim());
    }

    @Test
    public void selfTests() throws Throwable {
        // Each main runs its own self-check with no arguments; output that is fixed is compared
        // exactly, and the same form hashed twice must give the same value.
        String out = Tools.main(com.kb.client.Database.class, "");
        assertTrue(out, out.contains("local:/dev/dbs/myDatabase: [myDatabase] /dev/dbs/myDatabase"));
        out = Tools.main(com.kb.owl.Form.class, "");
        assertEquals("hash((foo bar)) = 858659\nhash((bar foo)) = 683102\nhash((bar foo)) = 683102\n", out);
        out = Tools.main(com.ow.util.test.StringReplaceTest.class, "");
        assertTrue(out, out.contains("passed") && !out.contains("FAILED"));
    }

    @Test
    public void sourceFileTools() throws Throwable {
        File src = file("A.java", "package p.q;\nclass A {}\n");
        Tools.main(com.kb.misc.IPLines.class, "", src.getPath());
        assertTrue(Files.readString(src.toPath()).contains("opyright"));
        File src2 = file("B.java", "package p.q;\nclass B {}\n");
        Tools.main(com.kb.util.IPLines.class, "", "-modify", src2.getPath());
        assertTrue(Files.readString(src2.toPath()).contains("opyright"));
        File flat = file("C.java", "package p.q;\nclass C {}\n");
        File out = tmp.newFolder("out");
        // With -copy, Unflatten places the file under the -d folder in directories taken from its
        // package, so p.q gives p/q/C.java.
        Tools.main(com.kb.util.Unflatten.class, "", "-d", out.getPath(), "-copy", flat.getPath());
        assertTrue(new File(out, "p/q/C.java").exists());
    }
}
