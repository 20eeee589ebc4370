package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;

/**
 * Command handler for generic UI commands that need to respond with strings. At
 * the moment there's only one command handler in this class. This single
 * CommandHandler instance will be dispatched to from all commands which return
 * strings
 * 
 */
class CmdWithStringResponse extends CommandHandler {
    /**
     * The result type. Commands that return a string use this as the result
     * type.
     */
    public static final String STRING_RESULT = "string";

    /**
     * Reference to who is really handling the command. The UICommands class
     * will parse the UI commands and dispatch to the correct handler
     * implementation.
     */
    private UICommands m_owner = null;

    /**
     * Constructor given the owner who's really going to receive the events
     * 
     * @param owner
     *            implementation of the command
     */
    public CmdWithStringResponse(UICommands owner) {
        super(50903);
        m_owner = owner;
    }

    /**
     * Send a response back to HTML space
     * 
     * @param sResult
     *            the String to send
     */
    private void setResponse(String sResult) {
        Object[] results = new Object[1];
        results[0] = sResult.getBytes();
        this.setResults(results);
    }
    
    /**
     * Process an event from the UI intended for this agent
     * 
     * @param cmdID
     *            Command ID
     * @param params
     *            result type, command name, then parameter name/value pairs
     * @param time
     *            timestamp of command invocation
     */
    public void processDefaultEvent(int cmdID, Object[] params, long time) {
        if (null != m_owner) {
            try {
                String sType = new String((byte[]) params[0]);
                String sCommand = new String((byte[]) params[1]);

                int nParamCount = (params.length - 2) / 2;

                String[] sParams = new String[nParamCount];
                String[] sValues = new String[nParamCount];
                String sCmdResult = null;

                int j = 0;

                for (int i = 2; i < params.length; i += 2) {
                    sParams[j] = new String((byte[]) params[i]);
                    sValues[j] = new String((byte[]) params[i + 1]);
                    j++;
                }

                if (sType.equals(STRING_RESULT)) {
                    sCmdResult = m_owner.onCommand(sCommand, sParams, sValues);
                    if (null != sCmdResult) {
                        sCmdResult = UICommands.encodeSuccess(sCmdResult);
                    }
                } else {
                    sCmdResult = UICommands.encodeFailure("Unknown result format"
                                    + sType);
                }

                if (null == sCmdResult) {
                    sCmdResult = UICommands.encodeFailure("null result");
                }

                setResponse(sCmdResult);
            } catch (Throwable ignored) {
                setResponse(UICommands.encodeFailure(ignored.getMessage()));
            }

        } else {
            setResponse(UICommands.encodeFailure("not initialized yet"));
        }

    }

}
