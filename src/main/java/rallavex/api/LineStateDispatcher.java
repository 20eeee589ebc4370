package rallavex.api;

import java.text.MessageFormat;
import java.util.Enumeration;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PHashtable;

/**
 * Monitors and dispatches linestate changes to interested listeners <br>
 * <i>(creates <tt>notification:linestatus</tt>)
 * </i><br>
 */
final class LineStateDispatcher extends APIEvent implements IMessageListener {

    /** Whether or not I've subscribed to my messages. */
    private boolean m_bInitialized = false;

    /**
     * This hashtable maps "connID:lineID:chanID" keys to name, direction and
     * line state. That way, we can do fast lookups for each linestate change.
     */
    private LineStateHashTable m_hLineStates = new LineStateHashTable(this);

    private static final String ORIG_KEY = ":0:0";
    private static final String ZERO = "0";

    // --------------------------------------------------------------------------------------------
    // initialization/dispatching

    protected synchronized void init(boolean bHasListeners) {
        if (bHasListeners) {
            if (!m_bInitialized) {
                // subscribe to call type and line status change messages
                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

                msgRegistrar.subscribe(13, 51, this);
                msgRegistrar.subscribe(13, 52,
                        this);
            }
            m_bInitialized = true;
        }

        else {
            // see if anyone still listening for this event
            if (getListenerCount("notifylinestatus") <= 0) {
                // nobody wants to listen to this event -
                // unsubscribe from msgs we care about (performance)

                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

                msgRegistrar.unsubscribe(13, 51,
                        this);
                msgRegistrar.unsubscribe(13, 52,
                        this);

                m_bInitialized = false;
            }
        }
    }

    /**
     * Format and dispatch the msg to any registered listener
     */
    protected void dispatchLineStatus(String direction, String name,
            String connID, String lineID, String chanID, String state) {

        String PATTERN = "notification:linestatus:{0}:{1}:{2}:{3}:{4}:{5}";
        String sNotification = null;

        String[] sParams = null;

        sParams = new String[] { direction, name, connID, lineID, chanID,
                state };

        // the parameters we have must be encoded, so that a client app
        // can "reliably" use (re-parse) them.
        if (null != sParams) {
            sParams = escapeParams(sParams);

            // ask msg pareser class to create message from pattern and the
            // parameters
            sNotification = MessageFormat.format(PATTERN, sParams);

            dispatch("notifylinestatus", sNotification);
        }
    }

    // --------------------------------------------------------------------------------------------
    // event handling

    public void update(Message msg) {
        // verify we care about the msg
        if (msg.getIdentifier() != 51
                && msg.getIdentifier() != 52)
            return;

        String lineID = "";
        String chanID = "";

        if (msg.getIdentifier() == 51) {
            switch (msgTrafficController(msg.parameterAt(1), msg
                    .parameterAt(3))) {
            case 0: {
                // register it!
                m_hLineStates.put(msg.parameterAt(1)
                        + ORIG_KEY,
                        new String[] {
                                (msg.parameterAt(3).equals("incoming") ? msg
                                        .parameterAt(5)
                                        : msg.parameterAt(6)),
                                msg.parameterAt(9), ZERO });
                
                break;
            }
            case 1: {
                // update its state
                
                if (!m_hLineStates.containsKey(msg.parameterAt(1) + ORIG_KEY))
                    break;
                m_hLineStates.updateState(msg.parameterAt(1)
                        + ORIG_KEY, ZERO);

                dispatchLineStatus(
                        m_hLineStates.getDirection(msg.parameterAt(1)
                                + ORIG_KEY), m_hLineStates
                                .getName(msg.parameterAt(1)
                                        + ORIG_KEY),
                        msg.parameterAt(1), ZERO, ZERO,
                        getStateString(ZERO));
                        break;
            }
            case 2: {
                // ok, removing ORIG
                onReceiveDisconnectedState(msg.parameterAt(1), ORIG_KEY);
                break;
            }
            default: {
                break;
            }
            }

        }

        else if (msg.getIdentifier() == 52) {
            if (m_hLineStates.containsKey(msg.parameterAt(1) + ORIG_KEY)) {
                String state = msg.parameterAt(6);
                if (rallavex.util.Math.atoi(state) > 0) {
                    boolean bDispatchNotification = false;
                    chanID = getChannelID(rallavex.util.Math.atoi(msg.parameterAt(4)));
                    lineID = calculateLineID(rallavex.util.Math.atoi(msg.parameterAt(4)),
                            rallavex.util.Math.atoi(chanID));
                    String key = msg.parameterAt(1) + ":" + lineID + ":"
                            + chanID;

                    if (rallavex.util.Math.atoi(state) < 50) {
                        if (key.equals(msg.parameterAt(1) + ORIG_KEY)
                                && m_hLineStates.getDirection(key).equals(
                                        "outgoing")) {

                            // ok, this is ORIG so register new name into ORIG
                            m_hLineStates.updateName(msg.parameterAt(1)
                                    + ORIG_KEY, msg.parameterAt(5));
                        }
                    }
                    if (m_hLineStates.containsKey(key)) {
                        if (rallavex.util.Math.atoi(state) > rallavex.util.Math.atoi(m_hLineStates
                                .getState(key))) {
                            m_hLineStates.updateState(key, state);
                            bDispatchNotification = true;
                        }
                    }

                    else {
                        // we have never seen it, gotta store it and toss it out
                        String direction = m_hLineStates.getDirection(msg
                                .parameterAt(1)
                                + ORIG_KEY);
                        m_hLineStates.put(key, new String[] {m_hLineStates.getName(msg
                                .parameterAt(1)
                                + ORIG_KEY),
                                direction, state});
                        bDispatchNotification = true;
                    }

                    if (bDispatchNotification) {
                        dispatchLineStatus(
                                m_hLineStates.getDirection(key),
                                m_hLineStates.getName(msg.parameterAt(1)
                                        + ORIG_KEY), msg.parameterAt(1),
                                lineID, chanID, getStateString(state));

                    }

                }
            }
        }
    }

