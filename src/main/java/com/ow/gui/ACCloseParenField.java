package com.ow.gui;

import com.kb.util.StringUtils;

import java.util.Stack;

import javax.swing.JFrame;

/**
	An autocompletion text field that, when ')' is typed and no history entry matches,
	adds the number of ')' needed to balance the '(' in the text.
*/
public class ACCloseParenField extends AutoCompleteField {
    public ACCloseParenField(){
	this(new Stack());
    }
    public ACCloseParenField(Stack items){
	super(items);
    }
    protected void processChar(char c, int modifiers){
	// Balancing only happens when no history entry matches; otherwise ')' is handled as a normal
	// character.
	if(c==')' && firstMatch(getText())==null){
	    String cur = getText();
	    int ct = StringUtils.count('(', cur);
	    int expected = StringUtils.count(')', cur);
	    // For example "f(g(x" has 2 '(' and 0 ')', so "))" is appended; a surplus of ')' adds
	    // nothing.
	    int missing = ct - expected;
	    if(missing > 0){
		setAndMark(cur + StringUtils.stringOf(')',missing), cur);
	    }
	} else {
	    super.processChar(c,modifiers);
	}
    }

    public static void main(String[] args){
	JFrame jf = new JFrame("ACCloseParenField demo");
	ACCloseParenField sci = new ACCloseParenField();
	jf.getContentPane().add("North", sci);
	jf.setDefaultCloseOperation(jf.EXIT_ON_CLOSE);
	jf.setSize(200,50);
	jf.show();
    }
}
