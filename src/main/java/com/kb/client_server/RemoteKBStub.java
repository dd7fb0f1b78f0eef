/*
 * Client side of the binary KB wire protocol. Each instance opens one socket to a server, runs a
 * version handshake, and then turns each database call into a one-byte command code plus encoded
 * arguments. It reads back a status byte followed by a result. Prolog-style terms travel in
 * SerialForm encoding under the lowercase codes, while OWL objects travel as Java serialized
 * objects under the uppercase codes. A reply other than OK goes to serverFailed or handleError,
 * which turn the server's message into an exception. All calls share one socket and one stream
 * pair, so requests and replies on it are strictly paired in order.
 */
package com.kb.client_server;

import com.kb.client.CommunicationsFailure;
import com.kb.client.Database;
import com.kb.client.DatabaseFailure;
import com.kb.client.InvalidPassword;
import com.kb.client.Isolation;
import com.kb.client.MissingClass;
import com.kb.client.QueryFailure;
import com.kb.kbddutil.SerialForm;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.xsb.Variable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

/**
   The implementation of a KB stub for communicating with a remote database.
*/

public class RemoteKBStub extends AbstractKBServer implements KBServer, WireProtocol {
  /**
   * Reads server replies straight from the socket's input stream; object streams are layered on it
   * per reply.
   */
  protected DataInputStream in;
  /**
   * Buffered, so every request must end in flush() before its reply is read, or the server never
   * sees the request.
   */
  protected DataOutputStream out;
  /**
   * Null once disconnect has run; ensureConnected and close test it to tell whether the connection
   * is live.
   */
  Socket socket;
  /**
   * Set from the id the server returns in the connect handshake, and replaced whenever init runs
   * again.
   */
  protected ConnectionID connection_id;
  /**
   * Set when an update or query runs without autocommit, cleared by rollback and updated by
   * commit. While it is true, issue refuses to reconnect and resend, because the server-side
   * transaction would be lost.
   */
  boolean transactionInProgress = false;
  final String host;
  final int port;

  /** Connect to the host and port of the given database (default host if none is set). */

  public RemoteKBStub(Database db) throws CommunicationsFailure {
    // A database without a host falls back to WireProtocol.defaultHost; the port always comes from
    // the database.
    if (db.getHost() != null)
      host = db.getHost();
    else host = WireProtocol.defaultHost;
    port = db.getPort();
    init();
  }

  /** Connect to a network on the given host and port. */

  public RemoteKBStub(String host, int port) throws CommunicationsFailure {
    this.host = host;
    this.port = port;
    init();
  }

  /**
   * Opens the socket and streams and immediately runs the connect handshake. Also called by issue
   * to replace a broken connection, which brings a new connection id and new properties.
   */
  private void init() throws CommunicationsFailure {
    try {
      socket = new Socket(host, port);
      in = new DataInputStream(socket.getInputStream());
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      connect();
    }
    catch (IOException e) { 
      throw new CommunicationsFailure("Cannot initialize",e); 
    }
  }


  /**
   * Used where the reply should have been OK. TERMINATE or CLOSE carries a UTF message from the
   * server; any other byte is unexpected. After a readable message, or for any other byte, the
   * socket is closed and a DatabaseFailure is thrown, so this method never returns normally.
   */
  public void serverFailed(byte ret) throws CommunicationsFailure {
    String str;
    if ((ret == WireProtocol.TERMINATE) 
	|| (ret == WireProtocol.CLOSE)) {
      try {
	str = in.readUTF();
      } catch (IOException e) {
	throw new CommunicationsFailure("Error from server", e);
      }
      disconnect();
      throw new DatabaseFailure("Database threw " + str);
    }
    disconnect();
    throw new DatabaseFailure("Invalid response from database: "+ret);
  }
  
     
  /**
   * Like serverFailed, but a CLOSE reply counts as a failed query: its message becomes a
   * QueryFailure and the connection stays open. TERMINATE or any other byte closes the socket and
   * throws DatabaseFailure.
   */
  public void handleError(int ret) throws CommunicationsFailure, QueryFailure {
    String str;
    if ((ret == WireProtocol.TERMINATE) 
	|| (ret == WireProtocol.CLOSE)) {
      try {
	str = in.readUTF();
      } catch (IOException e) {
	throw new CommunicationsFailure("Error from server", e);
      }
      
      if (ret == WireProtocol.CLOSE)
	throw new QueryFailure(str);
      disconnect();
      throw new DatabaseFailure("Database threw " + str);
    }
    disconnect();
    throw new DatabaseFailure("Invalid response from database: "+ret);
  }
  
     

