/*
 * Turns a raw V.35 info response, an array of string fields, into a NIC id, port id, clock speed
 * and twelve on/off signal states. The constructor fills every state with "off". Then
 * parseRawV35StateData takes fixed fields 3, 4 and 5 and hands every field from index 6 onward to
 * parseSignalStateData, which switches a state to "on" when a field names it. Callers read the
 * results through the getters, with getState indexed by the public constants CRQ through RI.
 */
package rallavex.stats;

import rallavex.util.PVector;

public class V35InfoDataHelper
{
	public static final int	CLOCK_SPEED							= 100;

	/**
	 * These constants are both the slots in m_stateArray and the keys accepted by getState.
	 */
	public static final int	CRQ									= 0;
	public static final int	DPR									= 1;
	public static final int	DTR									= 2;
	public static final int	RTS									= 3;
	public static final int	DSC									= 4;
	public static final int	CTS									= 5;
	public static final int	DCD									= 6;
	public static final int	DSR									= 7;
	public static final int	DLO									= 8;
	public static final int	PND									= 9;
	public static final int	ACR									= 10;
	public static final int	RI									= 11;

	private final boolean	m_debug_Output						= false;

	private	String			m_rawData[]							= null;
	private	String			m_nicID								= null;
	private	String			m_portID							= null;
	private	String			m_clockSpeed						= null;
	private String[]		m_stateArray						= null;

	/**
	 * There are twelve slots, one per constant 0 through 11. Fields 3 to 5 carry the ids and
	 * clock, and signal names start at field 6, so six fields is the shortest response that gets
	 * parsed.
	 */
	private final int		m_totalV35States					= 12;
	private final int		m_infoResponseLenV35				= 6;
	private final int		m_nicIDPos							= 3;
	private final int		m_portIDPos							= 4;
	private final int		m_clockSpeedPos						= 5;
	private final int		m_firstStatePos						= 6;

	public V35InfoDataHelper(String[] rawV35StateData)
	{
		// A null or empty array leaves m_stateArray null, so getState returns null and the id and
		// clock getters return null.
		if(rawV35StateData != null && rawV35StateData.length > 0)
		{
			m_rawData	= rawV35StateData;
			m_stateArray = new String[m_totalV35States];

			for(int stateCtr=0; stateCtr < m_stateArray.length; stateCtr++)
				m_stateArray[stateCtr] = "off";

			parseRawV35StateData();
		}
	}

	private void parseRawV35StateData()
	{
		// A non-empty response shorter than six fields keeps all states "off" and the ids and
		// clock null. For example, {"a","b","c","n1","p2","64","DTR","CTS"} gives NIC "n1", port
		// "p2", clock "64", and sets DTR and CTS to "on".
		if(m_rawData != null && m_rawData.length >= m_infoResponseLenV35)
		{
			int currentStatePos = m_firstStatePos;

			m_nicID					= m_rawData[m_nicIDPos];
			m_portID				= m_rawData[m_portIDPos];
			m_clockSpeed			= m_rawData[m_clockSpeedPos];
			
			PVector rawStateVec		= new PVector();

			while(currentStatePos < m_rawData.length)
			{
				rawStateVec.addElement(m_rawData[currentStatePos++]);
			}

			parseSignalStateData(rawStateVec);
		}
	}

	private void parseSignalStateData(PVector rawStateVec)
	{
		// Matching is exact and case-sensitive. Unknown names are ignored, a repeated name sets
		// the same slot again, and no field turns a state back to "off".
		if(rawStateVec != null && rawStateVec.size() != 0)
		{
			for(int rawStateCtr=0; rawStateCtr < rawStateVec.size(); rawStateCtr++)
			{
				String tempState = (String)rawStateVec.elementAt(rawStateCtr);

				if(tempState.equals("CRQ") == true)
					m_stateArray[CRQ] = "on";
				else if(tempState.equals("DPR") == true)
					m_stateArray[DPR] = "on";
				else if(tempState.equals("DTR") == true)
					m_stateArray[DTR] = "on";
				else if(tempState.equals("RTS") == true)
					m_stateArray[RTS] = "on";
				else if(tempState.equals("DSC") == true)
					m_stateArray[DSC] = "on";
				else if(tempState.equals("CTS") == true)
					m_stateArray[CTS] = "on";
				else if(tempState.equals("DCD") == true)
					m_stateArray[DCD] = "on";
				else if(tempState.equals("DSR") == true)
					m_stateArray[DSR] = "on";
				else if(tempState.equals("DLO") == true)
					m_stateArray[DLO] = "on";
				else if(tempState.equals("PND") == true)
					m_stateArray[PND] = "on";
				else if(tempState.equals("ACR") == true)
					m_stateArray[ACR] = "on";
				else if(tempState.equals("RI") == true)
					m_stateArray[RI] = "on";
			}
		}
	}

	public String getClockSpeed()
	{
		return m_clockSpeed;
	}

	public String getNicID()
	{
		return m_nicID;
	}
	public String getPortID()
	{
		return m_portID;
	}

	public String getState(int stateType)
	{
		String state = null;

		// Returns "on" or "off" for a constant from 0 to 11, and null for any other number or when
		// no response was given.
		if(m_stateArray != null)
		{
			switch(stateType)
			{
				case CRQ			:	state = m_stateArray[CRQ];
										break;

				case DPR			:	state = m_stateArray[DPR];
										break;

				case DTR			:	state = m_stateArray[DTR];
										break;

				case RTS			:	state = m_stateArray[RTS];
										break;

				case DSC			:	state = m_stateArray[DSC];
										break;

				case CTS			:	state = m_stateArray[CTS];
										break;

				case DCD			:	state = m_stateArray[DCD];
										break;

				case DSR			:	state = m_stateArray[DSR];
										break;

				case DLO			:	state = m_stateArray[DLO];
										break;

				case PND			:	state = m_stateArray[PND];
										break;

				case ACR			:	state = m_stateArray[ACR];
										break;

				case RI				:	state = m_stateArray[RI];
										break;

				default				:	break;
			}
		}

		return state;
	}

	public void dumpStats()
	{
		if(m_stateArray != null && m_stateArray.length > 0)
		{
			for(int i=0; i < m_stateArray.length; i++)
			{
				String stateTypeStr = null;

				switch(i)
				{
					case CRQ	: stateTypeStr = "CRQ";
									break;

					case DPR	: stateTypeStr = "DPR";
									break;

					case DTR	: stateTypeStr = "DTR";
									break;

					case RTS	: stateTypeStr = "RTS";
									break;

					case DSC	: stateTypeStr = "DSC";
									break;

					case CTS	: stateTypeStr = "CTS";
									break;

					case DCD	: stateTypeStr = "DCD";
									break;

					case DSR	: stateTypeStr = "DSR";
									break;

					case DLO	: stateTypeStr = "DLO";
									break;

					case PND	: stateTypeStr = "PND";
									break;

					case ACR	: stateTypeStr = "ACR";
									break;

					case RI		: stateTypeStr = "RI";
									break;

					default		:	stateTypeStr = "---";
										break;
				}
			}
		}
	}
}
