/*
 * Tokenizes Prolog-like text into numbers, words, quoted strings and single punctuation characters
 * for the reader; each nextWord call consumes one logical token, and wordType then tells whether
 * that token was single-quoted.
 */
package com.kb.kbddutil;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

class PrologLexer  extends StreamTokenizer {

    int wordType;

    PrologLexer (Reader in) {
	super(in);

	wordChars(':', ':');
	wordChars('-', '-');
	wordChars('_', '_');
	commentChar('%');
	
	ordinaryChar ('.');
	ordinaryChar ('/');
	// Digits are made ordinary first to drop the tokenizer's built-in number parsing, then made
	// word characters, so numerals reach parseNumber as words.
	ordinaryChars ('0', '9');
	wordChars ('0', '9');

	quoteChar('\'');
	quoteChar('\"');
    }

    int wordType () {
	return wordType;
    }

    Object nextWord () throws IOException {
	wordType = TT_WORD;
	int tt = nextToken();
	if (tt == TT_EOF)
	    throw new EOFException ();
	if (tt == TT_WORD) {
	    Number n = parseNumber(sval);
	    if (n != null)
		return n;
	}
	if (tt == '/') {
	    ttype = TT_WORD;
	    sval = "/";
	    return sval;
	}
	// Handle adjacent single quoted strings
	if (tt == '\'') {
	    String token = sval;
	    // Quoted strings with nothing between them are joined with a quote, so 'it''s' yields
	    // it's; the first non-quote token read is pushed back.
	    while ((tt = nextToken()) == '\'') 
		token = token + '\'' + sval;
	    pushBack();
	    wordType = '\'';
	    return token;
	}
	if (tt == TT_WORD || tt == '\"' || tt == '\'')
	    return sval;
	return (new Character((char) tt)).toString();
    }

    Number parseNumber (String s) {
	int num = 0;
	int n = 0;
	int sign = 1;
	// For example, -12 gives -12, while :- fails at ':' and stays a word.
	if (s.charAt(0) == '-') {
	    sign = -1;
	    n = 1;
	}
	while (n < s.length()) {
	    char c = s.charAt(n);
	    if (c >= '0' && c <= '9') 
		num = num * 10 + c - '0';
	    else if (c == '.')
		;
	    else
		return null;
	    n = n + 1;
	}
	return new Integer(num*sign);
    }
    
}
