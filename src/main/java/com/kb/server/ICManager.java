/*
 * Stores, lists and rechecks integrity constraint violations held in the storage manager as
 * four-argument _kb_ic_viol facts in the order type, id, head, msg. Each operation registers a
 * Request with the server's Administration and removes it in a finally block, so the request
 * leaves the current set on success or exception. insertICs writes under the connection's
 * StorageManager transaction, and recheckICViolation reruns a violation's head as a query and, if
 * it no longer holds, deletes and commits the matching facts.
 */
package com.kb.server;

import com.kb.client.QueryFailure;
import com.kb.client.StorageManagerFault;
import com.kb.client_server.Answers;
import com.kb.client_server.ConnectionID;
import com.kb.client_server.ICStatus;
import com.kb.client_server.ICViolation;
import com.kb.client_server.Request;
import com.kb.xsb.OWL2XSB;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;
import lombok.SneakyThrows;

/** Management of integrity constraint violations.
 */

class ICManager {
    Server server;

    ICManager(Server s){
	server = s;
    }

    /**
     * Case is ignored, so "HARD" counts as hard while "soft" does not.
     */
    static boolean isHardIC(ICViolation icv) {
	String type = icv.type();
	return type.equalsIgnoreCase("RootCtx.HardIC") ||
	    type.equalsIgnoreCase("RootCtx.AdamantIC") ||
	    type.equalsIgnoreCase("hard");
    }

    // INTERFACE

    @SneakyThrows
    public ICStatus listICs(ConnectionID cid) throws QueryFailure {
	Variable typeVar = new Variable("A");
	Variable idVar = new Variable("B");
	Variable hdVar = new Variable("C");
	Variable msgVar = new Variable("D");
	// All four arguments are unbound, so the query matches every stored violation, and
	// Integer.MAX_VALUE below lifts the answer limit.
	Structure query = new Structure("_kb_ic_viol",new Object[]{typeVar,idVar,hdVar,msgVar});
	Request req = server.admin.addQuery(cid,query);
	try {
	    Answers answers = server.sm.queryDB(query,
							      new Variable[]{typeVar,idVar,hdVar,msgVar},
							      Integer.MAX_VALUE);
	    req.setCurrentState("Processed");
	    ICViolation[] violations = new ICViolation[answers.numAnswers()];
	    for (int i=0; i<answers.numAnswers(); i++) {
		// The constructor takes msg, type, id and head, which are the answer columns 3, 0, 1 and 2,
		// as insertICs stores them.
		String msg = OWL2XSB.convertParseStructure(answers.answer(i,3)).name();
		String type = OWL2XSB.convertParseStructure(answers.answer(i,0)).name();
		Object id = answers.answer(i,1);
		Structure head = (Structure) answers.answer(i,2);
		violations[i] = new ICViolation(msg,type,id,head);
	    }
	    return new ICStatus(true,violations);
	}
	finally {
	    server.admin.removeRequest(req);
	}
    }

    void insertICs(ICViolation[] violations, ConnectionID cid) throws StorageManagerFault {
	for (int i=0; i<violations.length; i++) {
	    Structure viol = new Structure("_kb_ic_viol",new Object[]{violations[i].type(),
							violations[i].id(),
							violations[i].head(),
							violations[i].msg()});
	    Request req = server.admin.addRequest(cid,"Insert",viol);
	    try {
		server.sm.insertDB(viol,server.getSMTransaction(cid));
		req.setCurrentState("Inserted");
	    }
	    finally {
		server.admin.removeRequest(req);
	    }
	}
    }

    @SneakyThrows
    public boolean recheckICViolation(Object head, ConnectionID cid) throws QueryFailure {
	Request req = server.admin.addQuery(cid,head);
	try {
	    Variable Fid = new Variable("Fid");
	    Variable Type = new Variable("Type");
	    Variable Msg = new Variable("Msg");
	    // No bindings are requested; only the number of answers is used.
	    Variable[] Vars = new Variable[0];
	    Answers answers = server.sm.queryDB(head,
							      Vars,
							      Integer.MAX_VALUE);
	    if (answers.numAnswers() == 0) {
		// Type, Fid and Msg stay unbound, so the delete matches every stored violation with this
		// head whatever its type, id or message.
		Structure viol = new Structure("_kb_ic_viol",new Object[]{Type,Fid,head,Msg});
		server.sm.deleteDB(viol, server.getSMTransaction(cid));
		server.sm.commit(server.getSMTransaction(cid));
		return false;
	    }
	    else return true;
	}
	finally {
	    server.admin.removeRequest(req);
	}
    }
}
