/*
 * Turns each (5, 23) message into one or two "Control event: vcbutton" lines sent to the client
 * while the handler is active. A message counts only if it has at least five parameters and the
 * first is "content". Parameter 1 selects "far" or nothing, and parameter 3 is the play or stop
 * word. A play event adds a second line naming the running content source. The subscription is
 * made in the constructor after the base class's, and remove drops it when a matching destroy
 * arrives.
 */
package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Class APIAsyncVCButtonEvent - Notifies the client of content play/stop
 * events for as long as the session handler is active.
 */
public class APIAsyncVCButtonEvent extends APIAsyncSessionHandler {

    private static final boolean DEBUG_OUTPUT = false;
    private static final String PLAY = "play";
    private static final String SOURCE = "source";
    private static final String FMT_RSP = "Control event: vcbutton {0}{1} {2}";

    /**
     * Constructor for APIAsyncVCButtonEvent.
     * 
     * @param client
     * @param cmdInfo
     * @param userSupplied
     */
    public APIAsyncVCButtonEvent(IAPIClient client, CommandInfo cmdInfo,
            Object userSupplied) {
        super( client, cmdInfo, userSupplied );
        init();
    }

    /*
     * @see rallavex.api.APIAsyncSessionHandler#doAction(rallavex.message.Message)
     */
    public boolean doAction(Message aMsg) {
        boolean bRc = false;

        int nParams = aMsg.parameterCount();

        // A message with fewer than five parameters, or whose first is not "content", returns
        // false and sends nothing.
        if ((5 <= nParams) && aMsg.parameterAt( 0 ).equals( "content" )) {
            String sNearFar = "";
			String sPlayStop = aMsg.parameterAt (3);
			// Always left empty, so the third slot of the first line is blank.
			String sGrantedDenied = "";

			// Any value other than "far" leaves the near/far slot empty.
			if (aMsg.parameterAt(1).equals("far"))
				sNearFar = "far";

			String sResponse = APIFormatter.format(FMT_RSP, new String[] { sNearFar, sPlayStop, sGrantedDenied });
            m_client.flush( null, sResponse );

			// Example: the parameters content, far, x, play, y give a first line filled with far
			// and play, then a second filled with far, source and the id from
			// whichContentIdIsRunning.
			if (sPlayStop.equals(PLAY)) {
				String sSource = Integer.toString(LegacyCameraCmds.whichContentIdIsRunning());
                
				String[] sList = new String[] { sNearFar, SOURCE, sSource };
				sResponse = APIFormatter.format(FMT_RSP, sList);
				m_client.flush( null, sResponse );
			}

            bRc = true;
        }
        return bRc;
    }

    /*
     * @see rallavex.api.APIAsyncSessionHandler#remove()
     */
    public void remove() {
        super.remove();
        MessageRegistrar mRegistrar = MessageRegistrar.getInstance();

        mRegistrar.unsubscribe( 5, 23, this );
    }

    /*
     * @see rallavex.message.IMessageListener#update(rallavex.message.Message)
     */
    public void update(Message aMsg) {
        super.update( aMsg );
        if (isActive()) {
            if (aMsg.isMatch( 5, 23 )) {
                doAction( aMsg );
            }
        }
    }

    protected void init() {
        MessageRegistrar mRegistrar = MessageRegistrar.getInstance();

        mRegistrar.subscribe( 5, 23, this,
                              true );
    }
}
