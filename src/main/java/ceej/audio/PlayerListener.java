package ceej.audio;

import java.util.EventListener;

/**
 * Player event listener.
 */
public interface PlayerListener extends EventListener
{
    /**
     * Notifies a <tt>PlayerListener</tt> that the sound has ended.
     * @param oSoundID The id of the sound that ended.
     */
    void stoppedPlaying(int oSoundID);
}
