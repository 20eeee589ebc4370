/*
 * A content source whose state changes drive the three lights through lights().
 */
package rallavex.presentation.content;

public class VisualConcert extends ContentSource {

    private static final boolean DEBUG_OUTPUT = false;

    protected VisualConcert(int deviceID, String sourceName)
    {
        super(deviceID, sourceName);
    }

    /**
     * Does not call super, so the state is not traced. PLAYING lights green; CONNECTED_OR_STOPPING
     * and STOP_REQUESTED light red; PLAY_REQUESTED, PREVIEWING and DISCONNECTED switch all lights
     * off.
     */
    public void setState(int state)
    {
        m_state = state;
        switch (m_state)
        {
           case ContentSource.PLAYING:
                lights(ContentConstants.LIGHT_GREEN);
                break;
           case ContentSource.CONNECTED_OR_STOPPING:
           case ContentSource.STOP_REQUESTED:
                lights(ContentConstants.LIGHT_RED);
                break;
           default:
                lights(ContentConstants.LIGHT_OFF);
                break;
        }
    }
}
