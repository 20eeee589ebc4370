package rallavex.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import rallavex.directory.local.LocalDirectory;
import rallavex.interfaces.IDirectoryDownloadStat;
import rallavex.util.PVector;

/**
 * The address book of a peer system is downloaded over HTTP (port 80 of the address given; here
 * a server on the loopback address) and becomes local entries in a category named after it.
 */
public class DirectoryDownloadTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		DirectoryTestSupport.start();
	}

	private static void serve(HttpServer server, String path, final String body)
	{
		server.createContext(path, new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				byte[] bytes = body.getBytes("ISO-8859-1");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	/** A listener that puts each status and failure reason into the queue. */
	private static IDirectoryDownloadStat reportingInto(final BlockingQueue<Object> status)
	{
		return new IDirectoryDownloadStat()
		{
			public void onDownloadStatusChange(int nStatus)
			{
				status.add(nStatus);
			}

			public void setFailureReason(String failureReason)
			{
				status.add(failureReason);
			}
		};
	}

	@Test(timeout = 20000)
	public void downloadsThePeersAddressBook() throws Exception
	{
		HttpServer peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 5);
		serve(peer, "/model.dat", "SABRE-NG");
		serve(peer, "/sysname.dat", "Zztest Peer Room");
		serve(peer, "/getDirectoryList.cgi", "Zztest Alpha\\10.5.5.1\\\\384>Zztest Beta\\10.5.5.2\\\\384>");
		peer.start();
		BlockingQueue<Object> status = new ArrayBlockingQueue<Object>(5);
		LocalDirectory local = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
		try
		{
			DirectoryServiceManager.getInstance().downLoadAddressBook("127.0.0.1", "", reportingInto(status));
			assertEquals(Integer.valueOf(17), status.poll(10, TimeUnit.SECONDS));
			PVector found = local.getEntries("zztest", null);
			assertEquals(found.toString(), 2, found.size());
			DirectoryEntry alpha = (DirectoryEntry) local.getEntries("alpha", null).get(0);
			assertEquals("10.5.5.1", alpha.getIPAddress());
			assertEquals("Zztest Peer Room", alpha.getCategory());
			assertTrue(DirectoryServiceManager.getInstance().isDuplicateCategory("Zztest Peer Room"));
		}
		finally
		{
			peer.stop(0);
			PVector found = local.getEntries("zztest", null);
			for (int i = 0; i < found.size(); i++)
				local.deleteEntry((DirectoryEntry) found.get(i));
			DirectoryServiceManager.getInstance().deleteCategory("Zztest Peer Room");
		}
	}

	@Test(timeout = 20000)
	public void aPeerThatRefusesIsReported() throws Exception
	{
		HttpServer peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 5);
		peer.start();
		final BlockingQueue<Object> status = new ArrayBlockingQueue<Object>(5);
		try
		{
			IDirectoryDownloadStat listener = reportingInto(status);
			DirectoryServiceManager.getInstance().downLoadAddressBook("127.0.0.1", "", listener);
			assertEquals("HTTP_NOT_FOUND", status.poll(10, TimeUnit.SECONDS));
			assertEquals(Integer.valueOf(18), status.poll(1, TimeUnit.SECONDS));

			// a peer that can't be reached at all (nothing listens on this address's port 80)
			DirectoryServiceManager.getInstance().downLoadAddressBook("127.0.0.2", "", listener);
			assertEquals("UNKNOWN", status.poll(10, TimeUnit.SECONDS));
			assertEquals(Integer.valueOf(18), status.poll(1, TimeUnit.SECONDS));
		}
		finally
		{
			peer.stop(0);
		}
	}

	@Test(timeout = 20000)
	public void aMalformedRecordIsReportedAsAFailure() throws Exception
	{
		// an FX address book whose one record is cut short after its index
		HttpServer peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 5);
		serve(peer, "/model.dat", "VSFX4");
		serve(peer, "/sys_name.dat", "Zztest FX Room");
		serve(peer, "/getaddressbook.cgi", "1,,");
		peer.start();
		final BlockingQueue<Object> status = new ArrayBlockingQueue<Object>(5);
		try
		{
			DirectoryServiceManager.getInstance().downLoadAddressBook("127.0.0.1", "", reportingInto(status));
			assertEquals("UNKNOWN", status.poll(10, TimeUnit.SECONDS));
			assertEquals(Integer.valueOf(18), status.poll(1, TimeUnit.SECONDS));
		}
		finally
		{
			peer.stop(0);
			DirectoryServiceManager.getInstance().deleteCategory("Zztest FX Room");
		}
	}
}
