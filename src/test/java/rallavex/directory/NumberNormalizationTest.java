package rallavex.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.directory.global.GlobalDirectory;
import rallavex.util.PVector;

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
	public void numbersAreDialledFromHere() throws Exception
	{
		NumberNormalizationClass normalization = NumberNormalizationClass.getInstance();
		// same area: the local number alone
		assertEquals("5551234", normalization.normalizeNumberToCall(null, "1", "212", "5551234"));
		// dashes and spaces are not dialled
		assertEquals("5550199", normalization.normalizeNumberToCall(null, "1", "212", "555 0199"));
		// abroad: access code, country, area without its trunk prefix 0
		assertEquals("011.44.20.79460000", normalization.normalizeNumberToCall(null, "44", "020", "79460000"));
		// a network prefix goes in front
		assertEquals("9.5551234", normalization.normalizeNumberToCall("9", "", "", "5551234"));
		assertEquals("", normalization.normalizeNumberToCall(null, "44", "", "44"));

		// a raw number the firmware asks to dial
		int nFrom = DirectoryTestSupport.ms_firmware.received().size();
		DirectoryTestSupport.ms_firmware.push("N: DIRECTORY 36 \"\" \"\" 10.9.7.6 \"\"");
		String dial = DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 5000);
		assertNotNull(dial);
		assertEquals("h323:10.9.7.6", dial.substring(dial.lastIndexOf(' ') + 1));
		// an ISDN one, which normalization writes with dots, goes out as ISDN (a BRI card in the slot)
		SystemSetting.enableH320(true);
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("interface", "ISDN_QUAD_BRI", false, null);
		ConfigurationManager.getInstance().setMultiConfigVar("networkvideodialpreference", new PVector(new Object[] { "h323", "isdn" }));
		nFrom = DirectoryTestSupport.ms_firmware.received().size();
		DirectoryTestSupport.ms_firmware.push("N: DIRECTORY 36 44.20.7946-0000 \"\" \"\" \"\"");
		dial = DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 5000);
		assertNotNull(dial);
		assertEquals("isdn:011442079460000", dial.substring(dial.lastIndexOf(' ') + 1));

		// in this system's own exchange (1 212 555, four-digit extensions) the extension alone
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("directorynum0_0_0", "5551234", false, null);
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("dialruledigitsinext", "4", false, null);
		((GlobalDirectory) DirectoryServiceManager.getInstance().getService(1)).setConfigVariables();
		assertEquals("0199", normalization.normalizeNumberToCall(null, "1", "212", "5550199"));
	}

	@Test(timeout = 10000)
	public void aRawIsdnNumberWithoutCountryCodeIsDialledAlone() throws Exception
	{
		SystemSetting.enableH320(true);
		ConfigurationManager.getInstance().setConfigVarWithoutValidation("interface", "ISDN_QUAD_BRI", false, null);
		ConfigurationManager.getInstance().setMultiConfigVar("networkvideodialpreference", new PVector(new Object[] { "h323", "isdn" }));
		int nFrom = DirectoryTestSupport.ms_firmware.received().size();
		DirectoryTestSupport.ms_firmware.push("N: DIRECTORY 36 808.5551234 \"\" \"\" \"\"");
		String dial = DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 5000);
		assertNotNull(dial);
		assertEquals("isdn:8085551234", dial.substring(dial.lastIndexOf(' ') + 1));
	}
}
