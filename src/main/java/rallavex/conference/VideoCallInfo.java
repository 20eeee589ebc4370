/*
 * Holds the addresses, extension, speeds and ISDN numbers for reaching a video endpoint, alongside
 * a list of integer call-type codes with no duplicates. The setters for IP address, extension, SIP
 * address and ISDN number A can record call types when they store a value. They do this through
 * addCallType, which requires certain fields to be present before it accepts type 4. That check
 * reads only what is stored at that moment, so the order of setter calls decides which types end
 * up recorded.
 */
package rallavex.conference;

import rallavex.util.PVector;

public class VideoCallInfo
{
	/**
	 * Passed to the PVector constructor when the ISDN list is first created.
	 */
	private static final int MAX_ISDN_NUMBERS = 2;
	
	/**
	 * Integer codes, each held at most once; created in the constructor and returned by reference
	 * from getCallTypes, so callers see and change this same list.
	 */
	private PVector m_callTypes = null;

    private String m_strIPAddress = null;		/* Video IP Address */
    private String m_strExtension = null;		/* Video IP Extension */
    private String m_strIPSpeed = null;

    private String m_strSIPAddress = null;
    private String m_strSIPSpeed = null;
    
    /**
     * Stays null until an ISDN setter runs; index 0 is read as number A and index 1 as number B.
     */
    private PVector m_strISDNNumbers = null;
    private String m_strISDNSpeed = null;

    public VideoCallInfo()
    {
    	m_callTypes = new PVector();
    }
    
    public PVector getCallTypes()
    {
        return m_callTypes;
    }
    
    /**
     * Appends callType unless an equal value is already present, with no check on other fields, so
     * type 4 can be added here even without an extension.
     */
    public void setSpecifiedCallType(int callType)
    {
        if( m_callTypes != null )
        {
            boolean bAdd = true;

            for( int ii = 0; ii < m_callTypes.size(); ++ii )
            {
                if( ((Integer)m_callTypes.get(ii)).intValue() == callType )
                {
                    bAdd = false;
                    break;
                }
            }
            if( bAdd )
                m_callTypes.add(new Integer(callType));
        }    	
    }

    /**
     * Types other than 4 pass unchecked; whatever passes is still skipped if the list already
     * holds that code.
     */
    private void addCallType(int callType)
    {
        if( m_callTypes != null )
        {
            boolean bAdd = true;

            // Type 4 needs an extension plus either an IP address or an ISDN number
            if( callType == 4 )
            {
                if( m_strExtension != null &&
                    m_strExtension.length() > 0 )
                {
                    if( m_strIPAddress == null ||
                        m_strIPAddress.length() == 0 )
                    {
                        // getISDNNumberA returns null while no ISDN list exists, which also blocks
                        // type 4.
                        if( getISDNNumberA() == null ||
                            getISDNNumberA().length() == 0 )
                        {
                            bAdd = false;
                        }
                    }
                }
                else
                    bAdd = false;
            }
            
            if( bAdd )
            {
                for( int ii = 0; ii < m_callTypes.size(); ++ii )
                {
                    if( (((Integer)m_callTypes.get(ii)).intValue() == callType) )
                    {
                        bAdd = false;
                        break;
                    }
                }
            }
            
            if( bAdd )
                m_callTypes.add(new Integer(callType));
        }
    	
    }
    
    public String getIPAddress()
    {
        return m_strIPAddress;
    }

    /**
     * Null or empty input is ignored: the earlier address stays and no call type is added.
     */
    public void setIPAddress(String newIPAddress, boolean addCallType)
    {
        if( newIPAddress != null &&
        	newIPAddress.length() > 0)
        {
            m_strIPAddress = newIPAddress;
            if( addCallType )
                addCallType(0);
        }
    }
    
    public String getExtension()
    {
    	return m_strExtension;
    }

