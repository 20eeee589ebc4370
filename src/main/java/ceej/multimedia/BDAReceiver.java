/*
 * Wraps a native receiver handle with tuning and signal queries on top of DVB; getInstance returns
 * null when loading yields id 0.
 */
package ceej.multimedia;

public class BDAReceiver extends DVB
{
	public static BDAReceiver getInstance()
	{
		int iID = nat_LoadReceiver();
		if (iID != 0)
		{
			return new BDAReceiver(iID);
		}
		else
		{
			return null;
		}
	}

	public boolean ATSCTune(long lFrequency, long iModulation, long lSymbolRate)
	{
		return nat_ATSCTune(m_ID, lFrequency, iModulation, lSymbolRate) != MM_FAILED;
	}

	public int getSignalStrength()
	{
		if (nat_GetSignal(m_ID, mData) == Stream.MM_OK)
		{
			return mData[1];
		}
		else
		{
			return 0;
		}
	}

	public boolean getSignalLocked()
	{
		if (nat_GetSignal(m_ID, mData) == Stream.MM_OK)
		{
			return mData[0] != 0;
		}
		else
		{
			return false;
		}
	}

	public void restart()
	{
		// no-op
	}

	/**
	 * Filled by nat_GetSignal on each signal query and shared by both getters: slot 0 holds the
	 * lock flag, slot 1 the strength.
	 */
	int[] mData = new int[3];

	private BDAReceiver(int iID)
	{
		super(iID, null);
	}
}
