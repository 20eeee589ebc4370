package ceej.net.ftp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * A small FTP client: one control connection, passive data connections.
 * A reply code of 400 or more throws FTPException.
 */
public class FTPClient {
	private final Socket control;
	private final BufferedReader in;
	private final Writer out;

	public FTPClient(String host) throws IOException {
		this(host, 21);
	}

	public FTPClient(String host, int port) throws IOException {
		control = new Socket(host, port);
		boolean ok = false;
		try {
			in = new BufferedReader(new InputStreamReader(control.getInputStream(), "ISO-8859-1"));
			out = new OutputStreamWriter(control.getOutputStream(), "ISO-8859-1");
			check(readReply());
			ok = true;
		} finally {
			if (!ok)
				control.close();
		}
	}

	public void login(String user, String password) throws IOException {
		if (command("USER " + user).startsWith("331"))
			command("PASS " + password);
	}

	public void setType(FTPTransferType type) throws IOException {
		command("TYPE " + type.code);
	}

	public void chdir(String dir) throws IOException {
		command("CWD " + dir);
	}

	/** Fetches a whole file. */
	public byte[] get(String file) throws IOException {
		Socket data = openPassive();
		try {
			command("RETR " + file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream dataIn = data.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = dataIn.read(buf)) > 0; )
				bytes.write(buf, 0, n);
			data.close();
			String reply = readReply();
			// The server may send its 226 before the data ends.
			if (reply.startsWith("1"))
				reply = readReply();
			check(reply);
			return bytes.toByteArray();
		} finally {
			data.close();
		}
	}

	public void quit() throws IOException {
		try {
			command("QUIT");
		} finally {
			control.close();
		}
	}

	private Socket openPassive() throws IOException {
		String reply = command("PASV");
		String[] f = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
		int port = (Integer.parseInt(f[4].trim()) << 8) + Integer.parseInt(f[5].trim());
		return new Socket(f[0] + "." + f[1] + "." + f[2] + "." + f[3], port);
	}

	private String command(String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
		return check(readReply());
	}

	/** Reads a reply, skipping the lines of a multi-line one. */
	private String readReply() throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new FTPException("connection closed");
		if (line.length() > 3 && line.charAt(3) == '-') {
			String end = line.substring(0, 3) + " ";
			while (line != null && !line.startsWith(end))
				line = in.readLine();
			if (line == null)
				throw new FTPException("connection closed");
		}
		return line;
	}

	private static String check(String reply) throws FTPException {
		if (reply.length() < 3 || reply.charAt(0) >= '4')
			throw new FTPException(reply);
		return reply;
	}
}
