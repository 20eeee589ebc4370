package ceej.awt;

import ceej.cwt.FontList;

/**
 * One physical font backing one component and style of a logical font.
 */
public class PhysicalFont
{
	// parent logical font
	LogicalFont parent;
	
	// name of the physical font
	String physName;
	
	// native ID of the physical font
	int nativeID;
	
	// index in case of multiple physical fonts per logical font
	int index;
	
	// style represented by this physical font
	int actualAttribs;
	
	int syntheticAttribs = 0;
	
	// exclusion range specified for this physical font
	char[] exclusion;
	
	boolean hasRL;

	public PhysicalFont(LogicalFont parent, String physName, int index, int actualAttribs)
	{
		this.parent = parent;
		this.physName = physName;
		this.index = index;
		this.actualAttribs = actualAttribs;
		this.nativeID = ceej.cwt.FontList.findFont(this.physName);
		// When the native font is missing, the whole requested style has to be synthesized.
		if (!FontList.fontExists(nativeID))
		{
			syntheticAttribs = this.actualAttribs;
		}
		this.hasRL = ceej.cwt.FontList.hasRightToLeftGlyphs(nativeID);
	}
	
	/**
	 * Used for derived styles. Synthetic attributes are set to the requested ones whether or not
	 * the font exists.
	 */
	public PhysicalFont(LogicalFont parent, String physName, int index, int actualAttribs, int requestedAttribs)
	{
		this(parent, physName, index, actualAttribs);
		this.syntheticAttribs = requestedAttribs;
	}
	
	public int getNativeID()
	{
		return nativeID;
	}
	
	public String getPhysicalName()
	{
		return physName;
	}
	
	public int getActualAttribs()
	{
		return actualAttribs;
	}
	
	public int getSyntheticAttribs()
	{
		return syntheticAttribs;
	}
	
	public LogicalFont getLogicalFont()
	{
		return parent;
	}
	
	public boolean hasRightToLeft()
	{
		return hasRL;
	}
	
	/**
	 * Loads the exclusion from the parent on the first call. excluded() answers false until this
	 * has run.
	 */
	public boolean hasExclusion()
	{
		if (exclusion == null)
			exclusion = parent.getExclusion(index);
		return exclusion != null;
	}
	
	public boolean excluded(char ch)
	{
		if (exclusion == null)
			return false;
		// Each pair holds inclusive start and end bounds.
		for (int i = 0; i < exclusion.length; i += 2)
			if (ch >= exclusion[i] && ch <= exclusion[i+1])
				return true;
		return false;
	}
	
	public String toString()
	{
		return physName + ", nativeID=" + nativeID
		+ (syntheticAttribs == 0 ? "" : ", synth=" + syntheticAttribs);
	}
}
