/*
 * Tracks open connections and in-flight requests for the server. addConnection registers a
 * ConnectionProperties record per ConnectionID, and addRequest looks that record up to stamp each
 * new Request with the connection's user and a sequence number, keeping it in the current set
 * until removeRequest. A connection must therefore be added before any request is made on it, or
 * getConnection throws an Error. The request set and the connection map are each guarded by
 * locking on the collection itself, and the counter by locking on this.
 */
package com.kb.server;

import com.kb.client_server.ConnectionID;
import com.kb.client_server.Request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * For administrative tasks.
 **/

class Administration {
    private int numQueriesAsked = 0;
    private HashSet currentRequests = new HashSet();
    private HashMap connections = new HashMap();//cid->ConnectionProperties
    int requestCount = 0;

    Request addQuery(ConnectionID cid, Object query) {
	numQueriesAsked++;
	return addRequest(cid,"Query",query);
    }

    Request addRequest(ConnectionID cid, String type, Object request) {
	ConnectionProperties sess = getConnection(cid);
	String userid = sess.getUser();
	int count;
	synchronized(this) {
	    // Post-increment hands out 0, 1, 2 and so on, and the lock keeps two threads from taking
	    // the same number.
	    count = requestCount++;
	}
	Request req = new Request(count, userid, type, request, "New");
	synchronized (currentRequests) {
	    currentRequests.add(req);
	}
	return req;
    }

    void removeRequest(Request req) {
	synchronized (currentRequests) {
	    currentRequests.remove(req);
	}
    }

    public long numQueriesAsked() {
	return numQueriesAsked;
    }

    public Request[] getCurrentRequests(){
	synchronized(currentRequests){
	    Request[] requests = new Request[currentRequests.size()];
	    currentRequests.toArray(requests);
	    return requests;
	}
    }

    /** What users are currently logged in.*/
    String[] currentUsers() {
	synchronized (connections) {
	    // A connection whose user was never set contributes a null entry to the array.
	    String users[] = new String[connections.size()];
	    int i = 0;
	    for (Iterator it = connections.values().iterator(); it.hasNext(); ) {
		ConnectionProperties cp = (ConnectionProperties) it.next();
		users[i++] = cp.getUser();
	    }
	    return users;
	}
    }

    void addConnection(ConnectionID cid) {
	ConnectionProperties cp = new ConnectionProperties(cid);
	synchronized (connections) {
	    connections.put(cid,cp);
	}
    }

    int numConnections() {
	return connections.size();
    }

    ConnectionProperties getConnection(ConnectionID cid) {
	ConnectionProperties cp = (ConnectionProperties)connections.get(cid);
	if (cp != null) {
	    return cp;
	}
	else {
	    throw new Error("Lost connection ID " + cid);
	}
    }

    void removeConnection(ConnectionID cid) {
	synchronized (connections) {
	    connections.remove(cid);
	}
    }
}
