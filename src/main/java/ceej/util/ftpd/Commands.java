package ceej.util.ftpd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Commands {

    private Session mSession;
    private Connection mConnection;
    private String mRenameFrom;

    private static final int SZ_READBUFFER = 100*1024;
    private static final Class[] sSTRING_PARAMTYPE = new Class[] { String.class };

    public static final String RC_OK = "200 Command okay";
    public static final String RC_TRANSFERCOMPLETE = "226 Transfer complete.";
    public static final String RC_FILEDATAOK = "150 File status okay; about to open data connection.";
    public static final String RC_FILEOK = "250 Requested file action okay, completed.";
    public static final String RC_FILE_NOTTAKEN = "450 Requested file action not taken.";
    public static final String RC_NOTTAKEN1 = "550 Requested action not taken.";
    public static final String RC_USER = "331 User name okay, need password.";
    public static final String RC_FAILDATACONNECTION = "425 Can't open data connection.";
    public static final String RC_NOTTAKEN = "553 Requested action not taken.";
    public static final String RC_ABORTED = "426 Connection closed; transfer aborted.";
    public static final String RC_SYNTAX = "500 Syntax error, command unrecognized.";
    public static final String RC_HELP = "214 Please read the manual.\n";
    public static final String RC_PENDING = "350 Requested file action pending further information.";
    public static final String RC_CLOSING = "221 Service closing control connection.";
    public static final String RC_NOTLOGGEDIN = "530 Not logged in.";



    public Commands(Session session){
        mSession = session;
    }

    /* Returns help to the client.
    Params:
       command - The command as received from the client
    */
    public void HELP(String command) {
        mSession.respond(RC_HELP);
    }

    /* Removes the file or folder.
       RMD <SP> <pathname> <CRLF>
       Params:
           command - The command as received from the client
       Syntax:   RMD <SP> <pathname> <CRLF>
      */
    public void RMD(String command) {
        String fname = mSession.fullPath(command);
        File f = new File(fname);
        if (!f.delete()) {
            mSession.respond(RC_FILE_NOTTAKEN);
        } else {
            mSession.respond(RC_FILEOK);
        }

    }

    /* Removes a file.
    DELE <SP> <pathname> <CRLF>
    Params:
    command - The command as received from the client
    Syntax:  DELE <SP> <pathname> <CRLF>
    */
    public void DELE(String command) {
        String fname = mSession.fullPath(command);
        File f = new File(fname);
        if (f.delete()) {
            mSession.respond(RC_FILEOK);
        } else {
            mSession.respond(RC_FILE_NOTTAKEN);
        }

    }

    /* Specifies the transfer mode.
    MODE <SP> <mode-code> <CRLF>
    Params:
    command - The command as received from the client
     */
    public void MODE(String command) {
        // no implementation
    }

    /* Returns the parent of the current directory.
    CDUP (CHANGE TO PARENT DIRECTORY)      RFC  959
    This command is a special case of CWD, and is included to make it
   easier for user programs to translate among the file naming
   conventions of various systems.
    Params:
       command - The command as received from the client
     */
    public void CDUP(String command) {
		CWD("..");
    }

    /* Returns an error for all commands this class or the session handler doesn't know
    Params:
        command - The command as received from the client
     */
    public void UNKNOWN(String command) {
        mSession.respond(RC_SYNTAX);
    }

    /* USER params:
    user - the username sent as the 1st argument to the command
     */
    public void USER(String user) {
        if (user.length()==0){
            mSession.respond(RC_SYNTAX);
        } else {
            mSession.mLoginName = user;
            mSession.respond(RC_USER);
        }
    }

    /* Find out what kind of system we are running on.
    Params:
       command - The command as received from the client
     */
    public void SYST(String command) {
        mSession.respond("215 UNIX");
    }

    /* Handles the RETR command.
    This command causes the server-DTP to transfer a copy of the
    file, specified in the pathname, to the server- or user-DTP
    at the other end of the data connection.
     RETR <SP> <pathname> <CRLF>
    Params:
       command - The command as received from the client
     */
    public void RETR(String command) {

        long countBytes = 0;
        long start = new Date().getTime();

        String fname = command.trim();
        fname = mSession.fullPath(fname);
        File file = new File(fname);

        // Checks if the argument is a file or subfolder which should be
        // send to the client
        if (!file.isFile()) {
            mSession.respond(RC_NOTTAKEN);
            return;
        }

        // Now ensure we can read the file
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
        } catch (IOException ioe) {
            mSession.respond(RC_NOTTAKEN);
            return;
        }

        // Now try to open the socket
        Socket dataSocket = null;
        dataSocket = mConnection.getSocket(mSession);

        if (dataSocket==null){
            try {
                raf.close();
            } catch (IOException e2) {
            }
            mSession.respond(RC_FAILDATACONNECTION);
            return;
        }

        // Now we have everything ready and can fire up the file transfer
        mSession.respond(RC_FILEDATAOK);

        // Read the whole file from beginning to end
        // Decide on what mode should be used for transferring
        try {
            OutputStream ds = dataSocket.getOutputStream();
            int bytesRead = 0;

            if (mSession.mMode == 'A') {
                BufferedOutputStream bufdos = new BufferedOutputStream(ds);
                int oneByte;
                while ((oneByte = raf.read()) != -1) {
                    final byte b = (byte) oneByte;
                    if (b == Ftpd.CRLF[0]){
                        // eat each carriage return without writing it to the
                        // output stream. We write the line end from the bytes in
                        // the termsequence
                        continue;
                    } else if (b == Ftpd.CRLF[1]){
                        bufdos.write(Ftpd.CRLF, 0, 2);
                    } else{
                        bufdos.write(b);
                    }
                }

                bufdos.flush();

            } else {

                // Encoding as BINARY or any other unknown option.
                byte[] bytes = new byte[SZ_READBUFFER];

                // Read all bytes from the file
                while ((bytesRead = raf.read(bytes)) != -1) {
                    countBytes += (long) bytesRead;
                    ds.write(bytes, 0, bytesRead);
                }

            }

            ds.flush();

            mSession.respond(RC_TRANSFERCOMPLETE);

            raf.close();
            mConnection.closeSocket(dataSocket);



        } catch (IOException ioe) {

            // Most probaply client closed connection for what ever reason.
            try {
                raf.close();
            } catch (IOException e2) {
            }
            mSession.respond(RC_ABORTED);
            mConnection.closeSocket(dataSocket);
            return;
        }

    }

    public void ALLO(String command) {
        // No implementation needed, we don't need to allocate disk
        // space in advance
        // So we can just return an "positive completion" response at this point
        mSession.respond(RC_OK);
    }


    /* Handles the NOOP command. Does just nothing and returns 200
    Params:
       command - The command as received from the client
     */
    public void NOOP(String command) {
        mSession.respond(RC_OK);
    }

    /* Handles the STOU command. Stores a file on the server using a
    unique filename
    Params:
       command - The command as received from the client
     */
    public void STOU(String command) {
        stor(command, false, true);
    }

    /* Handles the STOR command. Stores a file on the server.
    Params:
       command - The command as received from the client
     */
    public void STOR(String command) {
        stor(command, false, false);
    }

    /* Handles the TYPE command. Sets the mode, either Ascii of Binary.
    Params:
       command - The command as received from the client
     */
    public void TYPE(String command) {
        // A - ascii
        // I - Image/Binary
        mSession.mMode = command.toUpperCase().charAt(0);
        if((mSession.mMode != 'A') && (mSession.mMode != 'I')){
            mSession.respond(RC_SYNTAX);
        } else {
            mSession.respond(RC_OK);
        }
    }

    /* Handles the PWD command. Returns the current working directory
   Params:
       command - The command as received from the client
     */
    public void PWD(String command) {
        mSession.respond("257 \""+mSession.mWorkDir+"\"");
    }

    /* Handels the LIST command. Syntax is: LIST <SP> <pathname> <CRLF>
    Params:
       command - The command as received from the client
     */
    public void LIST(String command) {
        // Params can look like -alt <path> or just <path>; the path is the last option
        StringTokenizer tokenizer = new StringTokenizer(command);
        String fileName = null;
        while (tokenizer.hasMoreTokens()) {
            fileName = tokenizer.nextToken();
        }
        if (fileName == null || fileName.startsWith("-")) {
            list(".");
            return;
        }
        String currentWorkDir = mSession.mWorkDir;
        if (!mSession.chdir(fileName)){
            mSession.respond(RC_FILE_NOTTAKEN);
            return;
        }
        list(".");
        mSession.chdir(currentWorkDir);
    }

    /* Handels the NLST command. Syntax is: NLST <SP> <pathname> <CRLF>
    Params:
       command - The command as received from the client
     */
    public void NLST(String command) {

        // Params can look like -alt <path> or just <path>
        StringTokenizer tokenizer = new StringTokenizer(command);

        // The path is always the last option
        int numberOfTokens = tokenizer.countTokens();
        if (numberOfTokens < 1) {
            nlist(".");
        } else {

            for (int i = 0; i < numberOfTokens - 1; i++) {
                tokenizer.nextToken();
            }

            String fileName = tokenizer.nextToken();

            if (fileName.startsWith("-")) {
                // there was no filename just a switch
                nlist(".");
            } else {

                // Now move into the folder specified by the last argument. It
                // can also be a relative directory
                String currentWorkDir = mSession.mWorkDir;
                if (!mSession.chdir(fileName)){
                    mSession.respond(RC_FILE_NOTTAKEN);
                    return;
                }
                // Ok do now a list of the files
                nlist(".");
                // switch back to the old current directory
                mSession.chdir(currentWorkDir);
            }
        }


    }

    /* Handles the PASV command. Syntax: PASV <CRLF>
    Params:
       command - The command as received from the client
     */
    public void PASV(String command) {
        mConnection.createPasv(mSession);
    }

    /* Handels the MKD command. Syntax: MKD <SP> <pathname> <CRLF>
    Params:
       command - The command as received from the client
     */
    public void MKD(String command) {
        String fname = mSession.fullPath(command);
        File file = new File(fname);
        if (file.isDirectory() || file.mkdir()) {
            mSession.respond(RC_FILEOK);
            mSession.mWriter.flush();
        } else {
            mSession.respond(RC_FILE_NOTTAKEN);
        }
    }

    /** Handles the PASS command. Logs the user in only when USER named the
    account's user and this is its password (Ftpd's user and password settings).
    Params:
    command - The command as received from the client
    */
    public void PASS(String command) {
        if (mSession.mLoginName == null || !mSession.mLoginName.equals(Ftpd.sUser) || !command.equals(Ftpd.sPassword)) {
            mSession.respond(RC_NOTLOGGEDIN);
            return;
        }

        // get the ip or hostname of the client
        mSession.mRemoteName = mSession.mAddrRemote.getHostName();
        mSession.respond("230 User "+this.mSession.mLoginName+" logged in from "+mSession.mAddrRemote.getHostName());

        mConnection = new Connection();

    }

    /* Handles the RNFR command. Syntax: RNFR <SP><pathname><CRLF>
    Params:
       command - The command as received from the client
     */
    public void RNFR(String command) {
        String fname = mSession.fullPath(command.trim());
        File f = new File(fname);
        if (f.isFile() || f.isDirectory()) {
            mRenameFrom = fname;
            mSession.respond(RC_PENDING);
        } else {
            mSession.respond(RC_NOTTAKEN1);
        }
    }

    /* Handles the PORT command. Syntax: PORT <SP> <host-port> <CRLF>
    Params:
       command - The command as received from the client
     */
    public void PORT(String command) {
        // Set the data connection port and ip-adress. The port
        // is used when a file data transfer is invoked and the pasive
        // transfer mode flag is not set
        StringTokenizer st = new StringTokenizer(command, " ,");

        if (st.countTokens() != 6) {
            mSession.respond(RC_SYNTAX);
            return;
        }

        // parse ip-address
        StringBuffer ia = new StringBuffer();
        ia.append(st.nextToken()).append('.');  // h1
        ia.append(st.nextToken()).append('.');  // h2
        ia.append(st.nextToken()).append('.');  // h3
        ia.append(st.nextToken());              // h4

        // just to be sure
        try {
            InetAddress addr = InetAddress.getByName(ia.toString());
            if (!addr.equals(mSession.mAddrRemote)) {
                mSession.respond(RC_SYNTAX);
                return;
            }
            mSession.mAddrData = addr;
        } catch (UnknownHostException uhe) {
            mSession.respond(RC_SYNTAX);
            return;
        }

        // Parse portnumber
        try {
            int p1 = Integer.parseInt(st.nextToken());             // p1
            int p2 = Integer.parseInt(st.nextToken());             // p2
            mSession.mPortData = ((p1 << 8) + p2);

        } catch (NumberFormatException e) {
            mSession.respond(RC_SYNTAX);
            return;
        }
        mSession.respond(RC_OK);
    }

    /** Handles the STAT command. Gives out some information about the system
   * Params:
   * command - The command as received from the client
   */
    public void STAT(String command) {

        // Prints some information about the ftp server
        StringBuffer status = new StringBuffer();
        status.append("211- CEE-J Ftpd").append(" VERSION ").append("0.10").append('\n');
        try {
            status.append("211- Connected to ").append(InetAddress.getLocalHost().getHostName()).append('\n');
            status.append("211- Connected from ").append(mSession.mRemoteName).append('\n');
            status.append("211- Logged in as ").append(mSession.mLoginName).append('\n');
        } catch (UnknownHostException uhex) {
            // ignore
        }
        status.append("211 End of status");
        mSession.respond(status.toString());
    }


    /* Handles the APPE, which is similar to the STOR command but it
   appends the file if it already exists.
    * Params:
    * command - The command as received from the client
    */
    public void APPE(String command) {
        stor(command, true, false);
    }
    /* Handles the RNTO, which sets the destination name of a rename transaction
    * Params:
    * command - The command as received from the client
    */
    public void RNTO(String command) {
        String fname = mSession.fullPath(command);
        File nf = new File(fname);
        File of = new File(mRenameFrom);

        if (of.renameTo(nf)) {
            mSession.respond(RC_FILEOK);
        } else {
            mSession.respond(RC_NOTTAKEN);
        }
        nf = null;
        of = null;

    }

    /* Handles the CWD command, which changes the directory
   * Params:
   * command - The command as received from the client
   */
    public void CWD(String command) {
		// an empty argument leaves the directory unchanged
        if (command.length()==0) {
            mSession.respond(RC_FILEOK);
            return;
        }
		String oldwd = mSession.mWorkDir;
        if (!mSession.chdir(command)) {
            mSession.respond(RC_FILE_NOTTAKEN);
		} else {
            mSession.respond(RC_FILEOK);
		}
    }

    /*
     * Returns a string describing the last modification date of the
     * specified file/directory.
     */
    private String modTime(File file) {
        Date d = new Date(file.lastModified());
        GregorianCalendar date = new GregorianCalendar();
        int yearNow = date.get(java.util.Calendar.YEAR);
        date.setTime(d);
        int fileYear = date.get(java.util.Calendar.YEAR);
        SimpleDateFormat s = null;

        if (yearNow != fileYear) {
            s = new SimpleDateFormat("MMM dd  yyyy");
        } else {
            s = new SimpleDateFormat("MMM dd HH:mm");
        }

        return s.format(d);
    }

    /** Lists the content of the given directory. The "pathname" should point
    * to the directory which you want to list
    * Note: This method uses a socket and a PrintWriter to send the data
    *
    * Params:
    * pathname - the folder you want to list
    */
    private void list(String pathname) {
        Socket dataSocket = null;
        try {

			dataSocket = mConnection.getSocket(mSession);

            if (dataSocket==null){
                mSession.respond(RC_FAILDATACONNECTION);
                return;
            }

            // Now we have everything ready and can fire up the file transfer
            mSession.respond(RC_FILEDATAOK);
            PrintWriter dos = new PrintWriter(dataSocket.getOutputStream(), true);

            String dirName = mSession.fullPath(pathname);
            File file = new File(dirName);

            String[] fileNames;
            if ((fileNames = file.list()) != null) {

                stringQuickSort(fileNames);

                String baseDir = file.getName();
                for (int i = 0; i < fileNames.length; i++) {
                    // Ensure the fullpath to the file is used in the listing
					// because current may be a subdir
					String fullDirName = mSession.fullPath(fileNames[i]);
					File f = new File(fullDirName);
                    String d = f.isDirectory() ? "d" : "-";

                    long len = f.isDirectory() ? 0 : f.length();

                    String date = modTime(f);
                    String result = d + "rwxrwxrwx   1 owner    group " +
                            format(len, 11) + " " + date + " "
                            + fileNames[i];
                    dos.print(result);
                    dos.print(mSession.getEOL());
                }

            }

            dos.flush();
            mSession.respond(RC_TRANSFERCOMPLETE);
            mConnection.closeSocket(dataSocket);

        } catch (IOException ioe) {
            mSession.respond(RC_FILE_NOTTAKEN);
            mConnection.closeSocket(dataSocket);
            return;
        }

    }

    /** Invokes the command and, by using reflection, calls the right method
     * @param statement - the command given by the client
     */

    void invoke(String statement) {

        String cmd = statement.toUpperCase();
        String args = "";
        int firstSpace = statement.indexOf(' ');
        if (firstSpace >= 0) {
            cmd = statement.substring(0, firstSpace).toUpperCase();
            args = statement.substring(firstSpace + 1).trim();
        }
        // PASS opens mConnection when it logs in; until then only USER and PASS are served
        if (mConnection == null && !cmd.equals("USER") && !cmd.equals("PASS")) {
            mSession.respond(RC_NOTLOGGEDIN);
            return;
        }

        try {
            Method m = getClass().getDeclaredMethod(cmd, sSTRING_PARAMTYPE);
            m.invoke(this, new Object[] { args });
        } catch(Exception ex) {
            UNKNOWN(statement);
        }
    }

    /*
    * Helper method to format aligned columns of information.
    */
    private String format(long numval, int len) {
        StringBuffer sbNum = new StringBuffer(Long.toString(numval));
        while (sbNum.length() < len) {
            sbNum.insert(0, ' ');
        }
        return sbNum.toString();
    }

    /** Lists the content of the folder just with the file names
    * Note: This method uses a socket and a PrintWriter to send the data
    *
    * Params:
    * pathname - the folder you want to list
    */
    private void nlist(String pathname) {

        Socket dataSocket = null;
        try {

            dataSocket = mConnection.getSocket(mSession);

            if (dataSocket==null){
                mSession.respond(RC_FAILDATACONNECTION);
                return;
            }

            // Now we have everything ready and can fire up the file transfer
            mSession.respond(RC_FILEDATAOK);
            PrintWriter dos = new PrintWriter(dataSocket.getOutputStream(), true);

            // Check if the pathname is a folder
            String dirName = mSession.fullPath(pathname);
            String fileNames[];
            File file = new File(dirName);
            if ((fileNames = file.list()) != null) {

                for (int i = 0; i < fileNames.length; i++) {
					String fullDirName = mSession.fullPath(fileNames[i]);
					file = new File(fullDirName);
                    dos.print(file.getName()+mSession.getEOL());
                }
            }

            dos.flush();
            mSession.respond(RC_TRANSFERCOMPLETE);
            mConnection.closeSocket(dataSocket);

        } catch (IOException ioe) {
            mSession.respond(RC_FILE_NOTTAKEN);
            mConnection.closeSocket(dataSocket);
            return;
        }

    }

    /** Stores the file on the server.
     * @param command - the file name as received from the client
     * @param appending - should the file be overwritten or should we append on a file
     * @param shouldFileBeUnique - will produce a unique-filename to store the file
     */
     private void stor(String command, boolean appending, boolean shouldFileBeUnique) {
         long countBytes = 0;
         long start = new Date().getTime();
         String fname = command;
         String fullname = null;

         if (shouldFileBeUnique) {
             // Store the file unique, make sure we never overwrite a file
		 fullname = mSession.fullPath(command);

             int count = 0;
             while ((new File(fullname)).exists()) {
                 fname = command + "." + count;
				 fullname = mSession.fullPath(fname);
                 count++;
             }

         } else {
			 fullname = mSession.fullPath(command);
         }

         File file = new File(fullname);

         // Checks if this request is handled correctly
         // Is the argument is a file or subfolder?
         // Only files should be accepted
         if (file.isDirectory()) {
             mSession.respond(RC_NOTTAKEN);
             return;
         }

         // Now try to open the socket
         Socket dataSocket = null;
         {
             dataSocket = mConnection.getSocket(mSession);

             if (dataSocket==null){
                 mSession.respond(RC_FAILDATACONNECTION);
                 return;
             }

             // Now we have everything ready and can fire up the file transfer
             mSession.respond(RC_FILEDATAOK);
         }

		 byte[] buffer = null;
		 RandomAccessFile raf = null;
		 InputStream ds = null;


         try {
             raf = new RandomAccessFile(fullname, "rw");
			 ds = dataSocket.getInputStream();
         } catch (IOException ioe) {
             mConnection.closeSocket(dataSocket);
             mSession.respond(RC_ABORTED);
             return;
         }



         // Just receive and handle any exception
         try {



             int bytesRead = 0;
             long position = 0;

             // when appending, continue at the end of the existing file
             if (position == 0 && appending) {
                 position = raf.length();
             }

             if (position > 0) {
                 raf.seek(position);
             } else {
                 raf.close();
                 new File(fullname).delete();
                 raf = new RandomAccessFile(fullname, "rw");

             }

             // Now read the data from the socket
             if (mSession.mMode == 'A') {
                 BufferedInputStream bufin = new BufferedInputStream(ds);
                 int oneByte = 0;
                 while ((oneByte = bufin.read()) != -1) {
                     final byte b = (byte) oneByte;
                     if (b == Ftpd.CRLF[0]){
                         continue;
                     } else if (b == Ftpd.CRLF[1]){
                        raf.writeBytes("\n");
                     } else{
                        raf.writeByte(b);
                     }
                 }

             } else {
                 // Encoding as BINARY or any other unknwon option.
                 BufferedInputStream bufin = new BufferedInputStream(ds);


                 buffer = new byte[SZ_READBUFFER];

                 while ((bytesRead = bufin.read(buffer, 0, buffer.length)) != -1) {
                    countBytes += (long) bytesRead;
                    raf.write(buffer, 0, bytesRead);
                }
             }

             ds.close();

             if (shouldFileBeUnique) {
                 // Inform the client about the name of the file
                 mSession.respond(RC_FILEOK + " Filename is \"" + fname + "\"");
             } else {
                 mSession.respond(RC_TRANSFERCOMPLETE);
             }

             raf.close();
             mConnection.closeSocket(dataSocket);

         } catch (IOException ioe) {
             try {
                 raf.close();
             } catch (IOException e2) {
             }

             mSession.respond(RC_ABORTED);
             mConnection.closeSocket(dataSocket);
             return;
         }

    }




    /* Sorts String[] with Strings ascending
    */
    private void stringQuickSort(String a[]) {
        if (a == null) return;
        int n = a.length;
        if (n == 1) return;
        if (n == 2) {
            if (a[0].compareTo(a[1]) > 0) {
                String dummy = a[1];
                a[1] = a[0];
                a[0] = dummy;
            }
        } else {
            for (int j = 1; j < n; j++) {
                int i = j;
                String A = a[j];
                while (i > 0 && (a[i - 1].compareTo(A) > 0)) {
                    a[i] = a[i - 1];
                    i = i - 1;
                }
                a[i] = A;
            }
        }
    }

}
