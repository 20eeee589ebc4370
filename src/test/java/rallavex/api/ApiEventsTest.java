package rallavex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import rallavex.control.PopupFrame;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;

/**
 * A session registers for an event, receives it when the firmware signals it or the UI asks a
 * question, and unregisters.
 */
public class ApiEventsTest
{
	private static final int SID = 22;

	@Test(timeout = 60000)
	public void notifyReceiveUnregister() throws Exception
	{
		ApiSession.open(SID);
		FirmwareStandIn standIn = ApiSession.standIn();
		assertEquals("notify sysalerts success", ApiSession.api(SID, "notify sysalerts"));
		assertEquals("info: event/notification already active:sysalerts", ApiSession.api(SID, "notify sysalerts"));
		assertEquals("registered 1:notifysysalerts", ApiSession.api(SID, "notify"));
		int nFrom = standIn.received().size();
		standIn.push("N: API alert camera detached");
		assertNotNull(ApiSession.portLine(SID, "notification:sysalerts:camera:detached", nFrom));
		assertEquals("nonotify sysalerts success", ApiSession.api(SID, "nonotify sysalerts"));
		nFrom = standIn.received().size();
		standIn.push("N: API alert camera attached");
		assertNull(standIn.waitForLine("camera:attached", nFrom, 1000));
		// a call offered to the unit reaches the session registered for call events
		assertEquals("notify callstatus success", ApiSession.api(SID, "notify callstatus"));
		try
		{
			nFrom = standIn.received().size();
			standIn.push("N: API 53 0 Alice 192.168.1.5 video");
			assertNotNull(ApiSession.portLine(SID, "notification:incomingcall:0:192.168.1.5:video:Alice", nFrom));
		}
		finally
		{
			ApiSession.api(SID, "nonotify callstatus");
		}
	}

	@Test(timeout = 60000)
	public void lineStatusOfEachConnection() throws Exception
	{
		ApiSession.open(SID + 15);
		FirmwareStandIn standIn = ApiSession.standIn();
		assertEquals("notify linestatus success", ApiSession.api(SID + 15, "notify linestatus"));
		try
		{
			standIn.push("N: API linestate 0 1 x opened x Alice Alice x x outgoing");
			standIn.push("N: API linestate 0 12 x opened x Bob Bob x x outgoing");
			standIn.push("N: API linestate 0 1 x disconnected");
			// connection 12 is still followed once connection 1 has ended
			int nFrom = standIn.received().size();
			standIn.push("N: API linestate 0 12 x disconnecting");
			assertNotNull(ApiSession.portLine(SID + 15, "notification:linestatus:outgoing:Bob:12:0:0:disconnecting", nFrom));
		}
		finally
		{
			ApiSession.api(SID + 15, "nonotify linestatus");
		}
	}

	@Test(timeout = 60000)
	public void registrationTakenOverByNextSession() throws Exception
	{
		ApiSession.open(SID + 16);
		assertEquals("sleep registered", ApiSession.api(SID + 16, "sleep register"));
		ApiSession.command(NativeAccess.SESSION_COMMAND + " delete " + (SID + 16));
		// the next session of the port gets the registration again, and can end it
		ApiSession.open(SID + 17);
		assertEquals("sleep unregistered", ApiSession.api(SID + 17, "sleep unregister"));
		FirmwareStandIn standIn = ApiSession.standIn();
		int nFrom = standIn.received().size();
		standIn.push("N: API sleep screensaver");
		assertNull(standIn.waitForLine("listen going to sleep", nFrom, 2000));
	}

	@Test(timeout = 60000)
	public void legacyRegistration() throws Exception
	{
		ApiSession.open(SID + 1);
		assertEquals("popupinfo registered", ApiSession.api(SID + 1, "popupinfo register"));
		FirmwareStandIn standIn = ApiSession.standIn();
		int nFrom = standIn.received().size();
		PopupFrame.getInstance().showMessageBox("Hello?", new String[] { "Yes", "No" }, null);
		assertNotNull(ApiSession.portLine(SID + 1, "popupinfo: question: Hello?", nFrom));
		assertNotNull(ApiSession.portLine(SID + 1, "popupinfo: choice1: No", nFrom));
		PopupFrame.getInstance().hide(false);
		assertEquals("popupinfo unregistered", ApiSession.api(SID + 1, "popupinfo unregister"));
		assertEquals("sleep registered", ApiSession.api(SID + 1, "sleep register"));
		assertEquals("sleep unregistered", ApiSession.api(SID + 1, "sleep unregister"));
	}
}
