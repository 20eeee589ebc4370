/*
 * Holds the descriptive string attributes of one communication channel: its ID, owning connection
 * ID, state, type, encryption algorithm and encryption mode. Setters and getters read and write
 * these attributes. dumpStats writes them to the debug trace. The constructor is protected, so
 * only code in this package or a subclass can create instances.
 */
package rallavex.conference;

import rallavex.util.trace.Trace;

public class CommChannel {
    protected String    m_strCommChannelID  = "";
    protected String    m_strConnectionID   = "";
    protected String    m_strState          = "";
    protected String    m_strType           = "";
    /**
     * Starts as "none", and init() puts it back to "none".
     */
    protected String    m_strEncryptAlg     = "none";
    protected String    m_strEncryptMode    = "";
    
    protected CommChannel( String strID ) {
        m_strCommChannelID = strID;
        // Runs init so that state, type and algorithm start from the same values that a later
        // reset gives.
        init();
    }
    
    /**
     * Resets only state, type and encryption algorithm. The connection ID and the encryption mode
     * keep whatever values they already had.
     */
    public void init () {
        m_strState          = "";
        m_strType           = "";
        m_strEncryptAlg     = "none";
    }
    
    /**
     * Each traced line starts with strLineHeader, so callers can indent nested output. The
     * encryption mode is not traced.
     */
    public void dumpStats( String strLineHeader ) {
        Trace.traceDebug (strLineHeader + "CommChannel[" + m_strCommChannelID + "]" );
        Trace.traceDebug (strLineHeader + "  Connection [" + m_strConnectionID + "]" );
        Trace.traceDebug (strLineHeader + "  State = " + m_strState );
        Trace.traceDebug (strLineHeader + "  Type  = " + m_strType );
        Trace.traceDebug (strLineHeader + "  Encryption Alg  = " + m_strEncryptAlg );        
    }
    
    public String getID () { return m_strCommChannelID; }
    public void setConnectionID( String strID ) { m_strConnectionID = strID; }
    public String getConnectionID( ) { return m_strConnectionID; }
    public void setType( String strType ) { m_strType = strType; }
    public String getType( ) { return m_strType; }
    public void setEncryptAlg( String strEncryptAlg ) { m_strEncryptAlg = strEncryptAlg; }
    public String getEncryptAlg( ) { return m_strEncryptAlg; }
    public void setEncryptMode( String strEncryptMode ) { m_strEncryptMode = strEncryptMode; }
    public String getEncryptMode( ) { return m_strEncryptMode; }
    public void setState( String strState ) { m_strState = strState; }
    public String getState( ) { return m_strState; }
}
