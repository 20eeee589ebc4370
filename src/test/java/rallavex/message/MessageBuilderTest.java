package rallavex.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageBuilderTest
{
	@Test
	public void parseAndTextFormRoundTrip()
	{
		Message msg = MessageBuilder.parseMessage("COMM call address 0 \"\" \"95550100\" \"\"");
		assertEquals(5, msg.getCategory());
		assertEquals(25, msg.getIdentifier());
		assertArrayEquals(new String[] { "address", "0", "", "95550100", "" }, msg.getParameters());

		Message again = MessageBuilder.parseMessage(msg.toString());
		assertEquals(msg.getCategory(), again.getCategory());
		assertEquals(msg.getIdentifier(), again.getIdentifier());
		assertArrayEquals(msg.getParameters(), again.getParameters());

		Message screen = MessageBuilder.parseMessage("Screen Request Home");
		assertEquals(true, screen.isMatch(8, 39, 1));
		assertEquals("Home", screen.parameterAt(0));
		assertNull(screen.parameterAt(1));
	}

	@Test
	public void unclosedQuoteRunsToTheEndAndNonMessagesGiveNull()
	{
		Message msg = MessageBuilder.parseMessage("COMM connection msg 0 \"FarSiteCallerID Oasis 1.555.5550100");
		assertEquals("FarSiteCallerID Oasis 1.555.5550100", msg.parameterAt(2));
		assertNull(MessageBuilder.parseMessage("pause 1"));
		assertNull(MessageBuilder.parseMessage("COMM"));
	}
}
