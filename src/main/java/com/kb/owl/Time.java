/*
 * Converts times among OWL terms, pairs of Java Dates marking a start and an end, and XSB objects
 * that count whole minutes since 1970. Text dates become spans whose end lies one unit of the
 * finest given field after the start, so "2004 mar" covers the whole of March. owl2java and
 * point2java feed owl2xsb and owl2xsbPair; xsb2java feeds xsb2owl. The symbols Start and Now map
 * to KBDate.start and KBDate.now, which are sentinels kept apart from real times at every step.
 * main sends one parsed expression through the whole round trip.
 */
package com.kb.owl;

import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Time {

	public static Date[] owl2java (OWL date_owl) throws SyntaxError {
		// Start and Now fill both slots of the pair with the same sentinel.
		if (owlStart.equals(date_owl)) {
			return new Date[] {KBDate.start, KBDate.start}; }
		if (owlNow.equals(date_owl)) {
			return new Date[] {KBDate.now, KBDate.now}; }
		// Beyond the Start and Now cases the term is cast to Form, so only forms can go on to the
		// name checks.
		Form f = (Form) date_owl;
		if (date_owl.named("RootCtx.Date")) {
			return point2java(f.arg(0)); } 
		else if (date_owl.named("RootCtx.Span")) {
			Date[] d=new Date[2];
			if(owlStart.equals(f.arg(0))) {
				d[0]=KBDate.start; } 
			else {
				// A Span takes the start of its first argument and the end of its second:
				// Span(Date "2004", Date "2005") runs from 2004-01-01 up to 2006-01-01.
				d[0]=owl2java(f.arg(0))[0]; }
			if(owlNow.equals(f.arg(1))) {
				d[1]=KBDate.now; }
			else {
				d[1]=owl2java(f.arg(1))[1]; }
			return d; } 
		else {
			throw new SyntaxError ("Unrecognized date format: " + date_owl); } }
	static Date[] point2java(OWL date_owl) throws SyntaxError {
		// Only quoted text is accepted as a single point; date2java decides which span it covers.
		if (date_owl instanceof QuotedString) {
			QuotedString s = (QuotedString) date_owl;
			long[] a=date2java(s.text());
			Date[] d=new Date[2];
			d[0]=new Date(a[0]);
			d[1]=new Date(a[1]);
			return d; } 
		throw new SyntaxError ("Unrecognized date format: " + date_owl); }
	
	public static Symbol owlStart = new Symbol("RootCtx.Start");
	public static Symbol owlNow = new Symbol("RootCtx.Now");
	/**
	 * On the XSB side the sentinels are plain strings with the same text as the OWL symbols.
	 */
	final static Object xsbStart = "RootCtx.Start";
	final static Object xsbNow = "RootCtx.Now";
	/**
	 * Used only to decode _kbtp structures, whose minute count is big * XSB_MAX + small.
	 */
	final static int XSB_MAX = 100000000;
	/**
	 * One minute in milliseconds; every XSB integer time counts these units since 1970.
	 */
	final static long granularity = 60000;
	/**
	 * A name's position in the list equals Calendar's zero-based month value, so one list serves
	 * both formatting and parsing.
	 */
	public static List months = new ArrayList();
	static {
		months.add("jan");
		months.add("feb");
		months.add("mar");
		months.add("apr");
		months.add("may");
		months.add("jun");
		months.add("jul");
		months.add("aug");
		months.add("sep");
		months.add("oct");
		months.add("nov");
		months.add("dec"); }
	
	// OWL conversion functions
	public static OWL java2owl (Date java_date) {
		// Sentinel dates become their symbols; any other date becomes a Date form holding the
		// java2date text.
		if (java_date.equals(KBDate.start)) {
			return owlStart; } 
		else if (java_date.equals(KBDate.now)) {
			return owlNow; } 
		else {
			return new Form("RootCtx.Date", new QuotedString(java2date(java_date.getTime()))); } }
	public static Object[] owl2xsbPair(OWL date_owl) throws SyntaxError {
		// A variable gives two fresh unbound variables, one for the start and one for the end.
		if(date_owl instanceof IVar) { 
			return new Object[] {new Variable(), new Variable()}; }
		Date[] d = owl2java(date_owl);
		return new Object[] {java2xsb(d[0]), java2xsb(d[1])}; } 
	public static Object owl2xsb(OWL date_owl) throws SyntaxError {
		// A variable becomes one XSB variable of the same name; any other time becomes a _kbti
		// structure of start and end minutes, which xsb2java decodes as a span.
		if(date_owl instanceof IVar) { 
			return new Variable(date_owl.name()); }
		Date[] d = owl2java(date_owl);
		return new Structure("_kbti" , java2xsb(d[0]), java2xsb(d[1])); } 
	public static OWL xsb2owl(Object date_xsb) {
		Date[] d = xsb2java(date_xsb);
		// xsb2java leaves d[1] null for a single point, so a null end means one point and not a
		// Span.
		if(d[1] == null) {
			return java2owl(d[0]); }
		else {
			return new Form("RootCtx.Span", java2owl(d[0]), java2owl(d[1])); } }

	// XSB conversion functions
	public static Object java2xsb (Date java_date) {
		if (java_date.equals(KBDate.start)) {
			return xsbStart; } 
		else if (java_date.equals(KBDate.now)) {
			return xsbNow; } 
		else {
			// Division truncates to whole minutes: 90,000 ms gives 1.
			long granularized_time = java_date.getTime() / granularity;
			// The minute count must fit in an int, which is about 4,000 years either side of 1970;
			// anything larger raises an Error.
			if ((int) granularized_time != granularized_time) {
				throw new Error("Time beyond that allowed by granularity"); }
			return new Integer((int) granularized_time); } }
	public static Date[] xsb2java (Object xsb_date) {
		// d[1] is set only for structures that are not _kbtp; every other input gives a single
		// point with d[1] null.
		Date[] d=new Date[2];
		if(xsb_date.equals(xsbStart)) {
			d[0]=KBDate.start; }
		else if(xsb_date.equals(xsbNow)) {
			d[0]=KBDate.now; }
		else if(xsb_date instanceof Integer) {
			d[0]= new Date((Integer) xsb_date * granularity); }
		else if(xsb_date instanceof Structure) {
			Structure date_xsb=(Structure)xsb_date;
			if(date_xsb.functor().equals("_kbtp")) {
				int big = (Integer) date_xsb.arg(0);
				int small = (Integer) date_xsb.arg(1);
				// big 1 and small 5 give 100000005 minutes, then times 60000 ms.
				d[0]=new Date((big * XSB_MAX + small) * granularity); } 
			else {
				// Each part of the pair is reduced to its own start.
				d[0]=xsb2java(date_xsb.arg(0))[0];
				d[1]=xsb2java(date_xsb.arg(1))[0]; } } 
		else { throw new  Error("Invalid XSB date object " + xsb_date); }
		return d; }
	
	/**
	 * Formats in GMT as "year mon day hour:mm:ss", e.g. 0 ms gives "1970 jan 1 0:00:00"; the hour
	 * is not padded, and date2java reads this format back.
	 */
	public static String java2date (long millis) {
		Calendar date = new GregorianCalendar(GMT);
		date.setTime(new Date(millis));
	
		String d = "";
		d+=date.get(Calendar.YEAR) + " ";
		d+=months.get(date.get(Calendar.MONTH)) + " ";
		d+=date.get(Calendar.DAY_OF_MONTH) + " ";
		d+=date.get(Calendar.HOUR_OF_DAY) + ":";
		int minute = date.get(Calendar.MINUTE);
		if (minute >= 10) {
			d+=minute; } 
		else {
			d+="0" + minute; }
		int second = date.get(Calendar.SECOND);
		if (second >= 10) {
			d+=":" + second; } 
		else {
			d+=":0" + second; }
		return d; }
		
	/**
	 * Reads tokens in the order year, month, day, hour, minute, seconds and zone; when the tokens
	 * run out, parsing stops and the rest keep their defaults. gran records the finest field read,
	 * and the method returns start and end milliseconds.
	 */
	public static long[] date2java (String date_arg) throws SyntaxError {
		StringTokenizer date = new StringTokenizer(date_arg);
		int year=0;
		int month=0;
		int day=1;
		int hour=0;
		int minute=0;
		int second=0;
		// finest Calendar field parsed so far; -1 while nothing was parsed
		int gran=-1;
		String t;
		TimeZone zone=GMT;
		try {
			t=date.nextToken();
			try {
				year=Integer.parseInt(t);
				gran=Calendar.YEAR; }
			catch (NumberFormatException exc) {
				throw new SyntaxError("Invalid year: " + t); }
			t=date.nextToken();
			// Month names match in any case; otherwise a number from 1 to 12 is taken and shifted
			// to zero-based.
			month=months.indexOf(t.toLowerCase());
			if(month==-1) {
				try {
					month=Integer.parseInt(t)-1; }
				catch (NumberFormatException exc) {
					throw new SyntaxError("Invalid month: " + t); } }
			gran=Calendar.MONTH;
			t=date.nextToken();
			try {
				day=Integer.parseInt(t);
				gran=Calendar.DAY_OF_MONTH; }
			catch (NumberFormatException exc) {
				throw new SyntaxError("Invalid day: " + t); }
			// Passing delimiters changes the tokenizer's delimiter set for all later calls, so the
			// seconds and zone tokens are also split on colons and spaces.
			t=date.nextToken(": ");
			try {
				hour=Integer.parseInt(t);
				gran=Calendar.HOUR; }
			catch (NumberFormatException exc) {
				throw new SyntaxError("Invalid hour: " + t); }
			t=date.nextToken(": ");
			try {
				minute=Integer.parseInt(t);
				gran=Calendar.MINUTE; }
			catch (NumberFormatException exc) {
				throw new SyntaxError("Invalid minute: " + t); }
			t=date.nextToken();
			try {
				// Seconds are truncated ("30.5" gives 30); a token that is not a number is kept in
				// t and read as the zone name.
				second=(int)Double.parseDouble(t);
				gran=Calendar.SECOND;
				t = null; }
			catch (NumberFormatException exc) {
				// skip
			}
			if (t == null) {
				t=date.nextToken(); }
			zone=TimeZone.getTimeZone(t); }
		catch (NoSuchElementException e) {
			// skip
		}
		// Only a missing year leaves gran at -1, for example an empty string; a bad token has
		// already thrown a more specific error.
		if(gran==-1) {
			throw new SyntaxError("Invalid date format " + date_arg); }
		Calendar d=new GregorianCalendar(year,month,day,hour,minute,second);
		d.setTimeZone(zone);
		long[] a=new long[2];
		a[0]=d.getTime().getTime();
		// the end of the span is one unit of the finest given field later
		if(gran==Calendar.YEAR ||
		   gran==Calendar.MONTH ||
		   gran==Calendar.DAY_OF_MONTH ||
		   gran==Calendar.HOUR ||
		   gran==Calendar.MINUTE) {
			// "2004 mar 5 10" has HOUR as its finest field and spans 10:00 to 11:00; when seconds
			// are given nothing is added, so start equals end.
			d.add(gran,1); }
		a[1]=d.getTime().getTime();
		return a; }

	/**
	 * Default zone for parsing when no zone token is given, and the zone java2date always formats
	 * in.
	 */
	public final static TimeZone GMT = TimeZone.getTimeZone("GMT");
	
	/**
	 * Reads one OWL date from standard input and prints it as Dates, as XSB, as Dates decoded from
	 * XSB, and as OWL again.
	 */
	public static void main(String[] args) throws Exception {
		BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(System.in));
		OWL date_owl = new OWLParser(bufferedreader).readExpr();
		Date[] d = owl2java(date_owl);
		System.out.println(d[0] + ":" + d[0].getTime() + " " + d[1] + ":" + d[1].getTime());
		Object date_xsb = owl2xsb(date_owl);
		System.out.println(date_xsb);
		d = xsb2java(date_xsb);
		System.out.println(d[0].getTime() + " " + d[1].getTime());
		date_owl = xsb2owl(date_xsb);
		System.out.println(date_owl); }
}
