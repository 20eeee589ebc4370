package rallavex.conference;

import rallavex.constants.CallType;
import rallavex.util.PVector;

/**
 * One way to dial a site: the call type, the number(s) and the speed.
 */
public class CallInfo
{
	private int m_callType = -1;
	private PVector m_numbers = new PVector(2);
	private PVector m_originalNumbers = new PVector(2);
	private String m_extension = null;
	private String m_speed = null;
	private boolean m_bPBXPrefixAdded = false;

	public void setCallType(int nCallType)
	{
		m_callType = nCallType;
	}

	public int getCallType()
	{
		return m_callType;
	}

	public String getCallTypeString()
	{
		return CallType.asText(m_callType);
	}

	public String getCallTypeStringAsDisplayText()
	{
		return CallType.asDisplayText(m_callType);
	}

	/**
	 * A null number leaves the numbers empty.
	 */
	public void setNumber(String sNumber)
	{
		m_numbers = new PVector(2);
		if (null != sNumber)
			m_numbers.addElement(sNumber);
	}

	public void setNumbers(PVector vecNumbers)
	{
		m_numbers = (null == vecNumbers) ? new PVector(2) : vecNumbers;
	}

	public PVector getNumbers()
	{
		return m_numbers;
	}

	public void setOriginalNumber(String sNumber)
	{
		m_originalNumbers = new PVector(2);
		if (null != sNumber)
			m_originalNumbers.addElement(sNumber);
	}

	public void setOriginalNumbers(PVector vecNumbers)
	{
		m_originalNumbers = (null == vecNumbers) ? new PVector(2) : vecNumbers;
	}

	public PVector getOriginalNumbers()
	{
		return m_originalNumbers;
	}

	public void setExtension(String sExtension)
	{
		m_extension = sExtension;
	}

	public String getExtension()
	{
		return m_extension;
	}

	public void setSpeed(String sSpeed)
	{
		m_speed = sSpeed;
	}

	public String getSpeed()
	{
		return m_speed;
	}

	public void setPBXPrefixAdded(boolean bAdded)
	{
		m_bPBXPrefixAdded = bAdded;
	}

	public boolean isPBXPrefixAdded()
	{
		return m_bPBXPrefixAdded;
	}
}
