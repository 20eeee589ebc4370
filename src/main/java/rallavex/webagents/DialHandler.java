/*
 * Receives command 50200 from native code and dispatches it to DialAgent using the subcommand
 * integer in the first parameter. Call requests carry a fixed seven-field layout after the
 * subcommand. Hang-up takes a connection ID, and the queries take no arguments. Each result string
 * goes back to native code as a byte array, and any exception turns into "false".
 */
package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;
import rallavex.util.Assert;

/**
 * CommandHandler for the Call Control Screen in the HTML User Interface. This
 * class looks for command id 50200 to start a call or stop a call.
 * 
 * 
 */
class DialHandler extends CommandHandler {
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Constructor - set the command ID
     * 
     * @param key
     *            Command ID
     */
    public DialHandler(int key) {
        super(key);
    }

    /**
     * Default event handler called to look for CmdID 50200
     * 
     * @param cmdID
     *            CommandID
     * @param parms
     *            the parameters
     * @param time
     *            time that command was issued
     */
    public void processDefaultEvent(int cmdID, Object[] parms, long time) {
        String results = "";

        try {
            // Any other command ID leaves results as "", which is sent back as an empty byte
            // array.
            if ((cmdID == 50200)) {
                try {
                    // A failed Assert is swallowed. A parameter array that is too short then fails
                    // at the indexing below, and the outer catch turns that into "false".
                    Assert.test(parms.length > 0);
                } catch (Exception ignore) {
                }
                // The subcommand must be an Integer; anything else throws ClassCastException,
                // which is also reported as "false".
                int subcmd = ((Integer) parms[0]).intValue();

                if (subcmd == DialAgent.DIAL_COMMAND_SINGLEDIAL) {
                    try {
                        Assert.test(parms.length > 7);
                    } catch (Exception ignore) {
                    }
                    // Check for parameters
                    String number = new String((byte[]) parms[1]);
                    // Layout for subcommands 1 and 9: number, second number, rate, extension, a
                    // Boolean account-required flag, account number and type. Every field is a
                    // byte array except the Boolean.
                    String number2 = new String((byte[]) parms[2]);
                    String rate = new String((byte[]) parms[3]);
                    String extension = new String((byte[]) parms[4]);
                    boolean bAccountNumberRequired = ((Boolean) parms[5]).booleanValue();
                    String accountnumber = new String((byte[]) parms[6]);
                    String type = new String((byte[]) parms[7]);
                    
                    // Subcommand 1 passes the fields to dial, which calls the ICallHandler
                    // interface directly.
                    results = DialAgent.getInstance().dial(number, number2, rate, extension, type,                        
                            bAccountNumberRequired, accountnumber);
                } else if (subcmd == DialAgent.DIAL_COMMAND_MPDIAL) {

                } else if (subcmd == DialAgent.DIAL_COMMAND_ONEDIAL) {
                    try {
                        Assert.test(parms.length > 7);
                    } catch (Exception ignore) {
                    }
                    // Check for parameters
                    String number = new String((byte[]) parms[1]);
                    String number2 = new String((byte[]) parms[2]);
                    String rate = new String((byte[]) parms[3]);
                    String extension = new String((byte[]) parms[4]);
                    boolean bAccountNumberRequired = ((Boolean) parms[5]).booleanValue();
                    String accountnumber = new String((byte[]) parms[6]);
                    String type = new String((byte[]) parms[7]);
                    
                    // Subcommand 9 passes the same fields to sendCallRequest, which posts a
                    // message instead.
                    results = DialAgent.getInstance().sendCallRequest(number, number2, rate, extension, type,                        
                            bAccountNumberRequired, accountnumber);
                }  else if (subcmd == DialAgent.DIAL_COMMAND_HANGUP) {
                    try {
                        Assert.test(parms.length > 1);
                    } catch (Exception ignore) {
                    }
                    // Check for parameters
                    String connId = new String((byte[]) parms[1]);

                    // The connection ID is decoded from bytes; the text "null" makes DialAgent
                    // hang up every call.
                    results = DialAgent.getInstance().hangup(connId);
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_HANGUPALL) {
                    results = DialAgent.getInstance().hangup();
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_QUERY_INCALL) {
                    results = DialAgent.getInstance().isInCall();
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_QUERY_GETCALLTYPE) {
                    // Subcommands 6 and 8 return the same connection detail string.
                    results = DialAgent.getInstance().getCallDetails();
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_QUERY_STATICTEST) {
                    results = "Mary had a little lamb...little lamb.. and it was as white as now...\n";
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_QUERY_CALLSINPROGRESS) {
                    results = DialAgent.getInstance().getCallDetails();
                    
                } else if (subcmd == DialAgent.DIAL_COMMAND_GET_NUMBER_OF_CALLS) {
                    results = DialAgent.getInstance().getNumberOfCalls();                    
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any Throwable from parsing or from DialAgent is reported to native code as the text
            // "false".
            results = (new Boolean(false)).toString();
        }

        // The result string is converted to bytes with the platform default charset.
        if (null != results) {
            this.setResults(new Object[] { results.getBytes() });
        } else {
            this.setResults(null);
        }
    }

}
