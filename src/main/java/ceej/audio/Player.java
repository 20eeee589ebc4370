/*
 * Plays audio clips given as a byte array, a File, a URL or a class-path resource, and reports the
 * end of each clip to registered listeners. A File, URL or resource is read fully into a byte
 * array and passed to the byte-array play, which hands it to AudioOutput. When the class loads, it
 * starts one daemon thread that loops forever: it waits for the next ended-clip id, notifies every
 * listener and then requests cleanup for that id. The static listener list is shared by callers of
 * addListener and removeListener and by that thread.
 */
package ceej.audio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Wrapper class providing an audio program interface.
 */
public class Player extends Thread
{
    // Return codes from functions
    public static final int AUDIO_FAILED  = 0;
    public static final int AUDIO_OK      = 1;

    private static final String ResourceDir = "snd";

    private static Player sPlayerThread;
    private static Vector sWaitQueue;
    private static Vector sListener;
    static
    {
        try {
            // If the library fails to load, the error is swallowed and initialization continues.
            Runtime.getRuntime().loadLibrary("SiegeGUI");
        } catch(Throwable t){}
        native_initialize();

        sWaitQueue = new Vector();
        sListener = new Vector();
        // The thread is created and started once, when the class loads, so the event loop is
        // already running before any play call can be made.
        sPlayerThread = new Player();
        sPlayerThread.start();
    }

    //
    // Class interface.
    //

    private Player()
    {
        super("ceej.audio.Player");
        // Because it is a daemon, the event thread does not keep the JVM alive after the other
        // threads end.
        this.setDaemon(true);
    }

    public static void addListener(PlayerListener pl)
    {
        sListener.addElement(pl);
    }

    public static void removeListener(PlayerListener pl)
    {
        // Vector allows duplicates and removeElement drops only the first match, so a listener
        // added twice stays registered once and is still notified.
        sListener.removeElement(pl);
    }

    public static int play(
        final byte[]    audio,
        final boolean   looping)
    {
        return native_play(audio, looping);
    }

    public static int play(
        final File      file,
        final boolean   looping)
    {
        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(file);
            final int    flen = (int) file.length();
            final byte[] data = new byte[flen];
            int offset = 0;
            int readcount;
            while (offset < flen)
            {
                // read may return fewer bytes than requested, so the loop resumes at offset until
                // the array is full. Reaching end of stream first means the file is shorter than
                // its reported length, and the call fails.
                readcount = fin.read(data, offset, flen - offset);
                if (readcount == -1)
                {
                    return AUDIO_FAILED;
                }
                offset += readcount;
            }
            Player.play(data, looping);
        }
        catch (Exception e) { return AUDIO_FAILED; }
        finally
        {
            if (null != fin)
                try { fin.close(); } catch (IOException ioe) {}
        }
        return AUDIO_OK;
    }

    public static int playResource(
        String resname,
        boolean loop)
    {
        // Class.getResource resolves the name under snd/ relative to Player's package. For
        // example, "beep.wav" resolves to ceej/audio/snd/beep.wav. A missing resource gives null,
        // which play(URL) turns into AUDIO_FAILED.
        return Player.play(Player.class.getResource(new StringBuffer().append("").append(ResourceDir).append("/").append(resname).toString()), loop);
    }

    private static void cleanup(int eventid)
    {
        native_cleanup(eventid);
    }

    public static int play(
        final URL       audio,
        final boolean   looping)
    {
        if (null == audio)
            return AUDIO_FAILED;
        InputStream fin = null;
        ByteArrayOutputStream flb = null;
        try
        {
            fin = audio.openStream();
            flb = new ByteArrayOutputStream();
            for(;;)
            {
                // A URL stream gives no length up front, so the data is read one byte at a time
                // until end of stream.
                int nib = fin.read();
                if (-1 == nib)
                    break;
                flb.write(nib);
            }
            final byte[] data = flb.toByteArray();
            Player.play(data, looping);
        }
        catch (IOException ioe) { return AUDIO_FAILED; }
        finally
        {
            // Both streams are closed and cleared whether or not reading succeeded, and errors
            // from close are ignored.
            if (null != fin)
            {
                try { fin.close(); } catch (IOException ioe) {}
                fin = null;
            }
            if (null != flb)
            {
                try { flb.close(); } catch (IOException ioe) {}
                flb = null;
            }
        }
        return AUDIO_OK;
    }

    private static int nextEvent()
    {
        return native_nextEvent();
    }

    public static void stop(int eventid)
    {
        native_stop(eventid);
    }

    public void run()
    {
        for (;;)
        {
            // This call blocks until the next event.
            final int eventid = nextEvent();
            // Listeners run on this single player thread before cleanup, so a slow stoppedPlaying
            // delays every later event.
            notifyListener(eventid);
            // Tell native system we're done with this event.
            cleanup(eventid);
        }
    }

    //
    // Internal members and native methods.
    //

    private static int native_initialize() { return AUDIO_OK; } // the stand-in output needs no set-up

    private static int native_nextEvent() { return AudioOutput.nextEvent(); }

    private static void native_stop(int eventid) { AudioOutput.stop(eventid); }

    private static int native_play(
        final byte[]    audio,
        final boolean   looping) { return AudioOutput.play(audio, looping); }

    private static void native_cleanup(int eventid) { } // the stand-in keeps nothing of an ended clip

    private void notifyListener(int eventid)
    {
        int i, lim;
        // Iterating over a snapshot lets a listener add or remove listeners inside stoppedPlaying
        // without disturbing this pass. Such changes take effect from the next event.
        final Object[] snapshot = sListener.toArray();
        lim = snapshot.length;
        for (i = 0; i < lim; i++)
        {
            ((PlayerListener)(snapshot[i])).stoppedPlaying(eventid);
        }
    }
}
