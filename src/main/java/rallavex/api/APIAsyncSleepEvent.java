/*
 * Reports sleep and wake transitions to the client while active. On each (13, 75) message it
 * writes a fixed sleep line when the first parameter is "screensaver" and a wake line otherwise.
 * It subscribes in its constructor, after the base constructor has made the destroy subscription.
 * Its remove drops the (13, 75) subscription once a destroy message matches its key.
 */
package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

public class APIAsyncSleepEvent extends APIAsyncSessionHandler {

    /**
     * Initialised after super returns but before init runs, so init can subscribe through it.
     */
    MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
    public final static String STR_EVT_SLEEP = "listen going to sleep";
    public final static String STR_EVT_WAKE = "listen waking up";

    /**
     * @param client
     * @param cmdInfo
     * @param userSupplied
     */
    public APIAsyncSleepEvent(IAPIClient client, CommandInfo cmdInfo,
            Object userSupplied) {
        super( client, cmdInfo, userSupplied );
        init();
    }

    /*
     * @see rallavex.api.APIAsyncSessionHandler#doAction(rallavex.message.Message)
     */
    public boolean doAction(Message aMessage) {
        boolean bRc = false;
        if ((null != aMessage) && (aMessage.parameterCount() > 0)
            && (aMessage.parameterAt( 0 ) != null)) {
            final String param0 = aMessage.parameterAt( 0 );
            if (param0 != null) {
                if (param0.equals( "screensaver" )) {
                    // The line is flushed with a null command so it is not tied to any command's
                    // silent setting.
                    m_client.flush( null, STR_EVT_SLEEP );
                } else {
                    m_client.flush( null, STR_EVT_WAKE );
                }
                bRc = true;
            }
        }
        return bRc;
    }

    /*
     * @see rallavex.api.APIAsyncSessionHandler#remove()
     */
    public void remove() {
        super.remove();
        mRegistrar.unsubscribe( 13, 75, this );
    }

    /*
     * @see rallavex.message.IMessageListener#update(rallavex.message.Message)
     */
    public void update(Message aMsg) {
        super.update( aMsg );
        if (isActive()) {
            if (aMsg.isMatch( 13, 75 )) {
                doAction( aMsg );
            }
        }
    }

    protected void init() {
        mRegistrar.subscribe( 13, 75, this );
    }
}
