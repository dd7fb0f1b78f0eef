package com.ow.gui.iode;

import com.kb.kbddutil.KBProperties;

import java.io.Serializable;

/** Backing history list for Browser's history functions
    (the Backward/Forward buttons/actions), kept in a circular buffer. */

public class BrowserHistory implements Serializable {

    public static final String historyProp = "com.ow.iode.browserHistory";

    /**
     * Default capacity, used when the property is not set.
     */
    public static final int historyPropDef = 50;


    Target[] historyList;

    int earliest;  // inclusive
    int latest;    // inclusive
    /**
     * All three indexes are -1 when the history is empty and otherwise index into historyList.
     */
    int current;


    public BrowserHistory(){
        this(KBProperties.get_int(historyProp, historyPropDef));
    }

    public BrowserHistory(int histList_size){
        historyList = new Target[histList_size];
        current = -1;
        earliest = -1;
        latest = -1;
    }


    /**
     * The old array slots are not cleared; the -1 indexes alone mark the history as empty.
     */
    public void removeAll(){
        current = -1;
        earliest = -1;
        latest = -1;
    }


    // returns null if the history is empty
    public Target getCurrent(){
        return current < 0 ? null : historyList[current];
    }


    /**
     * Adding an entry after moving back drops every forward entry, because latest becomes the new
     * current. Example with capacity 3: after adding A, B, C, D, D overwrites A's slot 0 and
     * earliest moves to 1 (B).
     */
    public void addNewTarget(Target target){
        if(current == -1){  // empty
            historyList[0] = target;
            current = 0;
            latest = 0;
            earliest = 0;
        }
        else {
            current = increment(current);
            historyList[current] = target;
            latest = current;
            if(earliest == latest)  // overwritten the earliest
                earliest = increment(earliest);
        }
    }

    /** returns current if no history to move to. */
    public Target moveBackward(){
        if(current == earliest)
            return current == -1 ? null : historyList[current];
        current = decrement(current);
        return historyList[current];
    }

    /** returns current if no history to move to. */
    public Target moveForward(){
        if(current == latest)
            return current == -1 ? null : historyList[current];
        current = increment(current);
        return historyList[current];
    }

    private int increment(int i){
        // Wraps around: with length 50, index 49 becomes 0.
        return ++i == historyList.length ? 0 : i;
    }

    private int decrement(int i){
        return --i == -1 ? historyList.length-1 : i;
    }

}
