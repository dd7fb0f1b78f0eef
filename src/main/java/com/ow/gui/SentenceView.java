/*
 * Read-only HTML editor pane that shows a sentence rendered by a LinkedSentence model, built from
 * either raw text or an already parsed Form. Each setter passes the input to the model and then
 * replaces the pane's text with the model's output, so what is shown always comes from the model.
 * The indented flag is kept both here and in the model, and a change re-renders the pane. A demo
 * main builds a window with two views, one given the typed string and one given its parse, and
 * prints link and click events.
 */
package com.ow.gui;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.OWLParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.StringReader;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

public class SentenceView extends OEditorPane
{
    // USAGE: 
    //   sentence passed as String:
    //      SentenceView model = new SentenceView(string);
    //   pre-parsed (1-phrase) sentence passed as Form:
    //      SentenceView model = new SentenceView(form);
    //   show html in a pane:
    //	   JEditorPane view = new JEditorPane(SentenceView.HTML, sentence);
    
    public static final String HTML = "text/html";

    //my sentence model
    LinkedSentence model;
    /**
     * Local copy of the setting, used by setIndented to skip re-rendering when the value does not
     * change. isIndented reads the model instead.
     */
    boolean indented;

    public SentenceView() { this(""); }

    public SentenceView(String text) 
    { this(text, false); } //indented false is default

    public SentenceView(String text, boolean indented)
    {
	// The content type is set to HTML before any text arrives, so the model's output is rendered
	// as markup and not as plain text.
	super(HTML, "");	// init
	model = new LinkedSentence(text, indented);
	this.indented = indented;
	getPreferredSize();
	setEditable(false);
	setText(model.getText());
    }

    public SentenceView(Form form) { this(form, false); }

    public SentenceView(Form form, boolean indented)
    {
	super(HTML, "");	// init
	model = new LinkedSentence(form, indented);
	this.indented = indented;
	getPreferredSize();
	setEditable(false);
	setText(model.getText());
    }
    
    // INTERFACE
     
    public void setSentence(String s) 
    { 
	model.setSentence(s);
	setText(model.getText());
    }

    public void setSentence(Form form)
    {
	model.setSentence(form);
	setText(model.getText());
    }

    public Form getSentence() 
    { 
	return model.getSentence();
    }

    public boolean isIndented() { return model.isIndented(); }

    public void setIndented(boolean value) { 
	if (value == indented) return;
	indented = value;
	model.setIndented(value);
	setText(model.getText());
    }

    private void explore1() {
	model.explore1();
    }
    
    //------------ TEST ---------------------------

    static SentenceView sv1 = new SentenceView();
    /**
     * These demo widgets, with sv1 above, are static so that main, main1 and the listeners all
     * share the same instances.
     */
    static SentenceView sv2 = new SentenceView();
    static JTextField tf = new JTextField();
    static JFrame frame = new JFrame("SentenceView Demo");
    static JCheckBox check = new JCheckBox(" indented", false);

    public static void main (String[] args)
    {
	frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	final JPanel cp = new JPanel();
	cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
	
	JLabel entryLabel = 
	    GUtil.createMnemLabel("Enter a OWL sentence and press Enter.", "E", tf);
	check.setMnemonic('i');
	
	cp.add(entryLabel);
	cp.add(tf);
	cp.add(check);

	cp.add(new JLabel("passed as a string:"));
	cp.add(sv1);
	cp.add(new JLabel("passed as a form:"));
	cp.add(sv2);

	// responds to <ENTER> event
	tf.addActionListener(new ActionListener() 
	    {
		public void actionPerformed(ActionEvent e) {
		    // Pressing Enter re-renders both views from the typed text.
		    main1(tf.getText());
		}
	    } );

	// response to ambidex check box
 	check.addActionListener(new ActionListener() 
 	    {
		public void actionPerformed(ActionEvent e) {
		    sv1.setIndented(check.isSelected());
		    sv2.setIndented(check.isSelected());
		    // Packing again lets the frame follow the views' new preferred sizes.
		    frame.pack();
		}
	    } );

	// ----- Link events
	new DefaultAmbidexLinkListener(sv1);
	new DefaultAmbidexLinkListener(sv2);

	frame.setContentPane(cp);
	frame.pack();
	sv1.getPreferredSize();
	sv2.getPreferredSize();
	frame.pack();
	frame.show();
    }

    private static void main1(String text)
    {
	Component cp = frame.getContentPane();

	System.out.println("Sentence is '" + text + '\'');

	// The first view receives the raw string and leaves the parsing to its model.
	sv1.setSentence(text);
	
	OWL parse = null;
	// A parse error is only printed, and parse stays null.
	try { parse = new OWLParser(new StringReader(text)).readExpr(); }
	catch (Exception e) {System.out.println(e);}

	// Any parse result that is not a Form is dropped, so sv2 is given null.
	if (!(parse instanceof Form)) parse = null;

	sv2.setSentence((Form) parse);

	sv1.explore1();
	sv2.explore1();

	((JPanel)cp).revalidate();
	cp.repaint();
	frame.pack();

	System.out.println();
    }
    

    static class DefaultAmbidexLinkListener extends AmbidexLinkListener
    {
	//Constructors
	public DefaultAmbidexLinkListener(JEditorPane ep){ super(ep); }

	public void hyperlinkEntered(HyperlinkEvent e) 
	    {
		System.out.println("hyperlinkEntered: " + str(e));
	    }
	public void hyperlinkExited(HyperlinkEvent e) 
	    {
		System.out.println("hyperlinkExited: " + str(e));
	    }
	public void hyperlinkLeftClicked(HyperlinkEvent e, int x, int y) 
	    {
		System.out.println("hyperlinkLeftClicked: " + str(e,x,y) );
	    }
	public void hyperlinkRightClicked(HyperlinkEvent e, int x, int y) 
	    {
		System.out.println("hyperlinkRightClicked: " + str(e,x,y));
	    }
	public void paneLeftClicked(MouseEvent e) 
	    {
		System.out.println("paneLeftClicked: " + str(e));
	    }
	public void paneRightClicked(MouseEvent e) 
	    {
		System.out.println("paneRightClicked: " + str(e));
	    }

	/**
	 * Formats a hyperlink event as its URL and description. The overload below adds the click
	 * position.
	 */
	private String str(HyperlinkEvent e)
	    { return "u=" + e.getURL() + " d=" + e.getDescription(); }

	private String str(HyperlinkEvent e, int x, int y)
	    { return "u=" + e.getURL() + " d=" + e.getDescription() + 
			 " x=" + x + " y=" + y; }

	private String str(MouseEvent e)
	    { return "(" + e.getX() + ',' +  e.getY() + ")"; }
    }
}
