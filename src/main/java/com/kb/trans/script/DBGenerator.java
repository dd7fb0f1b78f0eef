package com.kb.trans.script;

import com.kb.client.Database;
import com.kb.oms.OMSAPI;
import com.kb.oms.OMSAnswers;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.ow.gui.iode.IODEThrowableDisplayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Generates a deductive database from an OMS: a database directory beside
 * the OMS's, whose own kbload.P makes it a deductive database, with the
 * OMS's relations as signatures (kbdir.P), its subtype rules (kbtax.P) and
 * its facts (kbfacts.P).
 */
public class DBGenerator implements Generator {
  OMSAPI oms;
  String title;

  public DBGenerator(OMSAPI oms, String title) {
    this.oms = oms;
    this.title = title;
  }

  /** Asks for the new database's name and writes it; cancelling writes nothing. */
  public void startOracle() {
    String name = JOptionPane.showInputDialog(null, "Name of the new deductive database:",
                                              title, JOptionPane.QUESTION_MESSAGE);
    // A cancel gives null, and a blank name is ignored. Otherwise the name is trimmed before it is
    // used.
    if (name == null || name.trim().length() == 0)
      return;
    try {
      generate(new File(Database.getDatabaseDir(), name.trim()));
    } catch (Exception e) {
      new IODEThrowableDisplayer().handle(e);
    }
  }

  /** Writes the deductive database into dir, which must not exist yet. */
  public void generate(File dir) throws Exception {
    // Refusing an existing directory keeps this from writing over another database.
    if (dir.exists())
      throw new IOException("Database " + dir + " already exists");
    dir.mkdirs();
    write(new File(dir, "master.kb"), "storageManagerType=ddb\n");
    write(new File(dir, "kbload.P"), ":- reconsult(kbdb).\n");
    StringBuffer sigs = new StringBuffer();
    StringBuffer rules = new StringBuffer();
    StringBuffer facts = new StringBuffer();
    IVar r = new IVar("?R"), n = new IVar("?N"), s = new IVar("?S"), x = new IVar("?X0");
    // Asks for every relation with its arity; the arity comes back as a symbol whose name is the
    // number.
    OMSAnswers rels = oms.ask(new Form("and", new Form("RootCtx.Relation", r),
                                       new Form("RootCtx.arity", r, n)));
    // ask returns null when a query fails, so each loop tests for null.
    for (int i = 0; rels != null && i < rels.numAnswers(); i++) {
      // A non-integer arity throws NumberFormatException and stops the whole generation.
      int arity = Integer.parseInt(rels.answer(i, n).name());
      OWL[] vars = new OWL[arity];
      // Columns are ?X0 to ?X(arity-1), the names relation() reads back: arity 2 gives ?X0 and
      // ?X1.
      for (int j = 0; j < arity; j++)
        vars[j] = new IVar("?X" + j);
      relation(rels.answer(i, r), arity, oms.ask(new Form(rels.answer(i, r), vars)), sigs, facts);
    }
    OMSAnswers types = oms.ask(new Form("RootCtx.Type", r));
    // Types become unary relations whose facts are the instances isaAsserted to them. Their column
    // is ?X0, which is why x has that name.
    for (int i = 0; types != null && i < types.numAnswers(); i++)
      relation(types.answer(i, 0), 1,
               oms.ask(new Form("RootCtx.isaAsserted", x, types.answer(i, 0))), sigs, facts);
    OMSAnswers subs = oms.ask(new Form("and", new Form("RootCtx.sup", s, r),
                                       new Form("RootCtx.Type", r)));
    for (int i = 0; subs != null && i < subs.numAnswers(); i++)
      rules.append(quote(subs.answer(i, r)) + "(X) :- " + quote(subs.answer(i, s)) + "(X).\n");
    // Files are written only after all queries have succeeded, so a failing query leaves only
    // master.kb and kbload.P.
    write(new File(dir, "kbdir.P"), sigs.toString());
    write(new File(dir, "kbtax.P"), rules.toString());
    write(new File(dir, "kbfacts.P"), facts.toString());
  }

  /** Adds the signatures of a relation and its facts, the columns ?X0, ?X1, ... of ext. */
  static void relation(OWL rel, int arity, OMSAnswers ext, StringBuffer sigs, StringBuffer facts) {
    String name = quote(rel);
    // Two signatures per relation, kind es and then idb: p with arity 2 gives kbprop('p', 2, es,
    // 'p', 2). and then the idb one.
    for (int k = 0; k < 2; k++)
      sigs.append("kbprop(" + name + ", " + arity + ", " + (k == 0 ? "es" : "idb") + ", "
                  + name + ", " + arity + ").\n");
    // Every argument gets type top; positions are numbered from 1.
    for (int j = 0; j < arity; j++)
      sigs.append("kbarg(" + name + ", " + arity + ", " + (j + 1) + ", top).\n");
    for (int row = 0; ext != null && row < ext.numAnswers(); row++) {
      facts.append(name + "(");
      for (int j = 0; j < arity; j++)
        facts.append((j > 0 ? ", " : "") + quote(ext.answer(row, new IVar("?X" + j))));
      facts.append(").\n");
    }
  }

  /** The OWL symbol as a Prolog atom or number. */
  static String quote(OWL sym) {
    // Numbers are written bare. Backslashes are escaped before quotes so that the escapes added
    // for quotes are not doubled: it's becomes 'it\'s'.
    if (sym.isInt() || sym.isReal())
      return sym.name();
    return "'" + sym.name().replace("\\", "\\\\").replace("'", "\\'") + "'";
  }

  static void write(File file, String text) throws IOException {
    PrintWriter out = new PrintWriter(new FileWriter(file));
    out.print(text);
    out.close();
  }
}
