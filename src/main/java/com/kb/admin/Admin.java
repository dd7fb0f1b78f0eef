/*
 * Declares the administrative operations on a knowledge-base server: managing user accounts,
 * listing locks and current requests, counting queries, handling integrity-constraint violations,
 * stopping the server and closing the connection. RemoteAdmin implements it, and Locks, Stats and
 * Stop use it.
 */
package com.kb.admin;

import com.kb.client.CommunicationsFailure;
import com.kb.client.QueryFailure;
import com.kb.client.Violation;
import com.kb.client_server.ICStatus;
import com.kb.client_server.LockInfo;
import com.kb.client_server.Request;

public interface Admin {
	boolean addUser(String username,String password) throws CommunicationsFailure;
	boolean deleteUser(String username) throws CommunicationsFailure;
	String[] allUsers() throws CommunicationsFailure;
	/**
	 * This declares any Exception, but RemoteAdmin narrows it to CommunicationsFailure.
	 */
	void changePassword(String username, String password) throws Exception;
	LockInfo[] locks() throws QueryFailure;
	long numQueriesAsked() throws QueryFailure;
	void stop() throws QueryFailure;
	void close() throws CommunicationsFailure, QueryFailure;
	Request[] currentRequests() throws CommunicationsFailure;
	ICStatus listICViolations() throws CommunicationsFailure;
	boolean recheckIntegrityConstraintViolation(Violation violation) throws CommunicationsFailure;
}
