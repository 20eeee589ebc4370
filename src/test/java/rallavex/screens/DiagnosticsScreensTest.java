package rallavex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.control.KeyboardNavigation;
import rallavex.control.PButton;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PListCtrl;
import rallavex.control.PTextField;
import rallavex.framework.ContentPanel;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.audio.AllAudioMeter;
import rallavex.stub.FirmwareStandIn;

/**
 * The diagnostics screens, each built from its definition as ScreenBuilder builds it: ping
 * answers, the audio meters query their levels while shown, the colour bars are drawn.
 */
public class DiagnosticsScreensTest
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
		ConfigurationManager.getInstance();
	}

	private static ContentPanel load(ContentPanel panel, String def)
	{
		assertNotNull(def, panel.loadDefination(SystemPath.SCREEN_DEF + def + ".txt"));
		panel.setDefName(def);
		return panel;
	}

	@Test(timeout = 30000)
	public void diagnosticsScreensWork() throws Exception
	{
		// ping: the address typed in is pinged and the average time shown; the result, set by the
		// ping's thread while the screen is locked (as while the frame paints), is repainted once
		// the screen is unlocked
		ContentPanel ping = load(new PingPanel(), "ping");
		final List<Rectangle> repaints = new ArrayList<Rectangle>();
		Container screen = new Container()
		{
			public void repaint(long tm, int x, int y, int width, int height)
			{
				synchronized (repaints)
				{
					repaints.add(new Rectangle(x, y, width, height));
				}
			}
		};
		screen.add(ping);
		Frame frame = new Frame();
		frame.add(screen);
		frame.addNotify();
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		PComponent.lockScreen(true, g);
		PLabel result = (PLabel)ping.findWidgetVariable("PingResult").getComponent();
		try
		{
			((PTextField)ping.findWidgetVariable("PingAddress").getComponent()).setText("127.0.0.1");
			((PButton)ping.findWidgetVariable("PingStartButton").getComponent()).updateActionListeners("");
			while (result.getText() == null || result.getText().startsWith("Pinging"))
				Thread.sleep(50);
			synchronized (repaints)
			{
				repaints.clear();
			}
		}
		finally
		{
			PComponent.lockScreen(false, g);
		}
		assertEquals("127.0.0.1: average response time is", result.getText().replaceAll(" \\d+ milliseconds\\.$", ""));
		synchronized (repaints)
		{
			assertTrue(repaints.toString(), repaints.contains(result.getBounds()));
		}
		frame.dispose();

		// trace route: the start button takes the focus, so the remote can press it
		ContentPanel trace = load(new TraceRouteScreen(), "traceroute");
		((PTextField)trace.findWidgetVariable("TraceAddress").getComponent()).setText("127.0.0.1");
		PButton start = (PButton)trace.findWidgetVariable("TraceStartButton").getComponent();
		assertTrue(KeyboardNavigation.isFocusable(start));
		int nTraceFrom = ms_standIn.received().size();
		start.updateActionListeners("");
		assertNotNull(ms_standIn.waitForLine("traceroute 127.0.0.1", nTraceFrom, 5000));
		trace.removeAll();

		// audio meters: each meter's level is queried while the screen shows, not after it
		ContentPanel meters = load(new AllAudioMeter(), "audiometer");
		assertNotNull(meters.findWidgetVariable("vcroutright"));
		int nFrom = ms_standIn.received().size();
		meters.postPaintInit();
		assertNotNull(ms_standIn.waitForLine("mic level 11 vcroutright", nFrom, 5000));
		assertTrue(meters.allowScreenChange("home"));
		Thread.sleep(300);
		nFrom = ms_standIn.received().size();
		Thread.sleep(400);
		for (String line : ms_standIn.received().subList(nFrom, ms_standIn.received().size()))
			assertTrue(line, line.indexOf("mic level") < 0);

		// colour bars: seven bars across the screen, white first and blue last
		ContentPanel bars = load(new ColorBars(), "colorbars");
		bars.setSize(700, 100);
		BufferedImage image = new BufferedImage(700, 100, BufferedImage.TYPE_INT_RGB);
		bars.paint(image.getGraphics());
		assertEquals(0xBFBFBF, image.getRGB(50, 50) & 0xFFFFFF);
		assertEquals(0x00BFBF, image.getRGB(250, 50) & 0xFFFFFF);
		assertEquals(0x0000BF, image.getRGB(650, 50) & 0xFFFFFF);
	}

	@Test(timeout = 20000)
	public void traceRouteListsEachHopInItsColumns() throws Exception
	{
		// a hop reported by the main application is listed as hop, host name, address and time
		ContentPanel trace = load(new TraceRouteScreen(), "traceroute");
		((PTextField)trace.findWidgetVariable("TraceAddress").getComponent()).setText("127.0.0.1");
		((PButton)trace.findWidgetVariable("TraceStartButton").getComponent()).updateActionListeners("");
		ms_standIn.push("N: SYS traceroute 1 localhost 127.0.0.1 3");
		PListCtrl list = (PListCtrl)trace.findWidgetVariable("TraceList").getComponent();
		while (list.getDisplayLabel(0).getText().length() == 0)
			Thread.sleep(50);
		assertEquals("[1, localhost, 127.0.0.1, 3]", Arrays.toString(list.parseDelimitedString(list.getDisplayLabel(0).getText())));
		trace.removeAll();
	}
}
