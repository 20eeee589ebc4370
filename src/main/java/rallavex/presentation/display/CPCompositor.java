/*
 * Decides which video sources appear in a continuous-presence compositor stream that the native
 * layer creates. The constructor starts the stream, stores its ID, sets the border color and
 * builds a CPLayout that the layout methods call. Candidates live in two vectors:
 * m_possibleSourceList keeps the order they were added, and m_sortedPossibleSourceList is
 * reordered by setCurrentSpeaker so recent speakers sit at the tail. getCPSourceList picks the
 * shown sources from these and stores them in m_sourceList, which the fullness, count, aspect and
 * speaker-border methods read.
 */
package rallavex.presentation.display;

import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

public class CPCompositor
{
    // debug flags
    private final static boolean DEBUG_OUTPUT = false;
	private CPLayout m_cpLayout;

	private PVector  m_sourceList;
	private PVector  m_sortedPossibleSourceList;
	private PVector  m_possibleSourceList;

	private String   m_strCPStreamID = null;
	/**
	 * Static, so every compositor shares it; each constructor resets it to 4, overwriting any
	 * earlier setMaxNumberVideoSources call.
	 */
	private static int ms_nMaxNumberVideoSources = 4;

	public CPCompositor()
	{
		CmdResult resultObj = new CmdResult();
		NativeAccess.sendMessage("videocpstarths",resultObj);
		m_strCPStreamID = resultObj.resultString();
		// The "-1" fallback keeps getStreamID's Integer.parseInt from throwing on a null or empty
		// ID.
		if(m_strCPStreamID==null || m_strCPStreamID.equals("") )
			m_strCPStreamID="-1";

		// setCurrentSpeaker sends this same message to reset borders before it marks a speaker.
		NativeAccess.sendMessage( "videocpsethsbordercolor " + m_strCPStreamID + " 0 67 166 91");

		m_cpLayout = new CPLayout( 0, m_strCPStreamID);

		m_sourceList = new PVector();
		m_sortedPossibleSourceList = new PVector();
		m_possibleSourceList = new PVector();
		ms_nMaxNumberVideoSources = 4;
	}

	public void addVideoSource(VideoSource source)
	{
		// A source already in the list is ignored, so both lists hold it at most once.
		if (!m_possibleSourceList.contains(source))
		{
			// a source of type 8 is put at the front of both lists
			if (source.getSourceType() == VideoSource.NEAR && m_possibleSourceList.size() != 0)
			{
				// Copies are taken first because both lists are cleared, then refilled after the
				// new source; the loop indexes both copies by possibleList's size, so it expects
				// equal lengths.
				PVector possibleList = getDuplicateVector(m_possibleSourceList);
				PVector sortedPossibleList = getDuplicateVector(m_sortedPossibleSourceList);

				m_possibleSourceList.removeAllElements();
				m_sortedPossibleSourceList.removeAllElements();

				m_possibleSourceList.addElement(source);
				m_sortedPossibleSourceList.addElement(source);

				for (int i = 0; i < possibleList.size(); i++)
				{
					VideoSource possibleSource = (VideoSource)possibleList.elementAt(i);
					m_possibleSourceList.addElement(possibleSource);
					VideoSource sortedPossibleSource = (VideoSource)sortedPossibleList.elementAt(i);
					m_sortedPossibleSourceList.addElement(sortedPossibleSource);
				}
			}
			else
			{
				m_possibleSourceList.addElement(source);
				m_sortedPossibleSourceList.addElement(source);
			}
		}
	}

	public void removeVideoSource(VideoSource source)
	{
		m_possibleSourceList.removeElement(source);
        m_sortedPossibleSourceList.removeElement(source);
	}

	/**
	 * Removes the first source with a matching stream ID, skipping null entries; the loop stops
	 * once one is found, and nothing changes if none matches.
	 */
	public void removeVideoSource(int streamID)
	{
		VideoSource source = null;
		VideoSource tempSource = null;
		for(int index = 0; index < m_possibleSourceList.size() && source == null; index++)
		{
			tempSource = (VideoSource) m_possibleSourceList.elementAt(index);
			if(tempSource != null && tempSource.getVideoStreamID() == streamID){
				source = tempSource;
			}
		}

		if(source != null)
		{
			m_possibleSourceList.removeElement(source);
			m_sortedPossibleSourceList.removeElement(source);
		}
	}

	public void doLayout()
	{
		m_cpLayout.layoutCompositor();
	}

	public int getCurrentCPAspectRatio()
	{
      return m_cpLayout.getCurrentCPAspectRatio();
	}

	public int getStreamID() {return Integer.parseInt(m_strCPStreamID);}

