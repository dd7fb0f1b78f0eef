/*
 * Parses date and time text by trying every combination of the default locale's SHORT, MEDIUM,
 * LONG and FULL DateFormat styles and returning the first that succeeds. The static block fills a
 * 4 by 5 table once; parse walks it row by row, and main is a console loop over it.
 */
package com.kb.kbddutil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimeParser {

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(System.in));
		String s = in.readLine();
		// Stops at end of input or at the first empty line; a line that fails to parse throws out
		// of main.
		while (s != null && s.length() > 0) {
			Date d = null;
			d = parse(s);
			System.out.println(d);
			s = in.readLine();
		}
	}

	public static Date parse(String s) throws ParseException {
		ParseException ex = null;
		// Rows are date styles; within each row the four date-time formats in columns 0 to 3 come
		// before the date-only one in column 4, since DateFormat.parse may stop before the end of
		// the text and trying the date-only format first could match the date and drop the time.
		for (int pstyle = 0; pstyle < 4; pstyle++) {
			for (int dstyle = 0; dstyle < 5; dstyle++) {
				try {
					return formats[pstyle][dstyle].parse(s);
				} catch (ParseException pex) {
					ex = pex;
				}
			}
		}
		if (ex == null)
			throw new ParseException("Could not parse date/time " + s, 0);
		// When all twenty fail, the exception from the last attempt, FULL date-only, is rethrown.
		throw ex;
	}

	static DateFormat x;

	static DateFormat[][] formats = new DateFormat[4][5];

	static {

		formats[0][4] = DateFormat.getDateInstance(DateFormat.SHORT);
		formats[1][4] = DateFormat.getDateInstance(DateFormat.MEDIUM);
		formats[2][4] = DateFormat.getDateInstance(DateFormat.LONG);
		formats[3][4] = DateFormat.getDateInstance(DateFormat.FULL);

		formats[0][0] = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);
		formats[0][1] = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM);
		formats[0][2] = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.LONG);
		formats[0][3] = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.FULL);

		formats[1][0] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.SHORT);
		formats[1][1] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM);
		formats[1][2] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.LONG);
		formats[1][3] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.FULL);

		formats[2][0] = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.SHORT);
		formats[2][1] = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.MEDIUM);
		formats[2][2] = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.LONG);
		formats[2][3] = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.FULL);

		formats[3][0] = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.SHORT);
		formats[3][1] = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.MEDIUM);
		formats[3][2] = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.LONG);
		formats[3][3] = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.FULL);

	}

}
