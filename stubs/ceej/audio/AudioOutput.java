// Stand-in for the VM's native audio output (the natives of ceej.audio.Player): no sound device is
// needed; a clip is decoded through javax.sound to learn its length, and its end is reported when
// that time has passed.
package ceej.audio;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Each clip taken gets an id; the id of a clip that ends (its length passed, or stopped) is the
 * next event. A looping clip plays until it is stopped; a clip that javax.sound cannot decode ends
 * at once.
 */
final class AudioOutput
{
	private static final Vector<Integer> ms_playing = new Vector<Integer>();
	private static final Vector<Integer> ms_ended = new Vector<Integer>();
	private static final Timer ms_timer = new Timer("ceej.audio.AudioOutput", true);
	private static int ms_lastId;

	static synchronized int play(byte[] audio, boolean looping)
	{
		final int id = ++ms_lastId;
		ms_playing.addElement(Integer.valueOf(id));
		if (!looping)
		{
			ms_timer.schedule(new TimerTask()
			{
				public void run()
				{
					stop(id);
				}
			}, length(audio));
		}
		return id;
	}

	/** The clip's length in milliseconds, from its decoded frames; 0 where it cannot be decoded. */
	private static long length(byte[] audio)
	{
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(audio));
			AudioFormat format = in.getFormat();
			long bytes = 0;
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes += n;
			return (long) (bytes / format.getFrameSize() * 1000 / format.getFrameRate());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	static synchronized void stop(int id)
	{
		if (ms_playing.removeElement(Integer.valueOf(id)))
		{
			ms_ended.addElement(Integer.valueOf(id));
			AudioOutput.class.notifyAll();
		}
	}

	/** Waits for the next clip to end and gives its id. */
	static synchronized int nextEvent()
	{
		while (ms_ended.isEmpty())
		{
			try
			{
				AudioOutput.class.wait();
			}
			catch (InterruptedException e)
			{
			}
		}
		return ms_ended.remove(0).intValue();
	}
}
