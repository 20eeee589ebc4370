/*
 * Connection for file URLs that opens the named local file for reading or for writing. connect()
 * strips the fragment and the file: prefix, drops a leading backslash before a Windows drive
 * letter, and then opens a buffered output stream when output is enabled. Otherwise it requires an
 * existing non-directory file, records its length and opens a buffered input stream. The stream
 * getters call connect() lazily, so it need not be called first.
 */
package ceej.net.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

public class FileURLConnection extends URLConnection {
	private int contentLength = -1;
	private InputStream inputStream;
	private OutputStream outputStream;
	
	public FileURLConnection(URL url) {
		super(url);
	}
	
	public void connect() throws IOException {
		if ( connected ) return;
	
		String fileName = url.toExternalForm();
		// The fragment names a part of the file, not the file.
		if ( url.getRef() != null )
			fileName = fileName.substring(0, fileName.length() - url.getRef().length() - 1);
			
		if ( fileName.startsWith("file://") ) 
			fileName = fileName.substring(7);
		else
			if ( fileName.startsWith("file:") )
				fileName = fileName.substring(5);
	
		// url quirk on windows
		
		if ( File.separatorChar == '\\' ) {
			// A path such as \C:\dir has a separator before the drive letter, and dropping it
			// gives C:\dir.
			if ( fileName.indexOf(':') == 2 && fileName.indexOf('\\') == 0 ) {
				fileName = fileName.substring(1);
			}
		}

		File f = new File(fileName);

		if ( getDoOutput() ) {
			outputStream = new BufferedOutputStream(new FileOutputStream(f), 2048);			
		} else {
			if ( !f.exists() || f.isDirectory() ) {
				if ( f.exists() ) 
					throw new IOException("File " + f + " is a directory.");
				else
					throw new FileNotFoundException("File " + f + " not found.");
			}
		
			// The length is only set in read mode, so it stays -1 for a connection opened for
			// output.
			contentLength = (int)f.length();

			inputStream = new BufferedInputStream(new FileInputStream(f), 4096);
		}
		connected = true;
	}
	
	public int getContentLength() {
		return contentLength;
	}
	
	public InputStream getInputStream() throws IOException {
		// In output mode connect() opens only the output stream, so with both flags set this
		// returns null.
		if ( !getDoInput() ) return null;
		if ( inputStream == null ) connect();
		return inputStream;
	}
	
	public OutputStream getOutputStream() throws IOException {
		if ( getDoOutput() ) {
			if ( outputStream == null ) connect();
			return outputStream;
		}
		throw new UnknownServiceException("file connection doesn't support output request service");
	}
}
