package rallavex.webagents;

/**
 * Agent for the system commands of the web UI.
 */
class SysCmdAgent {
    private static SysCmdAgent ms_instance = null;

    private SysCmdAgent() {
    }

    public static synchronized SysCmdAgent getInstance() {
        if (ms_instance == null) {
            ms_instance = new SysCmdAgent();
        }
        return ms_instance;
    }
}
