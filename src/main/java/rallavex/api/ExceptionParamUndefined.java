package rallavex.api;

/**
 * This exception is thrown either when translating a user
 * status variable or when referencing a user arg variable
 * {@x} but there is no value associated with it in the 
 * user vars map kept in the current session
 */
public final class ExceptionParamUndefined extends RuntimeException
{
    static final long serialVersionUID = 1;
    
    /** The var in question */
    private String m_sVar = null;
    
    /** The arg in question */
    private String m_sArg = null;
    
    /** 
     * Constructor
     * @param sVar
     * @param sArg
     */
    public ExceptionParamUndefined( final String sVar, final String sArg)
    {
        m_sVar = sVar;
        m_sArg = sArg;
    }

	public String toString()
    {
	    // For var "x" and arg "y" this builds "error: status:x argument:y undefined".
	    StringBuffer sBuffer = new StringBuffer(40);
	    
	    sBuffer.append("error: status:");
	    sBuffer.append(m_sVar);
	    sBuffer.append(" argument:");
	    sBuffer.append(m_sArg);
	    sBuffer.append(" undefined");
	    
	    return sBuffer.toString();
    }
    
    /** @return the var */
    public String getVariable()
    {
        return m_sVar;
    }
    
    /** @return arg */
    public String getArg()
    {
    	return m_sArg;
    }

    /**
     * Both fields stay null here, so toString prints "null" for them.
     */
    protected ExceptionParamUndefined()
    {
    }

    /**
     * The message is not stored; both fields stay null.
     */
    protected ExceptionParamUndefined( final String sMsg )
    {
    }
}
