package rallavex.api;

/**
 * The user that processes the exception, can throw the exception
 * and 1) figure out which processor it needs or 2) pass itself
 * along for handler use.
 */
public final class ExceptionNeedsMoreInfo extends RuntimeException
{
    static final long serialVersionUID = 1;
    
    /** Var in question */
    private String m_sVarName = "";
	
    /** For if a handle needs to be dereferenced */
    private boolean m_bNeedClientInfo = false;
    
    /** For if a command processor needs to be referenced */
    private boolean m_bNeedProcessorInfo = false;
    
    /** 
     * Constructor with name of the item thrown for
     * @param sVarName is the name causing the exception
     * @param bNeedProcessorInfo is true if the user of this class needs to provide a CommandProcessor reference
	 * for the processor in use
     * @param bNeedClientInfo is true if the user of the class needs to provide a IAPIClient for the problem
     */
    public ExceptionNeedsMoreInfo(final String sVarName
    						  ,final boolean bNeedProcessorInfo
    						  ,final boolean bNeedClientInfo)
    {
        // The processor flag comes before the client flag; swapping the two booleans at a call
        // site still compiles.
        m_sVarName = sVarName;
        m_bNeedClientInfo = bNeedClientInfo;
        m_bNeedProcessorInfo = bNeedProcessorInfo;
    }           
    
    /**
     * @return var name
     */
    public String getVariable()
    {
        // Returned exactly as given to the constructor.
        return m_sVarName;    
    }
    
    /**
     * @return true if processor needs a handle on the client
     */
    public boolean isClientInfoNeeded()
    {
        // The two flags are independent, so a catcher may need to supply both the client and the
        // processor.
        return m_bNeedClientInfo;
    }
    
    /**
     * @return true if processor needs a handle on the processor
     */
    public boolean isProcessorInfoNeeded()
    {
    	return m_bNeedProcessorInfo;
    }
}
