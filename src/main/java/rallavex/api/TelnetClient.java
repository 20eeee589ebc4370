/*
 * Client for a session-based API connection whose type string picks the autoexec file name:
 * "telnet" and "api-serial" are matched case-insensitively, and any other type keeps
 * AUTOEXEC_FOR_24. The session number serves as the native command group, and the normalized
 * session string becomes the client name, which is also reported as the native port.
 */
package rallavex.api;

public final class TelnetClient extends APIClient {
    public static String AUTOEXEC_FOR_24 = "autoexecfor24port";
    public static String AUTOEXEC_FOR_23 = "autoexecfor23port";
    public static String AUTOEXEC_FOR_SERIAL = "autoexecforserial";
    public static final String [] PORTIO_CMDS = { "wsession", "wsessionln" };

    private Integer m_session;
    private String m_pFile = AUTOEXEC_FOR_24;
    public TelnetClient(String sType, Integer session) {
        if (sType.equalsIgnoreCase("telnet")) {
            m_pFile = AUTOEXEC_FOR_23;
        }
        else if (sType.equalsIgnoreCase("api-serial")) {
            m_pFile = AUTOEXEC_FOR_SERIAL;
        }

        m_session = session;
        setName(ClientManager.getNormalizedSessionString(session));
        init(session);
    }

    public String [] getNativePortIOCmds() {
        return PORTIO_CMDS;
    }

    public int getNativeCommandGroup() {
        return m_session.intValue();
    }

    public String getNativePort() {
        return getName();
    }

    public String getAutoExecFileName() {
        return m_pFile;
    }

    public boolean init() {
        boolean bResult = true;
        // Each call replaces the buffer with a new one of initial capacity 128.
        m_sBuffer = new StringBuffer(128);

        if (null == m_sBuffer) {
            bResult = false;
        }
        
        return bResult;
    }
}
