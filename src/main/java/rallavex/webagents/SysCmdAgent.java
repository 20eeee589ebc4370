package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;
import rallavex.nativeaccess.NativeAccess;

/**
 * Agent for the system commands of the web UI (command id 50300): sub-command 1 reboots the
 * system, 2 stops the JPEG encoders.
 */
class SysCmdAgent {
    protected static final int SYSCMD_COMMAND_REBOOT = 1;
    protected static final int SYSCMD_COMMAND_STOPJPEGENCODER = 2;
    private static SysCmdAgent ms_instance = null;

    private SysCmdAgent() {
        NativeAccess.addCommandHandler(new CommandHandler(50300) {
            public void processDefaultEvent(int cmdID, Object[] parms, long time) {
                int subcmd = (parms.length > 0 && parms[0] instanceof Integer) ? ((Integer) parms[0]).intValue() : 0;
                boolean bStarted = true;
                if (subcmd == SYSCMD_COMMAND_REBOOT) {
                    new RebootEvent(SysCmdAgent.this, this);
                } else if (subcmd == SYSCMD_COMMAND_STOPJPEGENCODER) {
                    new StopJpegEncoderEvent(SysCmdAgent.this, this);
                } else {
                    bStarted = false;
                }
                setResults(new Object[] { Boolean.toString(bStarted).getBytes() });
            }
        });
    }

    public static synchronized SysCmdAgent getInstance() {
        if (ms_instance == null) {
            ms_instance = new SysCmdAgent();
        }
        return ms_instance;
    }
}
