/*
 * Keeps a single list of content sources, built from the camera-content configuration and the
 * system type, and runs each one through play, preview and stop. Every lookup walks that list in
 * insertion order and returns the first source whose state matches. The play, preview and graphics
 * entry points use these lookups to decide whether to start, switch, preview or stop a source.
 * Incoming messages are handed to helper classes by identifier, and a timer callback can start a
 * source after a delay. On system types 21 and 23, a saved "dme2videomode" layout is forced to
 * full screen while moving from preview to send, and put back afterwards.
 */
package rallavex.presentation.content;

import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;
import rallavex.device.DeviceManager;
import rallavex.device.VisualConcertDevice;
import rallavex.interfaces.IContent;
import rallavex.interfaces.IScreenManager;
import rallavex.interfaces.IVisualConcertControl;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * One instance, made by getInstance, serves all four listener and control interfaces. Message
 * updates, timer callbacks and UI calls all read and change the same fields below.
 */
public class ContentManager implements IMessageListener, IVisualConcertControl, IContent, ITimerListener
{
    private static final boolean DEBUG_OUTPUT       = false;
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static ContentManager ms_instance       = null;
    /**
     * Source list in the order init added it. Every find and get method returns the first match,
     * so this order decides which source wins when several qualify.
     */
    private PVector m_sourceVector;
    /**
     * Resolved from a name by setSelectedSourceToPlay. When it is null, getNextPlayableSource
     * falls back to getFirstPlayableSource.
     */
    private ContentSource m_selectedSourceToPlay = null;
    private ContentSource m_selectedSourceToStop = null;
    /**
     * Set true by onVCPlay when it stops one active source to switch to another. The new source is
     * not played there, and this flag records that a play should follow the stop.
     */
    private boolean m_bStopToPlay                = false;
    /**
     * Changed only through setSendDualStreams. onNextVCPlayState will not start a preview while it
     * is true.
     */
    private boolean m_bSendingDualStreams        = false;
    /**
     * While true, onVCStop stops the preview stream instead of the active source, and neither
     * onNextVCPlayState nor showPreviewIfAllowed starts a preview.
     */
    private boolean m_bShowingContentPreview     = false;
    private boolean m_bReceivingDualStreams = false;
    private int m_contentStreamID = -1;
    /**
     * Holds -1 until startPreview opens a camera input and stores the returned stream ID here.
     */
    private int m_contentPreviewingStreamID = -1;
    private ConfigurationManager m_configMgr;
    private ContentDirector m_contentDir;
    private CameraManager m_cameraMgr;
    /**
     * ID returned by ThreadTimer.subscribe in delayContentStart. update(int) compares callbacks
     * against it, so it stays -1 until a delayed start is requested.
     */
    private int m_delayContentTimerID = -1;
    /**
     * Period handed to ThreadTimer.subscribe for the delayed content start.
     */
    private static final int DELAY_CONTENT_TIME = 300;
    /**
     * Source name passed to onPlay when the delay timer fires.
     */
    private String m_delayContentSource = null;
    /**
     * The "dme2videomode" value captured by forceDME2PipsFullScreen and written back by
     * restoreDME2PipsLayout. It is null until the first force.
     */
    private String m_strDME2PipsLayout = null;
    //Transition States Identifiers
    public static final int START_TO_VIEW = 0;
    /**
     * These transition values are stored in m_state. startPreview compares against SEND_TO_VIEW,
     * and onVCPlay passes VIEW_TO_SEND when forcing full screen.
     */
    public static final int START_TO_SEND = 1;
    public static final int VIEW_TO_SEND = 2;
    public static final int SEND_TO_VIEW = 3;
    /**
     * A value of -1 means no layout transition is in progress. forceDME2PipsFullScreen sets it and
     * restoreDME2PipsLayout resets it.
     */
    private int m_state = -1;

    /**
     * Synchronized so that only one thread creates the instance. init runs inside the lock before
     * the instance is returned, so the first caller receives a list that is already built and
     * subscribed.
     */
    public static synchronized ContentManager getInstance()
    {
        if (ms_instance == null)
        {
            ms_instance = new ContentManager();
            ms_instance.init();
        }

        return ms_instance;
    }

