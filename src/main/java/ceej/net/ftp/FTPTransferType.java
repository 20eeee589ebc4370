package ceej.net.ftp;

/**
 * The FTP transfer types (the TYPE command's argument).
 */
public class FTPTransferType {
	public static final FTPTransferType ASCII = new FTPTransferType("A");
	public static final FTPTransferType BINARY = new FTPTransferType("I");

	final String code;

	private FTPTransferType(String code) {
		this.code = code;
	}
}
