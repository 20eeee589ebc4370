package rallavex.presentation.display;

import java.util.Vector;

import rallavex.util.trace.Trace;

/**
 * This class abstracts the video aspects of a data source from a given video stream.
 * A video source can be:
 * A single-party video display.
 * A quad video.
 * One of the MP formats.
 * A content video source.
 * A content preview.
 * Etc.
 * 
 */
public class VideoSource
{
    private static final boolean DEBUG_OUTPUT = false;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Constants for video formats:
     */
    // QCIF - 176 x 144 
    public static final int QCIF = 0;
    // SIF - 352 x 240
    public static final int SIF = 1;
    // CIF - 352 x 288
    public static final int CIF = 2;
    // QSIF - 176 x 120
    public static final int QSIF = 3;
    // 2CIF - 352 x 576
    public static final int TWO_CIF = 4;
    // 2SIF - 352 x 480
    public static final int TWO_SIF = 5;
    
    /**
     * The format codes are indices 0 to 5, not bit flags. Both setters accept only the six
     * constants, so this field always holds one of them.
     */
    private int m_nFormatSize = SIF;
    // aspect ratio: 0 - 4:3, 1 - 16:9
    public static final int ASPECT_RATIO_4X3 = 0;
    public static final int ASPECT_RATIO_16X9 = 1;
    /**
     * The aspect ratio field holds only 0 or 1.
     */
    private int m_nAspectRatio = ASPECT_RATIO_4X3;
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * Video source types:
     */
    public static final int CONTENT = 1;
    /**
     * Source types are distinct powers of two (1, 2, 4, 8, 16, 32, 64), with NONE as 0. Each
     * source holds exactly one type, and the shown code compares types with equality.
     */
    public static final int CONTENT_PREVIEW = 64;
    // at least one of near OR far
    public static final int CONT_PRESENCE = 2;
    // any of the far video receivers
    public static final int FAR = 4;
    // MP format
    public static final int FAR_MP = 16;
    
    public static final int NEAR = 8;
    public static final int NONE = 0;
    public static final int CONTENT_SPLASH = 32;

    // this flag is set to true if the video source is enabled for display
    private boolean m_enableForDisplay = true;

    // this field indicates the stream type
    private int m_sourceType = NONE;
    /**
     * Active is the master gate: the display flag and the stream lookups in the container all
     * ignore inactive sources.
     */
    private boolean m_bSourceActive;
   
    /* 
     * This list contains all video panels associated with the video source that are currently 
     * displaying this video source type.
     */
    private Vector m_videoPanelList;
    
    /* 
     * This field holds the video stream ID associated with a FAR video source.
     */
    // the video stream ID associated with the video source
    private int m_videoStreamID;
    private boolean m_bSuspendedVideo;
    
