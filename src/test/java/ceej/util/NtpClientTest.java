package ceej.util;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/**
 * NtpClient asks a time server on loopback that the settings name.
 */
public class NtpClientTest
{
	@Test(timeout = 10000)
	public void readsTheTimeOfTheLoopbackServer() throws Exception
	{
		final long serverTime = 1234567890123L;
		try (final DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress()))
		{
			Thread responder = new Thread()
			{
				public void run()
				{
					try
					{
						byte[] buf = new byte[48];
						DatagramPacket request = new DatagramPacket(buf, buf.length);
						server.receive(request);
						byte[] reply = new byte[48];
						reply[0] = 0x1C;  // version 3, server mode
						long seconds = serverTime / 1000 + 2208988800L;
						long fraction = (serverTime % 1000) * 0x100000000L / 1000 + 1;
						for (int i = 0; i < 4; i++)
						{
							reply[40 + i] = (byte)(seconds >> (24 - 8 * i));
							reply[44 + i] = (byte)(fraction >> (24 - 8 * i));
						}
						server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
					}
					catch (Exception e)
					{
					}
				}
			};
			responder.start();
			System.setProperty("ceej.ntptime.port", String.valueOf(server.getLocalPort()));
			System.setProperty("ceej.ntptime.servers", "127.0.0.1");
			assertEquals(serverTime, NtpClient.getTime("127.0.0.1"));
		}
	}
}
