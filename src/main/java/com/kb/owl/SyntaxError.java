/*
 * Carries an error message with a one-based line number, where -1 means the line is unknown;
 * getLineMessage puts the line in front of the message only when it is known.
 */
package com.kb.owl;

import com.kb.client.KBException;

import java.io.LineNumberReader;
import java.io.Reader;

public class SyntaxError extends KBException {
	private final int line;
	public SyntaxError(String message_arg) {
		this(-1, message_arg); }
	public SyntaxError(int line_arg,  String message_arg) {
		super(message_arg); line = line_arg; }
	public SyntaxError(Reader reader, String message_arg) {
		super(message_arg); 
		if(reader instanceof LineNumberReader) {
			// LineNumberReader counts from zero, so adding one gives the number of the line
			// currently being read.
			line = ((LineNumberReader) reader).getLineNumber() + 1; }
		else { line = -1; } }
	public int getLine() { return line; }
	public int getLineNumber() { return line; }
	public String getMessage() { return super.getMessage(); }
	public String getLineMessage() {
		if (line != -1) {
			return line + ": " + super.getMessage(); }
		else { return super.getMessage(); } }
}
