package com.kb.client_server;

/**
   The definitions of important constants for the binary wire protocol to the KB server.
   All commands start with a character (byte) code, followed by other information.

*/

public interface WireProtocol {
  /** The default port to connect to. */
  public final static int defaultPort = 44061;

  /** The magic number sent at the start of a connection */
  public static final int magicNumber = -17883392;

  /** The default host to connect to. */
  public final static String defaultHost = "localhost";

  /** The major version number (if these datafiles mismatch the version, there is a definte problem). */
  public final static int MajorVersion = 1;

  /** The minor version number  (if these datafiles mismatch the version, there may be a problem). */
  public final static int MinorVersion = 0;

  /** Bit position in the 4th word of a transaction for the autocommit flag. */
  public final static int flagsCommitOffset = 0;
  /** Bit mask in the 4th word of a transaction for the autocommit flag. */
  public final static int flagsCommitMask  = 1;

  /** Bit position in the 4th word of a transaction for the isolation level. */
  public final static int flagsIsolationOffset = 1;
  /** Bit mask in the 4th word of a transaction for the isolation level. */
  public final static int flagsIsolationMask  = 3;

  /** Bit position in the 4th word of a transaction for an integer limit. */
  public final static int flagsLimitOffset = 3;
  /** Bit mask in the 4th word of a transaction for an integer limit.
      Useful only for queries - not for other operations. */
  public final static int flagsLimitMask  = 65535;

  /** Byte code to fetch requests. */
  public final static char CURRENTREQUESTS = 'Y';

  /**  Byte code for an update. */
  public final static char UPDATE = 'W';

  /** Byte code to fetch ids. */
  public final static char USERIDLIST = 'V';

  /** Byte code for add users */
  public final static char ADDUSER = 'U';

  /**  Byte code to fetch current users. */
  public final static char CURRENTUSERS = 'M';

  /** Byte code to fetch passwords. */
  public final static char PASSWDLIST = 'J';

  /**  Byte code for the login command. */
  public final static char LOGIN = 'G';

  /** Byte code to delete users. */
  public final static char DELETEUSER = 'P';

  /** The byte code which requests the server to tell it about outstanding IC errors. */

  public final static char LISTICS = 'B';
  /** The byte code send to see if a particular IC has an error. */
  public final static char ISICV = 'F';
  /** The byte code for connecting. */
  public final static  char CONNECT = 'A';

  /** The byte code issued for IDB queries. */
  public final static  char EXTENT = 'E';
  /** The byte code issued to commit the transaction. */
  public final static  char COMMIT = 'T';
  /** Check the integrity constraints and datafile. */
  public final static  char CHECK_ICS = '1';

  /** The byte code sent to issue a rollback. */
  public final static  char ROLLBACK = 'R';

  /** The Java object incarnation of the the byte code issued for a query. */
  public final static  char QUERY = 'Q';
  /** The byte code sent to insert a clause for a Java object. */
  public final static  char INSERT = 'I';
  /** The byte code used to delete a clause for a Java object. */
  public final static  char DELETE = 'D';
  /** The byte code used to declare a clause to exist in the database. Just a convenince for
      libraries that never want it back or expect it to be deleted. */
  public final static  char CREATE = 'C';

  /** The Prolog incarnation of the the byte code issued for a query. */
  public final static  char QUERYLow = 'q';
  /** The byte code sent to insert a clause with a Prolog assemblage. */
  public final static  char INSERTLow = 'i';
  /** The byte code used to delete a clause with a Prolog assemblage. */
  public final static  char DELETELow = 'd';

  /** The byte and ASCII code used to close a connection. */
  public final static  char CLOSE = 'X';
  /** The byte and ASCII code used to shutdown a connection. */
  public final static  char STOP = 'S';
  /** The byte and ASCII code used to fetch the locks. */
  public final static  char LOCKS = 'L';
  /** The byte and ASCII code used to fetch the number of queries. */
  public final static  char NUMQUERIES = 'N';

  /** The byte and ASCII code used to terminate the database. */
  public final static  char TERMINATE = 'Z';

  /** The byte code which gets the reply "everying is ok" */
  public final static char OK = 'O';

  /**
   * EXCEPTION has the same code as CLOSE, so a reply byte 'X' is handled as CLOSE by handleError()
   * and serverFailed().
   */
  public final static char EXCEPTION = 'X';
}
