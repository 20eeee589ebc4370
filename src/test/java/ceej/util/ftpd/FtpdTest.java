package ceej.util.ftpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import ceej.net.ftp.FTPClient;
import ceej.net.ftp.FTPException;

/**
 * Ftpd on loopback, driven by the JDK's own FTP client (the ftp: URL handler).
 */
public class FtpdTest
{
	/** Starts Ftpd serving root on a free loopback port and returns the port. */
	public static int startFtpd(File root) throws Exception
	{
		int port;
		try (ServerSocket probe = new ServerSocket(0))
		{
			port = probe.getLocalPort();
		}
		System.setProperty("ceej.util.ftpd.port", String.valueOf(port));
		System.setProperty("ceej.util.ftpd.root", root.getPath());
		// the account that ceej.net.ftp.FTPURLConnection logs in with
		System.setProperty("ceej.util.ftpd.user", "anonymous");
		System.setProperty("ceej.util.ftpd.password", "anonuser");
		Ftpd.startup();
		for (int i = 0; i < 100; i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return port;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(20);
			}
		}
		throw new IllegalStateException("Ftpd did not start");
	}

	static String read(URL url) throws Exception
	{
		try (InputStream in = url.openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
	}

	@Test(timeout = 20000)
	public void listsGetsAndPutsFiles() throws Exception
	{
		File root = Files.createTempDirectory("ftpd").toFile();
		Files.write(new File(root, "hello.txt").toPath(), "hello over ftp".getBytes("UTF-8"));
		String base = "ftp://anonymous:anonuser@127.0.0.1:" + startFtpd(root) + "/";

		assertEquals("hello over ftp", read(new URL(base + "hello.txt;type=i")));

		try (OutputStream out = new URL(base + "upload.bin;type=i").openConnection().getOutputStream())
		{
			out.write(new byte[] { 1, 2, 3, (byte)0xff });
		}
		Thread.sleep(200);
		assertEquals(4, Files.readAllBytes(new File(root, "upload.bin").toPath()).length);

		String list = read(new URL(base + ";type=d"));
		assertTrue(list, list.contains("hello.txt") && list.contains("upload.bin"));
	}

	@Test(timeout = 20000)
	public void servesNothingAboveItsRoot() throws Exception
	{
		File parent = Files.createTempDirectory("ftpdparent").toFile();
		File root = new File(parent, "root");
		root.mkdir();
		Files.write(new File(parent, "secret.txt").toPath(), "secret".getBytes("UTF-8"));
		String base = "ftp://anonymous:anonuser@127.0.0.1:" + startFtpd(root) + "/";
		try
		{
			read(new URL(base + "../secret.txt;type=i"));
			fail("a file above the root was served");
		}
		catch (java.io.IOException e)
		{
			// ".." stops at the root, where there is no such file
		}
	}

	@Test(timeout = 20000)
	public void resolvesParentStepsFromTheWorkingDirectory() throws Exception
	{
		File root = Files.createTempDirectory("ftpd").toFile();
		new File(root, "dir/sub/deep").mkdirs();
		new File(root, "dir/other").mkdirs();
		Files.write(new File(root, "dir/other/o.txt").toPath(), "in other".getBytes("UTF-8"));
		FTPClient ftp = new FTPClient("127.0.0.1", startFtpd(root));
		ftp.login("anonymous", "anonuser");
		ftp.chdir("dir");
		// "sub/../other" is dir/other, not other at the top
		assertEquals("in other", new String(ftp.get("sub/../other/o.txt"), "UTF-8"));
		// from dir/sub/deep, each ".." of "../../other" steps up once
		ftp.chdir("sub/deep");
		assertEquals("in other", new String(ftp.get("../../other/o.txt"), "UTF-8"));
		ftp.quit();
	}

	@Test(timeout = 20000)
	public void refusesAWrongPassword() throws Exception
	{
		FTPClient ftp = new FTPClient("127.0.0.1", startFtpd(Files.createTempDirectory("ftpd").toFile()));
		try
		{
			ftp.login("anonymous", "wrong");
			fail("logged in with a wrong password");
		}
		catch (FTPException e)
		{
		}
		ftp.quit();
	}
}
