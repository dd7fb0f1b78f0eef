package com.kb.admin;

import com.kb.client.CommunicationsFailure;
import com.kb.client.Database;
import com.kb.client.InvalidPassword;
import com.kb.client.QueryFailure;
import com.kb.client.Violation;
import com.kb.client_server.LockInfo;
import com.kb.client_server.RemoteKBStub;
import com.kb.client_server.Request;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 Administrative requests sent to a remote knowledge-base server.
 Each request is a single command byte; the server answers 'O' (79)
 on success.
 */
public class RemoteAdmin extends RemoteKBStub
implements Admin {
  
  /**
   * Stays empty when the connection is made without logging in.
   */
  String databaseName = new String();
  /**
  Create a connection.
  Connections are KBStubs, and thus are passive.	
  In particular, this means that they don't have threads.
  @throws CommunicationsFailure Problem with network connection.
  @throws InvalidPassword Server refused password.
  @throws QueryFailure Server refused connection.
  @throws IOException Problem reading property files.
  */
  public RemoteAdmin() throws CommunicationsFailure,
  QueryFailure,InvalidPassword,IOException {
    // Default database, logged in with an empty username and an empty password.
    this(new Database(),"","");
  }
  /**
  Create a connection.
  Connections are KBStubs, and thus are passive.	
  In particular, this means that they don't have threads.
  @param username Name for logging into the server.  (Uncapitalized.)
  @param password Assumed to be correct.
  @throws CommunicationsFailure Problem with network connection.
  @throws InvalidPassword Server refused password.
  @throws QueryFailure Server refused connection.
  @throws IOException Problem reading property files.
  */
  public RemoteAdmin(String username,String password) 
throws CommunicationsFailure,QueryFailure,InvalidPassword,IOException {
    this(new Database(),username,password);
  }
  /**
  Create a connection.
  Connections are KBStubs, and thus are passive.	
  In particular, this means that they don't have threads.
  @param databaseName Database name.
  @param username Name for logging into the server.  (Uncapitalized.)
  @param password Assumed to be correct.
  @throws CommunicationsFailure Problem with network connection.
  @throws InvalidPassword Server refused password.
  @throws QueryFailure Server refused connection.
  @throws IOException Problem reading property files.
  */
  public RemoteAdmin(String databaseName,
  String username,String password) 
throws CommunicationsFailure,QueryFailure,InvalidPassword,IOException {
    this(new Database(databaseName),username,password);
  }
  /**
  Create a connection.
  Connections are KBStubs, and thus are passive.	
  In particular, this means that they don't have threads.
  @param database Input database name.
  @param username Name for logging into the server.  (Uncapitalized.)
  @param password Password (assumed correct.)
  @throws CommunicationsFailure Problem with network connection.
  @throws InvalidPassword Server refused password.
  @throws QueryFailure Server refused connection.
  */
  public RemoteAdmin(Database database,
  String username,String password) 
throws CommunicationsFailure,QueryFailure,InvalidPassword {
    super(database);
    // The name reported by getDatabaseName is the database's toString.
    databaseName = database.toString();
    // login takes the password first and then the username.
    this.login(password,username);
  }
  /**
  Create a connection without logging in.
  Connections are KBStubs, and thus are passive.	
  In particular, this means that they don't have threads.
  @param databaseName Name of database.
  @throws CommunicationsFailure Problem with network connection.
  @throws QueryFailure Server refused connection.
  @throws IOException Problem reading property files.
  */
  public RemoteAdmin(String databaseName) 
throws CommunicationsFailure,QueryFailure,InvalidPassword,IOException {
    // Connects without logging in and leaves databaseName empty.
    super(new Database(databaseName));
  }
  public String getDatabaseName() { return databaseName; }
  /** @throws CommunicationsFailure for anything relating to the
    network.
  */
  public Request[] currentRequests()
  throws CommunicationsFailure {
    try {
      // Every request follows one pattern: write a command byte, flush, then read a status byte.
      // 79 means success and is followed by the reply data. The flush is needed, or the server may
      // never see the command.
      out.writeByte(89);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        try {
          // A new ObjectInputStream reads a stream header on creation, so the server must start a
          // fresh object stream for each such reply.
          return (Request[])(new ObjectInputStream(in).readObject());
        }catch (ClassNotFoundException e) {
          throw new CommunicationsFailure("Server miscommunication: "+
          "missing class: " + e.getMessage());
        }
      } else {
        // null is returned only if serverFailed returns instead of throwing.
        serverFailed(b);
        return null;
      }
    }catch (IOException e) {
      throw new CommunicationsFailure("Cannot get current requests",e);
    }
  }
  /**
  @return Locks at last check.
  @throws QueryFailure Server-caught failure.
  @throws CommunicationsFailure Last call produced transport failure.
  */
  public LockInfo[] locks()
  throws QueryFailure {
    try {
      out.writeByte(76);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        try {
          return (LockInfo[])(new ObjectInputStream(in).readObject());
        }catch (ClassNotFoundException e) {
          throw new CommunicationsFailure("Server miscommunication: "+
          "missing class: " + e.getMessage());
        }
      } else {
        // null is returned only if handleError returns instead of throwing.
        handleError(b);
        return null;
      }
    }catch (IOException e) {
      throw new CommunicationsFailure("Cannot get locks",e);
    }
  }
  /** 
  @throws CommunicationsFailure.
  @throws QueryFailure Server-caught failure.
  */
  public long numQueriesAsked() throws QueryFailure {
    try {
      out.writeByte(78);
      out.flush();
      byte b = in.readByte();
      // The count follows the status byte only on success.
      if (b==79)
        return in.readLong();
      else
        handleError(b);
      // 0 is reached only when handleError returns without throwing.
      return 0;
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  /** 
  @throws CommunicationsFailure.
  @throws QueryFailure Server-caught failure.
  */
  public String[] currentUsers() throws CommunicationsFailure,
  QueryFailure {
    try {
      out.writeByte(77);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        // The reply is a count followed by that many UTF strings.
        int n = in.readInt();
        String[] names = new String[n];
        for (int i=0;i<n;i++) {
          names[i] = new String(in.readUTF());
        }
        return names;
      } else {
        handleError(b);
       return null;
      }
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  /**
  Delete a user.
  @param username User name.
  @return True iff deletion successful.
  @throws CommunicationsFailure If a problem occurs with the server
  or the network.
  */
  public boolean deleteUser(String username) throws
  CommunicationsFailure {
    try {
      out.writeByte(80);
      // writeUTF fails for strings whose encoded form exceeds 65535 bytes. That IOException
      // becomes a CommunicationsFailure.
      out.writeUTF(username);
      out.flush();
      byte b = in.readByte();
      if (b==79)
        return in.readBoolean();
      else
        serverFailed(b);
      // false is reached only when serverFailed returns without throwing.
      return false;
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  /**
  Add a user.
  @param username User name.
  @param password Password.
  @return True iff addition successful.
  @throws CommunicationsFailure If a problem occurs with the server
  or the network.
  */
  public boolean addUser(String username,String password) throws 
  CommunicationsFailure {
    try {
      out.writeByte(85);
      out.writeUTF(username);
      out.writeUTF(password);
      out.flush();
      byte b = in.readByte();
      if (b==79)
        return in.readBoolean();
      else
        serverFailed(b);
      return false;
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  /**
  @throws CommunicationsFailure Connection failed when
  executing request, or the server refused it.
  */
  public String[] allUsers() throws CommunicationsFailure {
    try {
      // Only this request checks the connection before writing.
      ensureConnected();
      out.writeByte(86);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        int n = in.readInt();
        String[] names = new String[n];
        for (int i=0;i<n;i++) {
          names[i] = new String(in.readUTF());
        }
        return names;
      } else {
        handleError(b);
        return null;
      }
    }catch (Exception e) {
      throw new CommunicationsFailure(e);
    }
  }
  /**
  Change a password.
  @throws CommunicationsFailure for anything relating to the
    network.
  */
  public void changePassword(String username,String password) 
  throws CommunicationsFailure {
    try {
      out.writeByte(87);
      out.writeUTF(username);
      out.writeUTF(password);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        // Success carries no reply data beyond the status byte.
        return;
      } else {
        serverFailed(b);
      }
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  /**
  Send a stop signal.
  @throws CommunicationsFailure Anything bad in communications.
  @throws QueryFailure Server-caught failure.
  */
  public void stop() throws CommunicationsFailure,
  QueryFailure {
    try {
      // The server answers a stop with the same status byte as any other request.
      out.writeByte(83);
      out.flush();
      byte b = in.readByte();
      if (b==79) {
        return;
      } else {
        handleError(b);
      }
    }catch (IOException e) {
      throw new CommunicationsFailure(e);
    }
  }
  public boolean recheckIntegrityConstraintViolation(Violation vio)
      throws CommunicationsFailure {
    try {
      // Delegates to the overload taking the violation's head. A ClassCastException there becomes
      // a CommunicationsFailure, the only exception declared.
      return recheckIntegrityConstraintViolation(vio.head());
    } catch (ClassCastException exc) {
      throw new CommunicationsFailure("IC checking is broken",exc);
    }
  }
}
