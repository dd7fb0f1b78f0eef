package com.kb.license;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SignedObject;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

//: com/kb/license/TimeLicense.java

/**
 * A license to be valid for a given duration from its creation.
 */

public
class TimeLicense
    implements License, Serializable
{
    /**
     * Creation time is taken when the object is built and travels in the signed, serialized form.
     */
    private long time = System.currentTimeMillis();
    private List revoked;
    private long duration;
    public static final long serialVersionUID = 3048242438704128339L;


    /**
     * Return some identifying string for the license.
     */

    public String id()
    {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL,
               Locale.US);

        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The start is formatted in GMT, but the end uses Date.toString in the default time zone;
        // revocation matches this whole string, so both the format and the zone affect it.
        return formatter.format(new Date(time)) + " to " + new Date(time + duration);
    }

    /**
     * Revoke a given license
     * @param licenseId is the "id()" of the license to be revoked
     */

    public void revoke(String licenseId)
    {
        if (revoked == null) {
            revoked = new ArrayList();
        }
        revoked.add(licenseId);
    }

    /**
     * @param license some other license.
     * @return true if this license revokes another.
     */

    public boolean revoked(License license)
    {
        if (revoked == null) return false;
        // Revocation compares id strings, so a revoke argument must match the other license's id
        // text exactly.
        return revoked.contains(license.id());
    }

    /**
     * Create a license for a given duration.
     * @param duration is the time extent, in millis, of this license.
     */

    TimeLicense(long duration_)
    {
        duration = duration_;
    }

    /**
     * Check that this license is currently valid.
     * @throws NoLicense if the license is not valid.
     */

    public void valid()
        throws NoLicense
    {
        long now = System.currentTimeMillis();

        // Both bounds are strict, so a license is invalid at exactly its creation millisecond and
        // at its end.
        if (now > time && now < time + duration) {
            return;
        }
        throw new NoLicense("License invalid: " + id());
    }

    /**
     * Return something identifying this object.
     */

    public String toString()
    {
        return id();
    }

    /**
     * Create a time-limited license, and sign it.
     * Format: TimeLicense duration output-filename [revoke...]
     */

    public static void main(String[] args)
        throws Exception
    {
        if (args.length < 2) {
            throw new Exception("Format: duration filename [revoke...]");
        }

        System.out.print("Password: ");
        System.out.flush();
        String passphrase = (new java.io.BufferedReader(new java.io.InputStreamReader(System.in)))
           .readLine();

        String filename = args[1];
        long duration = parseTime(args[0]);
        TimeLicense license = new TimeLicense(duration);
        // Arguments after the filename are license ids that this new license revokes.
        for (int nargs = 2; nargs < args.length; nargs++) {
            license.revoke(args[nargs]);
        }
        // Signing happens before the file is opened, so a bad passphrase leaves no output file.
        SignedObject signed = Sign.signObject( license, passphrase);
        ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(filename));
        oout.writeObject(signed);
        oout.close();
    }

    /**
     * Parse a string into a number of milli-seconds.
     * The string may be a number, possibly with a suffix of y, d, or h.
     */

    public static long parseTime(String in)
    {
        long time;
        // The last character is taken as a unit suffix; an input with no suffix falls through to
        // parsing the whole string.
        String nstring = in.substring(0, in.length() - 1);
        char mark = in.charAt(in.length() - 1);
        time = Long.parseLong(nstring);

        if (mark == 'd') {
            // For example "2d" gives 2 * 86,400,000 = 172,800,000 ms.
            time *= 1000 * 60 * 60 * 24;		// 1000 m/s * 60 s/m * 60 m/h * 24 h/d
        } else if (mark == 'h') {
            time *= 1000 * 60 * 60;				// 1000 m/s * 60 s/m * 60 m/h
        } else if (mark == 'y') {
            // The long literal keeps the product out of int range: "1y" gives 31,622,400,000 ms, a
            // 366-day year.
            time *= 1000L * 60 * 60 * 24 * 366;    // 1000 m/s * 60 s/m * 60 m/h * 24 h/d * 366 d/y
        } else {
            // For example "5000" has the mark '0', so the whole string is read as 5000 ms.
            time = Long.parseLong(in);
        }
        return time;
    }
}
///:~