    /**
     * Public as well as called from getInstance. A second call replaces m_sourceVector with a new
     * list and repeats every subscription below.
     */
    public void init()
    {
        m_sourceVector = new PVector();
        m_configMgr = ConfigurationManager.getInstance();
        m_contentDir = ContentDirector.getInstance();
        m_cameraMgr = CameraManager.getInstance();

        // getConfigVar must return non-null here, because equals is called on the result directly.
        String contentString = m_configMgr.getConfigVar("cameracontent1");
        ContentSource contentSource = null;
        // System types 24, 25 and 26 skip the camera 1 setting entirely, so no source is added
        // from it.
        if (     (SystemType.getType() != 24) &&
                 (SystemType.getType() != 25) &&
                 (SystemType.getType() != 26)
        )
        {
            if (contentString.equals("Content"))
            {
                String sourceName = null;
                int deviceID = -1;
                // With "Content", camera 1 becomes the vcr source (device 33) on two-camera
                // systems, and the doc source (device 22) otherwise.
                if (FeatureSet.isSupportingTwoCameraOnly())
                {
                    sourceName = "vcr"; // vcr camera
                    deviceID = 33;
                }
                else
                {
                    sourceName = "doc"; // doc camera
                    deviceID = 22;
                }
                contentSource = new VCCamera(deviceID, sourceName);
                if (contentSource != null)
                {
                    // New sources start as CONNECTED_OR_STOPPING, which getFirstPlayableSource and
                    // getNextPreviewableSource treat as available.
                    contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                    // Only system types 21 and 23 mark the source previewable, and
                    // getNextPreviewableSource needs that flag to pick it.
                    if ((SystemType.getType() == 21) || (SystemType.getType() == 23))
                    {
                        contentSource.setPreviewable(true);
                    }
                    m_sourceVector.add(contentSource);
                }
            }
            else if (contentString.equals("People"))
            {
                String sourceName = null;
                int deviceID = -1;
                // On types 21 and 23, camera 1 set to "People" still adds the doc camera (device
                // 22) as a previewable source. Other types add nothing in this case.
                if ((SystemType.getType() == 21) || (SystemType.getType() == 23))
                {
                    sourceName = "doc"; 
                    deviceID = 22;
                    contentSource = new VCCamera(deviceID, sourceName);
                    if (contentSource != null)
                    {
                        contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                    }
                    contentSource.setPreviewable(true);
                    m_sourceVector.add(contentSource);

                    Trace.traceDebug("ContentManager: init: added cam2 for previewing even though not configured as people on Reagan");
                }

            }
        }
        // Skipped on two-camera systems and on types 21 and 23. On those systems the list holds at
        // most the one source from cameracontent1.
        if (!FeatureSet.isSupportingTwoCameraOnly() && (SystemType.getType() != 21) && (SystemType.getType() != 23))
        {
            // Each of cameracontent2 to cameracontent4 maps to a fixed source: vcr (33), aux1 (44)
            // and aux2 (55). They are appended in that order after any camera 1 source. For
            // example, camera1 "Content" on a non-two-camera system plus camera3 "Content" gives
            // the list [doc, aux1].
            contentString = m_configMgr.getConfigVar("cameracontent2");
            if (contentString.equals("Content"))
            {
                contentSource = new VCCamera(33, "vcr"); // vcr camera
                if (contentSource != null)
                {
                    contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                    m_sourceVector.add(contentSource);
                }
            }

            contentString = m_configMgr.getConfigVar("cameracontent3");
            if (contentString.equals("Content"))
            {
                contentSource = new VCCamera(44, "aux1"); // aux 1 camera
                if (contentSource != null)
                {
                    contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                    m_sourceVector.add(contentSource);
                }
            }

            // aux2 is considered only when the system has five video inputs.
            if (FeatureSet.isFiveVideoInputsCapable())
            {
                contentString = m_configMgr.getConfigVar("cameracontent4");
                if (contentString.equals("Content"))
                {
                    contentSource = new VCCamera(55, "aux2"); // aux 2 camera
                    if (contentSource != null)
                    {
                        contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                        m_sourceVector.add(contentSource);
                    }
                }
            }
        }

        // subscribe for all mesages we are interested in
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        // The second number of each pair (13, 2, 23) matches a case handled in update(Message).
        msgRegistrar.subscribe(3, 13, this);
        msgRegistrar.subscribe(0, 2, this);
        msgRegistrar.subscribe(5, 23, this);
        // A configuration change does not rebuild the source list here. Changes reach
        // update(Message) and are handed to ContentConfigurationUpdateHelper.
        msgRegistrar.subscribeConfigUpdate("cameracontent1", this);
        msgRegistrar.subscribeConfigUpdate("cameracontent2", this);
        msgRegistrar.subscribeConfigUpdate("cameracontent3", this);
        msgRegistrar.subscribeConfigUpdate("cameracontent4", this);
        msgRegistrar.subscribeConfigUpdate("monitor1content", this);
        msgRegistrar.subscribeConfigUpdate("monitor2content", this);
        msgRegistrar.subscribeConfigUpdate("monitorvgacontent", this);
        msgRegistrar.subscribeConfigUpdate("visualconcertcontent", this);
        msgRegistrar.subscribeConfigUpdate("monitorvcrcontent", this);

        // Published only after the list and the subscriptions are in place, so code that looks up
        // "IContent" sees a fully set-up manager.
        InterfaceStore.getInstance().set("IContent", this);

    } // init