  /**
   * Closes the socket quietly and marks the stub as disconnected; errors from close are ignored.
   */
  void disconnect () {
    try {
      if (socket != null)
	socket.close();
    } catch (IOException e) { }
    socket = null;
  }

  protected void ensureConnected() throws DatabaseFailure {
    if (socket == null)
      throw new DatabaseFailure("Not connected");
  }

  /**
   * Sends the magic number, then the major and minor version. The server answers OK, followed by a
   * connection id and a serialized Properties object that is stored in props. Any other answer
   * goes to serverFailed, which closes the socket and throws.
   */
  public void connect() throws CommunicationsFailure {
    try {
      ensureConnected();
      out.writeInt(WireProtocol.magicNumber);
      out.writeInt(WireProtocol.MajorVersion);
      out.writeInt(WireProtocol.MinorVersion);
      out.flush();	
      byte ret = in.readByte();	
      if (ret == WireProtocol.OK) {
	int id = in.readInt();
	connection_id = new ConnectionID(id);
	ObjectInputStream objectIn = new ObjectInputStream(in);
	props = (Properties)objectIn.readObject();
      } else {
	serverFailed(ret);
      }
    } catch (IOException e) {
      throw new CommunicationsFailure("Error from database server", e);
    } catch (ClassNotFoundException e) { 
      throw new CommunicationsFailure("Error from database server", e);
    }
  }


  /**
   * Sends the credentials and expects OK followed by a boolean. A false answer closes the
   * connection before InvalidPassword is thrown, so the stub cannot be reused. A QueryFailure from
   * a non-OK reply is not expected here and is rewrapped as a CommunicationsFailure.
   */
  public void login (String userid, String passwd) 
    throws CommunicationsFailure, InvalidPassword {
      try { 
	ensureConnected();
	out.writeByte(WireProtocol.LOGIN);
	out.writeUTF(userid);
	out.writeUTF(passwd);
	out.flush();
	byte ret = in.readByte();	
	if (ret == WireProtocol.OK) {
	  boolean valid = in.readBoolean();
	  if (!valid) {
	    close();
	    throw new InvalidPassword(); }
	}
	else {
	  try {
	    handleError(ret);
	  } catch (QueryFailure e) {
	    throw new CommunicationsFailure("Unexpected error", e);
	  }
	}
      } catch (IOException e) { 
	throw new CommunicationsFailure("Cannot login",e); 
      } 
      
    }    
  

  /**
   * Returns the server's serialized ICStatus. The null return is not reached through a thrown
   * error, because handleError always throws.
   */
  public ICStatus checkIntegrityConstraints() 
    throws CommunicationsFailure, QueryFailure {
      try {
	ensureConnected();
	out.writeByte(WireProtocol.CHECK_ICS);
	out.flush();
	byte ret = in.readByte();
	if (ret == WireProtocol.OK)
	  return (ICStatus)(new ObjectInputStream(in)).readObject();
	else {
	  handleError(ret);
	  return null; 
	}
      }
      catch (ClassNotFoundException e) {
	throw new Error("Missing class: " + e.getMessage());
      }
      catch (IOException e) { 
	throw new CommunicationsFailure("IC check failed",e); 
      }
    }

  /**
   * Sends CLOSE without waiting for a reply, then drops the socket. Calling it again, or after
   * disconnect, does nothing.
   */
  public void close() throws CommunicationsFailure {
    try {
      if (socket == null) return;
      out.writeByte(WireProtocol.CLOSE);
      out.flush();             // assume it was processed...
      disconnect();
    } catch (IOException e) { 
      throw new CommunicationsFailure("Close failed",e); 
    }
  }

