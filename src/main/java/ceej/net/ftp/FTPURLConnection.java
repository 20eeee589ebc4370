/*
 * Fetches a file from an FTP server as an anonymous user and exposes it as an in-memory stream.
 * connect() logs in, switches to binary, changes to the URL's directory if there is one and
 * downloads the whole file into a byte array. It quits the control connection on both success and
 * failure. Output is refused, and getInputStream() connects lazily.
 */
package ceej.net.ftp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

public class FTPURLConnection extends URLConnection {
	private InputStream inputStream;
	private OutputStream outputStream;
	
	public FTPURLConnection(URL u) {
		super(u);
	}
	
	public void connect() throws IOException {
		if ( connected ) return;
		
		if ( getDoOutput() )
			throw new UnknownServiceException("ftp connection doesn't support output request service");

		FTPClient ftp;
		if ( url.getPort() == -1)
			ftp = new FTPClient(url.getHost());
		else
			ftp = new FTPClient(url.getHost(), url.getPort());
		try {
		ftp.login("anonymous","anonuser");

		ftp.setType(FTPTransferType.BINARY);
		
		String dir = null;
		String file = url.getFile();

		// The path is split at its last slash. /a/b.txt gives dir /a and file b.txt, /b.txt gives
		// file b.txt with no chdir, and /a/ gives dir /a with an empty file name.
		if ( file.indexOf('/') != -1 ) {
			int permissionStarts = file.lastIndexOf('/');
			if ( permissionStarts == 0 && file.length() > 1 ) {
				file = file.substring(1);
			} else {
				dir = file.substring(0, permissionStarts);
				if ( file.length() -1 <= permissionStarts )
					file = "";
				else
					file = file.substring(permissionStarts+1);
			}
		}

		if ( dir != null ) ftp.chdir(dir);
		
		byte[] stuff = ftp.get(file);
		
		inputStream = new ByteArrayInputStream(stuff);
		} finally {
			// Any IOException from quit() is swallowed, so a login or transfer failure is the one
			// that propagates.
			try {
				ftp.quit();
			} catch ( IOException e ) {
				
			}
		}
		
		// This is reached only after a successful download, so after a failure a later
		// getInputStream() tries again.
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		if ( !getDoInput() ) return null;
		if ( inputStream == null ) connect();
		return inputStream;
	}
	
	public OutputStream getOutputStream() throws IOException {
		throw new UnknownServiceException("ftp connection doesn't support output request service");
	}
	
	public void disconnect() {
		if ( !connected ) return;
		
		// connect() has already quit the control connection.
		connected = false;
	}
}
