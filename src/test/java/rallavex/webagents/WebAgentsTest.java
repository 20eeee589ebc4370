package rallavex.webagents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.junit.Test;

import rallavex.api.ApiSession;
import rallavex.configuration.ConfigurationManager;
import rallavex.directory.DirectoryTestSupport;

/**
 * Each web agent command group answers a C line of the firmware stand-in.
 */
public class WebAgentsTest
{
	@Test(timeout = 60000)
	public void agentGroups() throws Exception
	{
		assertTrue(ApiSession.command("50100 #18 #2").matches("\\d*"));
		// a category added while address book editing is not allowed is kept: an entry can name it
		assertEquals("true", ApiSession.command("50100 #11 Zzweb"));
		// the list is read back from the saved choices when the notice of their change is handled
		DirectoryTestSupport.settle();
		assertEquals("true", ApiSession.command("50100 #4 " + URLEncoder.encode("Name$$Zzweb Site|IP Address$$10.9.8.7|Category$$Zzweb|", "UTF-8")));
		ApiSession.command("50100 #12 Zzweb ?true");
		assertEquals("0", ApiSession.command("50200 #5"));
		assertTrue(ApiSession.command("50400 #1 #4").matches("\\d+"));
		assertEquals("False", ApiSession.command("50901 isinacall"));
		assertEquals("False", ApiSession.command("50800 #17"));
		assertEquals("false", ApiSession.command("50900 #4"));
		// the system commands: stop the JPEG encoders, reboot; after a start with the LAN on
		// (the README's settings), which itself reboots nothing
		String[] sLan = { "connecttomylan", "True", "displayiph320information", "IP_only", "primarycalltype", "IP", "secondarycalltype", "None" };
		for (int i = 0; i < sLan.length; i += 2)
			ApiSession.standIn().setConfig(sLan[i], 0, sLan[i + 1]);
		int nFrom = ApiSession.standIn().received().size();
		ConfigurationManager.getInstance().doStartupConfig();
		assertNull(ApiSession.standIn().waitForLine("20000 reboot", nFrom, 1000));
		assertEquals("true", ApiSession.command("50300 #2"));
		assertEquals("true", ApiSession.command("50300 #1"));
		assertNotNull(ApiSession.standIn().waitForLine("20000 reboot", nFrom, 10000));
	}

	@Test(timeout = 60000)
	public void uiCommands() throws Exception
	{
		assertEquals("success:0", ApiSession.command("50903 string cgi.util.iscallconnected"));
		assertEquals("success:INVALID_DATA", ApiSession.command("50903 string cgi.mgmt.getprovisionstatus"));
		assertEquals("success:0", ApiSession.command("50903 string img.cache.flush"));
		File logo = File.createTempFile("logo", ".png");
		ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", logo);
		assertEquals("success:INVALID_SIZE", ApiSession.command("50903 string cgi.util.uploadlogo file " + URLEncoder.encode(logo.getPath(), "UTF-8")));
		assertFalse(logo.exists());
		File notPng = File.createTempFile("logo", ".png");
		java.nio.file.Files.write(notPng.toPath(), "not an image".getBytes());
		assertEquals("success:INVALID_FORMAT", ApiSession.command("50903 string cgi.util.uploadlogo file " + URLEncoder.encode(notPng.getPath(), "UTF-8")));
		assertEquals("failed:no registered command handler to handle this command", ApiSession.command("50903 string cgi.nosuch"));
	}
}
