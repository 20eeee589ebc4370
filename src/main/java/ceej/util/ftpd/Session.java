package ceej.util.ftpd;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

public class Session {

    static final char AMODE = 'A';  // ASCII
    static final char IMODE = 'I';  // Image / Binary

    InetAddress mAddrRemote;
    InetAddress mAddrLocal;
    String      mRemoteName;
    String      mLocalName;
    PrintWriter mWriter;
    BufferedReader mReader;
    String      mLoginName;

    int         mPortData;
    InetAddress mAddrData;

    char        mMode    = AMODE;
    String      mWorkDir = "/";


    
    /**
       Create a new Session object.
    */
    public Session() {
        chdir(Ftpd.sRootDir);
    }


    /**
        Changes to the new directory.

        @param        dir
            The directory to change to, relative to the current
            working directory

        @return       <code>true</code> if target is a valid
                      directory, else <code>false</code>.
    */
    public boolean chdir(String dir) {
        if ((dir == null) ||
                (dir.length() == 0) ||
                dir.equals(".") ||
                dir.startsWith("/~"))
            return true;

        String path = resolvePath(dir);
        if ((new File(Ftpd.sRootDir + path)).isDirectory()) {
            mWorkDir = path;
            if (! mWorkDir.endsWith("/")) {
                mWorkDir += "/";
                mWorkDir = normalizePath(mWorkDir);
            }
            return true;
        }
        else
            return false;
    }


    /**
        Converts session's relative path to actual absolute path.
    
        @return       Actual application-relative path.
    */
    public String fullPath(String path) {
        if (path == null)
            path = "";
        path = resolvePath(path);
        return (Ftpd.sRootDir + path).trim();
    }


    /**
        Resolves a path against the current working directory into an
        absolute session path in which ".." never goes above the top.
    */
    private String resolvePath(String path) {
        path = normalizePath(path);
        if (! path.startsWith("/"))
            path = normalizePath(mWorkDir + path);
        Vector parts = new Vector();
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();
            if (part.equals("..")) {
                if (parts.size() > 0)
                    parts.removeElementAt(parts.size() - 1);
            }
            else if (! part.equals("."))
                parts.addElement(part);
        }
        StringBuffer buf = new StringBuffer("/");
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0)
                buf.append('/');
            buf.append((String) parts.elementAt(i));
        }
        if (path.endsWith("/") && parts.size() > 0)
            buf.append('/');
        return buf.toString();
    }


    /**
        Normalizes the specified path name.  Removes duplicate slashes
        and relative directory redundancies, and converts slashes to
        Unix convention.  Also converts <code>"/c:..."</code> to
        "/..." (deletes text before first colon and the colon).

        @return       The normalized path name.
    */
    public static String normalizePath(String path) {
        String tmp = path.replace('\\', '/');
        int n;
        do {
            if ((n = tmp.indexOf("//")) >= 0) {
                tmp = tmp.substring(0, n) + tmp.substring(n+1);
            }
        } while (n >= 0);
        do {
            if ((n = tmp.indexOf("/./")) >= 0) {
                tmp = tmp.substring(0, n) + tmp.substring(n+2);
            }
        } while (n >= 0);
        do {
            if ((n = tmp.indexOf("/../")) >= 0) {
                int m = tmp.lastIndexOf('/', n - 1);
                if (n == 0)  // ".." above the top stays at the top
                    m = 0;
                else if (tmp.startsWith("../"))  // a relative path keeps its leading ".."
                    break;
                tmp = tmp.substring(0, m + 1) + tmp.substring(n+4);
            }
        } while (n >= 0);
        if (tmp.endsWith("/.")) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        if (tmp.endsWith("/..") && !tmp.startsWith("../")) {
            int m = tmp.length() - 3;
            n = tmp.lastIndexOf('/', m - 1);
            if (n < 0)
                return m == 0 ? tmp.substring(m, m + 2) : "";
            tmp = tmp.substring(0, n + 1);
        }

        int i;
        if ((i = tmp.indexOf(':')) >= 0)  // Remove drive letter
            tmp = tmp.substring(i + 1);
        return tmp;
    }


    /**
        Gets application proper EOL character(s).
    */
    public String getEOL() {
        return mMode == AMODE ? Ftpd.sCRLF : Ftpd.sLF;
    }


    String getModeString() {
        return mMode == AMODE ? "ASCII mode" : "Binary mode";
    }


    /**
        Responds to the client.
    
        @param        text
                      The message to return to client.
    */
    void respond(String text) {
        mWriter.write(text);
        mWriter.write(Ftpd.sCRLF);
        mWriter.flush();
    }
}
