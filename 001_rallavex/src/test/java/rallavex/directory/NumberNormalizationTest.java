package rallavex.directory;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Numbers of directory entries as this system (country 1, area 212, international access 011)
 * dials them.
 */
public class NumberNormalizationTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		DirectoryTestSupport.start();
	}

	@Test(timeout = 10000)
	public void numbersAreDialledFromHere()
	{
		NumberNormalizationClass normalization = NumberNormalizationClass.getInstance();
		// same area: the local number alone
		assertEquals("5551234", normalization.normalizeNumberToCall(null, "1", "212", "5551234"));
		// abroad: access code, country, area without its trunk prefix 0
		assertEquals("011.44.20.79460000", normalization.normalizeNumberToCall(null, "44", "020", "79460000"));
		// a network prefix goes in front
		assertEquals("9.5551234", normalization.normalizeNumberToCall("9", "", "", "5551234"));
		assertEquals("", normalization.normalizeNumberToCall(null, "44", "", "44"));
	}
}
