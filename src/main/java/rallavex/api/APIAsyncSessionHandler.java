/*
 * Base for handlers that push asynchronous output to an API client for one command session. When a
 * client is given, construction subscribes the handler to the (13, 76) message. destroy posts that
 * message carrying a key, and update tears down any handler whose key equals it. The key is the
 * main command, the delimiter and the client name. Tear-down unsubscribes the handler, marks it
 * removed and calls remove so subclasses can drop their own subscriptions. Subclasses call
 * super.update first, act only while isActive still holds, and send text through write or the
 * client's flush.
 */
package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

public abstract class APIAsyncSessionHandler implements IMessageListener,
        ITimerListener {

    protected static final boolean DEBUG_OUTPUT = false;
    /**
     * Initial capacity for the key and toString buffers; longer text still fits because
     * StringBuffer grows.
     */
    protected static final int DEF_SIZE = 80;
    protected static final String DELIM = ",";
    protected static final String NO_USER_DATA = "<null>";
    protected static final int SIGNAL_MSG = 1;
    protected static final int SIGNAL_TIMER = 2;
    /**
     * Equals 3, the sum of the message and timer signal values.
     */
    protected static final int SIGNAL_BOTH = SIGNAL_MSG + SIGNAL_TIMER;

    /**
     * The client. Must be set.
     */
    protected IAPIClient m_client;

    /**
     * The original command. Must be set.
     */
    protected CommandInfo m_cmdInfo = null;

    /**
     * User data. Can be null.
     */
    protected Object m_userData;

    protected int m_TimeOutId;

    protected Integer m_signals = new Integer( SIGNAL_BOTH );

    /**
     * True means the handler is one-time; setPersistent stores the inverse of its argument here.
     */
    protected boolean m_bOneTime = true;

    /**
     * Set once by update when the matching destroy message arrives and never cleared, so a removed
     * handler stays inactive.
     */
    protected boolean m_bRemoved = false;

    public APIAsyncSessionHandler(IAPIClient client, CommandInfo cmdInfo,
            Object userSupplied) {
        init( client, cmdInfo, userSupplied );
    }

    public boolean isPersistent() {
        return !m_bOneTime;
    }

    public Object getUserData() {
        return m_userData;
    }

    public CommandInfo getCommand() {
        return m_cmdInfo;
    }

    /*
     * @see rallavex.util.ITimerListener#update(int)
     */
    public boolean update(int nTimerID) {
        // The timer callback returns false without acting; subclasses that call startTimeout can
        // override it to react.
        return false;
    }

    protected boolean isActive() {
        return false == m_bRemoved;
    }

    public abstract boolean doAction(Message aMessage);

    /**
     * Hook run by update after the handler is unsubscribed and marked removed. It is empty here;
     * subclasses override it to unsubscribe their own messages after calling super.
     */
    public void remove() {
    }

    /**
     * @param bState
     * 
     * @return the previous value of the one-time flag
     */
    public boolean setPersistent(boolean bState) {
        // Returns the old one-time flag, not the old persistent state, so setPersistent(true) on a
        // new handler returns true.
        boolean bOld = m_bOneTime;

        m_bOneTime = !bState;
        return bOld;
    }

    /**
     * @param sCmd
     * @param sName
     * 
     * @return the command and name joined by the delimiter
     */
    public static String makeKey(String sCmd, String sName) {
        // For example makeKey("listen", "telnet1") gives "listen,telnet1"; destroy must be given
        // exactly this form to reach a handler.
        StringBuffer sBuff = new StringBuffer( DEF_SIZE );
        sBuff.append( sCmd );
        sBuff.append( DELIM );
        sBuff.append( sName );
        return sBuff.toString();
    }

    public String getKey() {
        StringBuffer sBuff = new StringBuffer( DEF_SIZE );
        // Same form as makeKey, but it needs both m_cmdInfo and m_client to be set, or it throws
        // NullPointerException.
        sBuff.append( m_cmdInfo.getMainCommand() );
        sBuff.append( DELIM );
        sBuff.append( m_client.getName() );
        return sBuff.toString();
    }

    /**
     * @param nDuration
     * @param bRepeat
     * 
     * @return the timer id
     */
    public int startTimeout(long nDuration, boolean bRepeat) {
        m_TimeOutId = ThreadTimer.getInstance().subscribe( this, nDuration,
                                                           bRepeat );
        return m_TimeOutId;
    }

    public String toString() {
        StringBuffer sBuffer = new StringBuffer( DEF_SIZE );

        // Unlike getKey, this tolerates a null client, command or user data, leaving the field
        // empty or printing the <null> marker.
        if (null != m_client)
            sBuffer.append( m_client.getName() );
        sBuffer.append( DELIM );
        if (null != m_cmdInfo)
            sBuffer.append( m_cmdInfo.getCommand() );
        sBuffer.append( DELIM );
        if (null != m_userData)
            sBuffer.append( m_userData.toString() );
        else
            sBuffer.append( NO_USER_DATA );
        return sBuffer.toString();
    }

    private void init(IAPIClient client, CommandInfo cmdInfo, Object userData) {
        m_client = client;
        m_cmdInfo = cmdInfo;
        m_userData = userData;
        // A handler built without a client is not subscribed and so never receives destroy
        // messages.
        if (null != m_client) {
            MessageRegistrar mRegistrar = MessageRegistrar.getInstance();

            // Listen for the destroy message for this session
            mRegistrar.subscribe( 13, 76, this );
        }
    }

    /**
     * @param aMsg
     */
    public void update(Message aMsg) {
        // Only a one-parameter (13, 76) message is treated as a destroy request; other messages
        // fall through to the subclass's own handling.
        if (aMsg.isMatch( 13, 76 )
            && aMsg.parameterCount() == 1) {
            // The key is rebuilt on each message from the command and client name, so it matches
            // what getKey returns.
            final String sKey = makeKey( m_cmdInfo.getMainCommand(),
                                         m_client.getName() );

            if (aMsg.parameterAt( 0 ).equals( sKey )) {
                MessageRegistrar mRegistrar = MessageRegistrar.getInstance();

                mRegistrar.unsubscribe( this );
                // Setting the flag here makes the subclass's isActive check, which runs right
                // after super.update, skip acting on the destroy message itself.
                m_bRemoved = true;
                remove();
            }
        }
    }

    /**
     * @param sKey - the key of the session handler to destroy
     */
    static public void destroy(String sKey) {
        MessageFactory mFactory = MessageFactory.getInstance();

        Message msg = mFactory.getMessage( 13, 76, sKey );

        // Handlers are not called directly; each handler that receives the posted message compares
        // its key itself.
        MessageRegistrar.getInstance().post( msg );
    }

    /**
     * Write the specified string to the API client immediately.
     * @param sResponse - the string to send to the client.
     */
    public void write(String sResponse) {
        // Passes this handler's command to the client's flush, so APIClient-based clients drop
        // output for a silent command.
        m_client.flush( m_cmdInfo, sResponse );
    }

}
