package com.kb.apps;

class TagEntry {

    String pat;
    String name;
    int pos, line;

    TagEntry(String p, String n, int pos, int ln) {
	pat= p;
	name= n;
	// pos is stored relative to the line number: pos 120 on line 5 is kept as 115.
	this.pos= pos-ln;
	line= ln;
    }
}
