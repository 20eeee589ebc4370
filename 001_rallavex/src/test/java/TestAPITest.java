import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import rallavex.api.ApiSession;

/**
 * TestAPI runs its three commands through the API manager and its client prints the replies.
 */
public class TestAPITest
{
	@Test(timeout = 60000)
	public void runsItsThreeCommands() throws Exception
	{
		ApiSession.standIn();
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try
		{
			new TestAPI().doTest();
		}
		finally
		{
			System.setOut(out);
		}
		String strOut = captured.toString();
		out.print(strOut);
		assertTrue(strOut, strOut.contains("API response:midrangespeaker "));
		assertTrue(strOut, strOut.contains("API response:echocanceller red "));
		assertTrue(strOut, strOut.contains("API response:error: command has illegal parameters"));
	}
}