    /**
     * Both snapshot flags are cleared by init() and on deactivation. The posted flag is never
     * cleared by a new snapshot start.
     */
    private boolean m_bReceivingSnapshot;
    private boolean m_bSnapshotPosted;
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    
    /*
     * This constructor initializes the object to an initial internal state that represents
     * that the video source is not active. 
     * Must be followed by a call to method setSourceActive(true) or setSourceActive(false) to complete 
     * the setup of the object.
     */
    public VideoSource(int source)
    {
        // The type is fixed at construction and has no setter, so a container slot keeps its type
        // for life.
        m_sourceType = source;
        // The list must exist before init(), which reads and clears it.
        m_videoPanelList = new Vector(4);

        // The object ends up inactive. m_enableForDisplay is true but hidden until activation.
        init();
        
    } // VideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void init()
    {
        // init() resets per-session state so a pooled source can be reused. It does not touch the
        // source type or stream ID, so a reused FAR slot keeps its previous stream ID until
        // setVideoStreamID is called.
        m_bSuspendedVideo = false;
        m_bReceivingSnapshot = false;
        m_bSnapshotPosted = false;
        m_bSourceActive = false;
        // default format is SIF
        m_nFormatSize = SIF;
        m_nAspectRatio = ASPECT_RATIO_4X3;
        m_enableForDisplay = true;
        if(!m_videoPanelList.isEmpty())
        {
            // Panels attached during an earlier session are dropped, so a reused source starts
            // with none.
            m_videoPanelList.removeAllElements();
        }
    } // init()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** 
     * This method enables or disables a video source for display if this video source is active.
     * 
     * @param enable - true for enabling the video source for display or false for disabling the
     *                 video source for display.
     * @see #isEnabledForDisplay()
     */
    public void enableForDisplay(boolean enable)
    {
        // Calling this while inactive forces the flag false. That has no lasting effect, because
        // setSourceActive overwrites the flag.
        if (m_bSourceActive)
        {
            m_enableForDisplay = enable;
        } // if video source is active
        else
        {
            m_enableForDisplay = false;
        }
    } // enableForDisplay()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** 
     * This method returns <code>true</code> if the video source is enabled for display and active.
     * 
     * @see #enableForDisplay(boolean)
     */
    public boolean isEnabledForDisplay()
    {
        // An inactive source always reports false, whatever m_enableForDisplay holds.
        return (m_bSourceActive? m_enableForDisplay : false); 
    } // isEnabledForDisplay()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public int getSourceType()
    {
        return m_sourceType;
    } // getSourceType()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isSourceActive()
    {
        return m_bSourceActive;
    } // isSourceActive()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the active state of the video source. Upon setting it to active, its enable state is set.
     * 
     * @param sourceActive - set to <code>true</code> to set the source to be active.
     * @see #enableForDisplay(boolean)
     */
    public void setSourceActive(boolean sourceActive)
    {
        // Activation also enables display, and deactivation disables it. A caller that wants an
        // active but hidden source must call enableForDisplay(false) after this, not before.
        m_bSourceActive = sourceActive;
        m_enableForDisplay = sourceActive;
        // Deactivation clears only the snapshot state. Format, aspect ratio, panels and stream ID
        // stay until init() runs.
        if (!sourceActive)
        {
            m_bSnapshotPosted = false;
            m_bReceivingSnapshot = false;
        }
    } // setSourceActive()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public Vector getVideoPanelList()
    {
        // This returns the live Vector, not a copy. Changes made through it change this source's
        // panel list.
        return m_videoPanelList;
    } // getVideoPanelList()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void addVideoPanel(VideoPanel videoPanel)
    {
        // There is no duplicate check. Adding the same panel twice stores it twice, and
        // removeVideoPanel removes only the first occurrence.
        m_videoPanelList.addElement(videoPanel);
    } // addVideoPanel()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void removeVideoPanel(VideoPanel videoPanel)
    {
        m_videoPanelList.removeElement(videoPanel);
    } // removeVideoPanel()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  Returns the video stream ID associated with this video source.
     *  For far sources that are displaying from the same video decoder, this ID should be common 
     *  across all these video sources.
     */
    public int getVideoStreamID()
    {
        return m_videoStreamID;
    } // getVideoStreamID()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void setVideoStreamID(int streamID)
    {
        m_videoStreamID = streamID;
    } // setVideoStreamID()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public String getSourceName()
    {
        return getSourceName(m_sourceType);
    } // getSourceName()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static String getSourceName(int type)
    {
        String sourceName;
        
        // Only these five types have names. Any other value, including CONTENT_PREVIEW,
        // CONTENT_SPLASH and FAR_MP, yields "UNKNOWN".
        switch (type)
        {
            case NONE:
                sourceName = "NONE";
                break;
                
            case NEAR:
                sourceName = "NEAR";
                break;
                
            case FAR:
                sourceName = "FAR";
                break;
               
            case CONTENT:
                sourceName = "CONTENT";
                break;
                
            case CONT_PRESENCE:
                sourceName = "CONT_PRESENCE";
                break;
                
            default:
                sourceName = "UNKNOWN";
        } // switch
        
        return sourceName;
    } // getSourceName()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method updates the internal state to indicate that the involved source is receiving 
     * a video snapshot.
     * @see onReceiveSnapshotEnd()
     */
    public void onReceiveSnapshotStart()
    {
        m_bReceivingSnapshot = true;
    } // onReceiveSnapshotStart()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method updates the internal state to indicate that the involved source is no longer
     * receiving a video snapshot.
     * @see onReceiveSnapshotStart()
     */
    public void onReceiveSnapshotEnd()
    {
        m_bReceivingSnapshot = false;
    	// Only a CONTENT source records a posted snapshot. Other types only toggle the receiving
    	// flag.
    	if (m_sourceType == CONTENT)
    	{
        	m_bSnapshotPosted = true;    		
    	}
    } // onReceiveSnapshotEnd()
    //////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Return true if the current content source is receiving a snapshot.
     */
    public boolean isReceivingSnapshot()
    {
    	return m_bReceivingSnapshot;
    } // isReceivingSnapshot()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Return true if the current content source has already posted a snapshot.
     */
    public boolean isSnapshotPosted()
    {
    	return m_bSnapshotPosted;
    } // isSnapshotPosted()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public String toString()
    {
        // For an active, enabled FAR source with stream ID 3, the result is "FAR; stream ID = 3 is
        // enabled for display ." with a space before the period. An inactive NEAR source gives
        // "NEAR; source is not active."
        String sourceStr = getSourceName();
        if (isSourceActive())
        {
            sourceStr = sourceStr + "; stream ID = " + getVideoStreamID();
            if (m_enableForDisplay)
            {
                sourceStr = sourceStr + " is enabled for display ";
            }
            else 
            {
                sourceStr = sourceStr + " is not enabled for display ";
            }
        }
        else
        {
            sourceStr = sourceStr + "; source is not active";
        }
        // receiving a snapshot
        if (m_bReceivingSnapshot)
        {
        	sourceStr = sourceStr + " and is receiving a snapshot";
        }
        // snapshot already posted
        if (m_bSnapshotPosted)
        {
        	sourceStr = sourceStr + " and has posted a snapshot";
        }

        sourceStr = sourceStr + ".";
        return sourceStr;
    } // toString()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the format size of the video source
     * @param nFormat new format size of the video source
     */
    public void setVideoFormatSize(int nFormat) 
    {
    	// An unsupported code is traced and ignored, so the previous format stays. For example, a
    	// value of 7 leaves SIF in place.
    	switch(nFormat)
    	{
    	case QCIF:
    	case SIF:
    	case CIF:
    	case QSIF:
    	case TWO_CIF:
    	case TWO_SIF:
    	{
    		m_nFormatSize = nFormat;
    	}
    	break;
    	default:
    	{
    		Trace.traceDebug(this, "video format size not supported: " + nFormat);
    	}
    	}
    } // setVideoFormatSize()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the format size of the video source with the string of format value
     * @param strFormat new format size of the video source in string
     */
    public void setVideoFormatSize(String strFormat)
    {
	    // Matching ignores case. A null argument matches nothing and ends in the trace branch,
	    // because equalsIgnoreCase returns false for null.
	    if("QCIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = QCIF;
	    }
	    else if("QSIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = QSIF;
	    }
	    else if("CIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = CIF;
	    }
	    else if("SIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = SIF;
	    }
	    else if("2CIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = TWO_CIF;
	    }
	    else if("2SIF".equalsIgnoreCase(strFormat))
	    {
	    	m_nFormatSize = TWO_SIF;
	    }
	    else
    	{
    		Trace.traceDebug(this, "video format size not supported: " + strFormat);
    	}
    } // setVideoFormatSize
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return the format size of the video source
     */
    public int getVideoFormatSize()
    {
    	return m_nFormatSize;
    } // getVideoFormatSize()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the aspect ratio size of the video source
     * @param nAspectRatio new aspect ratio size of the video source
     */
    public void setAspectRatio(int nAspectRatio) 
    {
    	switch(nAspectRatio)
    	{
    	case ASPECT_RATIO_4X3:
    	case ASPECT_RATIO_16X9:
    	{
    		m_nAspectRatio = nAspectRatio;
    	}
    	break;
    	default:
    	{
    		// Unlike the format setters, an unknown value here does not keep the previous setting.
    		// It resets to 4:3, so setAspectRatio(5) on a 16:9 source makes it 4:3.
    		m_nAspectRatio = ASPECT_RATIO_4X3;
    	}
    	}
    } // setAspectRatio
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return the aspect ratio of the video source
     */
    public int getAspectRatio()
    {
    	return m_nAspectRatio;
    } // getAspectRatio()
    ///////////////////////////////////////////////////////////////////////////////////////////////

} // class VideoSource
