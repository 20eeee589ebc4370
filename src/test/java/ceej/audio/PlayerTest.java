package ceej.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * A clip played is reported ended to the listeners once its length has passed.
 */
public class PlayerTest
{
	@Test(timeout = 20000)
	public void reportsTheClipEndedAfterItsLength() throws Exception
	{
		// 0.6 s of silence
		byte[] clip = silence(4800);

		final LinkedBlockingQueue<Integer> ended = new LinkedBlockingQueue<Integer>();
		Player.addListener(new PlayerListener()
		{
			public void stoppedPlaying(int id)
			{
				ended.add(id);
			}
		});
		long start = System.nanoTime();
		int id = Player.play(clip, false);
		assertTrue(id != Player.AUDIO_FAILED);
		assertEquals(Integer.valueOf(id), ended.poll(10, TimeUnit.SECONDS));
		assertTrue(System.nanoTime() - start >= 590000000L);
	}

	@Test(timeout = 20000)
	public void aListenerRemovingItselfKeepsTheOthersNotified() throws Exception
	{
		byte[] clip = silence(80);

		final LinkedBlockingQueue<Integer> ended = new LinkedBlockingQueue<Integer>();
		Player.addListener(new PlayerListener()
		{
			public void stoppedPlaying(int id)
			{
				Player.removeListener(this);
			}
		});
		Player.addListener(new PlayerListener()
		{
			public void stoppedPlaying(int id)
			{
				ended.add(id);
			}
		});
		int id = Player.play(clip, false);
		assertEquals(Integer.valueOf(id), ended.poll(10, TimeUnit.SECONDS));
	}

	/** a WAV clip of the given number of frames of silence, 8 kHz 16-bit mono */
	private static byte[] silence(int frames) throws Exception
	{
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]), format, frames), AudioFileFormat.Type.WAVE, wav);
		return wav.toByteArray();
	}
}
