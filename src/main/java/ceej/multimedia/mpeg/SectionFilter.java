/*
 * Builds a native section filter for one PID from four byte arrays: a positive definition and
 * mask, and a negative definition and mask. Every constructor funnels into init, which stores the
 * arrays by reference and asks the native layer for a filter id. waitSection fills a caller buffer
 * through that filter, and cancel releases it. After cancel runs, or if creation returned
 * MSF_ERROR, the id stays 0 and both calls return MSF_ERROR.
 */
package ceej.multimedia.mpeg;

public class SectionFilter
{
	public final static int MSF_OK = 0;
	public final static int MSF_TIMEOUT = -1;
	public final static int MSF_ERROR = -2;
	
	public final static int SECTION_LENGTH = 4096;
	
	public SectionFilter(int iPID)
	{
		this(iPID, new byte[16], new byte[16], new byte[16], new byte[16]);
	}
	
	public SectionFilter(int iPID, int iTableID)
	{
		byte[] posFilterDef = new byte[16];
		byte[] posFilterMask = new byte[16];
		byte[] negFilterDef = new byte[16];
		byte[] negFilterMask = new byte[16];
		// Byte 0 is where Section.table_id() reads the table id; only this byte gets a nonzero
		// mask.
		posFilterDef[0] = (byte) iTableID;
		posFilterMask[0] = (byte) 0xff;
		
		init(iPID, posFilterDef, posFilterMask, negFilterDef, negFilterMask);
	}
	
	public SectionFilter(int iPID, int iTableID, int iTableExtension)
	{
		byte[] posFilterDef = new byte[16];
		byte[] posFilterMask = new byte[16];
		byte[] negFilterDef = new byte[16];
		byte[] negFilterMask = new byte[16];
		posFilterDef[0] = (byte) iTableID;
		posFilterMask[0] = (byte) 0xff;
		// Bytes 3 and 4 hold the extension high byte first, matching Section.table_id_extension();
		// for example, 0x1234 puts 0x12 in byte 3 and 0x34 in byte 4.
		posFilterDef[3] = (byte) (iTableExtension >> 8);
		posFilterMask[3] = (byte) 0xff;
		posFilterDef[4] = (byte) iTableExtension;
		posFilterMask[4] = (byte) 0xff;
		
		init(iPID, posFilterDef, posFilterMask, negFilterDef, negFilterMask);
	}
	
	public SectionFilter(SectionFilter aOther)
	{
		// The copy shares all four of aOther's arrays, so a change made through either object's
		// getters shows in both, yet it gets its own native filter.
		init(aOther.mPID, aOther.mPosFilterDef, aOther.mPosFilterMask, aOther.mNegFilterDef, aOther.mNegFilterMask);
	}
	
	public SectionFilter(SectionFilter aOther, int iVersion)
	{
		// The negative arrays are copied, so aOther's own arrays, which its native filter was made
		// from, stay as they are. The positive arrays are shared, as in the plain copy.
		byte[] negFilterDef = aOther.mNegFilterDef.clone();
		byte[] negFilterMask = aOther.mNegFilterMask.clone();
		// negative filter on the version_number bits of byte 5
		negFilterDef[5] = (byte) (iVersion << 1);
		// Version 3 becomes 0x06, in the bits Section.version_number() reads.
		negFilterMask[5] = (byte) 0x3e;
		
		init(aOther.mPID, aOther.mPosFilterDef, aOther.mPosFilterMask, negFilterDef, negFilterMask);
	}
	
	public SectionFilter(int iPID, byte[] aPosFilterDef, byte[] aPosFilterMask, byte[] aNegFilterDef, byte[] aNegFilterMask)
	{
		init(iPID, aPosFilterDef, aPosFilterMask, aNegFilterDef, aNegFilterMask);
	}
	
	public int waitSection(byte[] pBuffer)
	{
	    if (m_nativeFilterId != 0)
	    {
	        return natWaitSection(m_nativeFilterId, pBuffer);
	    }
	    return SectionFilter.MSF_ERROR;
	}
	
	public int cancel()
	{
	    int ret = SectionFilter.MSF_ERROR;
		if (m_nativeFilterId != 0)
		{
			ret = natCancel(m_nativeFilterId);
		}
		// Cleared even when natCancel reports an error, so a second cancel returns MSF_ERROR
		// without reaching the native layer.
		m_nativeFilterId = 0;
		return ret;
	}
	
	/**
	 * Getters return the stored arrays themselves, not copies.
	 */
	public byte[] getPosFilterDef()
	{
		return mPosFilterDef;
	}
	
	public byte[] getPosFilterMask()
	{
		return mPosFilterMask;
	}
	
	public byte[] getNegFilterDef()
	{
		return mNegFilterDef;
	}
	
	public byte[] getNegFilterMask()
	{
		return mNegFilterMask;
	}
	
	public int getPID()
	{
		return mPID;
	}
	
	private void init(int iPID, byte[] aPosFilterDef, byte[] aPosFilterMask, byte[] aNegFilterDef, byte[] aNegFilterMask)
	{
		mPID = iPID;
		mPosFilterDef = aPosFilterDef;
		mPosFilterMask = aPosFilterMask;
		mNegFilterDef = aNegFilterDef;
		mNegFilterMask = aNegFilterMask;
		
		// Only MSF_ERROR is treated as failure; every other result becomes the filter id.
		int iResult = natCreateSectionFilter(iPID, aPosFilterDef, aPosFilterMask, aNegFilterDef, aNegFilterMask);
		if (iResult != MSF_ERROR)
		{
			m_nativeFilterId = iResult;
		}
	}
	
	private native static int natCreateSectionFilter(int iPID, byte[] aPosFilterDef, byte[] aPosFilterMask,
													 byte[] aNegFilterDef, byte[] aNegFilterMask);
	private native static int natWaitSection(int iFilterID, byte[] pData);
	private native static int natCancel(int iFilterID);
	
	private int mPID;
	private byte[] mPosFilterDef;
	private byte[] mPosFilterMask;
	private byte[] mNegFilterDef;
	private byte[] mNegFilterMask;
	
	private int m_nativeFilterId;
}
