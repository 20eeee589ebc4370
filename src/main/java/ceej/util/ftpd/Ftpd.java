/*
 * Runs a small FTP server on threads: startup reads system properties into shared static settings
 * and launches one daemon thread that listens on the configured port, and each accepted connection
 * gets its own daemon thread running the control loop. A client thread fills a Session with the
 * socket's addresses, reader and writer, greets the client, then hands each input line to Commands
 * until end of stream, a read failure or a QUIT line. The static port, root and account fields are
 * shared by all threads and should be set before the listener starts, since each Session reads the
 * root when it is created.
 */
package ceej.util.ftpd;

import ceej.lang.VMSupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class Ftpd extends Thread {

    public static final String VERSION = "0.10";

    static final String PROP_ROOT  = "ceej.util.ftpd.root";
    static final String PROP_DEBUG = "ceej.util.ftpd.debug";
    static final String PROP_PORT  = "ceej.util.ftpd.port";
    static final String PROP_USER  = "ceej.util.ftpd.user";
    static final String PROP_PASSWORD = "ceej.util.ftpd.password";

    static        int       sFTPPort    = 21;
    /**
     * 1000 * 60 * 10 = 600000 milliseconds, used as the control socket's read timeout.
     */
    static        int       sFTPTimeout = 1000 * 60 * 10;  // 10 Minutes
    public static String    sRootDir    = null;
    static        String    sUser       = null;  // without both, no one can log in
    static        String    sPassword   = null;

    /**
     * Read once when the class loads, so changing the property afterwards has no effect.
     */
    private static final boolean DEBUG = VMSupport.getSystemPropertyBool(PROP_DEBUG);

    public static final String START_MSG =
         "CEE-J Ftpd VERSION " + VERSION;
    public static final byte[] CRLF =
        { '\r', '\n' };
    static final String sCRLF = "\r\n";
    static final String sLF   = "\n";

    private Socket mInSocket;


    /**
        Create a new Ftpd.
    
        @param        group
            A ThreadGroup for this Thread.
    
        @param        inSocket
            A socket to use for the FTP control connection, or
            <code>null</code> if this Thread will create a
            ServerSocket and loop listening for clients.
    */
    public Ftpd(ThreadGroup group, Socket inSocket) {
        // The thread name follows the mode; the constructor starts the thread itself, so callers
        // must not call start again.
        super(group,
              inSocket == null ? "ftpd-server" : "ftpd-client");
        mInSocket = inSocket;
        // Daemon threads do not keep the VM alive, which is why main blocks on standard input.
        setDaemon(true);
        start();
    }

    /**
       Standard debug message format.
    */
    public static void dbg(String message) {
        if (DEBUG) {
            System.out.println("[ftpd] " + message);
        }
    }


    /**
        Main method launches Ftpd.
    */
    public static void main(String args[]) {
        // main returns after one byte or end of input, and since every ftpd thread is a daemon the
        // VM may then exit.
        startup();
        //noinspection EmptyCatchBlock
        try { System.in.read(); } catch (IOException e) {}
    }


    /**
        Start Ftpd.  Sets the FTP port, root directory and the account
        that may log in, and lauches a server Thread.
    */
    public static void startup() {
        dbg("-------------------------------------------------");
        dbg(START_MSG);
        dbg("-------------------------------------------------");
        sFTPPort = VMSupport.getSystemPropertyInt(PROP_PORT, sFTPPort);
        // The default root is java.home normalized, so a path like C:\jdk\jre becomes /jdk/jre,
        // then a slash is appended.
        sRootDir = Session.normalizePath(
                             VMSupport.getSystemProperty("java.home"));
        if (! sRootDir.endsWith("/"))
            sRootDir += "/";
        // The root property value is passed as the default's replacement without normalizing or
        // adding a trailing slash.
        sRootDir = VMSupport.getSystemProperty(PROP_ROOT, sRootDir);
        sUser = VMSupport.getSystemProperty(PROP_USER);
        sPassword = VMSupport.getSystemProperty(PROP_PASSWORD);
        new Ftpd(new ThreadGroup("ftpd"), null);
    }


    /**
        The body of Ftpd.  <code>null</code> indicates server mode. 
        Else, client mode, and the Thread's field <code>mInSocket</code>
        specifies the client socket.
    */
    public void run() {
        if (mInSocket == null) {
            try {
                ServerSocket ftp = new ServerSocket(sFTPPort);
                while (true) {
                    // Each accepted socket gets its own client thread in the same group; the loop
                    // ends only when the server socket throws.
                    new Ftpd(getThreadGroup(), ftp.accept());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Session session = new Session();
            try {
                // After this timeout readLine throws an IOException, which ends the loop through
                // the catch below.
                mInSocket.setSoTimeout(sFTPTimeout);
            } catch (IOException e) {
            }

            session.mAddrRemote = mInSocket.getInetAddress();
            session.mAddrData   = session.mAddrRemote;
            session.mAddrLocal  = mInSocket.getLocalAddress();
            session.mLocalName  = session.mAddrLocal.getHostAddress().
                                             replace('.', ',');
            // The default data port is one below the client's control port, so a client on port
            // 50001 gets 50000.
            session.mPortData   = mInSocket.getPort() - 1;
            try {
                session.mReader = new BufferedReader(new 
                             InputStreamReader(mInSocket.getInputStream()));
                session.mWriter = new PrintWriter(mInSocket.getOutputStream(),
                                                  true);
            } catch (IOException e) {
                return;
            }
            session.respond("220 " + START_MSG);
            Commands commands = new Commands(session);
            while (true) {
                String cmd = null;
                try {
                    cmd = session.mReader.readLine();
                }
                catch (IOException e) {
                    closeSession(session);
                    break;
                }
                // A null line means the client closed its side of the connection.
                if (cmd == null)
                    break;
                // Matched by case-insensitive prefix before logging and dispatch, so "quit" also
                // ends the session and Commands never sees it.
                if (cmd.toUpperCase().startsWith("QUIT"))
                    break;
                dbg("IN [" + cmd + "]");
                commands.invoke(cmd);
            }
            closeSession(session);
        }
    }


    /**
        Cleanly ends Ftpd client processing.
    */
    private void closeSession(Session session) {
        // The 221 reply is sent before the socket is closed so the client receives it.
        session.respond("221 Service closing control connection.");
        session.mWriter.flush();
        try {
            mInSocket.close();
        } catch (IOException e) {
        }
    }

}