    /**
     * Example: with no IP address or ISDN number stored, setExtension("100", true) adds type 0 but
     * not type 4, and a later setIPAddress never revisits type 4, so the address must be set
     * first.
     */
    public void setExtension(String newExtension, boolean addCallType)
    {
        if( newExtension != null &&
            newExtension.length() > 0)
        {
            m_strExtension = newExtension;
            if( addCallType )
            {
            	addCallType(0);
            	addCallType(4);
            }
        }
    }

    public String getIPSpeed()
    {
    	return m_strIPSpeed;
    }

    public void setIPSpeed(String newIPSpeed)
    {
        m_strIPSpeed = newIPSpeed;
    }

    public String getSIPAddress()
    {
    	return m_strSIPAddress;
    }

    public void setSIPAddress(String newSIPAddress, boolean addCallType)
    {
        if( newSIPAddress != null &&
            newSIPAddress.length() > 0)
        {
            m_strSIPAddress = newSIPAddress;
            if( addCallType )
                addCallType(1);
        }
    }

    public String getSIPSpeed()
    {
    	return m_strSIPSpeed;
    }

    public void setSIPSpeed(String newSIPSpeed)
    {
        m_strSIPSpeed = newSIPSpeed;
    }
    
    public PVector getISDNNumbers()
    {
    	return m_strISDNNumbers;
    }
    
    /**
     * Whichever setter creates the list adds an entry at once. So index 0 exists whenever the list
     * is non-null.
     */
    public String getISDNNumberA()
    {
        if( m_strISDNNumbers != null )
            return (String)m_strISDNNumbers.get(0);
        return null;
    }

    /**
     * Appends rather than replaces. Empty input always appends "" and may add type 3. A non-empty
     * number is appended, together with types 2 and 5, only if the list lacks it. Calling this
     * with "111" and then "222" gives ["111", "222"], so "222" is read back as number B.
     */
    public void setISDNNumberA(String newISDNNumber, boolean addCallType)
    {
        if( m_strISDNNumbers == null )
            m_strISDNNumbers = new PVector(MAX_ISDN_NUMBERS);
        
        if( newISDNNumber == null ||
            newISDNNumber.length() == 0)
        {
            m_strISDNNumbers.add("");
            if( addCallType )
                addCallType(3);
        }
        else
        {
        	if( !m_strISDNNumbers.contains(newISDNNumber) )
        	{
	            m_strISDNNumbers.add(newISDNNumber);
	            if( addCallType )
	            {
	            	addCallType(2);
	            	addCallType(5);
	            }
        	}
        }
    }

    public String getISDNNumberB()
    {
        if( m_strISDNNumbers != null &&
            m_strISDNNumbers.size() > 1 )
            return (String)m_strISDNNumbers.get(1);
        return null;
    }

    /**
     * When no list exists, an empty number A is inserted first so the value lands at index 1.
     * Otherwise it is appended at the current end, with no duplicate check and no call type.
     */
    public void setISDNNumberB(String newISDNNumber)
    {
        if( newISDNNumber != null )
        {
            if( m_strISDNNumbers == null )
                setISDNNumberA("", false);
            m_strISDNNumbers.add(newISDNNumber);
        }
    }

    public String getISDNSpeed()
    {
    	return m_strISDNSpeed;
    }

    public void setISDNSpeed(String newISDNSpeed)
    {
        m_strISDNSpeed = newISDNSpeed;
    }    

    /**
     * Other null fields print as "null" through string concatenation, but a missing ISDN list
     * prints as nothing.
     */
    public String toString()
    {
        String comma = ",";
        String rc = "< " +
                    "ISDNNumbers = " + (m_strISDNNumbers == null ? "" : m_strISDNNumbers.toString()) + comma +
                    " ISDNSpeed = " + m_strISDNSpeed + comma +
                    " IPAddress = " + m_strIPAddress + comma +
                    " Extension = " + m_strExtension + comma +
                    " IPSpeed = " + m_strIPSpeed + comma +
                    " SIPAddress = " + m_strSIPAddress + comma +
                    " SIPSpeed = " + m_strSIPSpeed + ">";
        return rc;
    }
}
