package ceej.applet;

import ceej.audio.Player;
import ceej.audio.PlayerListener;

import java.applet.AudioClip;
import java.net.URL;

public class CEEJAppletAudioClip implements AudioClip, PlayerListener {

    /**
     * The URL of the audio clip.
     */
    private URL mURL;

    /**
     * The data to be played.
     */
    private byte[] mData;

    /**
     * The song id assigned by the Player when started.
     */
    private int mSongID;

    /**
     * Construct a clip which will play the audio from the url.
     *
     * @param url The URL of the audio clip.
     */
    public CEEJAppletAudioClip(URL url) {
        mURL = url;
    }

    public CEEJAppletAudioClip(URL url, byte[] data) {
        mURL = url;
        mData = data;
        mSongID = 0;
    }

    /**
     * Play the audio clip one time.
     */
    public void play() {
        internalPlay(false);
    }

    /**
     * Have the audio clip play continuously in a loop.
     */
    public void loop() {
        internalPlay(true);
    }

    /**
     * Stop playing the audio clip.
     */
    public void stop() {
        if (0 != mSongID) {
            Player.stop(mSongID);
        }
        mSongID = 0;
    }

    public String toString() {
        return getClass().toString() + "[" + mURL + "]";
    }

    private void internalPlay(boolean loop) {
        stop();
        if (null != mData) {
            mSongID = Player.play(mData, loop);
        } else {
            mSongID = Player.play(mURL, loop);
        }
    }

    /**
     * This method is called when the song has finished playing.
     */

    public void stoppedPlaying(int songID) {
        mSongID = 0;
    }

}
