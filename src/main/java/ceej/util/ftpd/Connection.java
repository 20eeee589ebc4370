package ceej.util.ftpd;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
    The data connection of a session: passive (the client connects to a
    port that PASV opened) or active (the server connects to the address
    and port of the PORT command).
*/
class Connection {

    private ServerSocket mPasvSocket;

    /**
        Opens a passive data port on the session's local address and
        tells the client where it is.
    */
    void createPasv(Session session) {
        try {
            closePasv();
            mPasvSocket = new ServerSocket(0, 1, session.mAddrLocal);
            mPasvSocket.setSoTimeout(Ftpd.sFTPTimeout);
            int port = mPasvSocket.getLocalPort();
            session.respond("227 Entering Passive Mode (" + session.mLocalName + ","
                            + (port >> 8) + "," + (port & 0xFF) + ")");
        } catch (IOException e) {
            session.respond("425 Can't open passive connection.");
        }
    }

    /**
        The data socket for one transfer, or <code>null</code> when it
        can't be opened.  A passive port serves one transfer.
    */
    Socket getSocket(Session session) {
        try {
            if (mPasvSocket != null) {
                try {
                    return mPasvSocket.accept();
                } finally {
                    closePasv();
                }
            }
            return new Socket(session.mAddrData, session.mPortData);
        } catch (IOException e) {
            return null;
        }
    }

    void closeSocket(Socket socket) {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
    }

    private void closePasv() throws IOException {
        if (mPasvSocket != null)
            mPasvSocket.close();
        mPasvSocket = null;
    }
}
