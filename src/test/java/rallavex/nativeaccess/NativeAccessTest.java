package rallavex.nativeaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.stub.FirmwareStandIn;

/**
 * The host link against the firmware stand-in: notifications reach their listeners, commands
 * reach their handlers and are answered.
 */
public class NativeAccessTest
{
	private static FirmwareStandIn ms_standIn;

	@BeforeClass
	public static void connect() throws Exception
	{
		ms_standIn = FirmwareStandIn.shared();
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
	}

	@Test(timeout = 10000)
	public void notificationReachesSubscribedListener() throws Exception
	{
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(10);
		IMessageListener l = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				got.add(aMessage);
			}
		};
		MessageRegistrar.getInstance().subscribe(5, 25, l);
		try
		{
			ms_standIn.push("N: COMM connection state 0 connecting");
			ms_standIn.push("N: COMM call state 0 connected");
			Message msg = got.poll(5, TimeUnit.SECONDS);
			assertNotNull(msg);
			assertEquals("state", msg.parameterAt(0));
			assertEquals("connected", msg.parameterAt(2));
			assertEquals(null, got.poll(200, TimeUnit.MILLISECONDS));
		}
		finally
		{
			MessageRegistrar.getInstance().unsubscribe(l);
		}
	}

	@Test(timeout = 10000)
	public void commandReachesItsHandlerAndIsAnswered() throws Exception
	{
		CommandHandler handler = new CommandHandler(59999)
		{
			public void processDefaultEvent(int cmdID, Object[] parms, long time)
			{
				setResults(new Object[] { ("done " + new String((byte[]) parms[0]) + " " + parms.length).getBytes() });
			}
		};
		NativeAccess.addCommandHandler(handler);
		int nFrom = ms_standIn.received().size();
		ms_standIn.push("C: 59999 hello+world 2");
		assertNotNull(ms_standIn.waitForLine("X: done hello world 2", nFrom, 5000));
		ms_standIn.push("C: 59998 nobody");
		assertNotNull(ms_standIn.waitForLine("X: NCF", nFrom, 5000));
		NativeAccess.removeCommandHandler(handler);
	}

	@Test(timeout = 15000)
	public void requestWaitsForTheReplyAndConfigIsKept() throws Exception
	{
		CmdResult alloc = new CmdResult();
		assertEquals(0, NativeAccess.sendMessage("videoin main alloc", alloc));
		assertTrue(rallavex.util.Math.atoi(alloc.resultString()) > 0);
		assertEquals(0, NativeAccess.sendMessage("config standintest 0 \"two words\"", new CmdResult()));
		StringBuffer value = new StringBuffer();
		assertEquals(0, NativeAccess.sendMsgWithResponse("config standintest 0", value));
		assertEquals("config standintest 0 \"two words\"", value.toString());
	}

	@Test(timeout = 5000)
	public void workerEventRunsOffTheCallersThread() throws Exception
	{
		final BlockingQueue<Object[]> ran = new ArrayBlockingQueue<Object[]>(1);
		Object source = "src";
		new WorkerEvent(source)
		{
			public void processWorkerEvent()
			{
				ran.add(new Object[] { Thread.currentThread(), getSource() });
			}
		};
		Object[] result = ran.poll(3, TimeUnit.SECONDS);
		assertNotNull(result);
		assertTrue(result[0] != Thread.currentThread());
		assertSame(source, result[1]);
	}

	@Test(timeout = 5000)
	public void workerEventRunsOnlyOnceItsConstructorHasSetItsFields() throws Exception
	{
		final BlockingQueue<String> ran = new ArrayBlockingQueue<String>(1);
		class SlowEvent extends WorkerEvent
		{
			private String m_sValue;

			SlowEvent(String sValue) throws InterruptedException
			{
				super("src", false);
				Thread.sleep(200);
				m_sValue = sValue;
				queue();
			}

			public void processWorkerEvent()
			{
				ran.add(String.valueOf(m_sValue));
			}
		}
		new SlowEvent("set");
		assertEquals("set", ran.poll(3, TimeUnit.SECONDS));
	}

	@Test(timeout = 5000)
	public void asyncEventRunsOnlyOnceItsConstructorHasSetItsFields() throws Exception
	{
		final BlockingQueue<String> ran = new ArrayBlockingQueue<String>(1);
		class SlowEvent extends AsyncEvent
		{
			private String m_sValue;

			SlowEvent(String sValue) throws InterruptedException
			{
				super("src", false);
				Thread.sleep(200);
				m_sValue = sValue;
				queue();
			}

			public void processAsynchEvent()
			{
				ran.add(String.valueOf(m_sValue));
			}
		}
		new SlowEvent("set");
		assertEquals("set", ran.poll(3, TimeUnit.SECONDS));
	}
}