  /**
   * Reply layout after OK: the row and column counts, then rows*columns ints in row-major order,
   * then a variable count and that many SerialForm terms. For example, rows=2 and columns=3 reads
   * six ints, filling matrix[0][0..2] first. With a count of zero the variables vector stays null.
   */
  protected Answers readAnswers() throws IOException, CommunicationsFailure {
    try {
      int rows = in.readInt();
      int columns = in.readInt();
      int[][] matrix = new int[rows][columns];
      for (int i = 0; i < rows; i++)
	for (int j = 0; j < columns; j++)
	  matrix[i][j] = in.readInt();
      int noVariables = in.readInt();
      Vector variables = null;
      if (noVariables > 0) {
	variables = new Vector(noVariables);
	for (int i = 0; i < noVariables; i++) {
	  Object var = SerialForm.read(in);
	  variables.addElement(var);
	}
      }
      Answers ans = new Answers(rows, matrix, variables) ;
      return ans;
    }
    catch (IOException e) { 
      throw new CommunicationsFailure("Error from database server",e); 
    }
  }


  /**
   * The whole request is built in a byte buffer first, so issue can write it in one piece and
   * resend it unchanged after reconnecting. Layout: QUERYLow, the goal, the variable count, each
   * variable in SerialForm, and then the flags word with autocommit, isolation and limit.
   */
  public Answers query(Object goal, Variable[] vars, int limit,
		       boolean autocommit, Isolation level) 
    throws CommunicationsFailure, QueryFailure {      
      try {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	DataOutputStream d = new DataOutputStream(b);
	d.writeByte(WireProtocol.QUERYLow);
	SerialForm.write(goal,d);
	d.writeInt(vars.length);
	for (int i = 0; i < vars.length; i++)
	  SerialForm.write(vars[i],d);
	d.writeInt(encodeFlags(autocommit,level, limit));
	issue(b.toByteArray());
	byte ret = in.readByte();
	if (ret == WireProtocol.OK)
	  return readAnswers();
	else {
	  handleError(ret);
	  return null;
	}
      } catch (IOException e) {
	throw new CommunicationsFailure("Query failed", e);
      }
    }

  /**
   * Writes straight to the socket stream rather than through issue, so a broken connection is
   * reported, not retried. The limit passed in the flags word is -1.
   */
  public Answers extent(Object pattern, 
			boolean autocommit, Isolation level) 
    throws CommunicationsFailure, QueryFailure {      
      try {
	out.writeByte(WireProtocol.EXTENT);
	SerialForm.write(pattern, out);
	out.writeInt(encodeFlags(autocommit,level, -1));
	out.flush();
	byte ret = in.readByte();
	if (ret == WireProtocol.OK)
	  return readAnswers();
	else {
	  handleError(ret);
	  return null;
	}
      } catch (IOException e) {
	throw new CommunicationsFailure("Communication error", e);
      }
    }



/**
 * Asks the server for outstanding integrity-constraint violations. A non-OK reply goes to
 * serverFailed, which always throws, so the final null is not reached that way.
 */
public ICStatus listICViolations() throws CommunicationsFailure {
    try {
      ensureConnected();
      out.writeByte(WireProtocol.LISTICS);

      out.flush();    
      byte ret = in.readByte();
      if (ret == WireProtocol.OK) {
	ObjectInputStream obj = new ObjectInputStream(in);
	return (ICStatus) obj.readObject();
      }
      else
	serverFailed(ret);
    } catch (ClassNotFoundException e) {
      throw new Error("Missing class: " + e.getMessage());
    } catch (IOException e) {
      throw new CommunicationsFailure("Error",e);
    }
    return null;
  }


  /**
   * Sends ISICV, the clause and the default autocommit setting, then returns the server's boolean.
   * The final true would be reached only if serverFailed returned, which it never does.
   */
  public boolean recheckIntegrityConstraintViolation(Object clause)
    throws CommunicationsFailure {
    try {
      out.writeByte(WireProtocol.ISICV);
      out.flush();    
      SerialForm.write(clause, out);
      boolean autocommit = getDefaultAutoCommit();
      out.writeBoolean(autocommit);
      out.flush();
      byte ret = in.readByte();
      if (ret == WireProtocol.OK) {
	boolean nogood = in.readBoolean();
	return nogood;
      }
      else
	serverFailed(ret);
    } catch (IOException e) {
      throw new CommunicationsFailure("Error",e);
    }
    return true;
  }


