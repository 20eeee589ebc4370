package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;
import rallavex.util.Assert;

/**
 * Native Agent for Command ID 50900 used with the Conference Chair
 * Control Screen.
 */

class ChairControlHandler extends CommandHandler {
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Constructor with CommandID.
     * 
     * @param cmdID Command ID
     */
    public ChairControlHandler(int cmdID) {
        super(cmdID);
    }

    /**
     * Default Event triggers this handler. If we get CmdID 50900 then do the
     * command requested from the parameters
     * 
     * @param cmdID the command ID received from native layer.
     * @param parms parameters with the command ID.
     * @param time the time the command was called
     */
    public void processDefaultEvent(int cmdID, Object[] parms, long time) {
        String results = "";

        try {
            if (cmdID == 50900) {
                try {
                    Assert.test(parms.length > 0);
                } catch (Exception ignore) {
                }
                int subcmd = ((Integer) parms[0]).intValue();

                if (subcmd == 1) {
                    //
                    // Set the conference function
                    //
                    String strFunction = new String((byte[]) parms[1]);
                    String strTermNum = new String((byte[]) parms[2]);
                    results = ChairControlAgent.getInstance().setFunction(
                            strFunction, strTermNum);
                } else if (subcmd == 2) {
                    //
                    // Get the list of ConferenceChair participants
                    //
                    results = ChairControlAgent.getInstance().getList();
                } else if (subcmd == 3) {
                    //
                    // Get the command response list
                    //
                    results = ChairControlAgent.getInstance()
                            .getCommandResponseList();
                } else if (subcmd == 4) {
                    //
                    // Get ConferenceChair state
                    //
                    results = ChairControlAgent.getInstance().getChairState();
                }

            }
        } catch (Throwable t) {
            t.printStackTrace();
            results = (new Boolean(false)).toString();
        }

        //
        // Send results back to HTML
        //
        if (null != results) {
            this.setResults(new Object[] { results.getBytes() });
        } else {
            this.setResults(null);
        }
    }

}
