/*
 * Wraps a string literal as an OWL term; equality and hashing use only the text, so instances with
 * the same text are equal and interchangeable as keys.
 */
package com.kb.owl;

import com.kb.xsb.Structure;

/**
 * A quoted string.  Use this to represent an occurrence of a string in 
 * OWL.
 */
public class QuotedString extends OWL {
    private final String text;
    
    public QuotedString(String text) {
        this.text = text;
        if (text == null)
            throw new NullPointerException("text must not be null");
    }
    
    public String name() {
        return text;
    }
    
    public String text() {
        return text;
    }
    
    public int hashCode() {
        return text.hashCode();
    }
    
    public boolean equals(Object o) {
        if (o instanceof QuotedString)
            return ((QuotedString)o).text.equals(text);
        else
            return false;
    }
    
    /**
     * Only double quotes are escaped, so the text a"b prints as "a\"b", which OWLParser.string
     * reads back as a"b.
     */
    public String toString() {
        if (text.indexOf('"') == -1) {
            return "\"" + text + "\"";
        } else {
            StringBuffer sb = new StringBuffer("\"");
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '"')
                    sb.append("\\\"");
                else
                    sb.append(text.charAt(i));
            }
            sb.append("\"");
            return sb.toString();
        }
    }
    
    public Object toXSB() {
        return new Structure("qstr", text);
    }    
}
