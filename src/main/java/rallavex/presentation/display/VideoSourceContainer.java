package rallavex.presentation.display;

import java.util.Vector;

import rallavex.util.trace.Trace;

/**
 * This class serves as a container for all VideoSource objects.
 * It abstracts all the logic related to handling the data structures of the container.
 * 
 * @see VideoSource
 */
public class VideoSourceContainer
{
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * This is a fixed pool of ten FAR sources created once. addVideoSource(FAR) returns null when
     * all ten are active.
     */
    private static final int MAX_NUM_FAR_VIDEO_SITES = 10;
    
    /* 
     * The video source data structures are defined below
     */
    private VideoSource m_nearSource;
    /**
     * Each single-instance source is created once in the constructor. Adding and removing it only
     * toggles and resets that same object.
     */
    private VideoSource m_contentSource;
    private VideoSource m_contentPreviewSource;
    private VideoSource m_cpSource;
    private VideoSource m_contentSplashSource;
    
    // this list contains all video sources that are currently receiving data from the FAR site
    private Vector m_farSourceList = null;
    // number of far video sources. A far video site delivers single or multiple video sources.
    private int m_numFarVideoSources = 0;
    // this field contains the video source which is enabled for display.
    private VideoSource m_farVideoSpeaker = null;
    // the video source that is currently being enabled for display. None of the video sources 
    // in this container is currently being displayed if null.
    private VideoSource m_currentVideoSpeaker = null;
    
    // video display mode
    private int m_mpDisplayMode;
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public VideoSourceContainer()
    {
        m_nearSource = new VideoSource(VideoSource.NEAR);
        m_contentSource = new VideoSource(VideoSource.CONTENT);
        m_contentPreviewSource = new VideoSource(VideoSource.CONTENT_PREVIEW); 
        m_cpSource = new VideoSource(VideoSource.CONT_PRESENCE);
        
        m_contentSplashSource = new VideoSource(VideoSource.CONTENT_SPLASH);
        
        m_farSourceList =  new Vector(MAX_NUM_FAR_VIDEO_SITES);
        // allocate the list of far video sources; inactive for now
        for (int sourceIndex = 0; sourceIndex < MAX_NUM_FAR_VIDEO_SITES; sourceIndex++)
        {    
           // Slots are never removed from the vector; the active flag marks a slot as occupied.
           // The loops below index from 0 to MAX_NUM_FAR_VIDEO_SITES - 1 and rely on exactly that
           // many elements.
           m_farSourceList.addElement(new VideoSource(VideoSource.FAR));
        }
        
        // number of far video sources; initially set to zero.
        m_numFarVideoSources = 0;
        // this field contains the video source that is being displayed in full screen if currently
        // there is only one FAR video source. null, otherwise.
        m_farVideoSpeaker = null;
        // the video source that is currently being enabled for display. 
        // None of the video sources in this container is currently being displayed if null.
        m_currentVideoSpeaker = m_nearSource;
        m_mpDisplayMode = 0;
        
    } // VideoSourceContainer()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected VideoSource getFarVideoSpeaker()
    {
        return m_farVideoSpeaker;
    } // getFarVideoSpeaker

