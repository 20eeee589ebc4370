package ceej.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.Permissions;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.PropertyPermission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import ceej.lang.VMSupport;

/**
 * Appletviewer runs the applet of an HTML page, and the plugin viewer the applet that the
 * browser's settings name (needs a display: run under Xvfb).
 */
public class AppletviewerTest
{
	@Before
	public void needsDisplay()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("ceej.applet.appletviewer.splash", "0");
		ProbeApplet.ms_started = new CountDownLatch(1);
	}

	@After
	public void closeFrames()
	{
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test(timeout = 30000)
	public void appletviewerRunsTheAppletOfAPage() throws Exception
	{
		File page = File.createTempFile("applet", ".html");
		Files.write(page.toPath(), ("<html><body><applet code=\"ceej.applet.ProbeApplet.class\" width=\"200\" height=\"100\">"
			+ "<param name=\"greeting\" value=\"from the page\"></applet></body></html>").getBytes("US-ASCII"));
		Appletviewer.main(new String[] { page.getPath() });
		assertTrue(ProbeApplet.ms_started.await(20, TimeUnit.SECONDS));
		assertEquals("from the page", ProbeApplet.ms_greeting);
	}

	@Test(timeout = 30000)
	public void anEmptyArgumentDoesNotStopTheDocumentsAfterIt() throws Exception
	{
		File page = File.createTempFile("applet", ".html");
		Files.write(page.toPath(), "<applet code=\"ceej.applet.ProbeApplet\" width=\"100\" height=\"50\"></applet>".getBytes("US-ASCII"));
		Appletviewer.main(new String[] { "", page.getPath() });
		assertTrue(ProbeApplet.ms_started.await(20, TimeUnit.SECONDS));
	}

	@Test(timeout = 30000)
	public void pluginViewerRunsTheAppletTheBrowserNames() throws Exception
	{
		System.setProperty("ceej.applet.plugin.documentbase", new File(".").toURI().toString());
		System.setProperty("ceej.applet.plugin.code", "ceej.applet.ProbeApplet.class");
		System.setProperty("ceej.applet.plugin.params", "greeting=from the plugin&width=200&height=90");
		CEEJPluginAppletviewer.main(new String[0]);
		assertTrue(ProbeApplet.ms_started.await(20, TimeUnit.SECONDS));
		assertEquals("from the plugin", ProbeApplet.ms_greeting);
		assertEquals(new Dimension(200, 90), ProbeApplet.ms_size);
	}

	@Test(timeout = 30000)
	public void appletCodeReadsASettingThroughTheLibraryUnderASecurityManager() throws Exception
	{
		Policy policy = Policy.getPolicy();
		// the library and the viewer may read properties; an applet's code, with no permissions, may not
		Policy.setPolicy(new Policy()
		{
			public boolean implies(ProtectionDomain domain, Permission permission)
			{
				return true;
			}
		});
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
				if (permission instanceof PropertyPermission)
					super.checkPermission(permission);
			}
		});
		try
		{
			VMSupport.flushCachedSystemProperties();
			String splash = AccessController.doPrivileged((PrivilegedAction<String>) () -> VMSupport.getSystemProperty("ceej.applet.appletviewer.splash"),
				new AccessControlContext(new ProtectionDomain[] { new ProtectionDomain(null, new Permissions()) }));
			assertEquals("0", splash);
		}
		finally
		{
			System.setSecurityManager(null);
			Policy.setPolicy(policy);
		}
	}
}