    private String getStateString(String state) {
        switch (rallavex.util.Math.atoi(state)) {
        case 25: {
            state = "ringing";
            break;
        }
        case 50: {
            state = "connected";
            break;
        }
        case 75: {
            state = "bonding";
            break;
        }
        case 100: {
            state = "complete";
            break;
        }
        default: {
            state = "disconnecting";
            break;
        }

        }
        return state;
    }

    private String calculateLineID(int line, int chan) {

        // each line carries two channels
        return ("" + (line - chan) / 2);
    }

    private String getChannelID(int line_index) {

        // even indexes are channel 0, odd ones channel 1
        if ((line_index % 2) == 0)
            return ZERO;

        else
            return "1";

    }

    private int msgTrafficController(String connID, String state) {

        if (state.equals("disconnecting"))
            return 1;

        else if (state.equals("disconnected"))
            return 2;

        else if (state.equals("opened"))
            return 0;

        else if (state.equals("incoming"))
            return 0;

        else
            return -1;

    }

    private void onReceiveDisconnectedState(String connID, String origLine) {
        if (m_hLineStates.containsKey(connID + origLine)) {
            dispatchLineStatus(
                    m_hLineStates.getDirection(connID + ORIG_KEY),
                    m_hLineStates.getName(connID + ORIG_KEY), connID,
                    ZERO, ZERO, "disconnected");
            m_hLineStates.removeAll(connID);
        }
    }

    // PRIVATE CLASSES ----------------------------------------------------------------------------

    private static class LineStateHashTable extends PHashtable {
        public LineStateHashTable(LineStateDispatcher outer) {
            super();
        }

        public String getName(String key) {
            String[] rc = (String[]) get(key);
            return rc[0];
        }

        public String getDirection(String key) {
            String[] rc = (String[]) get(key);
            if (rc[1].equals("incoming"))
                return "incomingcall";
            else
                return rc[1];
        }

        public String getState(String key) {
            String[] rc = (String[]) get(key);
            return rc[2];
        }

        public String getConnID(String key) {
            return key.substring(0, key.indexOf(":"));
        }

        public String getLineID(String key) {
            return key.substring(key.indexOf(":") + 1, key.lastIndexOf(":"));
        }

        public String getBChanID(String key) {
            return key.substring(key.lastIndexOf(":") + 1);
        }

        public void updateName(String key, String name) {
            String rc[] = (String[]) get(key);
            rc[0] = name;

            put(key, rc);
        }

        public void updateState(String key, String state) {
            String rc[] = (String[]) get(key);
            rc[2] = state;

            put(key, rc);
        }

        /**
         * Removes every entry whose key belongs to the given connection ID.
         * @return number of removed entries
         */
        public int removeAll(String remove) {
            int rc = 0;

            if (size() > 0) {
                Enumeration e = keys();

                // iterate through and remove all the ones we can
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();

                    // do the comparison
                    if (null != key && key.length() > 0
                            && key.startsWith(remove + ":")) {
                        // remove the element
                        remove(key);
                        rc++;
                    }
                }
            }

            return rc;
        }

    }
}
