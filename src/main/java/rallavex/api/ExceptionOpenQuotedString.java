package rallavex.api;

/**
 * This exception is thrown when a quoted string is not
 * properly closed by a proper string terminator
 */
public class ExceptionOpenQuotedString extends RuntimeException 
{
    static final long serialVersionUID = 1;    

    /** The fragment */
    private String m_fragment;
    
    /** Constructor, copies the unterminated string */
    public ExceptionOpenQuotedString( final String badString )
    {
        // The reference is stored as passed, and getData returns that same string.
        m_fragment = badString;            
    }
    
    /** @return fragment */
    public String getData()
    {
        return m_fragment;
    }
}
