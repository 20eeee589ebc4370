/*
 * Opens a file through native code in mode "r" or "rw", where "rw" asks the native open to check
 * write access. Reading, seeking, sizing and closing all go through native methods, and
 * finalization also closes the file.
 */
package ceej.cwt;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

class CEEJRandomAccessFile {

  private FileDescriptor fd;
  private String mode;

  CEEJRandomAccessFile(String name, String mode) 
	    throws IOException{
    
    if(!mode.equals("r") && !mode.equals("rw"))
       throw new IllegalArgumentException();

    this.mode = mode;
    
    try{
    	if(this.mode.equals("r"))
    		fd = openFile(name, false);
    	else
    		fd = openFile(name, true);
    }
    catch (FileNotFoundException e) {
    	// Rethrown so that the message holds just the requested name.
    	throw new FileNotFoundException(name);
    }
  }

  void seek(long pos) throws IOException {
    // Negative offsets are rejected before the native seek is reached.
    if(pos<0) throw new IOException("negative value passed into seek()");
    seekNative(pos);
  }

  private static native FileDescriptor openFile(String name, boolean checkWriteAccess)
    throws IOException;
  
  native int read(byte[] bytes, int offset, int length) 
  	throws IOException;

  native void close() throws IOException;
  native long length() throws IOException;
  native void seekNative(long pos) throws IOException;

  protected void finalize() throws IOException{
    close();
  }

}
