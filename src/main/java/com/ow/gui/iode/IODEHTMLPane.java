package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.ow.gui.AdjVisCaret;
import com.ow.gui.OEditorPane;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.text.Caret;

/**
 * Read-only HTML pane whose text holds sym tags. It keeps the raw markup and caches one rendering
 * per context mode.
 */
public class IODEHTMLPane extends OEditorPane {

   static int maxPreferredWidth = 300;

   //----------------------------------------------------------

   String realText, showContextText, hideContextText;
   IODEHTMLParser parser;
   QManager qmgr;

   //----------------------------------------------------------

   public IODEHTMLPane() { this("",null); }

   public IODEHTMLPane(String text,QManager qmgr) {
     super("text/html","");

     setCaret(new AdjVisCaret());
     setEditable(false);

     // The parser must exist before setText below, which renders through it.
     parser = new IODEHTMLParser(qmgr);

     this.qmgr = qmgr;

     addWiring();

     // Renders in the mode that ContextSuppressor reports for this pane.
     setText(text,qmgr);
   }

   //----------------------------------------------------------

   private void addWiring() {
     IODE.getPopupManager().manage(this);
   }

   //----------------------------------------------------------

   private void writeObject(ObjectOutputStream out)
   throws IOException {
     out.defaultWriteObject();
   }

   //----------------------------------------------------------

   private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException {
     in.defaultReadObject();
     // Deserialization skips the constructor, so the popup wiring is redone here.
     addWiring();
   }

   //----------------------------------------------------------

   public void setText(String text) { setText(text,qmgr); }

   /**
    * getText returns this raw form, not the rendered HTML, so setText(getText()) parses the
    * original markup again. A parser is created here if none exists yet.
    */
   public void setText(String realText,QManager qm) {

     // Adjust the parser's QManager, or else set up a new parser with the given QManager
     if (parser != null)
       parser.setQManager(qm);
     else
       parser = new IODEHTMLParser(qm);

     // qmgr is updated before setContextDisplayMode runs, so it sees no QManager change. That is
     // why both caches are cleared explicitly just below.
     qmgr = qm;

     // Store the raw HTML
     this.realText = realText;

     // Erase the "cached" interpretations
     hideContextText = showContextText = null;

     // Inspect the context display mode and, accordingly, set the text
     setContextDisplayMode(ContextSuppressor.getMode(this),qm);

   }

   //----------------------------------------------------------

   public void setText(QuotedString s,QManager qmgr) { setText(s.text(),qmgr); }

   //----------------------------------------------------------

   protected void setContextDisplayMode(boolean showContext,QManager qm) {

     // Forget previously cached interps if this pane is being asked for a interpretation
     // for a new QManager (presumably the QManager switched since this was last called...)
     if (qmgr == null || !qmgr.equals(qm))
       hideContextText = showContextText = null;

     // Record the new QManager
     qmgr = qm;

     // Kill the Carret, because it tends to stylize the text an weird way when, for instance,
     // something gets deleted. The Carret is not even functional here, so it does nothing
     // at all anyway.
     // Eventually, the routine setText below will reset the Carret, so it needn't be
     // manually replaced here.
     Caret c = getCaret();
     // Only an AdjVisCaret can be hidden; any other caret is left as it is.
     AdjVisCaret ac = c instanceof AdjVisCaret ? (AdjVisCaret) c : null;
     if (ac != null)
       ac.setVisibility(false);

     // Grab the previous parsing appropriate to the new display mode
     String text = showContext ? showContextText : hideContextText;

     // Compute the text if we don't already have a relevant cache hit...
     if (text == null)
       // Have the parser expand the HTML, including markup tags
       text = parser.parse(realText,showContext,true,qm);

     // Cache the text for swift reparse after this call
     if (showContext)
       showContextText = text;
     else
       hideContextText = text;

     // Showtime!
     super.setText(text);

     // Restitch the carret
     if (ac != null)
       ac.setVisibility(true);

   }

   //----------------------------------------------------------

   public String getText() { return realText; }

   //----------------------------------------------------------
   // Formatting Utilities
   //----------------------------------------------------------

   /**
    * Wraps the symbols of the given term in the tags understood by IODEHTMLParser
    */
   public static String markUpSymbols(OWL owl) {
     return IODEHTMLParser.markUpSymbols(owl);
   }

   //----------------------------------------------------------

}
