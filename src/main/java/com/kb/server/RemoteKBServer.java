/*
 * Runs a socket server that accepts clients and serves each connection on its own daemon thread,
 * turning a one-byte opcode protocol into calls on one shared Server. main builds the Database and
 * an optional console window, the constructor starts the storage manager, and go accepts
 * connections until some client sends the stop opcode. Each RequestThread first handshakes in
 * connect, which opens a ConnectionID, then loops: it reads an opcode and that request's
 * arguments, calls the Server, and writes a status byte and a reply. All threads share the Server
 * and the outer cont flag.
 */
package com.kb.server;

import com.kb.client.CommunicationsFailure;
import com.kb.client.Database;
import com.kb.client.DatabaseFailure;
import com.kb.client.IncompatibleVersion;
import com.kb.client.Isolation;
import com.kb.client.RequestFailure;
import com.kb.client.StorageManagerFault;
import com.kb.client_server.Answers;
import com.kb.client_server.ConnectionID;
import com.kb.client_server.ICStatus;
import com.kb.client_server.LockInfo;
import com.kb.client_server.Request;
import com.kb.client_server.WireProtocol;
import com.kb.kbddutil.Console;
import com.kb.kbddutil.KBProperties;
import com.kb.kbddutil.SerialForm;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.xsb.Structure;
import com.kb.xsb.Variable;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class RemoteKBServer implements WireProtocol {
    /**
     * Shared by every request thread; most per-connection calls pass that thread's ConnectionID
     * along with their arguments.
     */
    final Server server;
    /**
     * Read once from the system property; request threads print connect, disconnect and query
     * traces when it is above 5, and every answer cell of low-level queries when it is above 9.
     */
    int heartbeat = Integer.getInteger("com.kb.network.heartbeat", 0).intValue(); // 0 no display, higher values print more
    /**
     * Keeps the accept loop in go running; a stop request from any connection clears it, and the
     * loop notices at its next one-second timeout.
     */
    boolean cont = true;

    /**
     * The storage manager is started here, so a failure surfaces as StorageManagerFault before any
     * port is opened.
     */
    public RemoteKBServer(Database db, boolean readOnly) throws StorageManagerFault {
        server = new Server(db, readOnly);
        server.initializeStorageManager();
    }

    public static void main(String[] argv) {
        // When the console property is set, standard output and error are redirected into a
        // scrolling Swing window, so all later traces and stack traces appear there.
        if (KBProperties.getBoolean("com.kb.server.console")) {
            String dbname = "Console for";
            for (int i=0; i<argv.length; i++) {
                dbname = dbname + " " + argv[i];
            }
            if (argv.length==0)
                dbname = dbname + " unknown";
            JFrame dbFrame = new JFrame("Console for " + dbname);
            Console console = new Console();
            dbFrame.getContentPane().add(new JScrollPane(console));
            dbFrame.pack();
            dbFrame.setVisible(true);
            System.setOut(console.getStream());
            System.setErr(console.getStream());
        }
		try {
            Database db;
            // The first argument, if any, is passed to Database; with no arguments the default
            // Database is used, and further arguments only appear in the console title.
            if (argv.length>0)
                db = new Database(argv[0]);
            else
                db = new Database();
            boolean readOnly = KBProperties.getBoolean("com.kb.server.readOnly");
            new RemoteKBServer(db, readOnly).go();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Blocks accepting connections until cont is cleared, then stops the Server and exits the JVM,
     * which also ends any daemon request threads still running.
     */
    void go() {
        ServerSocket ss = null;
		try {
			int portAsInt = server.database.getPort();
			System.out.println("Preparing port " + portAsInt);
			ss = new ServerSocket(portAsInt);
			// accept waits at most one second, so the loop re-checks cont regularly instead of
			// blocking forever after a stop request.
			ss.setSoTimeout(1000); // ms
			System.out.println("Ready on port " + ss.getLocalPort());
			while (cont){
				try {
					Socket s = ss.accept();
					// Each accepted socket gets its own thread; this object is passed as both
					// constructor arguments.
					new RequestThread(this, this, s).start();
				}
				catch (InterruptedIOException time) {
					// timed out
				}
			}
		}
		catch (Throwable t) {
			// A failure to bind the port, or any other error in the loop, ends it; the error is
			// traced and shutdown proceeds as after a stop request.
			server.trace(t.getMessage());
			server.trace(t);
		}
        finally {
			if (ss != null) {
				try {
					ss.close();
				}
				catch (Exception ignore) {
                }
            }
		}
        // Reached after a stop request or a failure; System.exit follows, so nothing after go
        // runs.
        server.stop();
        server.trace("Terminated");
        System.exit(0);
    }

    /**
     * Serves one client socket; the ConnectionID it gets in connect is used for the Server calls
     * that follow and is released either by the disconnect opcode or by run.
     */
    static class RequestThread extends Thread implements WireProtocol {
        /**
         * Loop flag for process; cleared by the handshake's result, disconnect, stop, an unknown
         * opcode, or a failure outside RequestFailure.
         */
        boolean cont;
        DataInputStream in;
        DataOutputStream out;
        Socket socket;
        RemoteKBServer dispatcher;
        /**
         * Null until the handshake succeeds and again after a successful disconnect, which tells
         * run whether the connection still needs closing.
         */
        ConnectionID cid;
        /**
         * Buffers replies; nothing reaches the client until out is flushed, which process does
         * after every request.
         */
        BufferedOutputStream bos;

        private final RemoteKBServer owner;

        // Object streams from the network may hold only the client's terms: the KB's classes and
        // Java's strings and numbers.
        static final ObjectInputFilter terms = ObjectInputFilter.Config.createFilter("com.kb.**;java.lang.*;!*");
        
        /**
         * Marked daemon so an open client connection never keeps the JVM from exiting.
         */
        RequestThread(RemoteKBServer kbs, RemoteKBServer owner, Socket s) throws IOException {
            this.owner = kbs;
            cont = true; cid = null;
            socket = s;
            this.dispatcher = owner;
            in = new DataInputStream(s.getInputStream());
            bos = new BufferedOutputStream(s.getOutputStream());
            out = new DataOutputStream(bos);
            setDaemon(true);
            setName("Handling user requests");
        }
        
        /**
         * However process ends, the finally block closes a ConnectionID the client did not close
         * itself, so connections dropped without the disconnect opcode are still released.
         */
        public void run() {            
            try {
                process();
                socket.close(); 
            }            
            catch (Throwable oops) {
                owner.server.trace(oops);
            } finally {
                // release the connection if it is still open
                if (cid != null) 
                {
                    try { 
                        owner.server.close(cid); 
                    } 
                    catch (DatabaseFailure killhim) {killhim.printStackTrace();}
                }
            }
        }

        /**
         * After the handshake, reads one opcode byte per request and dispatches it. Every reply
         * starts with a status byte: 79 on success, 88 and a message for a RequestFailure, which
         * keeps the connection open, or 90 and a message, which ends it.
         */
        public void process() {
            cont = connect(); // this guy also handshakes
            while (cont) {
                try {
                    byte readByte;
                    try { 
                        // End of stream or a reset socket between requests counts as a disconnect:
                        // process returns with no reply and run releases the connection.
                        readByte = in.readByte();
                    } 
                    catch (EOFException e) 
                        {return;}
                    catch (SocketException e) 
                        {return;}
                    switch ((char) readByte) {
                    case 'Q':
                        query();
                        break;
                    case 'E':
                        extent();
                        break;
                    case 'I':
                        insert();
                        break;
                    case 'D':
                        delete();
                        break;
                    case 'X':
                        close();
                        cont = false;
                        break;
                    case 'C':
                        create();
                        break;
                    case 'S':
                        stopServer();
                        cont = false;
                        break;
                    case 'q':
                        queryLow();
                        break;
                    case 'i':
                        insertLow();
                        break;
                    case 'd':
                        deleteLow();
                        break;
                    case 'L':
                        locks();
                        break;
                    case 'V':
                        allUsers();
                        break;
                    case 'M':
                        currentUsers();
                        break;
                    case 'Y':
                        currentRequests();
                        break;
                    case 'T':
                        commit();
                        break;
                    case 'R':
                        rollback();
                        break;
                    case 'U':
                        addUser();
                        break;
                    case 'P':
                        deleteUser();
                        break;
                    case 'W':
                        changePassword();
                        break;
                    case 'G':
                        login();
                        break;
                    case '1':
                        checkICs();
                        break;
                    case 'F':
                        isIntegrityConstraintViolation();
                        break;
                    case 'B':
                        listICs();
                        break;
                    case 'N':
                        numQueriesAsked();
                        break;
                    default:
                        // The unknown opcode's arguments are not read, so the connection ends
                        // after this reply rather than reading those bytes as the next opcode.
                        out.writeByte(90);
                        out.writeUTF(" Invalid request " + readByte);
                        cont = false;
                    }
                    // One flush per request pushes the status and reply through bos; handlers that
                    // return without flushing rely on this.
                    out.flush();
                }
                catch (RequestFailure requestFailure) {
                    try {
                        owner.server.trace(requestFailure);
                        System.out.println("Writing exception");
                        // The connection stays open after a RequestFailure; only a failure while
                        // writing this reply ends it.
                        out.writeByte(88);
                        out.writeUTF(requestFailure.getMessage());
                        System.out.println("Done writing exception");
                        out.flush();
                        bos.flush();
                    }
                    catch (IOException io) {
                        owner.server.trace(io);
                        io.printStackTrace();
                        cont = false;
                    }
                }
                catch (IOException io) {
                    owner.server.trace(io);
                    io.printStackTrace();
                    cont = false;
                }
                catch (Throwable e) {
                    try {
                        e.printStackTrace();
                        owner.server.trace(e);
                        // Any other error, such as a received term failing a cast, ends the
                        // connection after a best-effort reply; errors while replying are only
                        // traced.
                        out.writeByte(90);
                        out.writeUTF(" " + e.toString());
                        cont = false;
                        out.flush();
                    }
                    catch (Throwable t) {
                        owner.server.trace(t);
                    }
                }
            }
        }
        
        /**
         * The flags int packs three fields: bit 0 is autocommit, bits 1 and 2 the isolation level,
         * bits 3 to 18 the answer limit. For flags 83 (binary 1010011), the limit is (83>>3) &
         * 0xffff = 10.
         */
        int flagsLimit(int flags) {
            int res = (flags>>3) & 0xffff;
            return res;
        }
        
        /**
         * For flags 83, (83>>1) & 3 = 41 & 3 = 1, giving READ_COMMITTED; the two-bit mask yields
         * only 0 to 3, so the final null is never returned.
         */
        Isolation flagsIsolation(int flags) {
            int res = (flags>>1) & 3;
            switch (res) {
            case 0: return Isolation.READ_UNCOMMITTED;
            case 1: return Isolation.READ_COMMITTED;
            case 2: return Isolation.REPEATABLE_READ;
            case 3: return Isolation.SERIALIZABLE;
            }
            return null;
        }
        
        /**
         * For flags 83 the low bit is 1, so autocommit is on; an even flags value turns it off.
         */
        boolean flagscommit(int flags) {
            int res = (flags>>0) & 1;
            if (res == 1)
                return true;
            else
                return false;
        }
        
        /**
         * Reads a magic int and the client's major and minor version; only on a match does it open
         * a Server connection and reply 79, the connection index and the Properties object passed
         * to server.connect. A false result ends process before its loop starts.
         */
        boolean connect() {
            try {
                if (owner.heartbeat > 5) {
                    System.out.println(">Connect request from " + socket.getInetAddress());
                }
                int magic = in.readInt();
                int major = in.readInt();
                int minor = in.readInt();
                if (magic != -17883392) {
                    out.writeByte(90);
                    out.writeUTF(" Invalid magic number");
                    out.flush();
                    return false;
                }
                else if ((major > 1) ||
                         (major == 1 && minor > 0)) {
                    // Clients newer than 1.0 are rejected: 1.1 and 2.0 fail, while 1.0 and any 0.x
                    // pass.
                    throw new IncompatibleVersion(major+"."+minor+" incompatible with server " +
                                                  1+"."+0);
                }
                else {
                    Properties properties = new Properties();
                    // cid is set only here, so a client rejected by the handshake never has a
                    // connection for run to close.
                    cid = owner.server.connect(properties);
                    out.writeByte(79);
                    out.writeInt(cid.index());
                    ObjectOutputStream oos = new ObjectOutputStream(out);
                    oos.writeObject(properties);
                    if (owner.heartbeat > 5) {
                        System.out.println("<Connect request from " + socket.getInetAddress() + " yields "+cid);
                    }
                    out.flush();
                    return true;
                }
            }
            catch (IOException e) {
                // A short read or write during the handshake gets a best-effort error reply, and
                // the connection is refused.
                try {
                    out.writeByte(90);
                    out.writeUTF("Bad connection");
                    out.flush();
                    return false;
                }
                catch (IOException e1) {
                    return false;
                }
            }
        }
        
        /**
         * cid is cleared only after the Server accepts the close, so a DatabaseFailure leaves it
         * set and run tries again to close it when the thread ends.
         */
        void close() throws IOException, DatabaseFailure {
            if (owner.heartbeat > 5) {
                System.out.println("<Disconnect request from " + socket.getInetAddress());
            }
            try {
                // This throws DF
                owner.server.close(cid);
                cid = null;
                out.writeByte(79);
                out.flush();
            }
            catch (IOException e) {
                System.out.println("Problem still exists in close request");
            }
        }
        
        /**
         * Only clears the accept loop's flag; the listener stops within about a second, and
         * connections still open on other threads end when go exits the JVM.
         */
        void stopServer() throws IOException, DatabaseFailure {
            out.writeByte(79);
            System.out.println("Shutting down");
            dispatcher.cont = false;
        }
        
        /**
         * The request body is a SerialForm query term, a count n, n SerialForm variables and the
         * flags int; the reply is 79 followed by writeAnswers.
         */
        void queryLow() throws IOException, RequestFailure, DatabaseFailure {
            if (owner.heartbeat > 5) {
                System.out.print("QUERY" + cid);
            }
            Object form = SerialForm.read(in);
            if (owner.heartbeat > 5) {
                System.out.print(" " + form);
                System.out.flush();
            }
            // Variables
            int s = in.readInt();
            // A negative count throws here and ends the connection through the generic error path.
            Variable [] vars = new Variable[s];
            for (int i=0; i<s; i++) {
                // Each term must be a Variable; any other term fails the cast and ends the
                // connection.
                vars[i] = (Variable) SerialForm.read(in);
            }
            Answers extended;
            int flags = in.readInt();
            if (owner.heartbeat > 5) {
                System.out.println(" " + flags);
                System.out.flush();
            }
            Isolation isolation = flagsIsolation(flags);
            boolean autocommit = flagscommit(flags);
            int limit = flagsLimit(flags);
            extended = owner.server.query(cid, form, vars, limit, autocommit, isolation);
            if (owner.heartbeat > 5) {
                System.out.println("Returning " + extended.numAnswers() + " answers");
            }
            if (owner.heartbeat > 9) { // debug
                for (int i=0; i<extended.numAnswers(); i++) {
                    for (int j=0; j<extended.width(); j++) {
                        System.out.println(i + " " + j + ". " + extended.answer(i,j));
                    }
                }
            }
            out.writeByte(79);
            writeAnswers(extended);
        }
        
		/**
		 * Gives the same reply as queryLow, but the query and its variables arrive as an OWL and
		 * an IVar array in one object stream, read before the flags int on the raw stream.
		 */
		void query() throws IOException, RequestFailure, DatabaseFailure {
			try {
				if (owner.heartbeat > 5) {
					System.out.print("QUERY");
				}
				// A new ObjectInputStream per request reads its own stream header, so the client
				// must begin a fresh object stream for each such request.
				ObjectInputStream ois = new ObjectInputStream(in);
				ois.setObjectInputFilter(terms);
				OWL multiJoin  = (OWL) ois.readObject();
				IVar [] vars = (IVar[]) ois.readObject();
                
				int flags = in.readInt();
				Isolation isolation = flagsIsolation(flags);
				boolean autocommit = flagscommit(flags);
				int limit = flagsLimit(flags);
				Answers extended = owner.server.query(cid,
                                                      multiJoin, 
                                                      vars,
                                                      limit,
                                                      autocommit,
                                                      isolation);
                out.writeByte(79);
                writeAnswers(extended);
            } catch (ClassNotFoundException cnfe) {
                // An unknown class is reported as an IOException, which ends the connection
                // instead of returning a RequestFailure reply.
                throw new IOException(cnfe.toString());
            }
		}
        
		/**
		 * Takes a SerialForm term and the flags int; only the autocommit and isolation bits are
		 * used, and the limit bits are ignored.
		 */
		void extent() throws RequestFailure, IOException {
			Object form = SerialForm.read(in);
            int flags = in.readInt();
            Isolation isolation = flagsIsolation(flags);
            boolean autocommit = flagscommit(flags);
            Answers extended = owner.server.extent(cid, form, autocommit, isolation);
            out.writeByte(79);
            writeAnswers(extended);
        }
        
		/**
		 * The reply is 79 and the OWL the Server returns, written through a new object stream.
		 */
		void create() throws RequestFailure, IOException {
			try {
				ObjectInputStream ois = new ObjectInputStream(in);
				ois.setObjectInputFilter(terms);
				OWL token = (OWL) ois.readObject();
                int flags = in.readInt();
				Isolation isolation = flagsIsolation(flags);
				boolean autocommit = flagscommit(flags);
				OWL answers = owner.server.create(cid, token, autocommit, isolation);
				out.writeByte(79);
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(answers);
			} catch (ClassNotFoundException cnfe) {
                throw new IOException(cnfe.toString());
            }
		}
        
		void currentRequests() throws IOException {
			try {
				// Takes no arguments and passes no connection ID to the Server.
				Request [] requests = owner.server.getCurrentRequests();
				out.writeByte(79);
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(requests);
				oos.flush();
			}
			catch (IOException io) {
				owner.server.trace(io);
				throw io;
			}
		}
        
		/**
		 * The thread is renamed after the username before the check, so even a failed login shows
		 * in the thread name; the result is sent as a boolean after 79 rather than as an error.
		 */
		void login() throws IOException, RequestFailure {
			String username = new String(in.readUTF());
			String password = new String(in.readUTF());
			setName("Requests from " + username);
			boolean pass = owner.server.login(username, password, cid);
			out.writeByte(79);
			out.writeBoolean(pass);
			out.flush();
		}
        
        void checkICs() throws RequestFailure, IOException {
            // The status object is flushed through its own object stream and then through out, so
            // it reaches the client before process flushes again.
            ICStatus status = owner.server.checkIntegrityConstraints(cid);
            out.writeByte(79);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(status);
			oos.flush();
			out.flush();
		}
        
        void listICs() throws RequestFailure, IOException {
            ICStatus status = owner.server.listICs(cid);
            out.writeByte(79);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(status);
			oos.flush();
			out.flush();
		}

        /**
         * Reads a term and a boolean, then replies 79 and whether the recheck reported a
         * violation.
         */
        void isIntegrityConstraintViolation() throws RequestFailure, IOException {
            Structure sentence = (Structure) SerialForm.read(in);
            System.out.println("before boolean autocommit = ...");
            // The boolean is still read so the next opcode lines up in the stream.
            in.readBoolean(); // autocommit flag, not used
            boolean fail = owner.server.recheckICViolation(sentence, cid);
            out.writeByte(79);
			out.writeBoolean(fail);
			out.flush();
		}

        /**
         * Ends this connection's transaction and replies 79 and the ICStatus the Server returns;
         * the flush is left to process.
         */
        void commit() throws DatabaseFailure, IOException {
			// commit and get status
			ICStatus status = owner.server.commit(cid);
			out.writeByte(79);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(status);
		}

		void rollback() throws DatabaseFailure, IOException {
			owner.server.rollback(cid);
			out.writeByte(79);
			out.flush();
		}

        /**
         * SerialForm counterpart of insert; the reply carries the ICStatus from the Server.
         */
        void insertLow() throws DatabaseFailure, RequestFailure, IOException {
			Object form = SerialForm.read(in);
            int flags = in.readInt();
            Isolation isolation = flagsIsolation(flags);
            boolean autocommit = flagscommit(flags);
            ICStatus status = owner.server.insert(cid, form, autocommit, isolation);
            out.writeByte(79);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(status);
        }
        
		void deleteUser() throws IOException, StorageManagerFault, RequestFailure {
			String user = in.readUTF();
			boolean result = owner.server.deleteUser(user, cid);
			out.writeByte(79);
			out.writeBoolean(result);
			out.flush();
		}

		void changePassword() throws Exception {
            String user = in.readUTF();
            String password = in.readUTF();
            // re-create the user with the new password; an unknown user, or one not re-created,
            // is a failure
            if (!owner.server.deleteUser(user, cid) || !owner.server.addUser(user, password, cid))
                throw new RequestFailure("Cannot change the password of " + user);
            // Success is only status 79 with no boolean, unlike addUser and deleteUser, which send
            // their result.
            out.writeByte(79);
        }
		void addUser() throws IOException, RequestFailure {
			String user = in.readUTF();
			String password = in.readUTF();
			boolean result = owner.server.addUser(user, password, cid);
			out.writeByte(79);
			out.writeBoolean(result);
			out.flush();
		}

		/**
		 * SerialForm counterpart of delete, read and answered like insertLow.
		 */
		void deleteLow() throws DatabaseFailure, RequestFailure, IOException {
			Object form = SerialForm.read(in);
            int flags = in.readInt();
            Isolation isolation = flagsIsolation(flags);
            boolean autocommit = flagscommit(flags);
            ICStatus status = owner.server.delete(cid, form, autocommit, isolation);
            out.writeByte(79);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(status);
		}

        /**
         * Reads an OWL term from a filtered object stream and then the flags int, and replies 79
         * and the ICStatus of the insert.
         */
        void insert() throws DatabaseFailure, RequestFailure, IOException {
            try {
				ObjectInputStream ois = new ObjectInputStream(in);
				ois.setObjectInputFilter(terms);
				OWL token  = (OWL) ois.readObject();

                int flags = in.readInt();
                Isolation isolation = flagsIsolation(flags);
                boolean autocommit = flagscommit(flags);
                ICStatus status = owner.server.insert(cid, token, autocommit, isolation);
                out.writeByte(79);
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(status);
            } catch (ClassNotFoundException cnfe) {
                throw new IOException(cnfe.toString());
            }
        }

        /**
         * Same layout as insert, but the Server removes the term.
         */
        void delete() throws DatabaseFailure, RequestFailure, IOException {
            try {
				ObjectInputStream ois = new ObjectInputStream(in);
				ois.setObjectInputFilter(terms);
				OWL token  = (OWL) ois.readObject();

                int flags = in.readInt();
                Isolation isolation = flagsIsolation(flags);
                boolean autocommit = flagscommit(flags);
                ICStatus status = owner.server.delete(cid, token, autocommit, isolation);
                out.writeByte(79);
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(status);
            } catch (ClassNotFoundException cnfe) {
				throw new IOException(cnfe.toString());
            }
        }

        /**
         * Takes no arguments and passes no connection ID to the Server; the LockInfo array is sent
         * in a new object stream.
         */
        void locks() throws DatabaseFailure, RequestFailure, IOException {
            LockInfo[] info = owner.server.locks();
            out.writeByte(79);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(info);
            oos.flush();
		}

        /**
         * Sent as an 8-byte long after 79.
         */
        void numQueriesAsked() throws IOException {
            long num = owner.server.numQueriesAsked();
            out.writeByte(79);
            out.writeLong(num);
            out.flush();
        }

        void currentUsers() throws IOException, CommunicationsFailure, RequestFailure {
			// List of current users that are connected
			String[] users = owner.server.currentUsers();
			out.writeByte(79);
			out.writeInt(users.length);
			for (int i = 0; i < users.length; i++) {
				// writeUTF cannot take null, so a null entry is sent as [anonymous] to keep the
				// count and the names in step.
				if (users[i] == null) {
					out.writeUTF("[anonymous]");
				}
				else {
					out.writeUTF(users[i]);
				}
			}
			out.flush();
		}

		/**
		 * The reply is 79, the number of names and then each name from the Server's list for this
		 * connection.
		 */
		void allUsers() throws IOException, RequestFailure {
			String [] users = owner.server.useridList(cid);
			out.writeByte(79);
			out.writeInt(users.length);
			for (int i = 0; i < users.length; i++) {
				out.writeUTF(users[i]);
			}
			out.flush();
		}

        /**
         * Writes numAnswers and width, then numAnswers times width answer ids row by row, then
         * numExtended and each extended term in SerialForm. Two answers of width 3 give six ids
         * after the two header ints.
         */
        void writeAnswers(Answers extended) throws IOException {
            out.writeInt(extended.numAnswers());
            out.writeInt(extended.width());
            for (int i=0; i<extended.numAnswers(); i++) { 
                for (int j=0; j<extended.width(); j++) { 
                    out.writeInt(extended.id(i, j));
                }
            }
            extended.numExtended();
            out.writeInt(extended.numExtended());
            for (int i=0; i<extended.numExtended(); i++) {
                SerialForm.write(extended.extended(i), out);
            }
        }
    }

}
