package rallavex.screens.videoscreen;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.SkinImagePainter;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.nativeaccess.ButtonSequenceHandler;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.ClosedCaption;
import rallavex.screens.VideoWindow;
import rallavex.util.ITimerListener;
import rallavex.widget.Widget;

/**
 * This is the full-screen video panel. It builds the video windows and the TV, Mini and Info bars
 * from skin variable names. It also places the bars using location constants chosen by the current
 * screen format.
 */
public final class VideoScreenManager extends VideoScreenPanel implements
    ITimerListener, ComponentListener, IVideoScreenDeviceListener, IPreset
{
    private static final boolean DEBUG_OUTPUT               = false;
    private static final boolean USE_OLD_CALLERID_CODE      = false;
    private static final int PIP_LAYOUT_TIMEOUT             = 2500;

    /**
     * This handler is fetched once, when the class loads, and all instances share it.
     */
    static ButtonSequenceHandler ms_buttonSequenceHandler   = ButtonSequenceHandler.getInstance();
    private static String ms_nearImage = "NearFar1.png";
    private static String ms_farImage = "NearFar8.png";
    private static String ms_nearFarCamera = "nearFarCamera";
    private static String ms_lastControlString = "near";
    private static String ms_dtmf = "dtmf";
    private static String[] ms_cameraTrackingAnimationFrames  = null;
    /**
     * The frames run from near to far, and ms_farToNear lists the same frames in reverse. Both
     * ends hold the values of ms_nearImage and ms_farImage as they were at class load. Assigning
     * those strings later does not change these arrays.
     */
    private static String[] ms_nearToFar = {
        ms_nearImage,
        "NearFar2.png",
        "NearFar3.png",
        "NearFar4.png",
        "NearFar5.png",
        "NearFar6.png",
        "NearFar7.png",
        ms_farImage,
    };
    private static String[] ms_farToNear = {
        ms_farImage,
        "NearFar7.png",
        "NearFar6.png",
        "NearFar5.png",
        "NearFar4.png",
        "NearFar3.png",
        "NearFar2.png",
        ms_nearImage,
    };
    private static String[] ms_animationFrames  = null;
    private static int ms_cameraPressedMessageID = -1;
    private static int ms_animationFrame =  0;
    private static int ms_nearCameraSelected = 1;
    private static int ms_farCameraSelected = 1;
    private static int ms_trackingAnimationFrame = -1;
    private static int ms_ePIPState               = 0;

    private ContentDirector m_contentDir                      = null;
    private DisplayManager m_displayMgr                     = null;
    private ClosedCaption m_closedCaptionPanel = null;

    // Source Manager Views
    private PCIconSourceManager m_pcSourceMgr               = null;
    private ContentIconSourceManager m_contentSourceMgr     = null;

    private ISystemStatusUpdater m_statsUpdaterInterface    = null;
    /**
     * This singleton is captured at construction. getCustomControl calls getInstance() again
     * instead of using this field.
     */
    private final ConferenceStats m_confStats               = ConferenceStats.getInstance();
    private SkinImagePainter m_skinPainter;


    private CameraManager m_cameraMgr;

    private PButton m_paintCameraIcon                 = null;

    /**
    * Camera touch control overlay panel
    */
    private PImagePanel m_cameraTouchControlHelperGridPanel       = null;

    /**
    * TV Bar
    */
    private TVBar m_TVBar                   = null;
    private MiniBar m_MiniBar               = null;
    private InfoBar m_InfoBar               = null;
    /**
    * Widgets
    */
    private Widget m_monitor1Widget         = null;
    private Widget m_monitor2Widget         = null;
    private Widget m_monitor3Widget         = null;
    private Widget m_pipWidget              = null;
    private Widget m_TVBarWidget            = null;
    private Widget m_MiniBarWidget          = null;
    private Widget m_InfoBarWidget          = null;
    private Widget m_DTMFWidget            = null;

    private boolean m_bPipShown             = false;
    private boolean m_bShowTimeElapsed      = false;
    private boolean m_bShowLocalTime        = false;
    private boolean m_bAllowVideoGraphics   = true;
    private boolean m_bCameraPIP            = false;
    private boolean m_bRemotePIP            = false;
    private boolean m_useFullBuffer         = true;
    private boolean m_farSiteCallerIDShown  = false;
    private boolean m_bHideVideoUntilReady  = false;
    private boolean m_bNearFarShown         = false;
    private boolean m_loaded                = false;
    /**
     * This is read once, while the instance is being built. A later change to "monitor1display" is
     * not picked up by this field.
     */
    private boolean m_bMonitor1_16x9        = getConfigVar(
                                    "monitor1display").equals("16:9");
    private boolean m_bLargeStatusIconPanelShown    = false;
    // If the TV menu is currently being displayed.
    private boolean m_bTVBarShow                       = false;
    private boolean m_bNearMuteState         = false;
    private boolean m_bFarMuteState         = false;
    private int m_bEncryptionState          = 3;
    private int m_currentPipLocation        = 0;

    public String m_controlString            = null;
    private String m_timeInCallText          = "";
    private String m_encryptionMsg           = null;
    private String m_videoScreenText         = "";
    private String m_videoScreenVideoAvailableText = "";
    private String m_otherInfoText           = "";
    private String m_farSiteCallerID         = "";
    private String m_videoScreenTextLine[] = {"", "", ""};

    private int m_cameraTrackingAnimationID  = -1;
    private int m_hidePIPTimerID             = -1;
    private int m_videoTextTimer             = -1;
    private int m_dtmfKeyPadTimerID             = -1;
    private int m_otherInfoTextTimer         = -1;
    private int m_MainTimerID                  = -1;
    private int m_SecondaryTimerID             = -1;
    private int m_InfoTimerID                  = -1;
    private int m_InfoButtonTimerID                  = -1;
    private int m_nearFarButtonTimerID                  = -1;
    private int m_farSiteCallerIDDisplayTime = 0;
    private int m_farSiteCallerIDTimer       = -1;
    private int m_timeInCallTimerID          = -1;
    private int m_nTimerInterval            = 1000;
    private int m_clickAndViewDTMFTimerID                 = -1;
    private int m_nearFarAnimationID                    = -1;
    private int m_insufficientBandwidthTimerID   = -1;
    private int m_buttonEventMode            = 0;
    private int m_videoPanelLayoutMode       = 0;

    // time in call variables
    private long m_lastElapsedHours = 0;
    private long m_lastElapsedMins  = -1L;
    private long m_lastElapsedSecs  = -1L;

    // Bar locations adjusted for the current screen format
    private Point TVBAR_BOTTOM_LOC_ADJ        = null;
    private Point TVBAR_TOP_LOC_ADJ           = null;

    private Point MINIBAR_BOTTOM_LOC_ADJ        = null;
    private Point MINIBAR_TOP_LOC_ADJ           = null;

    private Point INFOBAR_BOTTOM_LOC_ADJ        = null;
    private Point INFOBAR_TOP_LOC_ADJ           = null;

    private Point INFOBAR_BOTTOM_LOC_ADJ2       = null;
    private Point INFOBAR_TOP_LOC_ADJ2          = null;

    private boolean m_bActiveScreen		= false;

    public VideoScreenManager()
    {
        // The closed caption panel is set up before the manager singletons are fetched.
        setClosedCaptionPanel();

        m_cameraMgr		= CameraManager.getInstance();
        m_contentDir              = ContentDirector.getInstance();
        m_displayMgr              = DisplayManager.getInstance();

        // Set Content and PC icons
        m_pcSourceMgr               = PCIconSourceManager.getInstance();
        m_contentSourceMgr          = ContentIconSourceManager.getInstance();
        // This runs on every construction, so every new instance re-runs the widget constant
        // update.
        VScreenConstants.updateDMEWidgetConstants();
    }

    /**
    *
    * Take the given skinless dimension and override with full screen
    * size
    *
    * @see IScreen#setSize
    */
    @Override
    public void setSize(Dimension d)
    {
        // Overscan is only set when the format is non-zero. For format 0 it is neither set nor
        // cleared here, so an offset set earlier stays in effect.
        if (ScreenSetting.getCurrentScreenFormat() != 0)
            super.setOverscanOffset(new Point(0,0), new Dimension(80,80)); // set default overscan
        // The given dimension is never used; the panel always takes the full screen size for the
        // current format.
        super.setSize(ScreenSetting.getFullScreenSize());
    }

    /**
    *
    * Ignore given skinless position and initialize to the top left
    * of the screen
    *
    * @see IScreen#setLocation
    */
    @Override
    public void setLocation(Point p)
    {
        // The given point is never used, so the panel always sits at the origin.
        super.setLocation(new Point(0, 0));
    }

    /**
    * Initialize and load skins based on the screen/panel name
    *
    * @see ICustom#getCustomControl
    */
    @Override
    public ICustom getCustomControl(String strVariable, Point gridLocation)
    {
        // The result is null for CameraIconPanel, and for any name the superclass also returns
        // null for.
        ICustom comp                     = null;

        if(strVariable.equals("VideoScreenFull"))
        {
            // Create the video panel portion of the screen
            VideoWindow video = new VideoWindow(0);
            video.setDescription("VideoScreenFull");
            comp = video;
        }
        else if(strVariable.equals("VideoMonitor2"))
        {
            // Create the video panel portion of the screen
            VideoWindow video = new VideoWindow(1);
            video.setDescription("VideoMonitor2");
            comp = video;
            // If not in a call, then don't show this
            if(ConferenceStats.getInstance().amIConference() == 0)
                video.setVisible(false);
        }
        else if(strVariable.equals("VideoMonitor3"))
        {
            // Create the video panel portion of the screen
            VideoWindow video = new VideoWindow(4);
            video.setDescription("VideoMonitor3");
            comp = video;
            // If not in a call, then show this
            if(ConferenceStats.getInstance().amIConference() == 0)
                video.setVisible(true);
        }
        else if(strVariable.equals("TVBar"))
        {
            // TV Bar
            comp = createTVBar(strVariable, gridLocation);
        }
        else if(strVariable.equals("MiniBar"))
        {
            // Mini Bar
            comp = createMiniBar(strVariable, gridLocation);
        }
        else if(strVariable.equals("InfoBar"))
        {
            // Info Bar
            comp = createInfoBar(strVariable, gridLocation);
        }
        else if(strVariable.equals("CameraIconPanel"))
        {
            // No control for the camera icon panel
        }
        else
            comp = super.getCustomControl(strVariable, gridLocation);

        return comp;
    }

    /**
     *
     * Create and initialize the TV bar
     *
     * @param strVariable
     * @param gridLocation
     * @return component
     */
    private ICustom createTVBar(String strVariable, Point gridLocation)
    {
        ICustom comp       		= null;

        m_TVBar = new TVBar(this);
        comp    			= new CustomAdapter(m_TVBar);

        return comp;
    }

    /**
     *
     * Create and initialize the Mini bar
     *
     * @param strVariable
     * @param gridLocation
     * @return component
     */
    private ICustom createMiniBar(String strVariable, Point gridLocation)
    {
        ICustom comp       		= null;

        m_MiniBar = new MiniBar(this);
        comp    			= new CustomAdapter(m_MiniBar);

        return comp;
    }

    /**
     *
     * Create and initialize the Info bar
     *
     * @param strVariable
     * @param gridLocation
     * @return component
     */
    private ICustom createInfoBar(String strVariable, Point gridLocation)
    {
        ICustom comp       		= null;

        m_InfoBar = new InfoBar(this);
        comp    			= new CustomAdapter(m_InfoBar);

        return comp;
    }

    /**
     * Set the widget locations based on the current screen format.
     * Unknown formats leave the locations unchanged.
     */
    private void setupWidgetLocations()
    {
        // Initialize the widget locations based on the screen format
        switch(ScreenSetting.getCurrentScreenFormat())
        {
            // Formats 0 and 7 share one layout, and formats 1 and 8 share the PAL layout below.
            // Adding a format that should reuse a layout means adding a case label here.
            case 0:
            case 7:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC;
                INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC2;
                INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC2;

                break;
            }
            case 1:
            case 8:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_PAL;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_PAL;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_PAL;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_PAL;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_PAL;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_PAL;
                INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_PAL2;
                INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_PAL2;

                break;
            }
            // Format 3 assigns no second info bar locations. The INFOBAR_*_ADJ2 fields keep
            // whatever an earlier call for another format set, or stay null if no earlier call set
            // them.
            case 3:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_8X6;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_8X6;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_8X6;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_8X6;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_8X6;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_8X6;
                break;
            }
            // Format 4 picks its bottom locations by the monitor output signal, which is read on
            // every call. The top locations are the same constants in both branches; only the
            // bottom ones switch to the _SP variants when the signal is "DVI".
            case 4:
            {
                if (ConfigurationManager.getInstance().getConfigVar(
                        "monitoroutputsignal").equals("DVI"))
                {
                    TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_10X7_SP;
                    TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_10X7;

                    MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_10X7_SP;
                    MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_10X7;

                    INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_10X7_SP;
                    INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_10X7;
                    INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_10X72_SP;
                    INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_10X72;
                }
                else
                {
                    TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_10X7;
                    TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_10X7;

                    MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_10X7;
                    MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_10X7;

                    INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_10X7;
                    INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_10X7;
                    INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_10X72;
                    INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_10X72;
                }

            break;
            }
            case 6:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_720P;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_720P;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_720P;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_720P;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_720P;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_720P;
                INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_720P2;
                INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_720P2;

                break;
            }
            // Format 9 sets all eight locations, including both info bar pairs.
            case 9:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_16X10;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_16X10;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_16X10;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_16X10;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_16X10;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_16X10;
                INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_16X102;
                INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_16X102;

                break;
            }
            // Any other format, such as 2 or 5, leaves all sixteen fields as they were, which is
            // null before the first successful call.
            default:
                break;
        }
    }
}