       /**
        * After OK the server sends an ICStatus, and transactionInProgress is set to its databaseOK
        * result. Query failures reported by the server are rewrapped as CommunicationsFailure.
        */
       public ICStatus commit() 
	 throws CommunicationsFailure, DatabaseFailure {
	   try {
	     out.writeByte(WireProtocol.COMMIT);
	     out.flush();    
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       ObjectInputStream obj = new ObjectInputStream(in);
	       ICStatus status = (ICStatus)obj.readObject();
	       transactionInProgress = status.databaseOK();
	       return status;
	     } else
	       handleError(ret);
	   } catch (ClassNotFoundException e) {
	     throw new MissingClass(e);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   } catch (QueryFailure e) {
	     throw new CommunicationsFailure("Unexpected query failure from server", e);
	   }
	   return null;
	 }
       

       
       /**
        * An OK reply clears transactionInProgress. Any other reply goes to handleError, so a CLOSE
        * reply surfaces as a QueryFailure.
        */
       public void rollback() 
	 throws CommunicationsFailure, DatabaseFailure, QueryFailure {
	   try {
	     out.writeByte(WireProtocol.ROLLBACK);
	     out.flush();    
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       transactionInProgress = false;
	     } else
	       handleError(ret);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   }
	 }

       
       /**
        * Sends INSERTLow, the SerialForm pattern and a flags word with limit 0, and gets a
        * serialized ICStatus back. transactionInProgress is set from autocommit before the reply
        * arrives, so it holds even when the server reports an error.
        */
       public ICStatus insert(Object pattern,
			      boolean autocommit, Isolation level) 
	 throws CommunicationsFailure, QueryFailure, DatabaseFailure {
	   try {
	     out.writeByte(WireProtocol.INSERTLow);
	     SerialForm.write(pattern,out);
	     out.writeInt(encodeFlags(autocommit, level, 0));
	     out.flush();    
	     transactionInProgress = !autocommit;
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       ObjectInputStream obj = new ObjectInputStream(in);
	       return (ICStatus)obj.readObject();
	     } else
	       handleError(ret);
	   } catch (ClassNotFoundException e) {
	     throw new MissingClass(e);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   }
	   return null;
	 }
       
       
       /**
        * Same exchange as the SerialForm insert, with DELETELow as the command.
        */
       public ICStatus delete(Object pattern,
			      boolean autocommit, Isolation level) 
	 throws CommunicationsFailure, QueryFailure, DatabaseFailure {
	   try {
	     out.writeByte(WireProtocol.DELETELow);
	     SerialForm.write(pattern,out);
	     out.writeInt(encodeFlags(autocommit, level, 0));
	     out.flush();    
	     transactionInProgress = !autocommit;
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       ObjectInputStream obj = new ObjectInputStream(in);
	       return (ICStatus)obj.readObject();
	     } else
	       handleError(ret);
	   } catch (ClassNotFoundException e) {
	     throw new MissingClass(e);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   }
	   return null;
	 }

	 /**
	  * Packs the isolation level into two bits at flagsIsolationOffset, as 0 to 3; any other
	  * level, null included, gives 3. Autocommit goes in at flagsCommitOffset and the limit is
	  * shifted to flagsLimitOffset. Example: autocommit true, READ_COMMITTED and limit 10 give
	  * 1<<1 = 2, plus 1 = 3, plus 10<<3 = 80, for a total of 83.
	  */
	 int encodeFlags (boolean commit, Isolation level, int limit) {
	   int flags = 0;
	   if (level == Isolation.READ_UNCOMMITTED)
	     flags = 0 << WireProtocol.flagsIsolationOffset;
	   else if (level == Isolation.READ_COMMITTED)
	     flags = 1 << WireProtocol.flagsIsolationOffset; 
	   else if (level == Isolation.REPEATABLE_READ)
	     flags = 2 << WireProtocol.flagsIsolationOffset; 
	   else 
	     flags = 3 << WireProtocol.flagsIsolationOffset; 
	   if (commit)
	     flags |= 1 << WireProtocol.flagsCommitOffset;
	   flags |= limit << WireProtocol.flagsLimitOffset;
	   return flags;
	 }
	 
	 /**
	  * Archive and restore are not available over the wire; both always throw.
	  */
	 public void archive(String file) throws DatabaseFailure {
	   throw new DatabaseFailure("Archive not implemented for remote access");
	 }

	 public void restore(String file) throws DatabaseFailure {
	   throw new DatabaseFailure("Restore not implemented for remote access");
	 }	 

	 // Used by query to restart dead remote server
	 // Reissue query (only action is idempotent)
	 // But if in middle of transaction - then cannot work
	 void issue(byte[] request) throws IOException {
	   // At most two attempts. On a write failure with no open transaction, init opens a new
	   // socket and redoes the handshake, and the same bytes are sent again. After two failed
	   // attempts the call ends with "Database not available". The request must be a complete byte
	   // array for the resend to stand on its own.
	   int i = 0;
	   while (i < 2) {
	     try {
	       out.write(request);
	       out.flush();
	       return;
	     } catch (IOException e) {
	       if (transactionInProgress)
		 throw new CommunicationsFailure(e);  
	       init();
	       i++;
	     }
	   }
	   throw new CommunicationsFailure("Database not available");
	 } 
	 
	 
	 /**
	  * Goal and variable array go through one ObjectOutputStream, which is flushed before the
	  * flags int so that the int follows the serialized objects in the buffer. Sent through issue,
	  * so it may be resent after a reconnect.
	  */
	 public Answers query(OWL goal, IVar[] vars, int limit,
			      boolean autocommit, Isolation level) 
    throws QueryFailure {        
      try {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	DataOutputStream d = new DataOutputStream(b);
	d.writeByte(WireProtocol.QUERY);
	ObjectOutputStream obj = new ObjectOutputStream(d);
	obj.writeObject(goal);
	obj.writeObject(vars);
	obj.flush();
	transactionInProgress = !autocommit;
	d.writeInt(encodeFlags(autocommit,level, limit));
	issue(b.toByteArray());
	byte ret = in.readByte();
	if (ret == WireProtocol.OK)
	  return readAnswers();
	else {
	  handleError(ret);
	  return null;
	}
      } catch (IOException e) {
	throw new CommunicationsFailure("Query failed", e);
      }
    }
	 
    /**
     * Sends CREATE with the Java-serialized clause and a flags word with limit 0. After OK it
     * returns the OWL object the server sends back.
     */
    public OWL create(OWL clause, boolean autocommit, Isolation level) 
	 throws QueryFailure {
      try {
	out.writeByte(WireProtocol.CREATE);
	ObjectOutputStream obj = new ObjectOutputStream(out);
	obj.writeObject(clause);
	obj.flush();
	out.writeInt(encodeFlags(autocommit, level, 0));
	out.flush();    
	transactionInProgress = !autocommit;
	byte ret = in.readByte();
	if (ret == WireProtocol.OK) {
	  ObjectInputStream ins = new ObjectInputStream(in);
	  return (OWL)ins.readObject();
	} else
	  handleError(ret);
      } catch (ClassNotFoundException e) {
	throw new MissingClass(e);
      } catch (IOException e) {
	throw new CommunicationsFailure(e);
      }
      return null;
    }
	 
    /**
     * Java-serialized counterpart of the SerialForm insert: INSERT, the clause and the flags word
     * go out, and a serialized ICStatus comes back.
     */
    public ICStatus insert(OWL clause,
			   boolean autocommit, Isolation level) 
	 throws DatabaseFailure, QueryFailure {
	   try {
	     out.writeByte(WireProtocol.INSERT);
	     ObjectOutputStream obj = new ObjectOutputStream(out);
	     obj.writeObject(clause);
	     out.writeInt(encodeFlags(autocommit, level, 0));
	     out.flush();    
	     transactionInProgress = !autocommit;
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       ObjectInputStream ins = new ObjectInputStream(in);
	       return (ICStatus)ins.readObject();
	     } else
	       handleError(ret);
	   } catch (ClassNotFoundException e) {
	     throw new MissingClass(e);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   }
	   return null;
	 }
	 
	 /**
	  * Same exchange as the OWL insert, with DELETE as the command.
	  */
	 public ICStatus delete(OWL clause,
				boolean autocommit, Isolation level)
	 throws DatabaseFailure, QueryFailure {
	   try {
	     out.writeByte(WireProtocol.DELETE);
	     ObjectOutputStream obj = new ObjectOutputStream(out);
	     obj.writeObject(clause);
	     out.writeInt(encodeFlags(autocommit, level, 0));
	     out.flush();    
	     transactionInProgress = !autocommit;
	     byte ret = in.readByte();
	     if (ret == WireProtocol.OK) {
	       ObjectInputStream ins = new ObjectInputStream(in);
	       return (ICStatus)ins.readObject();
	     } else
	       handleError(ret);
	   } catch (ClassNotFoundException e) {
	     throw new MissingClass(e);
	   } catch (IOException e) {
	     throw new CommunicationsFailure("Error",e);
	   }
	   return null;
	 }
	 
	 
}
