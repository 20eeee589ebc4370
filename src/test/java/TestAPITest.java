import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import rallavex.api.ApiSession;

/**
 * TestAPI runs its three commands through the API manager and its client prints the replies (to the trace, on standard error).
 */
public class TestAPITest
{
	@Test(timeout = 60000)
	public void runsItsThreeCommands() throws Exception
	{
		ApiSession.standIn();
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try
		{
			new TestAPI().doTest();
		}
		finally
		{
			System.setErr(err);
		}
		String strOut = captured.toString();
		err.print(strOut);
		assertTrue(strOut, strOut.contains("API response:midrangespeaker "));
		assertTrue(strOut, strOut.contains("API response:echocanceller red "));
		assertTrue(strOut, strOut.contains("API response:error: command has illegal parameters"));
	}
}
