package com.kb.owl;

import java.util.Date;

/**
 * Augments a Date so that it can represent "start" and "now" as endpoints
 */
public class KBDate extends Date {
    /**
     * The extreme long values act as the open ends. Date.equals compares milliseconds, so any Date
     * at these instants prints as "start" or "now".
     */
    public static final KBDate start = new KBDate(Long.MIN_VALUE);
    public static final KBDate now = new KBDate(Long.MAX_VALUE);

    public KBDate(long time) {
        super(time);

    }

    public String toString() {
        if (this.equals(start))
            return "start";
        else if (this.equals(now))
            return "now";
        else
            return super.toString();
    }
}
