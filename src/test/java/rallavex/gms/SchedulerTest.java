package rallavex.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rallavex.conference.CallHandler;
import rallavex.conference.CallTestSupport;
import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PCalendar;
import rallavex.util.ThreadTimer;

/**
 * A scheduled task fires at its time and posts its message: a screen, or a call.
 */
public class SchedulerTest
{
	@Test(timeout = 15000)
	public void dueTaskPostsItsMessage() throws Exception
	{
		CallTestSupport.connect();
		CallHandler.getInstance();
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(10);
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				got.add(aMessage);
			}
		};
		MessageRegistrar.getInstance().subscribe(8, 39, listener);
		Scheduler scheduler = Scheduler.getInstance();
		try
		{
			Calendar soon = PCalendar.getCalendar();
			soon.add(Calendar.SECOND, 2);
			Calendar later = PCalendar.getCalendar();
			later.add(Calendar.MINUTE, 10);
			assertTrue(scheduler.add(new ScheduleInfo("Home", MessageFactory.getInstance().getMessage(8, 39, "home"), soon, ScheduleInfo.REPEAT_NO, 0)));
			assertTrue(scheduler.add(new ScheduleInfo("Later", MessageFactory.getInstance().getMessage(8, 39, "later"), later, ScheduleInfo.REPEAT_NO, 0)));
			String[] sDial = { "384", "h323", "127.0.0.2" };
			assertTrue(scheduler.add(new ScheduleInfo("Call", MessageFactory.getInstance().getMessage(10, 45, sDial), soon, ScheduleInfo.REPEAT_NO, 30)));
			assertEquals(3, ConfigurationManager.getInstance().getMultiConfigVar("schedulertask").size());

			int nFrom = CallTestSupport.ms_standIn.received().size();
			scheduler.update(0);	// the scheduler's timer tick
			Message msg = got.poll(5, TimeUnit.SECONDS);
			assertNotNull(msg);
			assertEquals("home", msg.parameterAt(0));
			assertNotNull(CallTestSupport.ms_standIn.waitForLine("dial manual 0 384 h323:127.0.0.2", nFrom, 5000));
			assertNull(got.poll(300, TimeUnit.MILLISECONDS));
			assertEquals(1, scheduler.getSchedulerTask().size());

			// the firmware sets the call up; it is hung up when its 30 minutes are over (each
			// timer started meanwhile expires), then the firmware ends it
			int nFirstTimer = ThreadTimer.getInstance().subscribe(scheduler, 60000, false);
			CallTestSupport.push(CallTestSupport.connectScript("0", "22"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().getAllConnectionIDs("0").length == 1);
				}
			});
			int nLastTimer = ThreadTimer.getInstance().subscribe(scheduler, 60000, false);
			ThreadTimer.getInstance().unsubscribe(scheduler, nFirstTimer);
			ThreadTimer.getInstance().unsubscribe(scheduler, nLastTimer);
			nFrom = CallTestSupport.ms_standIn.received().size();
			for (int nTimer = nFirstTimer + 1; nTimer < nLastTimer; nTimer++)
				CallHandler.getInstance().update(nTimer);
			assertNotNull(CallTestSupport.ms_standIn.waitForLine("hangup 22", nFrom, 5000));
			CallTestSupport.push(CallTestSupport.disconnectScript("0", "22"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().amIConference() == 0);
				}
			});
		}
		finally
		{
			MessageRegistrar.getInstance().unsubscribe(8, 39, listener);
			scheduler.stop();
			ConfigurationManager.getInstance().deleteConfigVar("schedulertask");
			new java.io.File(rallavex.constants.LocalCDRConstants.LOCAL_CDR_FILE).delete();
		}
	}

	@Test(timeout = 15000)
	public void taskAddedWhileStoppedIsHeldOnce() throws Exception
	{
		CallTestSupport.connect();
		Scheduler scheduler = Scheduler.getInstance();
		scheduler.stop();
		Calendar later = PCalendar.getCalendar();
		later.add(Calendar.MINUTE, 10);
		try
		{
			// the first task starts the scheduler, which loads the stored tasks
			assertTrue(scheduler.add(new ScheduleInfo("Later", MessageFactory.getInstance().getMessage(8, 39, "later"), later, ScheduleInfo.REPEAT_NO, 0)));
			assertEquals(1, scheduler.getSchedulerTask().size());
		}
		finally
		{
			scheduler.stop();
			ConfigurationManager.getInstance().deleteConfigVar("schedulertask");
		}
	}
}