    /*
       find the active Source.
       return null if no active source.
    */
    public ContentSource getActiveSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // STOP_REQUESTED counts as active, so a source that is still stopping keeps onVCPlay
            // and onPreview from starting another one.
            if (sourceEnumElement.getState() == ContentSource.PLAYING ||
                sourceEnumElement.getState() == ContentSource.STOP_REQUESTED)
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }


    /*
       find the content source being previewed.
       return null if no preview source.
    */
    public ContentSource getActivePreviewSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // Only the first PREVIEWING source in list order is returned. isPreviewing relies on
            // this to answer yes or no.
            if (sourceEnumElement.getState() == ContentSource.PREVIEWING)
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    /*
       find the source whose play request is pending.
       return null if no source, otherwise the source
    */
    public ContentSource getPlayRequestedSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // Used by onPreview so that it does not start a preview while a play request is still
            // pending.
            if (sourceEnumElement.getState() == ContentSource.PLAY_REQUESTED)
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    /*
       find the source whose stop request is pending.
       return null if no source
    */
    public ContentSource getStopRequestedSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // Matches only STOP_REQUESTED. getActiveSource would also return such a source,
            // together with PLAYING ones.
            if (sourceEnumElement.getState() == ContentSource.STOP_REQUESTED)
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    /*
      search the m_sourceVector for the playable sources (available
      or previewing).
      Any Visual source with an attached VGA input takes precedence.
    */
    public ContentSource getFirstPlayableSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;


        PVector allPlayableSources = new PVector();
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // Both available (CONNECTED_OR_STOPPING) and previewing sources can be played. After
            // this loop, source holds the last such source in list order, or null if there is
            // none.
            if (sourceEnumElement.getState() == ContentSource.CONNECTED_OR_STOPPING ||
                sourceEnumElement.getState() == ContentSource.PREVIEWING)
            {
                source = sourceEnumElement;
                allPlayableSources.add(source);
            }
        }

        // With two or more playable sources, the first "Visual" source with a VGA input attached
        // wins, then a playable LAN source. Otherwise the result stays the last playable source in
        // list order. Example: [doc available, aux1 previewing] with no Visual or LAN source
        // returns aux1.
        if ((source != null) && (allPlayableSources.size() >= 2))
        {
            //Two or more sources available, might be the lan src as well
            //visual concert takes precedence over others.
            ContentSource lastPlayable = source;
            source = null;
            Enumeration e1 =  allPlayableSources.elements();
            while (e1.hasMoreElements())
            {
                sourceEnumElement = (ContentSource)e1.nextElement();
                // Needs both the "Visual" name prefix and an attached VGA input. A Visual source
                // with no VGA input gives way to vclan or to the last playable source.
                if ((sourceEnumElement.getSourceName().startsWith("Visual")) &&
                    (sourceEnumElement.isVGAInputAttached() == true))
                {
                    source = sourceEnumElement;
                    break;
                }
            }

            //Visual Concert not then, do we have LAN?
            if(source == null ) //VC not available
            {
                // findSource searches the whole list, not only playable sources. The check that
                // follows drops a vclan source that is, for example, still PLAYING or
                // PREVIEW-blocked elsewhere, and falls back to lastPlayable.
                source = findSource("vclan");
            }
            if (source == null || !allPlayableSources.contains(source))
            {
                source = lastPlayable;
            }
        }

        return source;

    } // getFirstPlayableSource

    public void update(Message aMessage)
    {
        if (aMessage == null)
        {
            return;
        }

        // A null message returns early. Identifiers other than 2, 13, 19 and 23 are ignored
        // without any action.
        switch (aMessage.getIdentifier())
        {
            case 2:
                ContentVidVgaHelper.processVIDVgaMessage(aMessage);
                break;
            case 13:
                ContentSysDeviceHelper.processSysDeviceMsg(aMessage);
                break;
            case 19:
                ContentConfigurationUpdateHelper.processConfigurationUpdateMsg(aMessage);
                break;
            case 23:
            {
                ContentCommConferenceHelper.processCommConferenceMsg(aMessage);
                break;
            }
        } // switch

    } // update

    /*
       find the source with the deviceID input.
       return null if no such source exists
    */
    public ContentSource findSource(int deviceID)
    {
        // Device IDs come from init (22, 33, 44, 55). The first source with a matching ID is
        // returned, so duplicates after it are never found.
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            if (sourceEnumElement.getDeviceID() == deviceID)
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    /*
       find the source with the source name beginning with the input.
       return null if no such source exists
    */
    public ContentSource findSource(String sourceName)
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // This is a prefix match. "Visual" finds "Visual Concert", and a name like "aux" would
            // return whichever of aux1 or aux2 comes first in the list.
            if (sourceEnumElement.getSourceName().startsWith(sourceName))
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    public int getNumberOfAvailableSources()
    {
        // Counts every source in the list, whatever its state, so playing and previewing sources
        // are included.
        return m_sourceVector.size();
    }

    public void setSendDualStreams(boolean bSendingDualStreams)
    {
        // Only stored here. onNextVCPlayState reads it to block a new preview while streams are
        // being sent.
        m_bSendingDualStreams = bSendingDualStreams;
    }

    public boolean isSendingDualStreams()
    {
        return m_bSendingDualStreams;
    }

    public void setReceivingDualStreams(boolean bReceivingDualStreams)
    {
        m_bReceivingDualStreams = bReceivingDualStreams;
    }
    public boolean isReceivingDualStreams()
    {
        return m_bReceivingDualStreams;
    }

    public boolean isPreviewing()
    {
        return (getActivePreviewSource() != null);
    } // isPreviewing

    public void setShowContentPreview(boolean bShowContentPreview)
    {
        m_bShowingContentPreview = bShowContentPreview;
    }
    public boolean isShowingContentPreview()
    {
        return m_bShowingContentPreview;
    }

    public boolean isStopToPlay()
    {
        return m_bStopToPlay;
    }

    public void setStopToPlay(boolean bStopToSend)
    {
        // The parameter is stored as the stop-then-play flag described at m_bStopToPlay.
        m_bStopToPlay = bStopToSend;
    }

    public ContentSource getSelectedSourceToPlay()
    {
        return m_selectedSourceToPlay;
    }

    public void setSelectedSourceToPlay(String strSourceName)
    {
        // A null name clears the selection. A name that matches no source also leaves null, and
        // onPlay then does nothing.
        if ( strSourceName == null ) {
            m_selectedSourceToPlay=null;
        } else {
            m_selectedSourceToPlay = findSource(strSourceName);
        }
    }

    public ContentSource getSelectedSourceToStop()
    {
        return m_selectedSourceToStop;
    }

    public void setSelectedSourceToStop(String strSourceName)
    {
        if ( strSourceName == null ) {
            m_selectedSourceToStop=null;
        } else {
            // Resolved by prefix through findSource. onVCStop later stops this source only if its
            // exact name equals the active source's name.
            m_selectedSourceToStop = findSource(strSourceName);
        }
    }

    public ContentSource getNextPlayableSource()
    {
        // An explicit selection is returned whatever its state, so onVCPlay may receive a source
        // that is already playing.
        ContentSource source = m_selectedSourceToPlay;
        if (source == null)
        {
            source = getFirstPlayableSource();
        }

        return source;
    }

    public ContentSource getNextPreviewableSource()
    {
        ContentSource source = null;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            // The source must be both available and marked previewable. In init, only the doc
            // camera on types 21 and 23 gets that mark.
            if (sourceEnumElement.getState() == ContentSource.CONNECTED_OR_STOPPING &&
                sourceEnumElement.isPreviewable())
            {
                source = sourceEnumElement;
                break;
            }
        }

        return source;
    }

    public PVector getContentSourceVector()
    {
        // This is the same vector the manager searches, not a copy, so a caller that changes it
        // changes every lookup here.
        return m_sourceVector;
    }

    /*
       in a conference with content preview enabled and nothing shown or
       sent yet, start the preview; otherwise start to play.
    */
    public void onNextVCPlayState()
    {
        // A preview is chosen only when all of these hold: amIConference() > 0, "contentpreview"
        // on, no preview shown, no dual streams sent, and VGA or Visual Concert content enabled.
        // Example: in a conference with contentpreview on but dual streams already sending, this
        // goes to onVCPlay instead.
        if ((ConferenceStats.getInstance().amIConference() > 0) &&
            (m_configMgr.getConfigVarBoolean("contentpreview")) &&
            (m_bShowingContentPreview == false) &&
            (m_bSendingDualStreams == false) &&
            ((m_configMgr.getConfigVarBoolean("monitorvgacontent")) ||
             (m_configMgr.getConfigVarBoolean("visualconcertcontent")))
           )
        {
            onVCPreview();
        }
        else
        {
            onVCPlay();
        }
    } // onNextVCPlayState

    public void onVCStop()
    {
        // A shown preview takes priority. Only the director's preview stream is stopped, and the
        // selected stop source is left untouched.
        if (m_bShowingContentPreview == true)
        {
            m_contentDir.stopPreviewContentStream();
        }
        else
        {
            ContentSource activeSource = getActiveSource();
            ContentSource source = getSelectedSourceToStop();

            // most of the time, there is an active source. but in the case of conference exit
            // or login exit, there may be no active source.
            if ((activeSource != null) &&
                (source != null))
            {
                // The source is stopped only when the selected name equals the active name
                // exactly. A stop request for an inactive source does nothing.
                if (activeSource.getSourceName().equals(source.getSourceName()))
                {
                    source.stop();
                }
            }
        }
    } // onVCStop

    public void onVCPause()
    {
        // pause is not implemented
    } // onVCPause

    public void onVCPreview()
    {
        ContentSource source = null;

        source = getNextPlayableSource();
        if (source != null)
        {
            // Device type 0 is the default. 1 is used for a "Visual" prefix and 5 for "vclan", and
            // the value is passed to DeviceManager.isReadyToPlay.
            int deviceType = 0;
            if (source.getSourceName().startsWith("Visual"))
            {
                deviceType = 1;
            }
            else if (source.getSourceName().startsWith("vclan"))
            {
                deviceType = 5;
            }

            // If the device is not ready, this returns silently with no popup.
            if (!DeviceManager.getInstance().isReadyToPlay(deviceType))
            {
                return;
            }

            // Without a VGA input, the user gets the same popup as in onVCPlay instead of a
            // preview.
            if (source.isVGAInputAttached())
            {
                source.preview();
            }
            else
            {
                showVCPopup();
            }
        }
    } // onVCPreview

    public void onVCPlay()
    {
        Trace.traceDebug(this, "OnVCPlay : entered");
        // An existing preview is stopped before playing. On types 21 and 23, the layout is first
        // saved and forced to full screen, marked VIEW_TO_SEND.
        ContentSource activePreviewSource = getActivePreviewSource();
        if (activePreviewSource != null)
        {
            if ((SystemType.getType() == 23) ||
                (SystemType.getType() == 21))
            {
                forceDME2PipsFullScreen(VIEW_TO_SEND);
            }
            stopPreview(activePreviewSource);
        }

        ContentSource source = null;
        source = getNextPlayableSource();
        if (source != null)
        {
            int deviceType = 0;

            if (source.getSourceName().startsWith("Visual"))
                deviceType = 1;
            else if (source.getSourceName().startsWith("vclan"))
                deviceType = 5;

            if (!DeviceManager.getInstance().isReadyToPlay(deviceType))
            {
                // Undoes the full-screen force only when this call made it, meaning a preview was
                // active on type 21 or 23.
                if ((activePreviewSource != null) &&
                    ((SystemType.getType() == 23) ||
                     (SystemType.getType() == 21)))
                {
                    restoreDME2PipsLayout();
                }
                return;
            }

            if (source.isVGAInputAttached())
            {
                // In a video conference where the director does not allow a content stream, only a
                // popup is shown and nothing is played.
                if ((ConferenceStats.getInstance().amIVideoConference() != 0) &&
                    (m_contentDir.isContentStreamAllowed() == false)
                   )
                {
                    BigBadMama.showPopupMessage("FARSYS_NOT_CAP_GRAPHICS", 10000);
                }
                else if (m_contentDir.isSnapshotIncoming() == true)
                {
                    // a snapshot is arriving, don't start content now
                }
                else
                {
                    // A displayed snapshot is cleared before content starts, so the two do not
                    // overlap.
                    if (m_contentDir.isSnapshotDisplayed() == true)
                    {
                        m_contentDir.onClearConferenceSnapshot();
                    }

                    ContentSource activeSource = getActiveSource();
                    if (activeSource == null)
                    {
                        // These flags select a per-input resolution check. Codes 4, 5 and 2 match
                        // the camera numbers returned by getCurrentContentRunningCameraNumber for
                        // aux1, aux2 and doc.
                        boolean bVisualConcert = false;
                        boolean bVCCameraAUX1 = false;
                        boolean bVCCameraAUX2 = false;
                        boolean bVCCameraDOC = false;
                        if (source.getSourceName().equals("Visual Concert"))
                        {
                            bVisualConcert = true;
                        }
                        else if (source.getSourceName().equals("aux1"))
                        {
                            bVCCameraAUX1 = true;
                        }
                        else if (source.getSourceName().equals("aux2"))
                        {
                            bVCCameraAUX2 = true;
                        }
                        else if (source.getSourceName().equals("doc") &&
                                 ( (SystemType.getType() == 21) ||
                                   (SystemType.getType() == 23) )
                                )
                        {
                            // The doc source is checked for resolution only on types 21 and 23. On
                            // other types it plays without this check.
                            bVCCameraDOC = true;
                        }

                        if (bVisualConcert == true)
                        {
                            // If VGA input is not enabled, the Visual Concert source stops here
                            // with the "VCNXNOKEY" popup.
                            if (ConfigurationManager.isVGAINEnabled() == false)
                            {
                                BigBadMama.showPopupMessage("VCNXNOKEY");
                                return;
                            }
                        }
                        if ((bVCCameraAUX1 == true) &&
                            (!m_cameraMgr.isContentVideoInputResolutionSupported(4).equalsIgnoreCase("device_supported")))
                        {
                            m_cameraMgr.showResolutionOrRefreshRateNotSupported();
                        }
                        else if ((bVCCameraAUX2 == true) &&
                                 (!m_cameraMgr.isContentVideoInputResolutionSupported(5).equalsIgnoreCase("device_supported")))
                        {
                            m_cameraMgr.showResolutionOrRefreshRateNotSupported();
                        }
                        else if ((bVCCameraDOC == true) &&
                                 (!m_cameraMgr.isContentVideoInputResolutionSupported(2).equalsIgnoreCase("device_supported")))
                        {
                            m_cameraMgr.showResolutionOrRefreshRateNotSupported();
                        }
                        else
                        {
                            // Play is reached only when no other source is active and every check
                            // above has passed.
                            source.play();
                        }
                    }
                    else
                    {
                        // example: from document to VCR.
                        if (activeSource.getDeviceID() != source.getDeviceID())
                        {
                            activeSource.stop();
                            setStopToPlay(true);
                        }
                    }
                }
            }
            else
            {
                showVCPopup();
            }
        } // if
    } // onVCPlay

    private void showVCPopup()
    {
        // "VCNXNOKEY" is shown when VGA input is disabled. Otherwise "VGA_SIGNAL_NONE" is shown
        // for 10000.
        if (ConfigurationManager.isVGAINEnabled() == false)
        {
            BigBadMama.showPopupMessage("VCNXNOKEY");
        }
        else
        {
            BigBadMama.showPopupMessage("VGA_SIGNAL_NONE", 10000);
        }
    } // showVCPopup


    public void onPlay( String strSource )
    {
        setSelectedSourceToPlay(strSource);
        // A name that does not match a source is ignored without a popup.
        if ( m_selectedSourceToPlay != null )
        {
            onNextVCPlayState();
        }
    }

    public void onStop( String strSource )
    {
        // A null or unknown name clears the stop target, so onVCStop then only acts on a shown
        // preview.
        setSelectedSourceToStop(strSource);
        onVCStop();
    }

    public void onPause()
    {
        onVCPause();
    }


    /**
     * Toggles graphics. If a source is active it is stopped. If nothing is playable a
     * "FEATURE_NOT_SUPPORTED" popup appears. Otherwise the normal play-or-preview choice runs.
     */
    public void onGraphics()
    {
        // Clears any earlier selection, so getNextPlayableSource uses the VGA, vclan and
        // list-order preference.
        setSelectedSourceToPlay(null);

        ContentSource source = getNextPlayableSource();
        ContentSource activeSource = getActiveSource();


        if (activeSource != null)
        {
            // stop immediately
            activeSource.stop();
        }
        else if ( source == null )
        {
            //source is null
            BigBadMama.showPopupMessage("FEATURE_NOT_SUPPORTED", 10000);
        }
        else
        {
            onNextVCPlayState();
        }

    } // onGraphics

    public void onPreview()
    {

        ContentSource activeSource = getActiveSource();
        ContentSource activePreviewSource = getActivePreviewSource();
        ContentSource playRequestedSource = getPlayRequestedSource();
        ContentSource previewSource = getNextPreviewableSource();

        // The preview toggle runs only when nothing is active or waiting to play. An existing
        // preview is stopped, and otherwise the first previewable source is started.
        if (activeSource == null && playRequestedSource == null)
        {
            if (activePreviewSource != null)
            {
                stopPreview(activePreviewSource);
            }
            else if (previewSource == null)
            {
                return;
            }
            else
            {
                startPreview(previewSource);

                // if the screensaver is showing, show the homescreen so the
                // user will see the preview screen
                IScreenManager iScreenManager = (IScreenManager)InterfaceStore.getInstance().get("IScreenManager") ;
                // If the screen manager is not registered, the preview starts without changing
                // screens.
                if (iScreenManager != null &&
                    iScreenManager.currentScreen().equalsIgnoreCase("screensaver"))
                {
                    // Posted, not sent. The home-screen request is queued to the registrar, while
                    // stopPreview and notifyVideoScreen send directly.
                    Message msg = MessageFactory.getInstance().getMessage(8,
                                                                          39,
                                                                          "home");
                    MessageRegistrar.getInstance().post(msg);
                }
            }
        }
        else if (activeSource != null)
        {
            // a content is active, so stop it first
            onStop(activeSource.getSourceName());
        }
        else if (playRequestedSource != null)
        {
            // a content is starting, so don't try to preview it
        }

    } // onPreview

    /**
     * Order: the source leaves preview, the director is told, and then the input is closed using
     * the stream ID the director stored in startPreview. The "viewpcstopped" notice goes out last.
     */
    public void stopPreview(ContentSource activePreviewSource)
    {
        activePreviewSource.stopPreview();
        m_contentDir.nearAdditionalPreviewStreamStopped();
        m_contentDir.closeVideoInput(m_contentDir.getCameraContentPreviewingStreamID());
        if ((SystemType.getType() == 21) ||
            (SystemType.getType() == 23))
        {
            // Types 21 and 23 turn off both content audio inputs when the preview ends.
            CameraManager.getInstance().enableContentAudioInput(false);
            CameraManager.getInstance().enableSharingContentAudioInput(false);
        }

        Message msg = MessageFactory.getInstance().getMessage(2,
                                                              9,
                                                              "viewpcstopped");
        MessageRegistrar.getInstance().send(msg);
    }

    public void startPreview(ContentSource previewSource)
    {
        int cameraCode = -1;
        // Types 21 and 23 preview the doc camera. All other types preview the aux camera.
        if ( (SystemType.getType() == 21) ||
             (SystemType.getType() == 23) )
        {
            cameraCode = CameraControl.getDOC_CAMERA();
            Trace.traceDebug("Reagan system camera 2 cameraCode = " + cameraCode);
        }
        else
        {
            cameraCode = CameraControl.getAUX_CAMERA();
        }
        int cameraStreamID = -1;
        String resSupported = m_cameraMgr.isContentVideoInputResolutionSupported(cameraCode);

        // Only the exact answer "device_supported", compared without case, starts the preview.
        if (resSupported.equalsIgnoreCase("device_supported"))
        {
            previewSource.preview();
            if ((SystemType.getType() == 21) ||
                (SystemType.getType() == 23))
            {
                // Sharing audio is switched off before plain content audio is switched on.
                CameraManager.getInstance().enableSharingContentAudioInput(false);
                CameraManager.getInstance().enableContentAudioInput(true);
            }
            cameraStreamID = m_contentDir.openVideoInput(cameraCode);
            int aspectRatio = m_cameraMgr.getNearCameraAspectRatio(cameraCode);

            // If openVideoInput returns -1 no stream is recorded, neither the director nor the
            // video screen is told, and the method returns at once.
            if (cameraStreamID == -1)
            {
                Trace.traceDebug("content near preview: open camera io streamID = -1");
                return;
            }
            else
            {
                // The same stream ID is kept both in the director, where stopPreview reads it, and
                // here.
                m_contentDir.setCameraContentPreviewingStreamID(cameraStreamID);
                setContentPreviewingStreamID(cameraStreamID);
                m_contentDir.nearAdditionalPreviewStreamStarted(cameraStreamID, aspectRatio);
                this.notifyVideoScreen("viewingpc");
            }
        }
        else
        {
            Trace.traceDebug(this, "bad resolution");
            // Popups appear only once startup configuration is done. "device_not_supported" gives
            // "VGA_IN_INVALID", and any other answer gives "VGA_SIGNAL_NONE".
            if (ConfigurationManager.getInstance().isStartupConfigDone())
            {
                if (resSupported.equalsIgnoreCase("device_not_supported"))
                {
                    BigBadMama.showPopupMessage("VGA_IN_INVALID");
                }
                else
                {
                    BigBadMama.showPopupMessage("VGA_SIGNAL_NONE");
                }
            }
        }
        
        // Reached after a supported or unsupported resolution, but not after the -1 return above.
        // It restores the layout saved for a SEND_TO_VIEW transition on types 21 and 23.
        if( ((SystemType.getType() == 23) ||
             (SystemType.getType() == 21) ) &&
            (getState() == SEND_TO_VIEW) )
        {
            restoreDME2PipsLayout();
        }

    } // startPreview

    public void showPreviewIfAllowed()
    {
        ContentSource source = null;

        source = getNextPlayableSource();
        // Needs a playable source with VGA attached, preview not already shown, and
        // "contentpreview" on.
        if ((source != null) &&
            (m_bShowingContentPreview == false) &&
            (m_configMgr.getConfigVarBoolean("contentpreview")) &&
            (source.isVGAInputAttached()))
        {
            // The device at ID 1 is cast to VisualConcertDevice with no check, and its VGA
            // resolution must validate before anything starts.
            VisualConcertDevice vcDevice = (VisualConcertDevice)DeviceManager.getInstance().getDevice(1);
            if (vcDevice.validateVGAInResolution())
            {
                // In a conference this previews. Outside one it plays directly, because a preview
                // only makes sense with a far end.
                if (ConferenceStats.getInstance().amIConference() > 0)
                {
                    onVCPreview();
                }
                else
                {
                    onVCPlay();
                }
            }
        }
    } // showPreviewIfAllowed


    public boolean isVCLanAvailable()
    {
        boolean rc   = false;
        ContentSource source = findSource("vclan");

        if (source != null)
        {
            rc = true;
        }
        return rc;
    } // isVCLanAvailable

    public boolean isVCLanRunning()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("vclan");
        ContentSource activeSource = getActiveSource();
        // Uses a prefix match of the active source's name against the full name of the found vclan
        // source.
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().startsWith(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVCLanRunning

    public boolean isVisualConcertAvailable()
    {
        // The source is found by prefix, so any source whose name begins "Visual Concert" counts.
        return (findSource("Visual Concert") != null);
    }

    public boolean isVisualConcertRunning()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("Visual Concert");
        ContentSource activeSource = getActiveSource();
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().startsWith(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVisualConcertRunning

    public boolean isVCCameraDocAvailable()
    {
        boolean rc   = false;
        ContentSource source = null;

        source = findSource("doc");
        if (source != null)
        {
            rc = true;
        }
        return rc;
    } // isVCCameraDocAvailable

    public boolean isVCCameraVcrAvailable()
    {
        boolean rc   = false;
        ContentSource source = findSource("vcr");

        if (source != null)
        {
            rc = true;
        }
        return rc;
    } // isVCCameraVcrAvailable

    public boolean isVCCameraAux1Available()
    {
        boolean rc   = false;

        ContentSource source = findSource("aux1");
        if (source != null)
        {
            rc = true;
        }
        return rc;
    } // isVCCameraAux1Available


    public boolean isVCCameraAux2Available()
    {
        boolean rc   = false;
        ContentSource source = findSource("aux2");
        if (source != null)
        {
            rc = true;
        }
        return rc;
    } // isVCCameraAux2Available

    public boolean isVCCameraDocRunning()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("doc");
        ContentSource activeSource = getActiveSource();
        // The doc and vcr checks use startsWith, while the aux1 and aux2 checks below use exact
        // equals.
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().startsWith(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVCCameraDocRunning

    public boolean isVCCameraVcrRunning()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("vcr");
        ContentSource activeSource = getActiveSource();
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().startsWith(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVCCameraVcrRunning

    public boolean isVCCameraAux1Running()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("aux1");
        ContentSource activeSource = getActiveSource();
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().equals(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVCCameraAux1Running

    public boolean isVCCameraAux2Running()
    {
        boolean rc   = false;
        ContentSource vcSource = findSource("aux2");
        ContentSource activeSource = getActiveSource();
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().equals(vcSource.getSourceName()))
        {
            rc = true;
        }
        return rc;
    } // isVCCameraAux2Running

    public boolean isSourceRunning( String sourceName )
    {
        boolean rc   = false;
        // vcSource is used only to check that a matching source exists. The active name is
        // compared by prefix against the name passed in, so "aux" counts as running when aux1 or
        // aux2 plays.
        ContentSource vcSource = findSource(sourceName);
        ContentSource activeSource = getActiveSource();
        if (activeSource != null &&
            vcSource != null &&
            activeSource.getSourceName().startsWith(sourceName))
        {
            rc = true;
        }
        return rc;
    } // isSourceRunning


    public void setContentStreamID(int streamID)
    {
        m_contentStreamID = streamID;
    }

    public int getContentPreviewingStreamID()
    {
        return m_contentPreviewingStreamID;
    }

    public void setContentPreviewingStreamID(int streamID)
    {
        m_contentPreviewingStreamID = streamID;
    }

    public int getContentStreamID()
    {
        return m_contentStreamID;
    }

    public int getCurrentContentRunningCameraNumber()
    {
        // Checked in the order doc, vcr, aux1, aux2. The result is -1 when nothing plays or when
        // the active source is not one of these cameras, such as Visual Concert.
        int number = -1; // not found
        if (isVCCameraDocRunning())
        {
            number = 2; // doc camera
        }
        else if (isVCCameraVcrRunning())
        {
            number = 3; // vcr camera
        }
        else if (isVCCameraAux1Running())
        {
            number = 4;
        }
        else if (isVCCameraAux2Running())
        {
            number = 5;
        }
        return number;
    }

    public void notifyVideoScreen(String variableName)
    {
        // Same message shape (2, 9, name) that stopPreview uses for "viewpcstopped". startPreview
        // passes "viewingpc".
        Message msg = MessageFactory.getInstance().getMessage(2,
                                                          9,
                                                          variableName);
        MessageRegistrar.getInstance().send(msg);
    }

    // Content is ready to play only when every source is either
    // available or running.
    public boolean isReadyToPlayContent()
    {
        // An empty list counts as ready. The first source that is neither available nor playing,
        // for example one previewing, makes the result false.
        boolean bRC = true;
        ContentSource sourceEnumElement = null;
        Enumeration e = m_sourceVector.elements();
        while (e.hasMoreElements())
        {
            sourceEnumElement = (ContentSource)e.nextElement();
            if ((sourceEnumElement.getState() != ContentSource.CONNECTED_OR_STOPPING) &&
                (sourceEnumElement.getState() != ContentSource.PLAYING))
            {
                Trace.traceDebug(this,"isReadyToPlayContent: not ready: source = " + sourceEnumElement.getSourceName());
                bRC = false;
                break;
            }
        }
            
        Trace.traceDebug(this,"isReadyToPlayContent = " + bRC);
                    
        return bRC ;
    } // isReadyToPlayContent

    /*
       Start a content source after DELAY_CONTENT_TIME.
    */
    public void delayContentStart(String sDelaySource)
    {
        // The name is stored before subscribing, so the timer callback always sees the source it
        // should play.
        m_delayContentSource  = sDelaySource;
        m_delayContentTimerID = ThreadTimer.getInstance().subscribe(this, DELAY_CONTENT_TIME, true);

    } // void delayContentStart

    /*
    ** ITimerListener implementation
    */
    public boolean update(int nTimerID)
    {
        // Callbacks for other timer IDs return true and change nothing.
        if (nTimerID == m_delayContentTimerID)
        {
            String sContentSourceName = "";
            ContentSource source = getActiveSource();

            // Plays only if nothing is active. After onPlay the timer is unsubscribed and false is
            // returned. While a source is still active it returns true, keeping the subscription
            // and the stored name.
            if (source == null)
            {
                onPlay(m_delayContentSource);

                // stop the delay timer
                ThreadTimer.getInstance().unsubscribe(this, m_delayContentTimerID);

                return false;
            }
        }
        return true;
    }

    public String getDME2PipsLayout()
    {
        return m_strDME2PipsLayout;
    }
    public int getState()
    {
        return m_state;
    }
    public void setState(int transitionState)
    {
        m_state = transitionState;
    }

    public void forceDME2PipsFullScreen(int states)
    {
        // Saves the current layout before overwriting it. A second call before
        // restoreDME2PipsLayout would save "Full_Screen" itself as the layout to put back.
        m_strDME2PipsLayout = ConfigurationManager.getInstance().getConfigVar("dme2videomode");
        m_state = states;
        ConfigurationManager.getInstance().setConfigVar("dme2videomode", "Full_Screen", false);
    }

    public void restoreDME2PipsLayout()
    {
        // Resets the transition state to -1 and writes back the layout saved by the last
        // forceDME2PipsFullScreen.
        m_state = -1;
        ConfigurationManager.getInstance().setConfigVar("dme2videomode", m_strDME2PipsLayout, false);
    }
} // ContentManager