	public void setCurrentSpeaker(VideoSource speakerSource)
	{
		// A type 8 source stays pinned at the front of the sorted list rather than moving to
		// the end with the other speakers; a null speaker (no far source) moves like the others.
		if ( null == speakerSource || speakerSource.getSourceType() != VideoSource.NEAR )
		{
			// Moving the speaker to the tail matters because getCPSourceList takes the tail:
			// sorted [A,B,C,D,E] with max 4 and speaker B becomes [A,C,D,E,B], and, if A is not
			// NEAR, C,D,E,B are shown.
			m_sortedPossibleSourceList.removeElement(speakerSource);
			m_sortedPossibleSourceList.addElement(speakerSource);
		}
		if (m_sourceList.contains(speakerSource))
        {
			// reset the border color of all sources before marking the speaker
			NativeAccess.sendMessage( "videocpsethsbordercolor " + m_strCPStreamID + " 0 67 166 91");
			// The speaker's video stream ID picks which source gets the second color.
			String speakerColor = "videocpsethsbordercolor " + m_strCPStreamID + " " + speakerSource.getVideoStreamID() + " 152 72 160";

			NativeAccess.sendMessage( speakerColor);
        }
		else
        {
			// The speaker is not on screen yet. Laying out again lets getCPSourceList pick it.
			doLayout();
        }
	}

	public void disable()
	{
        m_cpLayout.disable();
    }

	public boolean isCompositorFull()
	{
		// Using >= means lowering the maximum below the current count still reports full.
		return (m_sourceList.size() >= ms_nMaxNumberVideoSources);
	}

	public int numVideoSources() // the number of video sources on the compositor
	{
		return m_sourceList.size();
	}

	public void setLayoutNotCenter(boolean b)
	{
		m_cpLayout.setForceNotCenterLayout(b);
	}

	/**
	 * Returns 1 only when more than two sources are shown and none is 4x3; e.g. three non-4x3
	 * sources give 1, but two sources give 0 whatever their format.
	 */
	public int getHSAspectRatioBasedOnDecoderFormat()
	{
		int aspectRatio = 0;
		boolean bFourByThree = false;
		int countFourByThree = 0; 

		for (int i = 0; i < m_sourceList.size(); i++)
		{
			VideoSource cpVideoSource = (VideoSource)m_sourceList.elementAt(i);
			if( cpVideoSource.getAspectRatio() == VideoSource.ASPECT_RATIO_4X3) countFourByThree++;
		}
		bFourByThree = (countFourByThree >= 1)? true:false;

        if( !bFourByThree )
           aspectRatio = 1;

		if(m_sourceList.size() <= 2) // when 2 or less video sources are put in the compositor
			aspectRatio = 0;

		return aspectRatio;
	}


	/**
	 * Takes effect for all compositors until the next constructor resets it.
	 */
	public static void setMaxNumberVideoSources(int number)
    {
		ms_nMaxNumberVideoSources = number;
		Trace.traceDebug("CPCompositor: setMaxNumberVideoSources = " + number);
	}

	public static int getMaxNumberVideoSources()
    {
		return ms_nMaxNumberVideoSources;
	}

	/**
	 * With 6 candidates and max 4, a NEAR head yields index 0 plus 3,4,5; otherwise 2,3,4,5. With
	 * 4 or fewer, all candidates are returned in the order they were added.
	 */
	public PVector getCPSourceList()
	{
		PVector vector = new PVector();
		int size = m_possibleSourceList.size();
		int i = 0;

		if (size <= ms_nMaxNumberVideoSources)
		{
			for (i=0; i < size; i++)
				vector.addElement(m_possibleSourceList.elementAt(i));
		}
		else
		{
			VideoSource source = (VideoSource)m_sortedPossibleSourceList.elementAt(0);

			if (source.getSourceType() == VideoSource.NEAR)
			{
				vector.addElement(m_sortedPossibleSourceList.elementAt(0));
				for (i = size - ms_nMaxNumberVideoSources + 1; i < size; i++)
				{
					vector.addElement(m_sortedPossibleSourceList.elementAt(i));
				}
			}
			else
			{
				for (i = size - ms_nMaxNumberVideoSources; i < size; i++)
				{
					vector.addElement(m_sortedPossibleSourceList.elementAt(i));
				}
			}
		}

		// m_sourceList is replaced on every call, so the other methods see only the most recent
		// selection.
		if (m_sourceList.size() != 0) m_sourceList.removeAllElements();
		for (i = 0; i < vector.size(); i++)
		{
			m_sourceList.addElement(vector.elementAt(i));
		}
		return vector;
	}

	/**
	 * The copy holds the same element references, not copies of the sources.
	 */
	private PVector getDuplicateVector(PVector originalVector)
	{
		int size = originalVector.size();
		PVector vector = new PVector(size);
		for (int i = 0; i < size; i++)
			vector.addElement(originalVector.elementAt(i));

		return vector;
	}
}
