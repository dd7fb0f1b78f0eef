/*
 * Defines the named database states as fixed singleton constants of a kbddutil Enum subclass.
 * Because instances are only made here, states can be compared by reference, as Database.setState
 * does with ==.
 */
package com.kb.client;

public class DatabaseState extends com.kb.kbddutil.Enum {
    /**
     * Private, so the constants below are the only instances.
     */
    private DatabaseState(String v) {
	super(v);
    }

    public static final DatabaseState Started = 
	new DatabaseState("Started");
    public static final DatabaseState Checking = 
	new DatabaseState("Checking");
    public static final DatabaseState Starting = 
	new DatabaseState("Starting");
    public static final DatabaseState Stopped = 
	new DatabaseState("Stopped");
    public static final DatabaseState Stopping = 
	new DatabaseState("Stopping");
    public static final DatabaseState Failed = 
	new DatabaseState("Failed");
    public static final DatabaseState Cloning = 
	new DatabaseState("Cloning");
    public static final DatabaseState Building = 
	new DatabaseState("Building");
    public static final DatabaseState Deleting =
	new DatabaseState("Deleting");
    public static final DatabaseState Initializing =
	new DatabaseState("Initializing");
    public static final DatabaseState Generating =
	new DatabaseState("Generating");
    /**
     * Every Database starts in this state, and isStarted moves it to Checking before pinging the
     * server.
     */
    public static final DatabaseState Unknown =
	new DatabaseState("Unknown");
}
