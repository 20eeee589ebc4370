/*
 * IOException subtype that carries only a message, for FTP errors.
 */
package ceej.net.ftp;

import java.io.IOException;

public class FTPException extends IOException {
	public FTPException(String c) {
		super(c);
	}
}
