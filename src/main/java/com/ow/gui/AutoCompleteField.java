/*
 * A Swing text field that completes typed text from a stack of strings, where the top of the stack
 * is the most recent entry. When a printable key is released, the newest stored string that starts
 * with the whole text is filled in, and the completed tail is left selected. Up and down arrows
 * with no modifiers cycle through the other strings that share the prefix before the selection.
 * Enter pushes the text onto the stack when addOnEnter is set. Custom serialization writes the
 * stack and flags, then rebuilds the key state and listeners on read.
 */
package com.ow.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class AutoCompleteField extends JTextField 
{
    boolean	moveUp = true;
    boolean	addOnEnter = true;
    Stack	strings;

    /**
     * Key codes of printable keys still held down, each kept once; writeObject skips it and
     * readObject starts it empty.
     */
    transient ArrayList	keysPressed;

    public AutoCompleteField()
    {
	this(new Stack());
    }

    public AutoCompleteField(Stack strings)
    {

	this.strings = strings;
	this.keysPressed = new ArrayList(10);
	addWiring();
    }

    private void addWiring()
    {
	this.addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		char keyChar = e.getKeyChar();
		
		// Only printable, non-arrow keys are recorded, and the indexOf check stops auto-repeated
		// keyPressed events from adding the same code twice.
		if ((keyCode != KeyEvent.VK_UP) && (keyCode != KeyEvent.VK_DOWN)
			&& (keyChar != KeyEvent.CHAR_UNDEFINED)
			&& !Character.isISOControl(keyChar)) {
		    Integer intKey = new Integer(keyCode);

		    if (AutoCompleteField.this.keysPressed.indexOf(intKey) == -1)
			AutoCompleteField.this.keysPressed.add(intKey);
		}
	    }

	    public void keyReleased(KeyEvent e) {
		// Completion acts only when the selection runs to the end of the text; after something
		// like shift+left the selection end moves and the release is ignored.
		if (AutoCompleteField.this.getSelectionEnd() != AutoCompleteField.this.getText().length())
		    return;	// we're extending the selection 

		int keyCode = e.getKeyCode();
		char keyChar = e.getKeyChar();

		if ((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN)) {
		    if (e.getModifiers() != 0)
			return;

		    String text = AutoCompleteField.this.getText();
		    // The prefix is what precedes the selection, that is, the typed part; the selected
		    // tail is the previous completion.
		    String prefix = text.substring(0, AutoCompleteField.this.getSelectionStart());
		    String newString;
		    if (keyCode == KeyEvent.VK_UP)
			newString = previousMatch(prefix, text);
		    else
			newString = nextMatch(prefix, text);

		    if (newString != null)
			AutoCompleteField.this.setAndMark(newString, prefix);
		} else if ((keyChar != KeyEvent.CHAR_UNDEFINED)
			   && !Character.isISOControl(keyChar)) {
		    AutoCompleteField.this.keysPressed.remove(new Integer(keyCode));
		    // Completion runs only when the last held printable key is released, so overlapping
		    // keystrokes cause one lookup after all their characters are in the text.
		    if (AutoCompleteField.this.keysPressed.size() == 0)
			AutoCompleteField.this.processChar(keyChar, keyCode);
		}
	    }
	});

	this.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (AutoCompleteField.this.addOnEnter)
		    AutoCompleteField.this.add(AutoCompleteField.this.getText());
	    }
	});
    }

    private void writeObject(ObjectOutputStream s) throws IOException 
    {
	s.writeObject(this.strings);
	s.writeBoolean(this.moveUp);
	s.writeBoolean(this.addOnEnter);
    }

    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException
    {
	this.strings = (Stack)s.readObject();
	this.moveUp = s.readBoolean();
	this.addOnEnter = s.readBoolean();

	this.keysPressed = new ArrayList();
	addWiring();
    }

    public boolean isAddOnEnterSet()
    {
	return this.addOnEnter;
    }

    public void setAddOnEnter(boolean addOnEnter)
    {
	this.addOnEnter = addOnEnter;
    }

    public boolean isMoveUpSet()
    {
	return this.moveUp;
    }

    public void setMoveUp(boolean moveUp)
    {
	this.moveUp = moveUp;
    }

    public void setCompletionList(Stack newStrings)
    {
	this.strings = newStrings;
    }

    public Stack getCompletionList()
    {
	return this.strings;
    }

    public String[] getCompletionListCopy()
    {
	String[] a = new String[this.strings.size()];
	this.strings.toArray(a);
	return a;
    }

    public String getString(int index)
    {
	return (String)this.strings.get(index);
    }

    public void add(String string)
    {
	if (string == null || string.length() == 0) return;

	// Remove-then-push keeps each string once and moves a repeated entry to the top, e.g. [a, b,
	// c] after add("a") becomes [b, c, a].
	this.strings.remove(string);
	this.strings.push(string);
    }

    public void remove(String string)
    {
	this.strings.remove(string);
    }

    public void pop()
    {
	this.strings.pop();
    }

    // match is first one in list that starts with text: the most recently added one has priority
    public String firstMatch(String text)
    {
	// Scans from the top of the stack downward and returns null for an empty stack; an empty text
	// matches the top entry.
	int i = this.strings.size() - 1;
	boolean found = false;
	String newString = null;
	while ((i >= 0) && !found) {
	    newString = (String)this.strings.elementAt(i);
	    found = newString.startsWith(text);
	    i--;
	}

	return found ? newString : null;
    }

    // for the moment, upArrow is meaningless if strings has no entries
    public String nextMatch(String text, String currentString)
    {
	return anotherMatch(text, currentString, 1);
    }

    public String previousMatch(String text, String currentString)
    {
	return anotherMatch(text, currentString, -1);
    }

    private String anotherMatch(String text, String currentString, int increment)
    {
	// Falls back to the newest match when the current text no longer starts with the prefix or is
	// not in the stack.
	if (!currentString.startsWith(text))
	    return firstMatch(text);

	// we must make sure that only one listener at a time can use the stack
	synchronized (this.strings) {
	    int startIndex = this.strings.indexOf(currentString);
	    if (startIndex == -1)
		return firstMatch(text);

	    int i = startIndex;
	    boolean found = false;
	    String newString = null;
	    int maxIndex = this.strings.size() - 1;
	    // Walks from the current entry, wrapping at both ends: increment 1 (down) moves toward
	    // older entries, -1 (up) toward newer ones. The loop ends because the current string
	    // itself matches, e.g. stack [ab, x, ac], current "ac", prefix "a", down: index 1 "x"
	    // fails, index 0 "ab" matches.
	    while (!found) {
		i -= increment;
		if (i < 0) i = maxIndex;
		if (i > maxIndex) i = 0;

		newString = (String)this.strings.elementAt(i);
		found = newString.startsWith(text);
	    }

	    return newString;
	}
    }

    protected void processChar(char keyChar, int keyCode)
    {
	// The whole text at this point is what the user typed, since the typed character replaced any
	// selected completion tail.
	String text = this.getText();
	String match = firstMatch(text);
	if (match != null)
	    setAndMark(match, text);
    }

    protected void setAndMark(String newText, String oldText)
    {
	this.setText(newText);
	this.setCaretPosition(newText.length());
	// Putting the caret at the end and then moving it back selects the completed tail, so the next
	// typed character replaces it; e.g. old "ap", new "apple" selects "ple".
	this.moveCaretPosition(oldText.length());
    }

    public static void main(String [] argv) 
    {
	// Demo starting with an empty stack; entries build up as lines are confirmed with Enter.
	JFrame frame = new JFrame("AutoCompleteField demo");
	AutoCompleteField field = new AutoCompleteField();
	frame.getContentPane().add("North", field);

	frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	frame.setSize(200, 50);
	frame.show();
    }
}
