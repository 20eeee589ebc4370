package rallavex.api;

//--------------------------------------------
//
// APICommand
//
//   Quick object type that can be placed into hash tables 
// and examined. This will turn all command lower for the
// text incoming. 
//
//--------------------------------------------

class APICommand
{
    private    String    m_sData = null;   

    public String getCommand() { return m_sData; }
    
    //
    // APICommand()
    //
    // Construct a command object from the incoming text.
    //
    public APICommand(String sData)
    {
        setCommand( sData );
    }
    
    public int hashCode()
    {
        return m_sData.hashCode();
    }
    
    public void setCommand(String sCmd) 
    {
        // Stored in lower case so hashCode agrees with the case-insensitive equals; "Dial" and
        // "DIAL" hash alike. A null command throws here.
        m_sData = sCmd.toLowerCase();
    }

    public boolean equals( Object obj )
    {
        boolean bResult = false;
        if( obj instanceof APICommand )
        {
            bResult = m_sData.equalsIgnoreCase( ((APICommand)obj).m_sData );
        }
        else if( obj instanceof String )
        {
            // Matches raw text case-insensitively, so an APICommand can be compared directly with
            // an incoming string.
            bResult = m_sData.equalsIgnoreCase( (String) obj );
        }
        else
        {
            bResult = super.equals(obj) ;
        }
        return bResult;
    }    
}
