package rallavex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rallavex.nativeaccess.ButtonPressed;

/**
 * A button goes to the listener that takes all buttons while there is one, else to the
 * subscribers of its function, else to the subscribers of the Remote button message.
 */
public class RemoteControlManagerTest
{
	private static IMessageListener queueing(final BlockingQueue<Message> queue)
	{
		return new IMessageListener()
		{
			public void update(Message aMessage)
			{
				queue.add(aMessage);
			}
		};
	}

	@Test(timeout = 10000)
	public void buttonGoesToTheCapturingListenerElseToItsFunction() throws Exception
	{
		RemoteControlManager rcm = RemoteControlManager.getInstance();
		BlockingQueue<Message> byFunction = new ArrayBlockingQueue<Message>(10);
		BlockingQueue<Message> capturing = new ArrayBlockingQueue<Message>(10);
		BlockingQueue<Message> byMessage = new ArrayBlockingQueue<Message>(10);
		IMessageListener messageListener = queueing(byMessage);
		IMessageListener functionListener = queueing(byFunction);
		IMessageListener capturingListener = queueing(capturing);
		MessageRegistrar.getInstance().subscribeRemote(13, functionListener);
		MessageRegistrar.getInstance().subscribe(9, 43, messageListener);
		try
		{
			IMessageListener previous = rcm.subscribe(capturingListener);
			MessageRegistrar.getInstance().post(MessageBuilder.parseMessage("Remote button home"));
			Message msg = capturing.poll(3, TimeUnit.SECONDS);
			assertEquals("home", msg.parameterAt(0));
			assertEquals(13, ((ButtonPressed) msg.getPayload()).getButtonFunction());
			assertSame(capturingListener, rcm.subscribe(previous));

			rcm.onButtonPressed(rcm.getButtonPressed("home"));
			rcm.onButtonPressed(rcm.getButtonPressed("far"));
			assertEquals("home", byFunction.poll(3, TimeUnit.SECONDS).parameterAt(0));
			assertEquals("far", byMessage.poll(3, TimeUnit.SECONDS).parameterAt(0));
			assertNull(byFunction.poll(300, TimeUnit.MILLISECONDS));
			assertNull(byMessage.poll(10, TimeUnit.MILLISECONDS));
			assertNull(capturing.poll(10, TimeUnit.MILLISECONDS));
		}
		finally
		{
			MessageRegistrar.getInstance().unsubscribe(functionListener);
			MessageRegistrar.getInstance().unsubscribe(messageListener);
		}
	}
}
