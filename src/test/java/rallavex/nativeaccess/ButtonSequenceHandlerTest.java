package rallavex.nativeaccess;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rallavex.message.IMessageListener;
import rallavex.message.Message;

/**
 * A screen registers its sequence listener when the first digit reaches it, after the handler
 * has seen that press: the number still completes on the release, and goes to that listener
 * only once.
 */
public class ButtonSequenceHandlerTest
{
	@Test(timeout = 5000)
	public void listenerRegisteredOnFirstDigitGetsThatNumberOnce()
	{
		ButtonSequenceHandler handler = ButtonSequenceHandler.getInstance();
		final List<String> sequences = new ArrayList<String>();
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message msg)
			{
				sequences.add(msg.parameterAt(0) + " " + msg.parameterAt(1));
			}
		};
		handler.onButton(new ButtonPressed("3", false, false, "ir"));
		handler.register(listener);
		handler.onButton(new ButtonPressed("3", false, true, "ir"));
		handler.onButton(new ButtonPressed("5", false, false, "ir"));
		handler.onButton(new ButtonPressed("5", false, true, "ir"));
		assertEquals("[3 short]", sequences.toString());
	}
}
