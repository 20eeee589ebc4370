package rallavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadTimerTest
{
	@Test(timeout = 10000)
	public void repeatingAndOneShotTimersFireUntilStopped() throws Exception
	{
		final CountDownLatch three = new CountDownLatch(3);
		final AtomicInteger repeats = new AtomicInteger();
		final AtomicInteger shots = new AtomicInteger();
		ITimerListener repeating = new ITimerListener()
		{
			public boolean update(int nTimerID)
			{
				repeats.incrementAndGet();
				three.countDown();
				return true;
			}
		};
		ITimerListener oneShot = new ITimerListener()
		{
			public boolean update(int nTimerID)
			{
				shots.incrementAndGet();
				return true;
			}
		};
		ThreadTimer timer = ThreadTimer.getInstance();
		int nRepeatID = timer.subscribe(repeating, 20, true);
		int nShotID = timer.subscribe(oneShot, 20, false);
		assertTrue(nRepeatID > 0 && nShotID > 0 && nRepeatID != nShotID);

		assertTrue(three.await(5, TimeUnit.SECONDS));
		timer.unsubscribe(repeating, nRepeatID);
		Thread.sleep(50);
		int nAfter = repeats.get();
		Thread.sleep(150);
		assertEquals(nAfter, repeats.get());
		assertEquals(1, shots.get());
	}

	@Test(timeout = 10000)
	public void listenerReturningFalseStopsItsTimerAndResetDelaysIt() throws Exception
	{
		final AtomicInteger calls = new AtomicInteger();
		ITimerListener once = new ITimerListener()
		{
			public boolean update(int nTimerID)
			{
				calls.incrementAndGet();
				return false;
			}
		};
		ThreadTimer timer = ThreadTimer.getInstance();
		timer.subscribe(once, 10, true);
		Thread.sleep(200);
		assertEquals(1, calls.get());

		final long[] fired = new long[1];
		final CountDownLatch done = new CountDownLatch(1);
		long lStart = System.currentTimeMillis();
		int nID = timer.subscribe(new ITimerListener()
		{
			public boolean update(int nTimerID)
			{
				fired[0] = System.currentTimeMillis();
				done.countDown();
				return true;
			}
		}, 100, false);
		Thread.sleep(60);
		timer.resetTimer(nID, 300);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(fired[0] - lStart >= 350);
	}
}