    protected VideoSource getCurrentVideoSpeaker()
    {
        return m_currentVideoSpeaker;
    } // getCurrentVideoSpeaker
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method notifies of a new speaker. The speaker can be a fixed speaker implying that
     * it has been fixed using control interface or an automatic speaker.
     * The new speaker could be a far contributor or a near contributor.
     * Note that a call to <code>newSpeaker(0, lastSpeakerID)</code> could mean to switch to
     * NEAR.
     * Or it could mean to switch to:
     * - auto-switched speaker in some cases.
     * - FAR in many other cases.
     * 
     * It is important to note that there could be multiple video panels on the screen and 
     * only one of them is the designated speaker.
     */
    public void newSpeaker(int newSpeakerID, int lastSpeakerID)
    {
        /*
         * Handle the case when the new speaker is a far video source
         */
        if (newSpeakerID > 0)
        {
            // If no active FAR source has this stream ID, both the current speaker and the far
            // speaker become null. Callers of getCurrentVideoSpeaker must then handle null.
            m_currentVideoSpeaker = m_farVideoSpeaker = getVideoSource(VideoSource.FAR, newSpeakerID);
            // enable the CP display according to the speaker and MP settings
            updateCPDisplayEnable();
                        
        } // if
        
        /*
         * Handle a new speaker that is near 
         */
        else
        {
            // Any ID of zero or less is treated as near. The far speaker is replaced only when
            // lastSpeakerID matches an active FAR source. Otherwise the previous far speaker is
            // kept, and it may be null.
            m_currentVideoSpeaker = getVideoSource(VideoSource.NEAR);
            /* 
             * The last far speaker, if found among the active far sources, remains the far
             * video speaker.
             */
            {
                VideoSource newFarSpeaker = getVideoSource(VideoSource.FAR, lastSpeakerID);
                if (newFarSpeaker == null)
                {
                    Trace.traceDebug(this, "newSpeaker(): decoder ID = " + lastSpeakerID + " not found."); 
                } // if
                else
                {
                    m_farVideoSpeaker = newFarSpeaker;                    
                } // else
                // enable the CP display according to the speaker and MP settings
                updateCPDisplayEnable();
            }
        } // else, handle a new speaker that is near
    } // newSpeaker()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected int getNumFarVideoSources()
    {
        return m_numFarVideoSources;
    } // getNumFarVideoSources()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected VideoSource getVideoSource(int sourceType, int streamID)
    {
        VideoSource videoSource = null;
        
        if (sourceType == VideoSource.FAR)
        {   
            VideoSource tempSource = null;
            // The first match wins, so duplicate stream IDs resolve to the lowest index. Inactive
            // slots are skipped even when they still hold a matching old ID.
            for (int index = 0; (index < MAX_NUM_FAR_VIDEO_SITES) && (videoSource == null); index++)
            {
                tempSource = (VideoSource)m_farSourceList.elementAt(index);
                if ((tempSource != null) && tempSource.isSourceActive() &&
                    (tempSource.getVideoStreamID() == streamID))
                {
                    videoSource = tempSource;
                }
            }
        } // if
        else
        {
            // Non-FAR types ignore streamID.
            videoSource = getVideoSource(sourceType);
        } // else
        return videoSource;
        
    } // getVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected VideoSource getVideoSource(int sourceType)
    {
        /*
         * This switch case maps each stream type to its source; FAR maps to the far video speaker.
         */
        VideoSource videoSource = null;
        
        // An unknown type gives null. FAR gives the current far speaker, not a lookup by stream
        // ID.
        switch (sourceType)
        {
            case VideoSource.NEAR:
                videoSource = m_nearSource;
                break;
                
            case VideoSource.CONTENT:
                videoSource = m_contentSource;

                // if there is no content source, check if the content preview exists
                if (m_contentSource == null)
                {
                    videoSource = m_contentPreviewSource;
                }
                break;

            case VideoSource.CONT_PRESENCE:
                videoSource = m_cpSource;
                break;
                
            case VideoSource.CONTENT_SPLASH:
                videoSource = m_contentSplashSource;
                break;

            case VideoSource.CONTENT_PREVIEW:
                videoSource = m_contentPreviewSource;
                break;
                
            case VideoSource.FAR:
            {
                videoSource = m_farVideoSpeaker;
                break;
            }
            
           default:
                ;
        } // switch
                 
        return videoSource;
        
    } // getVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected VideoSource addVideoSource(int sourceType)
    {
        VideoSource videoSource = null;
        
        if (sourceType == VideoSource.FAR)
        {
            VideoSource tempSource = null;
            
            // take the first inactive FAR source
            for (int index = 0; (index < MAX_NUM_FAR_VIDEO_SITES) && (videoSource == null); index++)
            {
                tempSource = (VideoSource)m_farSourceList.elementAt(index);
                // The lowest-index inactive slot is reused, so slot order follows availability,
                // not arrival order.
                if ((tempSource != null) && !(tempSource.isSourceActive()))
                {
                    videoSource = tempSource;
                    // This count must equal the number of active FAR slots. It is raised only here
                    // and lowered only in removeVideoSource. Activating a FAR slot any other way
                    // would put it out of step.
                    m_numFarVideoSources++;
                    
                    // check if this is the only FAR source
                    if (m_numFarVideoSources == 1)
                    {
                        // this will be the FAR speaker for now
                        m_farVideoSpeaker = videoSource;
                    }
                    
                } // if
            } // for
            
        } // if
        else
        {
                videoSource = getVideoSource(sourceType);
        } // else 
        
        if (videoSource != null)
        {
            // init() must run before setSourceActive(true). init() leaves the source inactive and
            // clears its panels, format, aspect ratio and snapshot flags. Swapping the two calls
            // would leave a freshly added source inactive. A source that is already active is
            // reset the same way when added again. The CP update below needs the new active state,
            // because it does nothing while CP is inactive.
            videoSource.init();
            videoSource.setSourceActive(true);
            // enable the CP display according to the speaker and MP settings
            updateCPDisplayEnable();
        } // if
        else if (videoSource == null)
        {
            Trace.traceDebug(this, "addVideoSource() failed for type " + VideoSource.getSourceName(sourceType));
        }
        
        return videoSource;
            
    } // addVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected boolean removeVideoSource(int sourceType)
    {
        // For FAR this removes whichever source is the current far speaker, not a particular
        // stream. It returns false when there is none.
        VideoSource videoSource = getVideoSource(sourceType);
        return removeVideoSource(videoSource);
        
    } // removeVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected boolean removeVideoSource(int sourceType, int streamID)
    {
        VideoSource videoSource = getVideoSource(sourceType, streamID);
        
        return removeVideoSource(videoSource);
        
    } // removeVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private boolean removeVideoSource(VideoSource videoSource)
    {
        // The result is true whenever a source object was found, even one that was already
        // inactive. For example, removing NEAR twice returns true both times.
        boolean bRC = false; 
        if (videoSource != null)
        {
            // mark the source as inactive
            videoSource.setSourceActive(false);
            
            // check if this is a far video source
            if (videoSource.getSourceType() == VideoSource.FAR)
            {
                // The count drops only for FAR sources. NEAR, CONTENT and CP removals leave the
                // speakers untouched.
                m_numFarVideoSources--;
                
                // number of FAR sources ending is zero
                if (m_numFarVideoSources == 0)
                {
                    // all FAR sources have ended
                    m_farVideoSpeaker = null;
                    // current site displays local
                    m_currentVideoSpeaker = m_nearSource;
                }
                // if this is a speaker but not the last one, find another speaker
                else if (m_farVideoSpeaker == videoSource)
                {
                    // The removed source is already inactive, so this search skips it. The
                    // lowest-index FAR source that is still active becomes the far speaker. The
                    // current speaker is left on NEAR.
                    VideoSource tempSource = null;
                    // do not display anything from FAR
                    m_farVideoSpeaker = null;
                    // current site displays local
                    m_currentVideoSpeaker = m_nearSource;
                    for (int index = 0; (index < MAX_NUM_FAR_VIDEO_SITES) && (m_farVideoSpeaker == null); index++)
                    {
                        tempSource = (VideoSource)m_farSourceList.elementAt(index);
                        if ((tempSource != null) && tempSource.isSourceActive())
                        {
                            // we have a new source that can be displayed
                            m_farVideoSpeaker = tempSource;
                            if (m_currentVideoSpeaker == videoSource)
                            {
                               m_currentVideoSpeaker = m_farVideoSpeaker; 
                            } // if
                        } // if
                    } // for
                    
                } // else, if FAR contributors (all or one of them) exist and the source 
                  // being removed is a speaker; now we have a new speaker
               
            } // if FAR source
            
            // enable the CP display according to the speaker and MP settings
            updateCPDisplayEnable();
            
            bRC = true;
        } // if
        
        return bRC;
        
    } // removeVideoSource()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected VideoSource findFarVideoSourceReceivingASnapshot()
    {
        VideoSource videoSource = null;
        
        // search for an active FAR that is receiving a snapshot
        VideoSource tempSource = null;
        // Only active FAR sources count. With several receiving a snapshot, the lowest index is
        // returned.
        for (int index = 0; (index < MAX_NUM_FAR_VIDEO_SITES) && (videoSource == null); index++)
        {
            tempSource = (VideoSource)m_farSourceList.elementAt(index);
            if ((tempSource != null) &&
                tempSource.isSourceActive() &&
                tempSource.isReceivingSnapshot())
            {
                videoSource = tempSource;
            }
        } //for
        
        return videoSource;
        
    } // findFarVideoSourceReceivingASnapshot()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method returns a container for all FAR video sources currently active.
     */
    protected Vector getAllFarVideoSources()
    {
        // A new Vector is built on each call, so changing it does not alter the pool. Its elements
        // are the live VideoSource objects.
        Vector sourceList = new Vector();
        VideoSource tempSource = null;
        
        for (int index = 0; index < MAX_NUM_FAR_VIDEO_SITES; index++)
        {
            tempSource = (VideoSource)m_farSourceList.elementAt(index);
            if ((tempSource != null) &&
                 tempSource.isSourceActive())
            {
                sourceList.addElement(tempSource);
            }
        } // for
        
        return sourceList;
        
    } // getAllFarVideoSources()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method handles an update of the MP display mode.
     */
    public void updateMPDisplayMode(int newMode)
    {
        m_mpDisplayMode = newMode;
        
        // enable the CP display according to the speaker and MP settings
        updateCPDisplayEnable();
        
    } // updateMPDisplayMode()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method returns the MP display mode.
     */
    public int getMPDisplayMode()
    {
        return m_mpDisplayMode;
    } // getMPDisplayMode()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * This method enables/disables the CP display based on speaker and MP display mode.
     */
    private void updateCPDisplayEnable()
    {
        // While CP is inactive nothing changes. Its enable state is recomputed each time the
        // speaker, the MP mode or the source set changes.
        if (m_cpSource.isSourceActive())
        {
            // Enabling CP display if mode 2 is selected, or mode 1 is selected and near end is speaker.
            boolean bEnableCPDisplay = (m_mpDisplayMode == 2 ||
                                        m_mpDisplayMode == 1 
                                        && m_currentVideoSpeaker == m_nearSource);
            // This overwrites the true that activation sets. Mode 0, the starting value, and every
            // value other than 1 and 2 hide CP.
            m_cpSource.enableForDisplay(bEnableCPDisplay);
        }
    } // updateCPDisplayEnable()
    ///////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void dump()
    {
        VideoSource tempSource = null;
        for (int index = 0; index < MAX_NUM_FAR_VIDEO_SITES; index++)
        {
            tempSource = (VideoSource)m_farSourceList.elementAt(index);
        }
        
    } // dump()
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
}
