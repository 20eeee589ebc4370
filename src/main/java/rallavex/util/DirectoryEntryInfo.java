/*
 * Mutable holder for one directory entry: a name, a connection type code, two ISDN numbers and an
 * ISDN speed, an IP address, an extension and an IP speed. The setters and getters store and
 * return values with no checks between them. toString joins all eight values in that order inside
 * angle brackets, turning the type code into text through ConnectionType.asText.
 */
package rallavex.util;

import rallavex.constants.ConnectionType;

public class DirectoryEntryInfo
{
	private String	m_name				= null;
	private int		m_type				= 101;
	private String	m_strISDNNumberA	= null;
	private String	m_strISDNNumberB	= null;
	private String	m_strISDNSpeed		= null;
	private String	m_strIPAddress		= null;
	private String	m_extension			= null;
	private String	m_strIPSpeed		= null;
	/**
	 * Only setInDirectory writes this flag; no getter in this class reads it.
	 */
	protected boolean m_inDirectory 	= false; 


	public DirectoryEntryInfo() { }

	public String getName()
	{
		return m_name;
	}
	
	public int getType()
	{
		return m_type;
	}

	public String getISDNNumberA()
	{
		return m_strISDNNumberA;
	}

	public String getISDNNumberB()
	{
		return m_strISDNNumberB;
	}
	
	public String getISDNSpeed()
	{
		return m_strISDNSpeed;
	}

	public String getIPAddress()
	{
		return m_strIPAddress;
	}
	
	public String getExtension()
	{
		return m_extension;
	}

	public String getIPSpeed()
	{
		return m_strIPSpeed;
	}

	public void setInDirectory( boolean b ) 
	{ 
		m_inDirectory = b;
	} 
	
	public void setName(String newname)
	{
		m_name = newname;
	}

	public void setType(int newtype)
	{
		m_type = newtype;
	}

	public void setISDNNumberA(String newISDNNumberA)
	{
		m_strISDNNumberA = newISDNNumberA;
	}

	public void setISDNNumberB(String newISDNNumberB)
	{
		m_strISDNNumberB = newISDNNumberB;
	}

	public void setISDNSpeed(String newISDNSpeed)
	{
		m_strISDNSpeed = newISDNSpeed;
	}

	public void setIPAddress(String newIPAddress)
	{
		m_strIPAddress = newIPAddress;
	}

	public void setExtension(String newExtension)
	{
		m_extension = newExtension;
	}

	public void setIPSpeed(String newIPSpeed)
	{
		m_strIPSpeed = newIPSpeed;
	}

	public String toString()
	{
		String comma = ",";
		// Unset string fields print as "null", so a fresh entry yields "<null," followed by the
		// text for type 101 and six more "null" values.
		String rc = "<" + m_name 
						+ comma + ConnectionType.asText(m_type) 
						+ comma + m_strISDNNumberA		
						+ comma + m_strISDNNumberB
				        + comma + m_strISDNSpeed
						+ comma + m_strIPAddress
						+ comma + m_extension
						+ comma + m_strIPSpeed				
						+ ">";

		return rc;
	}
}
