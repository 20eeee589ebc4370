/*
 * Runs the full-screen in-call video screen. It builds the video windows and three overlay bars
 * (TVBar, MiniBar, InfoBar) from the widget definition and places them for the screen format and
 * PIP location. It then keeps them current from remote-control button messages, conference,
 * connection, microphone, variable and configuration messages, and ThreadTimer callbacks. Most
 * state lives in instance fields shared by every handler: the controlled camera side in
 * m_controlString ("near" or "far"), visibility flags, and timer IDs that hold -1 while
 * unsubscribed, which update(int) uses to tell expiring timers apart. loadDefination sets the side
 * before the definition loads, and prePaintInit and postPaintInit bracket the first paint by
 * freezing video and suspending display changes. removeAllThread undoes this in reverse and ends
 * in removeAll, which drops every widget reference and timer subscription; display layouts 0 to 4
 * are chosen by calculateNewDisplayMode and applied by updateDisplayMode.
 */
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
import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJImage;
import ceej.cwt.Attribute;
import ceej.cwt.Matrix;
import ceej.cwt.effects.BitmapShader;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import rallavex.constants.FeatureSet;
import rallavex.constants.GUIColor;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemType;
import rallavex.control.PComponent;
import rallavex.control.PVideoComponent;
import rallavex.control.PopupFrame;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.MessageRegistrar;
import rallavex.util.ThreadTimer;
import rallavex.widget.WidgetActionButton;
import rallavex.conference.ConferenceManager;
import rallavex.control.POptionsPanel;
import rallavex.control.PPopupWindow;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.ScreenManager;
import rallavex.util.trace.Trace;
import rallavex.conference.ConnectionEncrypt;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.conference.KeypadManager;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.SystemSetting;
import rallavex.control.ImageManager;
import rallavex.presentation.camera.CamUtil;
import rallavex.constants.GUIFont;
import rallavex.framework.ContentPanel;
import rallavex.message.RemoteControlManager;
import rallavex.screens.CallProgress;
import rallavex.util.PVector;
import rallavex.util.PrintfFormat;
import rallavex.widget.WidgetLabel;
import java.awt.event.ComponentEvent;
import rallavex.control.PPIPPanel;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.control.PLabel;
import rallavex.framework.BackgroundDBPanel;
import rallavex.message.IMessageListener;

public final class VideoScreenManager extends VideoScreenPanel implements
    ITimerListener, ComponentListener, IVideoScreenDeviceListener, IPreset
{
    private static final boolean DEBUG_OUTPUT               = false;
    private static final boolean USE_OLD_CALLERID_CODE      = false;
    private static final int PIP_LAYOUT_TIMEOUT             = 2500;

    /**
     * Static, so every instance shares one handler; the near and far long-press listeners at the
     * end of the class register with it.
     */
    static ButtonSequenceHandler ms_buttonSequenceHandler   = ButtonSequenceHandler.getInstance();
    /**
     * Image shown while the near side is controlled. setCameraIconNearImage can replace it with a
     * tracking icon at run time and rewrites the matching ends of both frame arrays, so the value
     * is not fixed after class load.
     */
    private static String ms_nearImage = "NearFar1.png";
    private static String ms_farImage = "NearFar8.png";
    /**
     * Widget variable name of the near/far camera button; every lookup of that button through
     * findWidgetVariable uses this string.
     */
    private static String ms_nearFarCamera = "nearFarCamera";
    /**
     * Last side set by updateNearFarControls. Because it is static it survives removeAll, and
     * loadDefination restores it when the requested side is "back".
     */
    private static String ms_lastControlString = "near";
    /**
     * Widget variable name of the DTMF keypad button.
     */
    private static String ms_dtmf = "dtmf";
    /**
     * Frames of the running tracking-icon animation, picked on each tick by doCameraTracking from
     * the VScreenConstants tracking arrays and reset to null once the last frame is shown.
     */
    private static String[] ms_cameraTrackingAnimationFrames  = null;
    /**
     * Eight frames played when switching to far. At class load element 0 and element 7 hold the
     * same strings as ms_nearImage and ms_farImage; the setCameraIcon...Image methods rewrite
     * those two slots when a tracking icon is installed.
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
    /**
     * Reverse of ms_nearToFar, played when switching to near; its last element is the near image
     * and its first the far image.
     */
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
    /**
     * Frame array of the running near/far animation, or null when none runs. doNearFarAnimation
     * returns false as soon as it sees null, which ends its timer.
     */
    private static String[] ms_animationFrames  = null;
    /**
     * Timer ID for the delayed camera-button message handled in update(int); -1 when none.
     * removeAll unsubscribes it and resets it to -1.
     */
    private static int ms_cameraPressedMessageID = -1;
    /**
     * Index of the frame last shown by doNearFarAnimation. It is 0 between animations because
     * frame 0 is already on screen, so the first tick pre-increments to index 1.
     */
    private static int ms_animationFrame =  0;
    /**
     * Camera indexes recorded from CameraManager in init and refreshed on nearsource, farsource,
     * speaker and termView updates.
     */
    private static int ms_nearCameraSelected = 1;
    private static int ms_farCameraSelected = 1;
    /**
     * Current tracking-animation frame; -1 means none is shown yet, so doCameraTracking's
     * pre-increment starts at frame 0. updateCameraNearFarIcon resets it to -1.
     */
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
     * Conference statistics singleton, consulted for call counts, mute states, encryption,
     * connection names and elapsed call time.
     */
    private final ConferenceStats m_confStats               = ConferenceStats.getInstance();
    private SkinImagePainter m_skinPainter;


    private CameraManager m_cameraMgr;

    /**
     * Set to the near/far button just before its image changes. paint uses it to recognise a
     * repaint clipped exactly to that button and redraw the button alone, and clears it after
     * every call.
     */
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
    /**
     * The second and third video windows exist only in display modes 1 to 3; updateDisplayMode
     * creates, moves and removes them.
     */
    private Widget m_monitor2Widget         = null;
    private Widget m_monitor3Widget         = null;
    /**
     * PIP panel widget. It exists only while the layout mode is 0: updateDisplayMode removes it
     * when leaving mode 0 and recreates it when returning.
     */
    private Widget m_pipWidget              = null;
    private Widget m_TVBarWidget            = null;
    private Widget m_MiniBarWidget          = null;
    private Widget m_InfoBarWidget          = null;
    /**
     * DTMF keypad button, positioned next to the PIP corner in init and again on every piplocation
     * change.
     */
    private Widget m_DTMFWidget            = null;

    /**
     * Mirrors the PIP widget's visibility; showCameraPIP changes the widget only when the
     * requested state differs from this flag.
     */
    private boolean m_bPipShown             = false;
    /**
     * Set from the timeelapsed config in init: Elapsed_Time shows the call duration, Local_Time
     * the clock, and any other value neither.
     */
    private boolean m_bShowTimeElapsed      = false;
    private boolean m_bShowLocalTime        = false;
    /**
     * When false, the TV bar, info bar, MiniBar, keypad widget, near/far animation and preset
     * messages are not drawn. init clears it in a call unless displayiconsincall is set, and on
     * system types 21 and 23 outside a call.
     */
    private boolean m_bAllowVideoGraphics   = true;
    /**
     * Camera PIP mode (pipstate "Camera") flashes the PIP on camera actions; remote PIP mode
     * (pipstate "Auto") shows it on pickup. onPIPStateChange never leaves both set.
     */
    private boolean m_bCameraPIP            = false;
    private boolean m_bRemotePIP            = false;
    private boolean m_useFullBuffer         = true;
    /**
     * True while caller ID counts as shown; it gates re-showing after a FarSiteCallerID notice and
     * hiding in hideOtherStuffWhileShowingPresets and showVideoScreenText.
     */
    private boolean m_farSiteCallerIDShown  = false;
    private boolean m_bHideVideoUntilReady  = false;
    private boolean m_bNearFarShown         = false;
    /**
     * Guards loadDefination so the definition and video windows are built once per load; removeAll
     * clears it.
     */
    private boolean m_loaded                = false;
    /**
     * Evaluated at construction and refreshed on any monitor setting change. When true,
     * createVideoWidget and moveVideoWidget convert grid positions and sizes to 16:9.
     */
    private boolean m_bMonitor1_16x9        = getConfigVar(
                                    "monitor1display").equals("16:9");
    private boolean m_bLargeStatusIconPanelShown    = false;
    // If the TV menu is currently being displayed.
    private boolean m_bTVBarShow                       = false;
    // If the DTMF keypad is currently being displayed.
    private boolean m_bDTMFKeypadShown                 = false;
    private boolean m_bNearMuteState         = false;
    private boolean m_bFarMuteState         = false;
    /**
     * Conference encryption status. For 3 no status text is built, neither in loadDefination nor
     * in the EncryptionStatusVar handler; 1 or 2 keeps the MiniBar up while in a call.
     */
    private int m_nEncryptionState          = 3;
    /**
     * PIP corner index from the piplocation config. 0 and 3 move the bars to the top, 1 and 2 put
     * closed captions at the bottom, and the value is used directly as an index into the
     * ScreenSetting PIP location arrays.
     */
    private int m_currentPipLocation        = 0;

    /**
     * Side the remote currently controls, "near" or "far"; null before the first load and after
     * removeAll. Many handlers call equals on it without a null check, so they rely on it being
     * set.
     */
    public String m_controlString            = null;
    /**
     * Last formatted time text, kept so showTimeInCallText can show it again between updates.
     */
    private String m_timeInCallText          = "";
    private String m_encryptionMsg           = null;
    private String m_videoScreenText         = "";
    private String m_videoScreenVideoAvailableText = "";
    private String m_otherInfoText           = "";
    /**
     * Caller ID last stored by setFarSiteCallerID. The speaker handler compares new names with it,
     * so a repeated notice for the same speaker neither restarts the display timer nor redraws.
     */
    private String m_farSiteCallerID         = "";
    /**
     * Up to three truncated far-site names, filled by updateFarSiteNames or
     * updateFarSiteNamesViaTermView and matched against the speaker by showCallerIDText.
     */
    private String m_videoScreenTextLine[] = {"", "", ""};

    /**
     * Timer IDs from here on hold -1 while unsubscribed. update(int) compares the firing ID with
     * each of them, and removeAll unsubscribes any that are set.
     */
    private int m_cameraTrackingAnimationID  = -1;
    private int m_hidePIPTimerID             = -1;
    private int m_videoTextTimer             = -1;
    private int m_dtmfKeyPadTimerID             = -1;
    private int m_otherInfoTextTimer         = -1;
    /**
     * The main timer hides the TV bar, the secondary timer the MiniBar and the info timer the info
     * bar; each runs 10 s as a one-shot.
     */
    private int m_MainTimerID                  = -1;
    private int m_SecondaryTimerID             = -1;
    private int m_InfoTimerID                  = -1;
    /**
     * While the 1.5 s help-button timer runs, a second help press opens the network status screen.
     * The near/far timer below gives a second near or far press the same window to switch
     * tracking.
     */
    private int m_InfoButtonTimerID                  = -1;
    private int m_nearFarButtonTimerID                  = -1;
    /**
     * -1 shows caller ID always, 0 never, and a positive value is the display time in
     * milliseconds, e.g. "5" becomes 5000.
     */
    private int m_farSiteCallerIDDisplayTime = 0;
    private int m_farSiteCallerIDTimer       = -1;
    private int m_timeInCallTimerID          = -1;
    /**
     * Time-in-call tick in ms: 100 while the call is under one minute so the seconds follow
     * closely, 1000 otherwise.
     */
    private int m_nTimerInterval            = 1000;
    private int m_clickAndViewDTMFTimerID                 = -1;
    private int m_nearFarAnimationID                    = -1;
    private int m_insufficientBandwidthTimerID   = -1;
    /**
     * 0 sends digit keys to presets, 2 sends them as DTMF tones (set while the keypad shows, or
     * when remotecontrolkeypad is Tones); processAssciiKey and the near/far handlers also test for
     * 1.
     */
    private int m_buttonEventMode            = 0;
    /**
     * Layout from calculateNewDisplayMode: 0 single window with PIP, 1 Side_by_Side, 2
     * 1_Big_2_Small, 3 1_Big_1_Small, 4 Full_Screen.
     */
    private int m_videoPanelLayoutMode       = 0;

    // time in call variables
    private long m_lastElapsedHours = 0;
    /**
     * Last elapsed minute and second shown. Starting at -1 makes the first elapsed-time update
     * always produce text.
     */
    private long m_lastElapsedMins  = -1L;
    private long m_lastElapsedSecs  = -1L;

    // Bar locations adjusted for the current screen format
    private Point TVBAR_BOTTOM_LOC_ADJ        = null;
    /**
     * Bar positions chosen by setupWidgetLocations for the current screen format. They stay null
     * until it runs and keep their old values for formats it doesn't handle.
     */
    private Point TVBAR_TOP_LOC_ADJ           = null;

    private Point MINIBAR_BOTTOM_LOC_ADJ        = null;
    private Point MINIBAR_TOP_LOC_ADJ           = null;

    private Point INFOBAR_BOTTOM_LOC_ADJ        = null;
    private Point INFOBAR_TOP_LOC_ADJ           = null;

    /**
     * Second set of info bar positions, used by showInfoBar while the TV bar is also visible.
     */
    private Point INFOBAR_BOTTOM_LOC_ADJ2       = null;
    private Point INFOBAR_TOP_LOC_ADJ2          = null;

    /**
     * True from the end of init until removeAllThread; both component listeners ignore events
     * outside that span.
     */
    private boolean m_bActiveScreen		= false;

    public VideoScreenManager()
    {
        // The caption panel is created first because updateFarSiteNames and
        // updateFarSiteNamesViaTermView dereference it without a null check.
        setClosedCaptionPanel();

        m_cameraMgr		= CameraManager.getInstance();
        m_contentDir              = ContentDirector.getInstance();
        m_displayMgr              = DisplayManager.getInstance();

        // Set Content and PC icons
        m_pcSourceMgr               = PCIconSourceManager.getInstance();
        m_contentSourceMgr          = ContentIconSourceManager.getInstance();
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
        // The given size is ignored and the panel always takes the full screen size. For any
        // screen format other than 0 the overscan offset is reset first to the origin with an 80
        // by 80 dimension.
        if (ScreenSetting.getCurrentScreenFormat() != 0)
            super.setOverscanOffset(new Point(0,0), new Dimension(80,80)); // set default overscan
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
        // The panel is always pinned at the origin, whatever point is passed.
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
        ICustom comp                     = null;

        // Each known variable name creates its own component and unknown names go to the base
        // class; "CameraIconPanel" returns null, so no control is created for it.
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

        // The bar is owned by this screen and kept in m_TVBar; init later looks up its widget
        // under the same "TVBar" name and positions it.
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

        // Kept in m_MiniBar; init finds its widget under "MiniBar" and starts it hidden.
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

        // Kept in m_InfoBar; init finds its widget under "InfoBar" and starts it hidden.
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
            // Formats 0 and 7 share the base constants.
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
            // Formats 1 and 8 share the _PAL constants.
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
            // Format 3 uses the _8X6 constants.
            case 3:
            {
                TVBAR_BOTTOM_LOC_ADJ    = VScreenConstants.TVBAR_BOTTOM_LOC_8X6;
                TVBAR_TOP_LOC_ADJ       = VScreenConstants.TVBAR_TOP_LOC_8X6;

                MINIBAR_BOTTOM_LOC_ADJ    = VScreenConstants.MINIBAR_BOTTOM_LOC_8X6;
                MINIBAR_TOP_LOC_ADJ       = VScreenConstants.MINIBAR_TOP_LOC_8X6;

                INFOBAR_BOTTOM_LOC_ADJ    = VScreenConstants.INFOBAR_BOTTOM_LOC_8X6;
                INFOBAR_TOP_LOC_ADJ       = VScreenConstants.INFOBAR_TOP_LOC_8X6;
                INFOBAR_BOTTOM_LOC_ADJ2    = VScreenConstants.INFOBAR_BOTTOM_LOC_8X62;
                INFOBAR_TOP_LOC_ADJ2       = VScreenConstants.INFOBAR_TOP_LOC_8X62;
                break;
            }
            case 4:
            {
                // Format 4 picks the _SP bottom positions for DVI output; the top positions are
                // the same for both outputs.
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
            // Any other format leaves the previous values, which are still null if no case ever
            // matched; init then hands those null points to the bar widgets.
            default:
                break;
        }
    }

	public void init() {
        // The base class initialises first, then the content director's video panels are cleared
        // before this screen's widgets are configured.
        super.init();
		m_contentDir.removeVideoPanels();

        // With m_controlString set by loadDefination and unchanged, this call takes the
        // non-animating branch and just draws the current side's icon; a null value makes it
        // return at once.
        updateNearFarControls(m_controlString);

        // Record the currently selected near and far cameras.
        ms_nearCameraSelected = m_cameraMgr.getCurrentCamera();
        ms_farCameraSelected  = m_cameraMgr.getCurrentFarCamera();

        // Set Skin image for main screen camera name.
        Widget widget = findWidgetVariable("cameraname");
        if (widget != null && widget.getType() == 1 && widget.isValid()) {
            PComponent comp = (PComponent)widget.getComponent();
            comp.useSkinBackground("CamSelBG", SkinImagePainter.IMAGE_FOCUS_COLOR);
        }

        // A missing or empty piplocation falls back to location 1.
        String strPipLocation = getConfigVar("piplocation");
        if (strPipLocation != null && strPipLocation.length() != 0) {
            m_currentPipLocation = rallavex.util.Math.atoi(strPipLocation);
        } else {
            m_currentPipLocation = 1;
        }

        // Do graphics still apply during conference.
        if (ConfigurationManager.getInstance().getConfigVarBoolean("displayiconsincall")) {
            m_bAllowVideoGraphics = true;
        } else if (m_confStats.amIConference() > 0) {
            m_bAllowVideoGraphics = false;
        }

        Widget nearFarCameraWidget = findWidgetVariable(ms_nearFarCamera);
        // Type 3 widgets are action buttons. The near/far button starts hidden with drop shadow
        // and alpha; it moves left for mode 0 with PIP location 1, to the right-middle spot for
        // mode 2, and otherwise keeps its defined position.
        if(nearFarCameraWidget != null && nearFarCameraWidget.getType() == 3){
            String imageName = "VidScreen_DialingPad.png";
            WidgetActionButton ab = (WidgetActionButton)nearFarCameraWidget;
            if(ab.isValid())
            {
                PComponent comp = (PComponent)ab.getComponent();
                comp.setDropShadow(true);
                comp.setHasAlpha(true);
            }
            nearFarCameraWidget.setVisible(false);
            if (m_videoPanelLayoutMode == 0 &&
                    m_currentPipLocation == 1)
                nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_LEFT);
            else if (m_videoPanelLayoutMode == 2)
                nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_RIGHT_MIDDLE);
        }

		// Set up the DTMF widget and place it for the screen format and PIP location.
        m_DTMFWidget = findWidgetVariable(ms_dtmf);
		if(m_DTMFWidget != null && m_DTMFWidget.getType() == 3){
            String imageName = "VidScreen_DialingPad.png";
			WidgetActionButton ab = (WidgetActionButton)m_DTMFWidget;
			if(ab.isValid())
			{
				PComponent comp = (PComponent)ab.getComponent();
				comp.setDropShadow(true);
				comp.setHasAlpha(true);
			}
            m_DTMFWidget.setVisible(false);
            // Keypad positions follow the PIP corner: location 1 top-left, 2 top-right, 0
            // bottom-left, 3 bottom-right, using the VGA10X7 constants for format 4 and the 720P
            // constants for format 6.
            switch (ScreenSetting.getCurrentScreenFormat()) {
                case 4:
                    if (m_currentPipLocation == 1)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_VGA10X7);
                    else if (m_currentPipLocation == 2)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_VGA10X7);
                    else if (m_currentPipLocation == 0)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_VGA10X7);
                    else if (m_currentPipLocation == 3)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_VGA10X7);
                    break;
                case 6:
                    if (m_currentPipLocation == 1)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_720P);
                    else if (m_currentPipLocation == 2)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_720P);
                    else if (m_currentPipLocation == 0)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_720P);
                    else if (m_currentPipLocation == 3)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_720P);
                    break;
                default:
                    if (m_currentPipLocation == 1)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT);
                    else if (m_currentPipLocation == 2)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT);
                    else if (m_currentPipLocation == 0)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT);
                    else if (m_currentPipLocation == 3)
                        m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT);
            }
		}

		// Get the video screen text widget and set it appropriately.
        Widget videoTextWidget = findWidgetVariable("videoscreentext");
		// Type 1 widgets are labels; both text labels are disabled and drawn with drop shadows.
		if(videoTextWidget != null && videoTextWidget.getType() == 1)
		{
			PComponent comp = (PComponent)videoTextWidget.getComponent();
			comp.setEnabled(false);
			comp.setDropShadow(true);
		}

        // Get "time in call" widget and set it appropriately.
        Widget widgetTime = findWidgetVariable("timeincalltext");
        if (widgetTime != null && widgetTime.getType() == 1) {
            PComponent comp = (PComponent)widgetTime.getComponent();
            comp.setEnabled(false);
            comp.setDropShadow(true);
            comp.setDropShadowXY(1,1);
        }

        // Bar positions must be computed before any bar is placed. For PIP locations 0 and 3 each
        // bar is flagged top (setPanelLocation(1)) and moved to its top point, otherwise bottom
        // (0).
        setupWidgetLocations();
        m_TVBarWidget = findWidgetVariable("TVBar");
        // The check is on m_TVBar, created only when the definition holds a TVBar control, while
        // the calls use m_TVBarWidget, so the definition must pair each bar with a widget of the
        // same name.
        if (m_TVBar != null) {
            // Align TVBar for best position.
            if (m_currentPipLocation == 3 ||
                    m_currentPipLocation == 0) {
                m_TVBar.setPanelLocation(1);
                m_TVBarWidget.setLocation(TVBAR_TOP_LOC_ADJ);
            } else {
                m_TVBar.setPanelLocation(0);
                m_TVBarWidget.setLocation(TVBAR_BOTTOM_LOC_ADJ);
            }

            // Apply the new location to the widget's position and size.
            updateWidgetPostionSize(m_TVBarWidget);
        }

        m_MiniBarWidget = findWidgetVariable("MiniBar");
        if (m_MiniBar != null) {
            // Align MiniBar for best position.
            if (m_currentPipLocation == 3 ||
                    m_currentPipLocation == 0) {
                m_MiniBar.setPanelLocation(1);
                m_MiniBarWidget.setLocation(MINIBAR_TOP_LOC_ADJ);
            } else {
                m_MiniBar.setPanelLocation(0);
                m_MiniBarWidget.setLocation(MINIBAR_BOTTOM_LOC_ADJ);
            }
            updateWidgetPostionSize(m_MiniBarWidget);
        }

        m_InfoBarWidget = findWidgetVariable("InfoBar");
        if (m_InfoBar != null) {
            // Align InfoBar for best position.
            if (m_currentPipLocation == 3 ||
                    m_currentPipLocation == 0) {
                m_InfoBar.setPanelLocation(1);
                m_InfoBarWidget.setLocation(INFOBAR_TOP_LOC_ADJ);
            } else {
                m_InfoBar.setPanelLocation(0);
                m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ);
            }
            updateWidgetPostionSize(m_InfoBarWidget);
        }

        // Initialize State information
        String strPipState = ConfigurationManager.getInstance().getConfigVar("pipstate");
        // "Camera" and "Auto" set the two PIP modes; "On" and "Off" leave both false and are
        // handled in postPaintInit.
        m_bCameraPIP = strPipState.equals("Camera");
        m_bRemotePIP = strPipState.equals("Auto");

        // Hide the Pip if we have it.
        m_pipWidget = findWidgetVariable("PipPanel");
        // The PIP stays hidden until postPaintInit decides whether to show it.
        if (m_pipWidget != null) {
            m_pipWidget.setVisible(false);
            m_bPipShown = false;
        }

        // Only the default layout keeps the PIP widget.
        if (m_videoPanelLayoutMode != 0) {
            remove(m_pipWidget);
            m_pipWidget = null;
        }

        // Initialize TVBar 
        if ((SystemType.getType() == 23 ||
                SystemType.getType() == 21) &&
                m_confStats.amIConference() <= 0) {
            m_bAllowVideoGraphics = false;
            showTVBar(false);
        } else {
            showTVBar(true);
        }

        // Always start with the mini bar and info bar hidden.
        if(m_MiniBarWidget != null)
            m_MiniBarWidget.setVisible(false);
        if(m_InfoBarWidget != null)
            m_InfoBarWidget.setVisible(false);

		// Set far site names if this is a conference call
        if (m_confStats.amIConference() > 0)
        {
            updateFarSiteNames();
            showFarSiteCallerID(true);
        }

        // Handle time displays.
        String varTimeElapsed = getConfigVar("timeelapsed");
        m_bShowTimeElapsed = varTimeElapsed.equals("Elapsed_Time");
        m_bShowLocalTime = varTimeElapsed.equals("Local_Time");

        m_nTimerInterval = 1000; // one second interval

        // Repeating 1 s timer that updateTimeInCall may shorten to 100 ms. The first text is drawn
        // now instead of waiting one tick.
        m_timeInCallTimerID = ThreadTimer.getInstance().subscribe(this, m_nTimerInterval, true);
        updateTimeInCall();

        // Register the messages
        registerMessage();

		// Register with the popup frame.
		PopupFrame.getInstance().addListener(this);

        // Register with ContentDirector to get callbacks when content is available
        m_contentDir.addContentListener(this);

        // Register as the video screen device listener.
        InterfaceStore.getInstance().set("IVideoScreenDeviceListener", this);

        // Same On/Off/number parsing as the farnamedisplaytime variable handler; "30" becomes
        // 30000 ms.
        String nameDisplayStr = getConfigVar("farnamedisplaytime");

        // Did they say Always display the far end call id.
        if (nameDisplayStr.equals("On"))
        {
           m_farSiteCallerIDDisplayTime = -1;
        }
        // Did they say Never display far end call id.
        else if (nameDisplayStr.equals("Off"))
        {
           m_farSiteCallerIDDisplayTime = 0;
        }
        // Must be a numeric value.
        else
        {
           m_farSiteCallerIDDisplayTime = rallavex.util.Math.atoi(nameDisplayStr) * 1000;
        }

        // A one-shot caller-ID timer is started only for a positive display time with none
        // running; "On" (-1) and "Off" (0) start none.
        if (m_farSiteCallerIDDisplayTime != 0 && m_farSiteCallerIDTimer == -1 && m_farSiteCallerIDDisplayTime > 0)
        {
            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
        }

        // Only do this for conference calls
        if (m_confStats.amIConference() > 0)
        {
            // Show the caller ID of the current speaker.
            String confID = m_confStats.getActiveConference();
            // The incoming speaker's name becomes the caller ID before the name lines are shown.
            String callerID = m_confStats.getIncomingSpeakerName(confID);
            setFarSiteCallerID(callerID);
            showFarSiteCallerID(true);
        }

        // The tracking icon animates only on tracking-capable systems whose near tracking mode
        // isn't "off".
        updateCameraIcons();
        // Update camera tracking icon if it's applicable.
        if (FeatureSet.isCameraTrackingCapable()) {
            String mode = m_cameraMgr.getCameraTrackingMode("near");
            // If we start at off, don't display the icon.
            if (!mode.equals("off")) {
                displayTracking(mode);
                updateCameraNearFarIcon(mode, true, "near");
            }
        }

        // Update status text.
        updateVideoAvailableText();

        if (m_bHideVideoUntilReady) {
            setBackground("NoVideoBleed");
            PVideoComponent.setVideoBackgroundColor(GUIColor.asConstant("NoVideoBleed"));
        }
        // One-shot 1 s timer; when it fires, update(int) asks the conference manager to handle
        // insufficient bandwidth.
        if (m_insufficientBandwidthTimerID == -1)
            m_insufficientBandwidthTimerID = ThreadTimer.getInstance().subscribe(this, 1000, false);  // 1 second
        // Marked active last, so component events fired during setup are ignored.
        m_bActiveScreen = true;
	}

	private void registerMessage() {

		// The second arguments 23, 24, 31 and 81 equal case labels of update(Message), as does the
		// single argument 9.
		subscribe(2);

        subscribe(5, 23);
        subscribe(5, 24);

        subscribe(6, 31);

        subscribe(9);

        subscribe(1, 81);

        // The PIP widget is unsubscribed and subscribed again so that it is registered after this
        // screen for piplocation updates.
        if (m_pipWidget != null) {
            MessageRegistrar.getInstance().unsubscribeConfigUpdate("piplocation", m_pipWidget);
            MessageRegistrar.getInstance().subscribeConfigUpdate("piplocation", this);
            MessageRegistrar.getInstance().subscribeConfigUpdate("piplocation", m_pipWidget);
        }

		MessageRegistrar.getInstance().subscribeConfigUpdate("pipstate", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("dualmonitor", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("monitor1display", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("monitor2display", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor1near", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor1far", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor1content", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor2content", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("displayiconsincall", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor2near", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor2far", this);

        // Among these codes, 1 to 4 are ones processRemoteButtonPressMsg treats as arrow or zoom,
        // 5 goes to the auto handler, 33 to 38 drive onButtonMMVcr, and 43 reaches the ASCII-key
        // handler.
        subscribeRemoteControl(14);
        subscribeRemoteControl(8);
        subscribeRemoteControl(12);
        subscribeRemoteControl(42);
        subscribeRemoteControl(21);
        subscribeRemoteControl(41);
        subscribeRemoteControl(18);
        subscribeRemoteControl(11);
        subscribeRemoteControl(1);
        subscribeRemoteControl(2);
        subscribeRemoteControl(3);
        subscribeRemoteControl(4);
        subscribeRemoteControl(5);
        subscribeRemoteControl(26);
        subscribeRemoteControl(27);
        subscribeRemoteControl(23);
        subscribeRemoteControl(36);
        subscribeRemoteControl(37);
        subscribeRemoteControl(33);
        subscribeRemoteControl(38);
        subscribeRemoteControl(35);
        subscribeRemoteControl(34);
        // the digit, '*' and '#' keys (presets, keypad) come here rather than to a focused control
        subscribeRemoteControl(43);
	}

    public void prePaintInit() {
        // Freeze video and hold display changes until painting is set up.
        m_displayMgr.freezeVideoDisplayNew(true);
        // Both must be undone by postPaintInit, which resumes display changes first and unfreezes
        // video last.
        m_displayMgr.suspendDisplayChanges(true);
    }

    public void postPaintInit() {
        // Display changes resume before the PIP is decided. pipstate On or remote PIP mode shows
        // the PIP for good; camera PIP mode shows it for 3 s.
        m_displayMgr.suspendDisplayChanges(false);

        String strPipState = ConfigurationManager.getInstance().getConfigVar("pipstate");
        if (m_bRemotePIP || strPipState.equals("On")) {
            if (m_pipWidget != null)
                m_pipWidget.setVisible(true);
            m_bPipShown = true;
        } else if (m_bCameraPIP)  {
            showCameraPIP(true, 3000);
        }
        m_displayMgr.freezeVideoDisplayNew(false);
    }


    public void paint(java.awt.Graphics g) {
        // m_paintCameraIcon is set by the near/far and tracking animations. When the clip equals
        // that button's bounds only the button is redrawn, off-screen and stamped through a bitmap
        // shader, skipping the full panel paint; on a non-CEEJ JVM nothing is drawn for such a
        // clip.
        if (m_paintCameraIcon != null) {
            Rectangle clipRect = g.getClipRect();
            Rectangle cameraRect = m_paintCameraIcon.getBounds();
            if (cameraRect.equals(clipRect)) { // only do this if camera icon is the current clip
                if (SystemConstraint.m_bUsingCEEJ_JVM) {
                    CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
                    Attribute gattr = ceejgr.getAttribute();
                    ceej.cwt.Graphics gr = ceejgr.getGraphics();

                    gattr.setMode(2, 0xff);
                    // Create an off screen image of the component
                    Image offScreenNearFarImage = createOffScreenImage(m_paintCameraIcon);
                    // Create the Graphics object of the new image
                    Graphics offScreenNearFarGraphics = offScreenNearFarImage.getGraphics();
                    offScreenNearFarGraphics.setFont(m_paintCameraIcon.getFont());
                    // Render the contents of the component to the offscreen image
                    m_paintCameraIcon.paint(offScreenNearFarGraphics);
                    int nativeBitmap = ((CEEJImage)offScreenNearFarImage).getNativeBitmap();
                    if (nativeBitmap != 0) {
                        Matrix mat = new Matrix();
                        mat.translate(cameraRect.x, cameraRect.y);

                        BitmapShader shader = new BitmapShader();
                        shader.setBitmap(nativeBitmap);
                        shader.setTileMode(0);

                        gattr.applyShader(shader);
                        gr.save();
                        // The origin is the button's position plus the graphics translation, so
                        // the shader bitmap lines up with the button; save and restore keep the
                        // matrix change local to this draw.
                        gr.translateMatrix(cameraRect.x + ceejgr.getTranslateX(),
                                           cameraRect.y + ceejgr.getTranslateY());
                        gattr.setFillMode();
                        gr.drawRect(0, 0, cameraRect.width, cameraRect.height, gattr);
                        gr.restore();
                        gattr.applyShader(null); // important to set to null or all other drawing will
                                                 // applied from bitmap image
                    }
                    gattr.setMode(2, 0xff);
                }
            } else {
                // only erase background when there is a second monitor widget and the system is not type 21 or 23
                if (m_monitor2Widget != null &&
                        SystemType.getType() != 23 &&
                        SystemType.getType() != 21)
                    eraseBackground(g);
                super.paint(g);
            }
            // Cleared after every paint, so only the repaint right after an image change takes the
            // button-only path.
            m_paintCameraIcon = null;
        } else {
            // only erase background when there is a second monitor widget and the system is not type 21 or 23
            if (m_monitor2Widget != null &&
                    SystemType.getType() != 23 &&
                    SystemType.getType() != 21)
                eraseBackground(g);
            super.paint(g);
        }
    }

    void paintOverwrite(java.awt.Graphics g, Component comp) {
        // Same off-screen compositing as the camera-icon path in paint, for any component, drawn
        // with mode 1 and then set back to mode 2; on a non-CEEJ JVM it draws nothing.
        Rectangle compRect = comp.getBounds();
        if (SystemConstraint.m_bUsingCEEJ_JVM) {
            CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
            Attribute gattr = ceejgr.getAttribute();
            ceej.cwt.Graphics gr = ceejgr.getGraphics();

            gattr.setMode(1, 0xff);
            // Create an off screen image of the component
            Image offScreenImage = createOffScreenImage(comp);
            // Create the Graphics object of the new image
            Graphics offScreenGraphics = offScreenImage.getGraphics();
            offScreenGraphics.setFont(comp.getFont());
            // Render the contents of the component to the offscreen image
            comp.paint(offScreenGraphics);
            int nativeBitmap = ((CEEJImage)offScreenImage).getNativeBitmap();
            if (nativeBitmap != 0) {
                Matrix mat = new Matrix();
                mat.translate(compRect.x, compRect.y);

                BitmapShader shader = new BitmapShader();
                shader.setBitmap(nativeBitmap);
                shader.setTileMode(0);

                gattr.applyShader(shader);
                gr.save();
                gr.translateMatrix(compRect.x + ceejgr.getTranslateX(),
                                   compRect.y + ceejgr.getTranslateY());
                gattr.setFillMode();
                gr.drawRect(0, 0, compRect.width, compRect.height, gattr);
                gr.restore();
                gattr.applyShader(null); // important to set to null or all other drawing will
                                         // applied from bitmap image
            }
            gattr.setMode(2, 0xff);
        }
    }

    private void eraseBackground(java.awt.Graphics g) {
        // The video bleed is applied to the graphics first, then the whole panel is filled with
        // the background colour and the caller's colour restored.
        Dimension dim = getSize();
        Color prevColor = g.getColor();

        PVideoComponent.setVideoBleed(g);

        // erase background color
        g.setColor(GUIColor.asConstant(getBackGround()));
        g.fillRect(0, 0, dim.width, dim.height);
        g.setColor(prevColor);
    }

    private Image createOffScreenImage(Component comp)
    {
        Image offScreenImage = null;
        // Try a CEEJ image first; if that fails, create the image in the
        // context of the base class
        try {
            // On the CEEJ JVM a CEEJ image of format 20 is tried. Any exception or missing CEEJ
            // class falls back to createImage, and a null from createImage gets one more attempt.
            if (SystemConstraint.m_bUsingCEEJ_JVM)
                offScreenImage = new CEEJImage(comp.getSize().width, comp.getSize().height,
                                               20);
            else
                offScreenImage = createImage(comp.getSize().width, comp.getSize().height);
        } catch (NoClassDefFoundError noclass) {
            offScreenImage = null;
        } catch (Exception e) {
            offScreenImage = null;
        }
        if (offScreenImage == null) {
            offScreenImage = createImage(comp.getSize().width, comp.getSize().height);
        }
        return offScreenImage;
    }

    // --------------------------------------------------------------------------------
    /**
     * @see rallavex.framework.VideoScreenPanel#removeAll()
     */
    public void removeAll()
    {
        // PTZ is disabled for the controlled side, or for near when no side is set.
        if (m_controlString == null)
            m_cameraMgr.disableCameraPTZ("near");
        else
            m_cameraMgr.disableCameraPTZ(m_controlString);

        // Display changes resume here, undoing the suspension made by removeAllThread or
        // prePaintInit.
        m_displayMgr.suspendDisplayChanges(false);

        // Widget and bar references are dropped before the base class removes the children.
        m_pipWidget = null;

        m_DTMFWidget = null;
        m_TVBar = null;
        m_MiniBar = null;
        m_InfoBar = null;
        m_TVBarWidget = null;
        m_MiniBarWidget = null;
        m_InfoBarWidget = null;

        m_monitor1Widget = null;
        m_monitor2Widget = null;
        m_monitor3Widget = null;
        m_pipWidget = null;
        m_paintCameraIcon = null;
        m_cameraTouchControlHelperGridPanel = null;

        m_closedCaptionPanel = null;

        super.removeAll();

        //Unsubscribe this from the timer
        ThreadTimer.getInstance().unsubscribe(this);

        if (m_cameraTrackingAnimationID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_cameraTrackingAnimationID);

            m_cameraTrackingAnimationID = -1;
        }
        if (m_videoTextTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_videoTextTimer);

            m_videoTextTimer = -1;
        }
        if (m_hidePIPTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_hidePIPTimerID);

            m_hidePIPTimerID = -1;
        }
        if (m_otherInfoTextTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_otherInfoTextTimer);

            m_otherInfoTextTimer = -1;
        }
        if (m_MainTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_MainTimerID);

            m_MainTimerID = -1;
        }
        if (m_SecondaryTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);

            m_SecondaryTimerID = -1;
        }
        if (m_InfoTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_InfoTimerID);

            m_InfoTimerID = -1;
        }
        if (m_InfoButtonTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);

            m_InfoButtonTimerID = -1;
        }
        if (m_nearFarButtonTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nearFarButtonTimerID);

            m_nearFarButtonTimerID = -1;
        }
        if (m_farSiteCallerIDDisplayTime != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_farSiteCallerIDDisplayTime);

            m_farSiteCallerIDDisplayTime = -1;
        }
        if (m_farSiteCallerIDTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_farSiteCallerIDTimer);

            m_farSiteCallerIDTimer = -1;
        }
        if (m_timeInCallTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_timeInCallTimerID);
            
            m_timeInCallTimerID = -1;
        }
        if (m_nTimerInterval != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nTimerInterval);
            
            m_nTimerInterval = -1;
        }
        if (m_clickAndViewDTMFTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_clickAndViewDTMFTimerID);
            
            m_clickAndViewDTMFTimerID = -1;
        }
        if (m_nearFarAnimationID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nearFarAnimationID);
            
            m_nearFarAnimationID = -1;
        }
        if (ms_cameraPressedMessageID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, ms_cameraPressedMessageID);
            
            ms_cameraPressedMessageID = -1;
        }
        if (m_dtmfKeyPadTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_dtmfKeyPadTimerID);

            m_dtmfKeyPadTimerID = -1;
        }
        
        // Cleared so the next loadDefination rebuilds the widgets; with m_controlString null the
        // next updateNearFarControls takes its non-animating branch.
        m_loaded = false;
        m_bDTMFKeypadShown = false;
        m_controlString = null;

        PopupFrame popupFrame = PopupFrame.getInstance();

        // The popup frame is re-enabled, and this screen stops listening to popup and content
        // events.
        popupFrame.setPopupFrameEnabled(true);
        popupFrame.removeListener(this);
        m_contentDir.removeContentListener(this);

        SourceSelectionData sourceData = null;
        
        // This screen is removed as focus listener from PC source icons 1 to 6 and content source
        // icons 1 to 5; each getSource result is dereferenced, so those indexes must exist.
        for (int index = 1; index <= 6; ++index)
        {
            sourceData = m_pcSourceMgr.getSource(index);
            
            sourceData.getIconButton().removeFocusListener(this);
        }

        for (int index = 1; index <= 5; ++index)
        {
            sourceData = m_contentSourceMgr.getSource(index);
            
            sourceData.getIconButton().removeFocusListener(this);
        }

        // Withdraws the registration made near the end of init.
        InterfaceStore.getInstance().remove("IVideoScreenDeviceListener");

        //Stop freezing the video display
        m_displayMgr.freezeVideoDisplayNew(false);
    }
    
    /**
     * Handle to unsubscribe subscribed threads while tearing down the screen    
     */
    public void removeAllThread()
    {
        // Marked inactive first, so component events fired during teardown are ignored.
        m_bActiveScreen = false;

        //Disable the motor control when we leave the video
        m_cameraMgr.disableCameraPTZ(m_controlString); 
        
        //freeze the video display
        m_displayMgr.freezeVideoDisplayNew(true);

        // Suspend display changes while the screen is torn down
        m_displayMgr.suspendDisplayChanges(true);

        if (m_pipWidget  != null)
            m_pipWidget.setVisible(false);      

        if (m_monitor1Widget  != null)
            m_monitor1Widget.setVisible(false);
        
        //Remove the video panels of the content director
        m_contentDir.removeVideoPanels();

        /*
         * Now, Unsubscribe all timers
         */
        removeAll();
    }

    // ----------
    public boolean update(int nTimerID)
    /*----------
    * Called when a subscribed timer fires
    */
    {
        //Main timer has timed out so hide the bar and unsubscribe
        if (nTimerID == m_MainTimerID)
        {

            // Main timer expiry swaps the TV bar for the MiniBar, which starts the secondary
            // timer, and hides the info bar. Returning false ends this one-shot subscription, and
            // the ID is forgotten.
            showTVBar(false);
            m_MainTimerID = -1;
            showEverythingElse(true);
            showInfoBar(null, false);

            return false;
        }
        //Secondary timer has timed out so hide everything else and unsubscribe
        else if (nTimerID == m_SecondaryTimerID)
        {

            // The MiniBar is hidden only when no mute, encryption, time or caller-ID state keeps
            // it; see showEverythingElse.
            showEverythingElse(false);

            showInfoBar(null, false);

            m_SecondaryTimerID = -1;

            return false;
        }
        else if (nTimerID == m_InfoTimerID)
        {

            showInfoBar(null, false);
            m_InfoTimerID = -1;

            return false;
        }

        //Time to increment the time in call box
        else if (nTimerID == m_timeInCallTimerID)
        {
            //updates the time in call box
            updateTimeInCall();
        }
        else if (nTimerID == m_farSiteCallerIDTimer)
        {
            // The caller-ID display time has run out.
            showFarSiteCallerID(false);
            m_farSiteCallerIDTimer = -1;
            return false;
        }
        //Info button has timed out
        else if (nTimerID == m_InfoButtonTimerID)
        {
            // Ending the help timer closes the window for the second help press.
            m_InfoButtonTimerID = -1;
            return false;
        }
        else if (nTimerID == m_nearFarAnimationID)
        {
            // The subscription stays until doNearFarAnimation reports the last frame.
            return doNearFarAnimation ();
        }
        //see if we're still moving the camera so we can animate the image
        else if (nTimerID == m_cameraTrackingAnimationID)
        {
            // The repeating 20 ms tracking animation ends when doCameraTracking returns false.
            if (!doCameraTracking(m_controlString))
            {
                m_cameraTrackingAnimationID = -1;
                return false;
            }
        }
        else if (nTimerID == ms_cameraPressedMessageID && m_loaded)
        {
            String[] data = new String[1];
            data[0] = "camera";
            Message msg = MessageFactory.getInstance().getMessage(9, 43, data);
            post(msg);

            ms_cameraPressedMessageID = -1;
            return false;
        }
        else if (nTimerID == m_hidePIPTimerID)
        {
            // The PIP is hidden only if camera PIP mode is still on when the timer fires.
            if (m_bCameraPIP)
            {
                showCameraPIP(false);
            }

            m_hidePIPTimerID = -1;

            return false;
        }
        //Near Far button has timed out
        else if (nTimerID == m_nearFarButtonTimerID)
        {
            m_nearFarButtonTimerID = -1;
            return false;
        }
        else if (nTimerID == m_clickAndViewDTMFTimerID)
        {
            // 500 ms after a keypad opened on an MGC connection, a second "DTMF *" is sent.
            m_clickAndViewDTMFTimerID = -1;
            NativeAccess.getInstance();
            NativeAccess.sendMessage("DTMF *");
            return false;
        }
        else if (nTimerID == m_insufficientBandwidthTimerID )
        {
            // Notify the conference manager 
            ConferenceManager.getInstance().handleInsufficientBandwidth();
            
            m_insufficientBandwidthTimerID = -1;
        }
        else if (nTimerID == m_dtmfKeyPadTimerID)
        {
            // The 20 s keypad timer has expired without a new show.
            showDTMFKeypad(false);
            
            m_dtmfKeyPadTimerID = -1;
        }
        //keep the timer subscribed
        return true;
    }

    // ----------
    public void update(Message aMessage)
    /*----------
    *
    * Handle a message from the Panel Message Dispatcher
    *
    * Input:    message - The message to handle 
    */
    {
        // Routes by message identifier; identifiers not listed are ignored.
        switch (aMessage.getIdentifier())
        {
            case 43:
                processRemoteButtonPressMsg(aMessage);
                break;

            case 23:
                processCommConferenceMsg(aMessage);
                break;

            case 31:
                processAudioMicMsg(aMessage);
                break;

            case 24:
                processCommConnectionMsg(aMessage);
                break;

            case 9:
                processVariableUpdateMsg(aMessage);
                break;
                
            case 19:
                processConfigurationUpdateMsg(aMessage); 
                break;
            
        	case 81:
            	processPopupClearedMsg(aMessage);
        	    break;

        }
    }

    // ----------
    private void processPopupClearedMsg(Message aMessage)
    /*----------
    *
    * Show all overlays again once a popup has been cleared.
    */
    {
        // display all overlays
    	showEverythingElse(true);
    }
    
    // ----------
    private void processRemoteButtonPressMsg(Message aMessage)
    /*----------
    *
    * Handle remote button press
    *
    * Input:    aMessage - The remote button press message
    */
    {    	
        // Messages without parameters are dropped, and the payload must be a ButtonPressed.
        if (aMessage.parameterCount()<1)
        	return;
        
        ButtonPressed button = null;
        
        String[] para = aMessage.getParameters();
        
        button = (ButtonPressed)aMessage.getPayload();
        
        if( button == null )
        {
            Trace.traceError(this, "Message.getPayload() failed to return a valid ButtonPressed object.");
            return;
        }
        
        //Reset the timer that hiding everything else
        if (m_TVBar != null)
        {
        	// Any press extends whichever bar is up: the TV bar's main timer if it is visible,
        	// otherwise the secondary timer, which is started if none runs.
        	if (m_TVBarWidget.isVisible())
        		resetMainTimer();
        	else
        		resetSecondaryTimer();
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }        

        // Auto-repeat events reach only the arrow/zoom repeat handler; every other repeated
        // function is dropped before dispatch.
        if(button.isRepeated())
        {
            switch( button.getButtonFunction() )
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 26:
            case 27:
                // Show the camera PIP and disable camera tracking when repeated
                onButtonPressedRepeat();
                break;

            default:
                break;
            }
        
            return;
        }
        
        // In DTMF mode hide the keypad for all but these buttons
        if( m_buttonEventMode == 2 )
        {
            // Functions 19, 22 and 43, dispatched below to pickup, putdown and the ASCII-key
            // handler, keep the keypad open.
            switch( button.getButtonFunction() )
            {
            case 19:
            case 22:
            case 43:
                break;

            default:
                showDTMFKeypad(false);
                break;
            }            
        }
        
        // Dispatch the button
        switch( button.getButtonFunction() )
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 26:
        case 27:
            onButtonPressedArrowAndZoom();
            break;

        case 19:
            onButtonPressedPickup();
            break;
        case 22:
        	onButtonPressedPutdown();
        	break;
        case 14:
        	 onButtonPressedHelp();
         	break;
        case 9:
        	 onButtonPressedDelete();
         	 break;
        case 5:
       	    onButtonPressedAuto();
            break;
        case 11:
        	onButtonPressedFar();
         	break;
        case 18:
        	onButtonPressedNear();
         	break;
        case 41:
            OnButtonPressedViewPC();
            break;
        case 42:
            onButtonPressedSendPC();
            break;
        case 20:
            onButtonPressedPip();
            break;
        case 12:
	       	 onButtonPressedGraphics(aMessage);
	     	break;
        case 23:
	       	onButtonPressedOptions();
	     	break;
        case 8:
            onButtonPressedCamera();
            break;
        case 21:
	       	 onButtonPressedPreset();
	     	 break;
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            onButtonMMVcr( button.getButtonFunction());
	        break;

        case 43:
	       	 onButtonPressedAsciikey(para, button);
	     	 break;
        default:
            break;
        }
    }

    // ---------- 
    private void onButtonMMVcr(int nButton)
    /*----------
    Purpose:    Process MM VCR commands
     */
    {
        byte[]  no;

        // Each function sends "*" and then one digit as DTMF, 200 ms apart, on the calling thread:
        // 33 gives 5, 34 gives 3, 35 gives 4, 36 gives 6, 37 gives 1 and 38 gives 2. Index 10 of
        // the array holds "*".
        String[] para = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*" };
        
        no = para[10].getBytes();
        
        switch (nButton)
        {
            case 33:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //5
                no = para[5].getBytes();
                // An interrupted sleep is ignored and the digit is still sent.
                VScreenUtil.sendDTMFTone(no);
                break;
            case 34:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //3
                no = para[3].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 35:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //4
                no = para[4].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 36:
                
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //6
                no = para[6].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 37:
                
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //1
                no = para[1].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 38:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //2
                no = para[2].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
        }
    }
    // ----------
    private void onButtonPressedRepeat()
    /*----------
    Purpose:    Show the camera PIP and disable camera tracking on repeat presses
    Parameters:    none
     */
    {
        // The camera PIP shows for 3 s only in camera PIP mode with PTZ enabled on the controlled
        // side; m_controlString must be set here.
        if ((m_bCameraPIP) && (
                (m_controlString.equals("near") && m_cameraMgr.isCameraPTZEnabled("near")) 
                        || (m_controlString.equals("far") && m_cameraMgr.isCameraPTZEnabled("far"))))
        {
            showCameraPIP(true, 3000);
        }
        
        // disable camera tracking when repeated
        if (VScreenUtil.isCameraTrackingEnabled(m_controlString))
        {
            // Any manual move turns tracking off, and a side without camera control gets the
            // not-available popup.
            turnOffTracking();
        }
        
        if (!VScreenUtil.isCameraControlAvailable(m_controlString))
        {
            VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
        }
    }
    private void onButtonPressedArrowAndZoom()
    {
        //show black screen with icon every time the user presses arrow or zoom
        if ((m_bCameraPIP) && (
                (m_controlString.equals("near") && m_cameraMgr.isCameraPTZEnabled("near")) 
                        || (m_controlString.equals("far") && m_cameraMgr.isCameraPTZEnabled("far"))))
        {
            showCameraPIP(true, 3000);
        }
        
        // disable camera tracking when when using arrows or zoom
        if (VScreenUtil.isCameraTrackingEnabled(m_controlString))
        {
            turnOffTracking();
        }
        
        if (!VScreenUtil.isCameraControlAvailable(m_controlString))
        {
            VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
        }
    }

    // ----------
    private void onButtonPressedPutdown()
    /*----------
    Purpose:    Process Putdown button
    Parameters:    none
     */
    {
        // Putdown hides the PIP in either PIP mode and then, inside the lock, hides the MiniBar
        // unless the TV bar is up.
        if (m_bCameraPIP || m_bRemotePIP)
        {
            showCameraPIP(false);
        }
        //Lock the screen to disable repainting
        lockScreen(true);

        if (m_TVBar != null)
        {
        	//if the TV bar is not visible then hide everything else
        	if (!m_TVBarWidget.isVisible())
        	{
        		showEverythingElse(false);
        	}
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }

        lockScreen(false);
    }

    // ----------
    private void onButtonPressedPickup()
    /*----------
    Purpose:    Process Pick Up button
    Parameters:    none
     */
    {
        // Pickup re-shows the PIP in remote PIP mode and shows the MiniBar when the TV bar is
        // hidden, the reverse of putdown.
        if (m_bRemotePIP && !m_bPipShown)
        {
            //Show the next layout PIP only if it exists
        	Widget pipPanelWidget = findWidgetVariable("PipPanel");
        	if (pipPanelWidget != null)
        	{
        		pipPanelWidget.setVisible(true);
        		m_bPipShown = true;
            }
        }
        
        if (m_TVBar != null)
        {
        	//if not visible then show everything else
        	if (!m_TVBarWidget.isVisible())
        	{
        		showEverythingElse(true);
        	}
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }        
    }

    // ----------
    private void onButtonPressedSelect()
    /*----------
    Purpose:    Process select button
    Parameters:    none
     */
    {
    	// Select behaves exactly as the preset button.
    	onButtonPressedPreset();
    }
    
    // ---------- 
    private void onButtonPressedCamera()
    /*----------
    Purpose:    Process camera button
     */
    {
        if (m_controlString.equals("near") && (SystemType.getType() == 23 || SystemType.getType() == 21)  )
        {
            // Ignore the near camera button on these system types
            return;
        }
        
        if (m_controlString.equals("far")
                && ConferenceStats.getInstance().amIConference() == 0
                && SystemType.getType() == 2)
        {
            // Ignore the far camera button on this system type in this conference state
            return;
        }


        // Bars are cleared, the PC source manager is re-initialised and its icons refreshed before
        // the source popup opens.
        clearBars();
        m_pcSourceMgr.init();
        updateCameraIcons(true);
        PCSourceIconPanel.showSourceIconPopup();
    }

    // ----------
    private void onButtonPressedOptions()
    /*----------
    Purpose:    Process options button which brings up popup
     */
    {
    	clearBars();
    	POptionsPanel panel = new POptionsPanel();
    	// The panel is centred on the content panel in screen coordinates. For a content panel at
    	// x 0, 1280 wide, and a 400-wide options panel, x = (1280 − 400) / 2 = 440. x is clamped
    	// at 0 and y is not; the popup gets an 8000 timeout.
    	Point point = new Point(0,0);
    	point = (ScreenManager.getInstance().getContentPanel()).getLocationOnScreen();
    	Dimension dimScreen = (ScreenManager.getInstance().getContentPanel().getSize());
    	Dimension dimPanel = panel.getSize();
    	point.x += (dimScreen.width - dimPanel.width)/2;
    	if (point.x < 0)
    		point.x = 0;
    	point.y += (dimScreen.height - dimPanel.height)/2;
    		
    	// The panel's own location is (0, 0); the computed point goes to showPopup.
    	panel.setLocation(new Point(0, 0));
    	PPopupWindow.setPassAllRemoteControlMessage(panel);
    	PopupFrame.getInstance().showPopup(panel, point, panel.getSize(), false, 8000);
        panel.setInitialFocus();
    }
    
    // ---------- 
    private void onButtonPressedGraphics(Message aMessage)
    /*----------
     * Purpose:    Process Graphics button  
     */
    {        
        String cameraName;

        if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
        {
            // Ignore the Graphics button on these system types
            return;
        }
        
        //Switch to the near camera when the far camera is selected
        if (m_controlString.equals("far"))
        {
            onButtonPressedNear();
        }

        updateCameraIcons(true);

        cameraName = aMessage.parameterAt(0);

        String strButtonSrc = "ir";
        if (aMessage.parameterCount() > 1)
        {
            strButtonSrc = aMessage.parameterAt(1);
        }

        // With zero or one content source the content director handles the press directly; with
        // more, the content source popup opens so one can be picked.
        int numberOfSources = m_contentSourceMgr.getNumOfSources();
        if ((numberOfSources == 0) || (numberOfSources == 1) )
        {
            m_contentDir.onButtonGraphics();
        }
        else
        {
            clearBars();
            m_contentSourceMgr.init();
            updateCameraIcons(true);
            ContentIconSourcePanel.showContentSourceIconPopup();
        }
    }

    // ---------- 
    private void onButtonPressedSendPC()
    /*----------
    Purpose:    Process "Send Documentation" button  
     */
    {    
        // Acts only on system types 23 and 21; other systems ignore the press.
        if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
        {      
            m_contentDir.onButtonSendPC();
        }
    }
    
	// ---------- 
	private void OnButtonPressedViewPC()
	/*----------
	 * Purpose:    Process "View Documentation" button  
	 */
	{	
		// Acts only on system types 23 and 21, like the send button.
		if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
		{
			m_contentDir.onButtonViewPC();
		}
		
	}
    
    /*----------
    Purpose:    Process Help button press, direct user to more info on network status bar.
                If network status bar is currently displayed bring up the more info page.
    Parameters:    none
     */
    // ----------
    private void onButtonPressedHelp() 
    {
        // First press (no help timer): with the TV bar up it opens the network status screen at
        // once, with the MiniBar up it swaps to the TV bar, otherwise it shows the TV bar. A 1.5 s
        // timer then starts, and a second press inside it opens the network status screen.
        if (m_InfoButtonTimerID == -1 )
        {
        	if (m_TVBarWidget.isVisible())
        	{
    			// do not let the help icon time out
    			resetMainTimer();
     	  			
        		// ensure the timer is unsubscribed
        		if (m_InfoButtonTimerID != -1)
        		{
        			ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);
				}
        		// zero the timer id
        		m_InfoButtonTimerID = -1;
        		
				String screen = "networkstats";
            	// Posts a screen request for "networkstats"; the same 8, 39 pair carries the popup
            	// requests in processVariableUpdateMsg.
            	Message msg = MessageFactory.getInstance().getMessage(8, 39, screen);
                post(msg);
        	}
        	else if (m_MiniBarWidget.isVisible())
        	{
        		// first time toggle back to info bar
				m_InfoBarWidget.setVisible(false);  
        		m_MiniBarWidget.setVisible(false);  
        		showTVBar(true);
        	}
        	else
        	{
        		showTVBar(true);
        	}
        	// start the help button timer
        	m_InfoButtonTimerID = ThreadTimer.getInstance().subscribe(this, 1500, false);
       	}
		else
		{
       		// ensure the timer is unsubscribed
			if (m_InfoButtonTimerID != -1)
			{
				ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);
			}
     		// zero the timer id
			m_InfoButtonTimerID = -1;

			// Show the network status screen
        	String screen = "networkstats";
        	Message msg = MessageFactory.getInstance().getMessage(8, 
                    39, screen);
        	post(msg);
		}
        
    }

    // ----------
    private void onButtonPressedDelete ()
    /*----------
    Purpose:    Capture the incoming preset button sequence or start new preset button capture
    Parameters:    none
     */
    {

        // The listener is built with this screen and not kept; any effect comes from its
        // construction.
        @SuppressWarnings("unused")
        PresetButtonSequenceListener presetButtonSequenceListener = new PresetButtonSequenceListener(this);
    }
	
    private void onButtonPressedAsciikey(String[] para, ButtonPressed button)
    {
        // "#" or "*" opens the DTMF keypad, digits go to processAssciiKey
        byte[] no = para[0].getBytes();
        // Only the first character of the first parameter counts. In tone mode every key is sent
        // as DTMF. Otherwise '#' or '*' opens the keypad and, on an MGC connection, sends "DTMF *"
        // now and again after 500 ms; a digit such as '7' (0x37) becomes key 7.
        if(m_buttonEventMode == 2)
        {
            VScreenUtil.sendDTMFTone(no);
        }
        else if(no[0] == 0x23 || no[0] == 0x2A) // "#" or "*"
		{          	
			showDTMFKeypad(true);
			if(m_confStats.isConnectionToMGC()) {
				NativeAccess.getInstance().sendMessage("DTMF *");
				if(m_clickAndViewDTMFTimerID == -1)
					m_clickAndViewDTMFTimerID = ThreadTimer.getInstance().subscribe(this, 500, false);
			}
		}
		else if( no[0] >= 0x30 && no[0] <= 0x39 ) 
		{
			processAssciiKey(no[0] - 0x30, button);
		}
    }
    
    private void onButtonPressedPip()
    {
    	// Outside mode 0 the PIP button advances to the next stored DME layout, with video frozen
    	// during the change; in mode 0 it only traces.
    	if(m_videoPanelLayoutMode != 0)
        {
			Trace.traceDebug("VIDEOTRANSITION: pip button, dme mode");
			m_displayMgr.freezeVideoDisplayNew(true);
			int nNewDisplayMode = 1;
			nNewDisplayMode = calculateNewDisplayMode(true);
			updateDisplayMode(nNewDisplayMode);
			m_displayMgr.freezeVideoDisplayNew(false);
        }
        else
        {
        	Trace.traceDebug("VIDEOTRANSITION: pip button, normal mode, not dme");
        }
    }
    
    private void clearBars()
    {
        // Hides the info bar, TV bar and MiniBar and cancels their timers inside one lock; it runs
        // before each popup this screen opens and when a screen change is allowed.
        lockScreen(true);
        if(this.m_InfoTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_InfoTimerID);
        this. m_InfoTimerID = -1;
        if (m_InfoBarWidget != null)
        {
            if (m_InfoBarWidget.isVisible()) m_InfoBarWidget.setVisible(false);
        }
    
        if(this.m_MainTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_MainTimerID);
        this.m_MainTimerID = -1;
        if (m_TVBarWidget != null)
        {
            if (m_TVBarWidget.isVisible()) m_TVBarWidget.setVisible(false);
        }
        
        if(this.m_SecondaryTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_SecondaryTimerID);
        this.m_SecondaryTimerID = -1;
        if (m_MiniBarWidget != null)
        {
            if (m_MiniBarWidget.isVisible()) m_MiniBarWidget.setVisible(false);
        }
        lockScreen(false);
    }
    
	private void processVariableUpdateMsg(Message aMessage)
	{
		 // Parameter 0 names the variable that changed; some branches read the new value from
		 // parameter 1.
		 if(aMessage.parameterCount() >= 1)
         {
            String strVarName = aMessage.parameterAt(0);
            if(strVarName.equals("nearsource"))
            {
                ms_nearCameraSelected = m_cameraMgr.getCurrentCamera();
                // A near source change also selects that source in the PC source manager and
                // clears the video-available text.
                m_pcSourceMgr.setSelectedSourceIndex(m_cameraMgr.getCurrentCamera());
                if(m_controlString.equals("near"))
                {
                    
                }
                clearVideoAvailableText();
            }
            else if(strVarName.equals("farsource"))
            {
                ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
                if(m_controlString.equals("far"))
                {
                    
                }               
            }
            else if(strVarName.equals("farcameracaps"))
            {
            	updateCameraIcons(false);
            }
            else if (strVarName.equals("farnamedisplaytime"))
            {
                // Update the Far Site Caller ID Display Time
                String strVarValue = aMessage.parameterAt(1);
                if(strVarValue.equals("On"))
                {
                    m_farSiteCallerIDDisplayTime = -1;
                }
                else if (strVarValue.equals("Off"))
                {
                    m_farSiteCallerIDDisplayTime = 0;
                }
                else 
                {
                    m_farSiteCallerIDDisplayTime = rallavex.util.Math.atoi(strVarValue)*1000;
                }
            }
            else if (strVarName.equals("EncryptionStatusVar"))
            {
            	aMessage.parameterAt(1);
            	// Both bars redraw their encryption icons inside one lock; any status other than 3
            	// then shows its text in the info bar.
            	lockScreen(true);
            	m_MiniBar.updateEncryptionIcon();
                m_TVBar.updateEncryptionIcon();
                lockScreen(false);
                m_nEncryptionState = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());
                if (m_nEncryptionState != 3)
                {
                    m_encryptionMsg = ConnectionEncrypt.getEncryptionStatusText(m_nEncryptionState);
                    showInfoBar(m_encryptionMsg, true);
                }
            }
            else if (strVarName.equals("fartracking"))
            {
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
            	
            	if(m_controlString.equals("near"))
            	{
            		updateCameraNearFarIcon(strNewMode, true, "near");
            	}
            	else
            	{
            		updateCameraNearFarIcon(strNewMode, false, "near");
            	}
            }
            else if(strVarName.equals("indicatetracking"))
            {
            	Trace.traceDebug("Video screen received indicatetracking message");
            	
            	// indicatetracking refreshes the far icon, animating only while the far side is
            	// controlled.
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("far");
            	
            	if(m_controlString.equals("near"))
            	{
            		updateCameraNearFarIcon(strNewMode, false, "far");
            	}
            	else
            	{
            		updateCameraNearFarIcon(strNewMode, true, "far");
            	}
            	
            }
            else if(strVarName.equals("neartracking"))
            {
            	Trace.traceDebug("Video screen received neartrack message");
            	// Tracking is always off.
            	m_cameraMgr.setCameraTracking("near", "off", 
            			true, false, false);
            	updateCameraNearFarIcon("off", false, "near");
            }
            else if(strVarName.equals("cameravideoonoff") ||
            		strVarName.equals("videorateused"))
            {
            	updateVideoAvailableText();
            }
            else if(strVarName.equals("trackingstarted"))
            {
            	// Tracking start and stop both update the bar and info-bar display and the near
            	// icon with animation.
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
            	displayTracking(strNewMode);
            	updateCameraNearFarIcon(strNewMode, true, "near");
            }
            else if(strVarName.equals("trackingstopped"))
            {
                Trace.traceDebug("CameraControl.TRACKING_STOPPED");
                displayTracking("off");
            	updateCameraNearFarIcon("off", true, "near");
            }
        	else if(strVarName.equals("trackingenabled"))
            {
        		// "1" re-reads and shows the stored near mode; any other value turns near tracking
        		// off.
        		String strEnabled = aMessage.parameterAt(1);
        		
        		if(strEnabled.equals("1"))
        		{
        			String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
        			displayTracking(strNewMode);
                	updateCameraNearFarIcon(strNewMode, true, "near");
        		}
            	else
            	{
            		m_cameraMgr.setCameraTracking("near", 
            				"off");
            		updateCameraNearFarIcon("off", true, "near");
            	}
            }
            else if(strVarName.equals("camControlHelperGrid:show"))
            {
                showTouchCameraControlHelperGrid(true);
            }
            else if(strVarName.equals("camControlHelperGrid:remove"))
            {
                showTouchCameraControlHelperGrid(false);
            }
            else if(strVarName.equals("Weatherman:on"))
            {
                ContentIconSourcePanel.showContentSourceIconPopup();
            }
            else if(strVarName.equals("DTMFKeypad:show"))
            {
                showDTMFKeypad(true);
            }
            else if(strVarName.equals("Weatherman:bgfail"))
            {
            	// Both failure notices post a popup request with translated text, one OK button
            	// and a 10000 timeout through the message registrar.
            	String messageTag = LanguageBuilder.translateTag("POC_BACKGROUND_CONTENT");
                String[] popupMessage = {"showpopup", messageTag};
                PopupScreenData data = new PopupScreenData();
                data.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
                data.setTimeout(10000);
                
                Message msg = null;
                msg = MessageFactory.getInstance().getMessage(
                        8, 39, 
                        popupMessage);
                msg.setPayload(data);
                MessageRegistrar.getInstance().post(msg);
            	
            }
            else if(strVarName.equals("Weatherman:presetfail"))
            {
            	String messageTag = LanguageBuilder.translateTag("POC_CALIBRATE_CAMERA");
                String[] popupMessage = {"showpopup", messageTag};
                PopupScreenData data = new PopupScreenData();
                data.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
                data.setTimeout(10000);
                
                Message msg = null;
                msg = MessageFactory.getInstance().getMessage(
                        8, 39, 
                        popupMessage);
                msg.setPayload(data);
                MessageRegistrar.getInstance().post(msg);
            }
            else if(strVarName.equals("viewingpc"))
            {
            	// PC view, PC send and content receive states show in the info bar, and the two
            	// stop messages hide it; receiving content has no stop branch here.
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_VIEW"), true);
            }
            else if(strVarName.equals("viewpcstopped"))
            {
            	showInfoBar(null, false);
            }
            else if(strVarName.equals("sendingpc"))
            {
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_SEND"), true);
            }
            else if(strVarName.equals("sendpcstopped"))
            {
            	showInfoBar(null, false);
            }
            else if(strVarName.equals("receivingcontent"))
            {
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_RECEIVE"), true);
            }
         }
	}

	
 	private void processCommConferenceMsg(Message aMessage)
	{
 		// For "speaker", parameter 2 is the conference ID and 3 the connection ID, parsed with
 		// Integer.parseInt, so it must be numeric.
 		if(aMessage.parameterAt(0).equals("speaker"))
		{
			//getting far side name and displaying it here
			int nConnID = Integer.parseInt(aMessage.parameterAt(3));
			if(nConnID != -1)
			{
				ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
			}  
            // The far source icons refresh only while the far side is controlled.
            if(m_controlString.equals("far"))
			{
				updateCameraIcons();
			}
            
			
			// get caller id name - get the conference id first
			String connID = aMessage.parameterAt(3);
			
			// Negative connection IDs carry no caller. A new name restarts a positive display
			// timer, subscribing if none runs, before it is stored and shown; repeats of the
			// current name change nothing.
			if(rallavex.util.Math.atoi(connID) >= 0)
            {
                String confID = aMessage.parameterAt(2);
                String callerID = ConferenceStats.getInstance().getIncomingSpeakerName(confID);
                
                if(!m_farSiteCallerID.equals(callerID))
        		{
                    if(m_farSiteCallerIDDisplayTime > 0)
                    {
                        if (m_farSiteCallerIDTimer == -1)
                            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
                        else
                            ThreadTimer.getInstance().resetTimer(m_farSiteCallerIDTimer, m_farSiteCallerIDDisplayTime);
                    }
                    
                    setFarSiteCallerID(callerID);
                
                    showFarSiteCallerID(true);
        		}
            }
		}
		else if(aMessage.parameterAt(0).equals("connDeleted"))
		{
			//refresh the wrong namedisplay
            updateFarSiteNames();
            showFarSiteCallerID(true);
		}
		else if(aMessage.parameterAt(0).equals("stream"))
		{
			lockScreen(true);
            if(m_TVBar != null)
            {
            	m_TVBar.updateMediaStatus();
            }
            else
            {
            	Trace.traceError(this, "processCommConferenceMsg - Error TVBAR is null... wrong screen defs?");
            }
            lockScreen(false);
		}
		else if(aMessage.parameterAt(0).equals("termView"))
		{
			// if I am conference then display the far 
			// site caller id
                 if(ConferenceStats.getInstance().amIConference() == 1)
                {
				// termView uses parameter 1 as conference ID, 2 as terminal number and 4 as
				// connection ID, needs at least five parameters, and applies only with exactly one
				// conference.
				if(aMessage.parameterCount() >= 5)
				{
					int nConnID = Integer.parseInt(aMessage.parameterAt(4));
					if(nConnID != -1)
					{
						ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
					}  
		            if(m_controlString.equals("far"))
					{
						updateCameraIcons();
					}
		            
					
					// get caller id name - get the conference id first
					String connID = aMessage.parameterAt(4);
					
					if(rallavex.util.Math.atoi(connID) >= 0)
                    {
						String confID = aMessage.parameterAt(1);
						String termNum = aMessage.parameterAt(2);
						String callerID = ConferenceStats.getInstance().getCurrentSpeakerNameViaTermView(confID, termNum);
						// A null name from the term-view lookup leaves the display unchanged.
						if(callerID != null)
		        		{
							if(m_farSiteCallerIDDisplayTime > 0)
		                    {
		                        if (m_farSiteCallerIDTimer == -1)
		                            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
		                        else
		                            ThreadTimer.getInstance().resetTimer(m_farSiteCallerIDTimer, m_farSiteCallerIDDisplayTime);
		                    }
		                    
							updateFarSiteNamesViaTermView(callerID);
		                         showFarSiteCallerID(true, callerID);
		        		}
                    }
				}
                }
		}
	}
	 
 	private void processCommConnectionMsg(Message aMessage)
	{
 		String strAction = aMessage.parameterAt(0);
 		
 		if(strAction.equals("msg"))
		{
            // Parameter 2 carries the message text; fewer than three parameters end processing.
            if(aMessage.parameterCount() < 3)
                return;
            // Caller-ID refreshes apply in or out of a call and re-show only if caller ID is
            // already up; the mute notices below need exactly one conference.
            if(aMessage.parameterAt(2).startsWith("FarSiteCallerID"))
            {
            	updateFarSiteNames();
                if(m_farSiteCallerIDShown)
                    showFarSiteCallerID(true);
            }
            else if(ConferenceStats.getInstance().amIConference() != 1)
            {
                // not in a conference: nothing to do
            }
            else if(aMessage.parameterAt(2).equals("FarSiteMuteOn"))
            {
                // Far mute is mirrored on both bars before handleMuteChanges decides the MiniBar's
                // visibility.
                m_TVBar.setFarMute(true);
                m_MiniBar.setFarMute(true);
                m_bFarMuteState = true;
    			handleMuteChanges(m_bFarMuteState);
            }
            else if(aMessage.parameterAt(2).equals("FarSiteMuteOff"))
            {
                m_TVBar.setFarMute(false);
                m_MiniBar.setFarMute(false);
                m_bFarMuteState = false;
    			handleMuteChanges(m_bFarMuteState);
            }
		}
        else if(aMessage.parameterAt(0).equals("state"))
        {
        	String strConnectionState = aMessage.parameterAt(2);
        	// On disconnect the TV bar refreshes its MP status; with no call left and content
        	// still previewed, the layout is recomputed and redone only if the mode changes.
        	if (strConnectionState.equals("disconnected"))
            {
        		lockScreen(true);
                m_TVBar.updateMPStatus();
                lockScreen(false);
        		if(ConferenceStats.getInstance().amIConference() < 1)
        		{	
        			// check if content is being previewed
        			if(m_contentDir.isPreviewingContent())
        			{
        				int nNewDisplayMode = calculateNewDisplayMode(false);
        				if(m_videoPanelLayoutMode != nNewDisplayMode)
        				{
        					updateDisplayMode(nNewDisplayMode);
        				}
        			}
        		}
        	}
        }
        else if(strAction.equals("termidAssigned"))
        {
        	updateFarSiteNames();
        	showFarSiteCallerID(true);
        }
	}
 
	private void processConfigurationUpdateMsg(Message aMessage)
	{
		// Needs a name and a value: parameter 0 is the config variable, 1 its new value.
		if ( aMessage.parameterCount() < 2 ) 
		{
			return; 
		}
		
		String strVariable = aMessage.parameterAt(0);
		String strNewValue = aMessage.parameterAt(1);
		if (strVariable == null)
		{
			return;
		}
        
        if (strVariable.equals("pipstate"))
        {
           onPIPStateChange(strNewValue);
        }
        else if (strVariable.equalsIgnoreCase("piplocation"))
        {
            // The new index goes straight into the PIP location arrays (the 16:9 ones when
            // monitor1display is 16:9), so it must be valid for them. Everything below is
            // repositioned inside one lock, with the same top/bottom rule as init.
            m_currentPipLocation = rallavex.util.Math.atoi(strNewValue);

            lockScreen(true);
            if(m_pipWidget != null)
            {
                if (getConfigVar("monitor1display").equals("16:9"))
                	m_pipWidget.getComponent().setLocation(ScreenSetting.PIP_16X9_LOCATIONS[m_currentPipLocation]);
                else
                	m_pipWidget.getComponent().setLocation(ScreenSetting.PIP_LOCATIONS[m_currentPipLocation]);
            }
            
            if(m_TVBarWidget != null)
            {
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_TVBar.setPanelLocation(1);
                    m_TVBarWidget.setLocation(TVBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_TVBar.setPanelLocation(0);
                    m_TVBarWidget.setLocation(TVBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_TVBarWidget);
            }
            
            if(m_MiniBarWidget != null)
            {
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_MiniBar.setPanelLocation(1);
                    m_MiniBarWidget.setLocation(MINIBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_MiniBar.setPanelLocation(0);
                    m_MiniBarWidget.setLocation(MINIBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_MiniBarWidget);
            }
            
            if(m_InfoBarWidget != null)
            {
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_InfoBar.setPanelLocation(1);
                    m_InfoBarWidget.setLocation(INFOBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_InfoBar.setPanelLocation(0);
                    m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_InfoBarWidget);
            }
            
            // Same corner-to-position mapping as init.
            if(m_DTMFWidget != null)
            {
            	switch (ScreenSetting.getCurrentScreenFormat()) 
        		{
        			case 4:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_VGA10X7);
        				}
        			} break;
        			case 6:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_720P);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_720P);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_720P);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_720P);
        				}
        			} break;
        			default:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT);
        				}
        			}
        		}
            	
            	// Unlike in init, the new keypad position is applied through
            	// updateWidgetPostionSize at once.
            	updateWidgetPostionSize(m_DTMFWidget);
            }
            
            // Location 1 moves the near/far button left; any other location moves it to the right.
            Widget nearFarCameraWidget = findWidgetVariable(ms_nearFarCamera);
            if(nearFarCameraWidget != null)
            {
                if (m_currentPipLocation == 1)
                {
                    nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_LEFT);
                    updateWidgetPostionSize(nearFarCameraWidget);
                }
                else if(nearFarCameraWidget.getLocation() != VScreenConstants.CAMERA_RIGHT)
                {
                    nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_RIGHT);
                    updateWidgetPostionSize(nearFarCameraWidget);
                }
            }
            
            // Captions move too, because their top or bottom side depends on the PIP location.
            changeClosedCaptionLocation();
            
            lockScreen(false);
        }
        else if ( (strVariable.equals("dualmonitor")) ||
        		 (strVariable.equals("monitor1display")) || 
        		 (strVariable.equals("monitor2display")) || 
        		 (strVariable.equals("monitor2near")) ||
        		 (strVariable.equals("monitor2far")) || 
        		 (strVariable.equals("monitor1near")) || 
        		 (strVariable.equals("monitor1far")) || 
        		 (strVariable.equals("monitor1content")) || 
        		 (strVariable.equals("monitor2content"))
             )
        {
        	// Any monitor setting change refreshes the 16:9 flag first, since createVideoWidget
        	// and moveVideoWidget read it, then relays out only if the computed mode differs.
        	m_bMonitor1_16x9 = getConfigVar("monitor1display").equals("16:9");
        	
			int nNewDisplayMode = calculateNewDisplayMode(false);
			if(m_videoPanelLayoutMode != nNewDisplayMode)
			{
				updateDisplayMode(nNewDisplayMode);
			}
        }
        else if ( strVariable.equals("displayiconsincall") )
        {
            // A displayiconsincall change posts a request carrying the controlled side; no local
            // flag changes here.
            Message msg = MessageFactory.getInstance().getMessage(8, 
                    42, m_controlString);
            post(msg);
        }
	}

	private void processAudioMicMsg(Message aMessage) {
		// Parameter 0 is the side, 1 the action (only "mute" is handled), 3 the state, compared
		// with "On" ignoring case. Any side other than "near" counts as far and applies only with
		// exactly one conference.
		if (aMessage.parameterCount() >= 4 && aMessage.parameterAt(1).equals("mute")) {
			boolean muteState = aMessage.parameterAt(3).equalsIgnoreCase("On") ? true : false;
			if (aMessage.parameterAt(0).equals("near")) {
				m_bNearMuteState = muteState;
				m_TVBar.setNearMute(muteState);
				m_MiniBar.setNearMute(muteState);
				handleMuteChanges(muteState);
			}
			else {
				if (ConferenceStats.getInstance().amIConference() == 1) {
					m_bFarMuteState = muteState;
					m_TVBar.setFarMute(muteState);
					m_MiniBar.setFarMute(muteState);
					handleMuteChanges(muteState);
				}
			}
		}
	}

	private void handleMuteChanges(boolean muteState) {
		// Matters only while the TV bar is hidden. A new mute shows the MiniBar, except on types
		// 23 and 21 outside a call; unmuting calls showEverythingElse(false), which hides it only
		// if nothing else keeps it.
		if (!m_TVBarWidget.isVisible()) {
			if (muteState) {
				if (SystemType.getType() != 23 && SystemType.getType() != 21) {
					showEverythingElse(true);
				}
				else {
					if (m_confStats.amIConference() > 0) {
						showEverythingElse(true);
					}
					else {
						showEverythingElse(false);
					}
				}
			}
			else {
				showEverythingElse(false);
			}
		}
	}

	public void deviceStatusNotification(int deviceType, int state) {
		switch (deviceType) {
			case 2: {
				// Lock and unlock the screen to force a repaint
				lockScreen(true);
				lockScreen(false);
				break;
			}
			case 7: {
				// Lock and unlock the screen to force a repaint
				lockScreen(true);
				lockScreen(false);
				break;
			}
			default:
				break;
		}
	}

	private void showDTMFKeypad(boolean visible) {

		// Hiding acts only while the keypad is shown. Showing it starts (or resets) the keypad
		// timer and puts the button event mode into DTMF.
		if (visible || m_bDTMFKeypadShown) {
			m_bDTMFKeypadShown = visible;
			if (visible) {
				m_buttonEventMode = 2;
				if (m_dtmfKeyPadTimerID == -1) {
					// 20 s one-shot; showing again while it runs restarts the 20 s instead of
					// adding a timer.
					m_dtmfKeyPadTimerID = ThreadTimer.getInstance().subscribe(this, 20000, false);
				}
				else {
					ThreadTimer.getInstance().resetTimer(m_dtmfKeyPadTimerID, 20000L);
				}
			}
			else {
				// On hide the mode returns to presets (0) only when the remote keypad is set to
				// presets; otherwise it stays in tone mode 2.
				if (VScreenUtil.isRemoteControlKeypadPresets()) {
					m_buttonEventMode = 0;
				}
				else {
					m_buttonEventMode = 2;
				}
			}
			// Without video graphics the mode and timer still change, but the keypad widget is
			// left alone.
			if (m_bAllowVideoGraphics) {
				Widget widget = null;
				if (visible) {
					widget = findWidgetVariable(ms_dtmf);
					if (widget != null && widget.getType() == 3) {
						String imageName;
						if (GatekeeperStatus.isAvayaAvailable()) {
							imageName = "VidScreen_DialingPad.png";
						}
						else {
							imageName = "VidScreen_DialingPad.png";
						}
						WidgetActionButton ab = (WidgetActionButton) widget;
						if (ab.isValid()) {
							lockScreen(true);
							ab.setImage(imageName);
							// Resize to the preferred size so the png paints correctly.
							Component comp = ab.getComponent();
							comp.setSize(comp.getPreferredSize());
							if (!ab.getComponent().isVisible()) {
								ab.getComponent().setVisible(true);
							}
							ab.setLabel(LanguageBuilder.translateTag("KEYPAD"));
							updateWidgetPostionSize(widget);
							lockScreen(false);
						}
					}
				}
				else {
					widget = findWidgetVariable(ms_dtmf);
					if (widget != null && widget.getType() == 3) {
						widget.setVisible(false);
					}
				}
			}
		}
	}

	public void updateNearFarControls(String nearFar) {

		Widget widget = null;

		// A null side is ignored, and an open keypad is closed first.
		if (nearFar == null) {
			return;
		}

		if (m_buttonEventMode == 2) {
			// If we are showing mode pad then  close it.
			showDTMFKeypad(false);
		}

		// Check to see if this is a toggle or a full set request
		if (m_controlString != null && !nearFar.equals(m_controlString)) {

			// Shutoff the current control
			m_cameraMgr.disableCameraPTZ(m_controlString);
			// Activate the camera
			m_cameraMgr.enableCameraPTZ(nearFar);
			// No need to animate updates if we don't allow video graphics.
			if (m_bAllowVideoGraphics) {
				// The button is prepared for the animation: shown, alpha on, label blanked. The
				// frames then play through doNearFarAnimation on a repeating 1 ms timer, ending on
				// the new side's image and label.
				widget = findWidgetVariable(ms_nearFarCamera);
				if (widget != null && widget.getType() == 3) {
					WidgetActionButton ab = (WidgetActionButton) widget;
					if (ab.isValid()) {
						if (!ab.getComponent().isVisible()) {
							ab.getComponent().setVisible(true);
						}
						// Prevent the multi-painting bug during animation
						PButton button = (PButton) (ab.getComponent());
						if (button != null) {
							button.setDoNotRepaintParent(false);
							button.setHasAlpha(true);
						}
						ab.setLabel(" ", false);
					}
				}
				// Set whether we are moving towards near or away.
				if (nearFar.equals("near")) {
					ms_animationFrames = ms_farToNear;
				}
				else if (nearFar.equals("far")) {
					ms_animationFrames = ms_nearToFar;
				}
				// If we have not already subscribed to the animator then
				if (m_nearFarAnimationID == -1) {
					m_nearFarAnimationID = ThreadTimer.getInstance().subscribe(this, 1, true);
				}
			}
		}
		else {
			// No animation to be done just show the new set.
			if (m_bAllowVideoGraphics) {
				// Same side, or no side set yet: the final image and translated label are set
				// directly and PTZ is enabled for the side.
				widget = findWidgetVariable(ms_nearFarCamera);
				if (widget != null && widget.getType() == 3) {
					String imageName = nearFar.equals("near") ? ms_nearImage : ms_farImage;
					WidgetActionButton ab = (WidgetActionButton) widget;
					if (ab.isValid()) {
						ab.setImage(imageName);
						if (!ab.getComponent().isVisible()) {
							ab.getComponent().setVisible(true);
						}
						String labelText = nearFar.equals("near") ? LanguageBuilder.translateTag("NEAR_STR") : LanguageBuilder.translateTag("FAR_STR");
						ab.setLabel(labelText);
						ab.getComponent().repaint();
					}
				}
			}
			m_cameraMgr.enableCameraPTZ(nearFar);
		}
		// The new side is stored for this screen and statically for "back" reloads, then pushed to
		// both bars and the keypad LEDs.
		m_controlString = nearFar;
		ms_lastControlString = m_controlString;

		if (m_TVBar != null) {
			m_TVBar.setNearFarState(nearFar);
		}
		if (m_MiniBar != null) {
			m_MiniBar.setNearFarState(nearFar);
		}

		KeypadManager.getInstance().setNearFarLEDState(nearFar);
	}

	private void updateCameraIconVisibility() {
		m_pcSourceMgr.updateSourceIconVisibility();
		m_contentSourceMgr.updateSourceIconVisibility();
	}

	/**
	 *
	 * @return boolean true => more frames to animate, false => animatation
	 *         done.
	 */
	private boolean doNearFarAnimation() {
		// Runs once per timer tick and returns true to keep ticking. With the eight-frame arrays,
		// ticks 1 to 6 show frames 1 to 6; tick 7 reaches length − 1, shows the final image,
		// labels it near or far by comparing it with ms_nearImage and ms_farImage, resets counter
		// and frames, and returns false.
		if (ms_animationFrames == null) {
			return false;
		}
		ms_animationFrame++;
		boolean rc = true;
		Widget widget = findWidgetVariable(ms_nearFarCamera);
		if (widget != null && widget.getType() == 3) {
			WidgetActionButton ab = (WidgetActionButton) widget;
			// Marking the button lets paint redraw only it when the clip matches its bounds.
			m_paintCameraIcon = (PButton) (ab.getComponent());
			PButton btn = (PButton) (ab.getComponent());
			if (btn != null) {
				// We check for the on the first and last frames get everything
				// set correctly for a smooth animation.
				if (ms_animationFrame == 1) {
					// During the animation the button stops repainting its parent and drops alpha;
					// both are restored on the last frame.
					btn.setDoNotRepaintParent(true);
					btn.setHasAlpha(false);
					ab.setImage(ms_animationFrames[ms_animationFrame]);
				}
				else if (ms_animationFrame == ms_animationFrames.length - 1) {
					String label = " ";
					String nearFar = " ";
					if (ms_animationFrames[ms_animationFrame].equals(ms_nearImage)) {
						label = LanguageBuilder.translateTag("NEAR_STR");
						nearFar = "near";
					}
					else if (ms_animationFrames[ms_animationFrame].equals(ms_farImage)) {
						label = LanguageBuilder.translateTag("FAR_STR");
						nearFar = "far";
					}
					btn.setText(label);
					ab.setImage(ms_animationFrames[ms_animationFrame]);
					btn.setDoNotRepaintParent(false);
					btn.setHasAlpha(true);
					ms_animationFrame = 0;
					ms_animationFrames = null;
					m_nearFarAnimationID = -1;
					// The tracking animation resumes afterwards if the new side is tracking.
					if (VScreenUtil.isCameraTrackingEnabled(nearFar)) {
						startTrackingAnimation();
					}
					rc = false;
					updateCameraIcons(); // We only update if we have a change.
				}
				else {
					ab.setImage(ms_animationFrames[ms_animationFrame]);
				}
			}
		}

		return rc;
	}

	/**
	 * A helper to help speed the screen of changing images
	 */
	private void preloadVideoImages() {
		// Loads every near-to-far frame through ImageManager for the button ahead of the
		// animation.
		Widget widget = findWidgetVariable(ms_nearFarCamera);
		if (widget != null && widget.getType() == 3) {
			WidgetActionButton ab = (WidgetActionButton) widget;
			m_paintCameraIcon = (PButton) (ab.getComponent());
			PButton btn = (PButton) (ab.getComponent());
			if (btn != null) {
				for (int frameIndex = 0; frameIndex < ms_nearToFar.length; frameIndex++) {
					ImageManager.getImage(ms_nearToFar[frameIndex], btn);
				}
			}
		}
	}

	private void updateCameraIcons(boolean bUpdated) {
		// Near refreshes icons in both source managers, far only in the PC manager; visibility is
		// refreshed only when bUpdated is true.
		if (m_controlString.equals("near")) {
			m_pcSourceMgr.updateNearSourceIcons();
			m_contentSourceMgr.updateNearSourceIcons();
		}
		else {
			m_pcSourceMgr.updateFarSourceIcons();
		}
		if (bUpdated) {
			updateCameraIconVisibility();
		}
	}

	private void updateCameraIcons() {
		updateCameraIcons(true);
	}

	/**
	 * Shows the TVBar Widget if bShow is set to true and starts the timer for maintaining it.
	 *
	 * @param bShow
	 *            boolean
	 */

	public void showTVBar(boolean bShow) {
		// With graphics off the TV bar is only hidden; m_bTVBarShow and the main timer are left as
		// they were.
		if (!m_bAllowVideoGraphics) {
			if (m_TVBarWidget != null)
				m_TVBarWidget.setVisible(false);
			return;
		}
		m_bTVBarShow = bShow;
		if (m_TVBarWidget != null) {
			m_TVBarWidget.setVisible(bShow);
			if (bShow) {
				// A repeated show does not restart a running main timer; resetMainTimer does that.
				if (m_MainTimerID == -1) {
					m_MainTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
				}
			}
			else {
				if (m_MainTimerID != -1) {
					ThreadTimer.getInstance().unsubscribe(this, m_MainTimerID);
				}
				m_MainTimerID = -1;
			}
		}
	}

	/**
	 * Shows or hides the info bar, placing it according to the TV bar and the PIP location.
	 * @param msgText String
	 * @param bShow boolean
	 */
	public void showInfoBar(String msgText, boolean bShow) {
		if (!m_bAllowVideoGraphics)
			return;
		if (m_InfoBarWidget != null) {
			if (bShow) {
				// With the TV bar visible the ADJ2 positions are used. Types 23 and 21 always put
				// the info bar at the bottom; otherwise PIP locations 0 and 3 put it on top.
				if (m_TVBarWidget.isVisible()) {
					if (SystemType.getType() == 23 || SystemType.getType() == 21) {
						m_InfoBar.setPanelLocation(0); // move the yellow bar down to the bottom
						m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ2); // set the location again
					}
					else if (m_currentPipLocation == 3 || m_currentPipLocation == 0) {
						m_InfoBar.setPanelLocation(1); // move the yellow bar up to the top
						m_InfoBarWidget.setLocation(INFOBAR_TOP_LOC_ADJ2); // set the location again
					}
					else {
						m_InfoBar.setPanelLocation(0); // move the yellow bar down to the bottom
						m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ2); // set the location again
					}
				}
				else {
					if (SystemType.getType() == 23 || SystemType.getType() == 21) {
						m_InfoBar.setPanelLocation(0); // move the yellow bar down to the bottom
						m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ); // set the location again
					}
					else if (m_currentPipLocation == 3 || m_currentPipLocation == 0) {
						m_InfoBar.setPanelLocation(1); // move the yellow bar up to the top
						m_InfoBarWidget.setLocation(INFOBAR_TOP_LOC_ADJ); // set the location again
					}
					else {
						m_InfoBar.setPanelLocation(0); // move the yellow bar down to the bottom
						m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ); // set the location again
					}
					// Without the TV bar, the MiniBar is brought up as well if it is hidden.
					if (!m_MiniBar.isVisible()) {
						showEverythingElse(true);
					}
				}
				updateWidgetPostionSize(m_InfoBarWidget);
				m_InfoBar.setInfoMsg(msgText);
			}
			// Hiding leaves the info timer running; its expiry just hides the bar again.
			m_InfoBarWidget.setVisible(bShow);
			// Each show restarts the 10 s info timer, or starts it if none runs.
			if (bShow) {
				if (m_InfoTimerID == -1) {
					m_InfoTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
				}
				else {
					ThreadTimer.getInstance().resetTimer(m_InfoTimerID, 10000L);
				}
			}
		}
	}

	/**
	 * Shows the MiniBar, or hides it when no mute, encryption, time or caller ID state needs it.
	 *
	 * @param bShow boolean
	 */
	public void showEverythingElse(boolean bShow) {
		if (!m_bAllowVideoGraphics)
			return;
		// Showing never restarts a running secondary timer.
		if (bShow) {
			if (m_MiniBarWidget.isVisible())
				;
			else
				m_MiniBarWidget.setVisible(true);
			if (m_SecondaryTimerID == -1) {
				m_SecondaryTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
			}
		}
		else {
			// Mute states are re-read before deciding; far mute comes from the first connection of
			// the active conference.
			m_bNearMuteState = m_confStats.amIMuted();
			if (m_confStats.amIConference() == 1) {
				m_confStats.getActiveConference();
				String[] connetionID = m_confStats.getAllConnectionIDs(m_confStats.getActiveConference());
				if (connetionID != null && connetionID.length > 0) {
					m_bFarMuteState = m_confStats.areTheyMuted(connetionID[0]);
				}
			}
			// Types 23 and 21 always hide the MiniBar here, without cancelling the secondary
			// timer.
			if (SystemType.getType() == 23 || SystemType.getType() == 21) {
				m_MiniBarWidget.setVisible(false);
			}
			else if ((!m_bNearMuteState && (!m_bFarMuteState || (ConferenceStats.getInstance().amIConference() <= 0)))) {
				if (m_nEncryptionState == 1 || m_nEncryptionState == 2) {
					if (ConferenceStats.getInstance().amIConference() <= 0) {// If no longer in a conference, hide MiniBar
						m_MiniBarWidget.setVisible(false);
						if (m_SecondaryTimerID != -1) {
							ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);
						}
						m_SecondaryTimerID = -1;
					}
				}
				else if (!m_bShowLocalTime) {
					if (m_bShowTimeElapsed) {
						if (ConferenceStats.getInstance().amIConference() <= 0) { // If no longer in a conference, hide MiniBar
							m_MiniBarWidget.setVisible(false);
							if (m_SecondaryTimerID != -1) {
								ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);
							}
							m_SecondaryTimerID = -1;
						}
					}
					else if (m_farSiteCallerIDDisplayTime == -1) {
						if (ConferenceStats.getInstance().amIConference() <= 0) { // If no longer in a conference, hide MiniBar
							m_MiniBarWidget.setVisible(false);
							if (m_SecondaryTimerID != -1) {
								ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);
							}
							m_SecondaryTimerID = -1;
						}
					}
					else {
						m_MiniBarWidget.setVisible(false);
						if (m_SecondaryTimerID != -1) {
							ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);
						}
						m_SecondaryTimerID = -1;
					}
				}
			}
		}
	}

	private void onButtonPressedNear() {
		// On system type 2 a conference snapshot, if present, is cleared by the near press.
		if (SystemType.getType() == 2 && m_contentDir.isSnapshotPresent()) {
			m_contentDir.onClearConferenceSnapshot();
		}

		// If we are not already near then just move there
		if (!m_controlString.equals("near")) {
			updateNearFarControls("near");
			if (!m_TVBarWidget.isVisible()) {
				showEverythingElse(true);
			}
		}
		else {
			// Already near: a second press inside the 1.5 s near/far window, or mode 1, goes to
			// onButtonPressedAuto.
			if (m_buttonEventMode == 1 || m_nearFarButtonTimerID != -1) {
				// If we pressed near twice we could be wanting the camera tracking to be turned on
				onButtonPressedAuto();
			}
			else {
				if (!m_TVBarWidget.isVisible()) {
					showEverythingElse(true);
				}
			}
		}
		// Start a timer to manage the logic on determining whether we should move to Auto tracking mode
		if (m_nearFarButtonTimerID == -1) {
			m_nearFarButtonTimerID = ThreadTimer.getInstance().subscribe(this, 1500, false);
		}
		else {
			// Each press restarts the 1.5 s window.
			ThreadTimer.getInstance().resetTimer(m_nearFarButtonTimerID, 1500L);
		}
	}

	private void onButtonPressedFar() {
		// Far control exists only in a call; outside one the press does nothing, not even start
		// the timer.
		if (ConferenceStats.getInstance().amIConference() > 0) {

			// If we are not already far then just move there
			if (!m_controlString.equals("far")) {
				updateNearFarControls("far");
				if (!m_TVBarWidget.isVisible()) {
					showEverythingElse(true);
				}
			}
			else {
				if (m_buttonEventMode == 1 || m_nearFarButtonTimerID != -1) {
					// If we pressed far while we were already far we could be trying
					// to move to the next camera tracking mode.
					onButtonPressedAuto();
				}
				else {
					if (!m_TVBarWidget.isVisible()) {
						showEverythingElse(true);
					}
				}
			}
			// Set up the far site time out.
			if (m_nearFarButtonTimerID == -1) {
				m_nearFarButtonTimerID = ThreadTimer.getInstance().subscribe(this, 1500, false);
			}
			else {
				ThreadTimer.getInstance().resetTimer(m_nearFarButtonTimerID, 1500L);
			}
		}
	}

	public void onButtonPressedAuto() {
		// Near tracking needs camera 1, a tracking-capable feature set and CamUtil availability,
		// and each failed check shows FEATURE_NOT_SUPPORTED. If tracking already started it is set
		// to "off"; otherwise the configured cameratrackingmode is applied, and an empty setting
		// changes nothing but is still passed to the display calls.
		if (m_controlString.equals("near")) {
			if (m_cameraMgr.getCurrentCamera() == 1) {
				if (FeatureSet.isCameraTrackingCapable()) {
					if (CamUtil.isCameraTrackingAvailable()) {
						String cameraTrackingMode = "off";
						if (SystemSetting.getCameraTrackingStarted()) {
							m_cameraMgr.setCameraTracking("near", cameraTrackingMode, true, false, false);
						}
						else {
							cameraTrackingMode = ConfigurationManager.getInstance().getConfigVar("cameratrackingmode");
							if (cameraTrackingMode != null && cameraTrackingMode.length() > 0) {
								if (m_cameraMgr != null)
									m_cameraMgr.setCameraTracking("near", cameraTrackingMode, true, false, false);
							}
						}
						displayTracking(cameraTrackingMode);
						updateCameraNearFarIcon(cameraTrackingMode, true, "near");
					}
					else {
						PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED"));
					}
				}
				else {
					PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED"));
				}
			}
			else {
				PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED"));
			}
		}
		else {
			// For far control the camera manager advances to the next far tracking mode itself.
			m_cameraMgr.goToNextFarCameraTrackingMode();
		}
	}

	private void updateButtonEventMode(boolean bVisible) {
		// Showing brings up the camera PIP without a timeout in camera PIP mode and returns to
		// preset mode 0; hiding only hides the camera PIP.
		if (bVisible) {
			if (m_bCameraPIP) {
				showCameraPIP(true);
			}
			m_buttonEventMode = 0;
		}
		else {
			if (m_bCameraPIP) {
				showCameraPIP(false);
			}
		}
	}

	private void hideOtherStuffWhileShowingPresets() {
		// Time text and caller ID are cleared while presets are shown.
		if (m_bShowTimeElapsed || m_bShowLocalTime)
			showTimeInCallText(false);
		if (m_farSiteCallerIDShown)
			showFarSiteCallerID(false);
	}

	private void setCameraIconNearImage(String imageName) {
		// Rewrites the near ends of both frame arrays, index 0 of near-to-far and the last index
		// of far-to-near; the arrays are static, so every later animation uses the new image.
		ms_nearImage = imageName;
		ms_nearToFar[0] = ms_nearImage;
		ms_farToNear[ms_farToNear.length - 1] = ms_nearImage;
	}

	private void setCameraIconFarImage(String imageName) {
		// Mirror of the near setter. Both arrays have length 8, so ms_farToNear.length − 1 is also
		// the last index of ms_nearToFar.
		ms_farImage = imageName;
		ms_nearToFar[ms_farToNear.length - 1] = ms_farImage;
		ms_farToNear[0] = ms_farImage;
	}

	private void restoreCameraIcon(String strNearFar) {
		String label = "";
		String image = "";

		// Resets the given side's endpoint frame to its plain camera image. The button itself is
		// redrawn only when that side is controlled, labelled for the controlled side.
		if (strNearFar.equals("near")) {
			image = "nearFar1.png";
			setCameraIconNearImage(image);
		} else {
			image = "nearFar8.png";
			setCameraIconFarImage(image);
		}

		if (m_controlString.equals("near")) {
			label = LanguageBuilder.translateTag("NEAR_STR");
		} else {
			label = LanguageBuilder.translateTag("FAR_STR");
		}

		if (m_controlString.equals(strNearFar)) {
			Widget widget = findWidgetVariable(ms_nearFarCamera);
			if (widget != null) {
				if (widget.getType() == 3) {
					WidgetActionButton ab = (WidgetActionButton) widget;
					// keep track of the camera button
					m_paintCameraIcon = (PButton) ab.getComponent();

					PButton button = (PButton) ab.getComponent();
					if (button != null) {
						button.setText(label);
						ab.setImage(image);
						if (ab.getComponent().isVisible() == false) {
							ab.getComponent().setVisible(true);
						}
						button.setDoNotRepaintParent(false);
						button.setHasAlpha(true);
					}
				}
			}
		}
	}

	private void showAutoTracking() {
		// The tracking display helpers set the same state on both bars and show a matching
		// info-bar message.
		m_TVBar.setTrackingState("near", "voice");
		m_MiniBar.setTrackingState("near", "voice");
		showInfoBar(LanguageBuilder.translateTag("AUTOCAMTRACK"), true);
	}

	private void showFarAutoTracking() {
		m_TVBar.setTrackingState("far", "voice");
		m_MiniBar.setTrackingState("far", "voice");
		showInfoBar(LanguageBuilder.translateTag("AUTOCAMTRACK"), true);
	}

	private void showFarTrackingToPresets() {
		m_TVBar.setTrackingState("far", "presets");
		m_MiniBar.setTrackingState("far", "presets");
		showInfoBar(LanguageBuilder.translateTag("AUTOCAMTRACKPRESET"), true);
	}

	private void showTrackingToPresets() {
		m_TVBar.setTrackingState("near", "presets");
		m_MiniBar.setTrackingState("near", "presets");
		showInfoBar(LanguageBuilder.translateTag("AUTOCAMTRACKPRESET"), true);
	}

	private void showTrackingOff() {
		m_TVBar.setTrackingState("near", "off");
		m_MiniBar.setTrackingState("near", "off");
		showInfoBar(LanguageBuilder.translateTag("AUTOCAMTRACKOFF"), true);
	}

	protected boolean displayTracking(String mode) {
		// Always returns true. updateButtonEventMode(true) runs first, so the camera PIP appears
		// in camera PIP mode and the button mode returns to presets. "off" is shown only when
		// tracking hasn't started, presets and voice only when it has; other combinations show
		// nothing.
		boolean bVisible = true;
		updateButtonEventMode(bVisible);

		if (m_bAllowVideoGraphics) {
			lockScreen(true);
			if (mode.equalsIgnoreCase("off") && !SystemSetting.getCameraTrackingStarted()) {
				showTrackingOff();
			} else if (mode.equalsIgnoreCase("presets") && SystemSetting.getCameraTrackingStarted()) {
				if (m_controlString.equals("near")) {
					showTrackingToPresets();
				} else {
					showFarTrackingToPresets();
				}
			} else if (mode.equalsIgnoreCase("voice") && SystemSetting.getCameraTrackingStarted()) {
				if (m_controlString.equals("near")) {
					showAutoTracking();
				} else {
					showFarAutoTracking();
				}
			}
			lockScreen(false);
		}
		return true;
	}

	private void updateCameraNearFarIcon(String mode, boolean bAnimation, String strNearFar) {
		// Any running tracking animation is stopped and its frame counter reset before the icon is
		// chosen.
		ms_trackingAnimationFrame = -1;

		if (this.m_cameraTrackingAnimationID != -1) {
			ThreadTimer.getInstance().unsubscribe(this, m_cameraTrackingAnimationID);
			m_cameraTrackingAnimationID = -1;
		}

		// "off" with tracking not started restores the plain icon; presets or voice with tracking
		// started install the matching track image as that side's endpoint frame. Other
		// combinations keep the current image but may still start the animation.
		if (mode.equals("off") && !SystemSetting.getCameraTrackingStarted()) {
			restoreCameraIcon(strNearFar);
		} else {
			String image = "";
			if (mode.equalsIgnoreCase("presets") && SystemSetting.getCameraTrackingStarted()) {
				if (strNearFar.equals("near")) {
					image = "cameraNearTrackPreset5.png";
					setCameraIconNearImage(image);
				} else {
					image = "cameraFarTrackPreset5.png";
					setCameraIconFarImage(image);
				}
			} else if (mode.equalsIgnoreCase("voice") && SystemSetting.getCameraTrackingStarted()) {
				if (strNearFar.equals("near")) {
					image = "cameraNearTrack5.png";
					setCameraIconNearImage(image);
				} else {
					image = "cameraFarTrack5.png";
					setCameraIconFarImage(image);
				}
			}
			if (bAnimation) {
				startTrackingAnimation();
			}
		}
	}

	private void startTrackingAnimation() {
		// 20 ms repeating timer, ended by doCameraTracking after the last frame; no second
		// subscription is made while one runs.
		if (m_cameraTrackingAnimationID == -1)
			m_cameraTrackingAnimationID = ThreadTimer.getInstance().subscribe(this, 20, true);
	}

	public void turnOffTracking() {
		// Tracking stops on the controlled side, while the icon refreshed, without animation, is
		// always the near one.
		m_cameraMgr.setCameraTracking(m_controlString, "off", true, false, false);
		// remove tracking icon from TV and MiniBar
		displayTracking("off");
		updateCameraNearFarIcon("off", false, "near");
	}

	public void setTrackingToSavedState(String sTrackingEnabled) {
		// "1" re-applies the stored near mode; any other value turns near tracking off. Both
		// refresh the near icon with animation.
		if (sTrackingEnabled.equals("1")) {
			String mode = m_cameraMgr.getCameraTrackingMode("near");
			m_cameraMgr.setCameraTracking("near", mode);
			updateCameraNearFarIcon(mode, true, "near");
		} else {
			m_cameraMgr.setCameraTracking("near", "off");
			updateCameraNearFarIcon("off", true, "near");
		}

	}

	public void onButtonPressedPreset() {
		// Without camera control on the side only the explaining popup appears. Otherwise bars are
		// cleared, the preset popup opens with the side's icon names and help text, and digit keys
		// return to preset mode.
		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
			return;
		}

		// show the preset popup text
		clearBars();
		String text = LanguageBuilder.translateTag("PRESET_HELP_TEXT");
		PresetIconPanel.showPresetPopup(VScreenUtil.getPresetIconNames(m_controlString), text, m_controlString);
		m_buttonEventMode = 0;
	}

	public void lockScreen(boolean lock) {
		// the Video screen won't have a graphics object at the beginning. if we
		// lock this everything is locked.
		if (getGraphics() != null) {
			super.lockScreen(lock);
		}
	}

	private void processAssciiKey(int key, ButtonPressed asciiButton) {
		// Outside mode 1 a new preset sequence listener is built with this screen.
		if (m_buttonEventMode != 1) {
			new PresetButtonSequenceListener(this);
		}
	}

	public void activatePreset(int presetID) {
		// Preset entry points; activating and storing go through the availability-checked handlers
		// below.
		onSelectPresetEvent(presetID);
	}

	public void storePreset(int presetID) {
		onStorePresetEvent(presetID);
	}

	public void deletePresets(boolean bLongPressed) {
		// Only a long press clears presets; a short press does nothing.
		if (bLongPressed) {
			onClearAllPresets();
		}
	}

	private void onStorePresetEvent(int presetID) {
		// Silently ignored when the side has no camera control.
		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			return;
		}

		if (m_bCameraPIP) {
			showCameraPIP(true, 3000);
		}
		boolean bRc = m_cameraMgr.setPreset(m_controlString, presetID);

		if (m_bAllowVideoGraphics) {
			if (bRc) {
				String translatedText = LanguageBuilder.translateTag("PRESETSTORED");
				// PRESETSTORED is a printf-style template filled with the preset number; preset 3
				// fills it with 3.
				PrintfFormat pFormat = new PrintfFormat(translatedText);
				String displayText = pFormat.sprintf(presetID);
				showInfoBar(displayText, true);
			}
		}
	}

	private void onSelectPresetEvent(int presetID) {

		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			return;
		}

		// An invalid index is ignored. A valid but empty slot shows PRESET_NOT_STORED; a stored
		// one flashes the camera PIP in camera PIP mode, moves the camera and shows PRESET.
		if (m_cameraMgr.isCameraPresetIndexValid(m_controlString, presetID)) {
			if (m_cameraMgr.isPresetStored(m_controlString, presetID) == false) {
				if (m_bAllowVideoGraphics) {
					String translatedText = LanguageBuilder.translateTag("PRESET_NOT_STORED");
					PrintfFormat pFormat = new PrintfFormat(translatedText);
					String displayText = pFormat.sprintf(presetID);
					showInfoBar(displayText, true);
				}
			} else {
				if (m_bCameraPIP) {
					showCameraPIP(true, 3000);
				}

				m_cameraMgr.activatePreset(m_controlString, presetID);

				if (m_bAllowVideoGraphics) {
					String translatedText = LanguageBuilder.translateTag("PRESET");
					PrintfFormat pFormat = new PrintfFormat(translatedText);
					String displayText = pFormat.sprintf(presetID);
					showInfoBar(displayText, true);
				}
			}
		}
	}

	private void onClearAllPresets() {
		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			return;
		}
		// The info bar confirms only when the camera manager reports success.
		boolean bRc = m_cameraMgr.clearAllPresets(m_controlString);

		if (m_bAllowVideoGraphics) {
			if (bRc) {
				String displayText = LanguageBuilder.translateTag("PRESETS_REMOVED");
				showInfoBar(displayText, true);
			}
		}
	}

	public PVector loadDefination(String parent, String nearFar) {

		PVector vectorWidgets = null;
		PVideoComponent mon1comp = null;
		PVideoComponent mon2comp = null;

		// The definition and video windows are built only on the first call; later calls return
		// null and only redo the button mode and control side.
		if (m_loaded == false) {
			// The layout is computed before loading, so the matching windows are built below.
			m_videoPanelLayoutMode = calculateNewDisplayMode(false);
			// init() runs inside the load and reads the side the remote controls (set again below)
			m_controlString = nearFar.equals("far") ? "far" : "near";
			vectorWidgets = loadDefination(parent);

			switch (m_videoPanelLayoutMode) {
			// Mode 1 creates two side-by-side windows, mode 2 a main window and two on the right,
			// mode 3 a main and one small window; modes 2 and 3 set source mask 12 on the first
			// two. Modes 0 and 4, and any other value, create one full-screen window.
			case 1:
				m_monitor1Widget = createVideoWidget(VScreenConstants.DME_SIDE_BY_SIDE_LEFT_POSITION,
						VScreenConstants.DME_SIDE_BY_SIDE_SIZE, "VideoScreenFull");
				m_monitor2Widget = createVideoWidget(VScreenConstants.DME_SIDE_BY_SIDE_RIGHT_POSITION,
						VScreenConstants.DME_SIDE_BY_SIDE_SIZE, "VideoMonitor2");
				break;

			case 2:
				m_monitor1Widget = createVideoWidget(VScreenConstants.DME_2_PIP_MAIN_POSITION,
						VScreenConstants.DME_2_PIP_MAIN_SIZE, "VideoScreenFull");
				mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
				if (mon1comp != null) {
					mon1comp.setSourceMask(12);
				}
				m_monitor2Widget = createVideoWidget(VScreenConstants.DME_2_PIP_RIGHT_TOP_POSITION,
						VScreenConstants.DME_2_PIP_RIGHT_TOP_SIZE, "VideoMonitor2");
				mon2comp = (PVideoComponent) m_monitor2Widget.getComponent();
				if (mon2comp != null) {
					mon2comp.setSourceMask(12);
				}

				m_monitor3Widget = createVideoWidget(VScreenConstants.DME_2_PIP_RIGHT_BOT_POSITION,
						VScreenConstants.DME_2_PIP_RIGHT_BOT_SIZE, "VideoMonitor3");
				break;

			case 3:
				m_monitor1Widget = createVideoWidget(VScreenConstants.DME_1_PIP_MAIN_POSITION,
						VScreenConstants.DME_1_PIP_MAIN_SIZE, "VideoScreenFull");
				mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();

				if (mon1comp != null) {
					mon1comp.setSourceMask(12);
				}
				m_monitor2Widget = createVideoWidget(VScreenConstants.DME_1_PIP_SMALL_POSITION,
						VScreenConstants.DME_1_PIP_SMALL_SIZE, "VideoMonitor2");
				mon2comp = (PVideoComponent) m_monitor2Widget.getComponent();

				if (mon2comp != null) {
					mon2comp.setSourceMask(12);
				}
				break;

			default:

				String windowPosition = VScreenConstants.FULL_SCREEN_POSITION;
				String custom = "Custom";
				String windowSize = VScreenConstants.FULL_SCREEN_SIZE;

				PVector vectorParam = new PVector();
				vectorParam.addElement(windowPosition);
				vectorParam.addElement(custom);
				vectorParam.addElement(windowSize);
				vectorParam.addElement("VideoScreenFull");
				m_monitor1Widget = createWidget(vectorParam);

				break;

			}
			m_loaded = true;
		}

		// The button mode is re-read from remotecontrolkeypad on every load; values other than
		// Presets and Tones keep the current mode.
		initializeButtonEventMode();

		// Only "near" and "far" go on to the call-progress check. "camera", "graphicsbutton",
		// "sendpcbutton", "snapshot", "preset" and "viewpc" select near and post the matching
		// remote button with the 9, 43 pair, returning at once; "auto" runs the auto handler,
		// "back" restores the last side, anything else picks near.
		if (nearFar.equals("far")) {
			m_controlString = "far";
		} else if (nearFar.equals("near")) {
			m_controlString = "near";
		} else if (nearFar.equals("camera")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("camera");
			String[] data = { "camera" };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("graphicsbutton")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("graphics");
			String[] data = { "graphicsbutton" };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("sendpcbutton")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("sendpc");
			String[] data = { "sendpcbutton" };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("snapshot")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("snapshot");
			String[] data = { "snapshot" };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("preset")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("preset");
			// The preset and viewpc cases use the button's own text as the parameter, so
			// getButtonPressed must return a button for them.
			String[] data = { button.getButtonText() };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("viewpc")) {
			m_controlString = "near";
			ButtonPressed button = RemoteControlManager.getInstance().getButtonPressed("viewpc");
			String[] data = { button.getButtonText() };
			Message msg = MessageFactory.getInstance()
					.getMessage(9, 43, data, button);
			post(msg);
			return vectorWidgets;
		} else if (nearFar.equals("auto")) {
			m_controlString = "near";
			onButtonPressedAuto();
			return vectorWidgets;
		} else if (nearFar.equals("back")) {
			m_controlString = ms_lastControlString;
			return vectorWidgets;
		} else {
			m_controlString = "near";
			return vectorWidgets;
		}

		ContentPanel panel = ScreenManager.getInstance().getContentPanel();

		// Only when the content panel is CallProgress is the encryption text prepared, for any
		// status other than 3.
		if (panel instanceof CallProgress) {

			int encryptStatus = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());

			if (encryptStatus != 3) {
				m_encryptionMsg = ConnectionEncrypt.getEncryptionStatusText(encryptStatus);
			}

			// hiding video until ready is disabled in both cases
			if (((CallProgress) panel).getNumberConnections() == 1) {
				m_bHideVideoUntilReady = false;
			} else {
				m_bHideVideoUntilReady = false;
			}
		} else {
			m_bHideVideoUntilReady = false;
		}

		return vectorWidgets;
	}

	private void resetMainTimer() {
		// Starts the 10 s main timer or, if one runs, restarts its 10 s.
		if (m_MainTimerID == -1) {
			m_MainTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
		} else {
			ThreadTimer.getInstance().resetTimer(m_MainTimerID, 10000L);
		}
	}

	private void resetSecondaryTimer() {
		// Starts the 10 s secondary timer or restarts a running one.
		if (m_SecondaryTimerID == -1) {
			m_SecondaryTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
		} else {
			ThreadTimer.getInstance().resetTimer(m_SecondaryTimerID, 10000L);
		}
	}

	public void showVideoScreenText(boolean bShow, int timeout) {
		// if timeout is > 0 then we need to timeout the text after the given
		// time
		if (timeout > 0) {
			// subscribe to get the callback for the timeout
			if (m_videoTextTimer == -1) {
				m_videoTextTimer = ThreadTimer.getInstance().subscribe(this, timeout, false);
			} else {
				ThreadTimer.getInstance().resetTimer(m_videoTextTimer, timeout);
			}
		} else {
			// A timeout of 0 or less clears the stored ID, so showFarSiteCallerID no longer holds
			// back the caller ID for it.
			m_videoTextTimer = -1;
		}

		Widget widget = findWidgetVariable("videoscreentext");
		if (widget != null) {
			if (widget.getType() == 1) {
				WidgetLabel label = (WidgetLabel) widget;
				if (bShow) {

					// Showing the video text hides the caller ID first.
					if (m_farSiteCallerIDShown) {
						showFarSiteCallerID(false);
					}
					if (m_videoScreenText.length() > 20) {
					}

					label.setText(m_videoScreenText);
				} else {
					label.setText("");
				}
			}
		}

	}

	// Video Available text uses a larger bold font
	public void showVideoScreenVideoAvailableText(boolean bShow) {
		Widget widget = findWidgetVariable("videoscreenvideoavailabletext");
		if (widget != null) {
			if (widget.getType() == 1) {
				WidgetLabel label = (WidgetLabel) widget;
				if (bShow) {
					// Font size is the baseline size plus 10, with style 1.
					label.setFont(GUIFont.getBaselineSize() + 10, 1);
					label.setText(m_videoScreenVideoAvailableText);
				} else {
					label.setText("");
				}
			}
		}
	}

	public void setVideoScreenVideoAvailableText(String text) {
		if (text != null) {
			m_videoScreenVideoAvailableText = text;
		} else {
			m_videoScreenVideoAvailableText = "";
		}
	}

	private void updateVideoAvailableText() {
		// A null text from VScreenUtil clears and hides the label.
		String msgText = VScreenUtil.getVideoAvailableText();

		if (msgText != null) {
			setVideoScreenVideoAvailableText(msgText);
			showVideoScreenVideoAvailableText(true);
		} else {
			setVideoScreenVideoAvailableText(null);
			showVideoScreenVideoAvailableText(false);
		}
	}

	private void clearVideoAvailableText() {
		setVideoScreenVideoAvailableText(null);
		showVideoScreenVideoAvailableText(false);
	}

	public void showVideoScreenText(boolean bShow) {
		showVideoScreenText(bShow, 0);
	}

	// you can set the timeout after you set the text
	public void showVideoScreenText(int timeout) {
		showVideoScreenText(true, timeout);
	}

	public void setVideoScreenText(String text) {
		// null is stored as an empty string, since showVideoScreenText calls length() on it.
		if (text != null) {
			m_videoScreenText = text;
		} else {
			m_videoScreenText = "";
		}
	}

	public void setOtherInfoText(String text) {
		if (text != null) {
			m_otherInfoText = text;
		} else {
			m_otherInfoText = "";
		}
	}

	private void setFarSiteCallerID(String callerID) {
		m_farSiteCallerID = callerID;
	}

	private void showOldFarSiteCallerID(boolean bShow) {
		if (bShow) {
			// Applies only when a positive display time has its timer running or display is always
			// on; it copies the caller ID into the video-screen text without showing it.
			if (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer != -1
					|| m_farSiteCallerIDDisplayTime == -1) {
				m_farSiteCallerIDShown = true;
				setVideoScreenText(m_farSiteCallerID);
			}
		} else {
			m_farSiteCallerIDShown = false;
			if (m_videoScreenText.equals(m_farSiteCallerID)) {
			}
		}
	}         // in-call time text

    public void updateFarSiteNames()
    {
	// while closed captions are shown at location 1, do not show the caller ID
	if ( (m_closedCaptionPanel.isClosedCaptionInProgress()) &&
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    showFarSiteCallerID(false);
	}
	else
	{
	    // handle up to three names
	    String confID = m_confStats.getActiveConference();
	    String [] connId = m_confStats.getAllConnectionIDs(confID);

	    boolean bFarSiteIsMCU = false;

	    m_videoScreenTextLine[0] = "";
	    m_videoScreenTextLine[1] = "";
	    m_videoScreenTextLine[2] = "";
	
	    if (connId != null)
	    {
		// At most three names, each cut to 20 characters plus "...", so a 26-character name
		// becomes 23. The loop stops at the first connection with a terminal ID, and then all
		// three lines are blanked.
		for (int index = 0; index < connId.length && index < 3; index++)
		{
		    String farSiteNameStr = m_confStats.getConnectionName(connId[index]);
		
		    if (farSiteNameStr != null && farSiteNameStr.length() > 20)
			farSiteNameStr = farSiteNameStr.substring(0, 20) + "...";
		
		    m_videoScreenTextLine[index] = farSiteNameStr;

		    // check to see if this connection is a MCU
		    if (m_confStats.getConnectionTerminalID(connId[index]) != null)
		    {
			bFarSiteIsMCU = true;
			break;
		    }
		}
	    }

	    if (bFarSiteIsMCU == true)
	    {
		// do not display the endpoint names when connected to an MCU
		m_videoScreenTextLine[0] = "";
		m_videoScreenTextLine[1] = "";
		m_videoScreenTextLine[2] = "";
	    }
	}
    }

    // Called when displaying the name of an endpoint already being displayed in TermView
    public void updateFarSiteNamesViaTermView(String callerID)
    {
	// while closed captions are shown at location 1, do not show the caller ID
	if ( (m_closedCaptionPanel.isClosedCaptionInProgress()) &&
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    showFarSiteCallerID(false);
	}
	else
	{
	    String confID = m_confStats.getActiveConference();
	    m_videoScreenTextLine[0] = "";
	    m_videoScreenTextLine[1] = "";
	    m_videoScreenTextLine[2] = "";
	
	    if (confID != null)
	    {
		String farSiteNameStr = callerID;
		if (farSiteNameStr.length() > 20)
		    farSiteNameStr = farSiteNameStr.substring(0, 20) + "...";
		m_videoScreenTextLine[0] = farSiteNameStr;
	    }
	}
    }

    public void showFarSiteCallerID(boolean bShow)
    {
	if (bShow)
	{
	    // The shown flag is set even when the text is held back by a running video-text timer or
	    // the large status panel.
	    m_farSiteCallerIDShown = true;
	    if (m_videoTextTimer == -1 && m_bLargeStatusIconPanelShown == false)
	    {
		showCallerIDText(true);
	    }
	}
	else
	{
	    // Hiding acts only when caller ID was shown.
	    if (m_farSiteCallerIDShown)
	    {
		m_farSiteCallerIDShown = false;
		showCallerIDText(false);
	    }
	}
    }

    public void showFarSiteCallerID(boolean bShow, String callerID)
    {
	if (bShow)
	{
	    // check for the callerID timer and the disabled condition
	    if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
		 (m_farSiteCallerIDDisplayTime == -1) ) 
	    {
		// Unlike the one-argument form, the flag is set only while the display time allows it.
		m_farSiteCallerIDShown = true;
		if (m_videoTextTimer == -1 && m_bLargeStatusIconPanelShown == false)
		{
		    showCallerIDText(true, callerID);
		}
	    }
	}
	else
	{
	    if (m_farSiteCallerIDShown)
	    {
		m_farSiteCallerIDShown = false;
		showCallerIDText(false, callerID);
	    }
	}
    }

    private void showCallerIDText(boolean bShow, String callerID)
    {
	// get the number of connections, since we need to get the proper callerID
	int numConnections = m_confStats.amIConference();
	m_confStats.getActiveConference();
	
	lockScreen(true);
	try
	{
	    // handle up to three far end names
	    for (int index = 0; index < 3; index++)
	    {
		// With bShow false neither bar is changed; only the lock is toggled.
		if (bShow == true && index < numConnections)
		{
		    String  strDisplayName = m_videoScreenTextLine[index];
		    int     nCompareLen = strDisplayName.length() > 20
			? 20 : strDisplayName.length();
		    
		    if (strDisplayName.regionMatches(0,  callerID, 0, nCompareLen))
		    {
			m_TVBar.setCallerID(m_videoScreenTextLine[index]);

			// check for caller ID timer
			if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
			     (m_farSiteCallerIDDisplayTime == -1) ) 
			    m_MiniBar.setCallerID(m_videoScreenTextLine[index]);
		    }
		    else
		    {
			Trace.traceDebug("Caller ID setvisible(false) called for index "+index);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	// Reached after any exception inside the loop, which is swallowed, so the lock set above is
	// always released.
	lockScreen(false);
    }

    // show the incoming callerID
    private void showCallerIDText(boolean bShow)
    {
	// get the number of connections, since we need to get the proper callerID
	int numConnections = m_confStats.amIConference();
	String confID = m_confStats.getActiveConference();
	// Same matching as the overload above, against the incoming speaker's name looked up here.
	String callerID = m_confStats.getIncomingSpeakerName(confID);
	
	lockScreen(true);
	try
	{
	    // handle up to three far end names
	    for (int index = 0; index < 3; index++)
	    {
		if (bShow == true && index < numConnections)
		{
		    String  strDisplayName = m_videoScreenTextLine[index];
		    int     nCompareLen = strDisplayName.length() > 20
			? 20 : strDisplayName.length();
		    
		    if (strDisplayName.regionMatches(0,  callerID, 0, nCompareLen))
		    {
			m_TVBar.setCallerID(m_videoScreenTextLine[index]);

			// check for caller ID timer
			if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
			     (m_farSiteCallerIDDisplayTime == -1) ) 
			    m_MiniBar.setCallerID(m_videoScreenTextLine[index]);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	lockScreen(false);
    }

     private String leftPadWithZero(String value, int length)
    {
	// Prepends zeros until the length is reached: ("7", 2) gives "07"; longer values come back
	// unchanged.
	while (value.length()<length) {
	    value="0".concat(value);
	}
	return value;
    }

    private void updateTimeInCall()
    {
	// Runs on each time-in-call tick and once from init.
	if ( (m_closedCaptionPanel != null) &&
	     (m_closedCaptionPanel.isClosedCaptionInProgress()) && 
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    // closed captions shown at location 1, do not display the time in call
	    showTimeInCallText(false);
	}
	else
	{
	    String timeText = null;
	    
	    // Local-time mode shows the calendar time on every tick.
	    if (m_bShowLocalTime)
	    {
		// show the time
		timeText = PCalendar.getCalenderTime();
	    }
	    else if (m_bShowTimeElapsed)
	    {
		// show the elapsed time
		String confID = m_confStats.getActiveConference();
		long elapsedTimeMS = m_confStats.getConferenceTimeMills(confID);
		// Example: 3,723,000 ms gives hours 1 and minutes (3,723,000 / 60,000) % 60 = 2, shown as
		// "1:02". Hours are not wrapped, so a 25-hour call shows "25:".
		long elapsedHours = (elapsedTimeMS) / (1000 * 60 * 60);
		long elapsedMins = ((elapsedTimeMS) / (1000 * 60)) % 60;
			    
		// under a minute, show seconds and update faster
		if (elapsedHours == 0 && elapsedMins == 0)
		{
		    long elapsedSecs = ((elapsedTimeMS) / 1000) % 60;
		    if (m_lastElapsedSecs != elapsedSecs)
		    {
			timeText = Long.toString(elapsedHours) + ":" + leftPadWithZero(Long.toString(elapsedMins),2) + ":" + leftPadWithZero(Long.toString(elapsedSecs),2);
			m_lastElapsedSecs = elapsedSecs;
			if (m_nTimerInterval != 100)
			{
			    // use a quicker timer interval
			    m_nTimerInterval = 100;
			    // reset the timer
			    ThreadTimer.getInstance().resetTimer(m_timeInCallTimerID, m_nTimerInterval);
			}
		    }
		}
		else
		{
		    // Text is built only when the shown value changes; unchanged ticks leave timeText null
		    // and skip the MiniBar update.
		    if ( (m_lastElapsedHours != elapsedHours) ||
			 (m_lastElapsedMins != elapsedMins) )
		    {
			timeText = Long.toString(elapsedHours) + ":" + leftPadWithZero(Long.toString(elapsedMins),2);
			m_lastElapsedHours = elapsedHours;
			m_lastElapsedMins = elapsedMins;

			if (m_nTimerInterval != 1000)
			{
			    // set the timer interval back to seconds
			    m_nTimerInterval = 1000;
			    // reset the timer
			    ThreadTimer.getInstance().resetTimer(m_timeInCallTimerID, m_nTimerInterval);
			}
		    }
		}
	    }

	    // show the in-call time
	    if (timeText != null)
	    {
		m_timeInCallText = timeText;
		showTimeInCallText(true);
	    }

	    // The TV bar clock is refreshed every tick, whatever the mode.
	    if (m_TVBar != null)
	    {
		m_TVBar.setTimeText(PCalendar.getCalenderTime());
	    }
	}
    }

    public void showTimeInCallText(boolean bShow)
    {
	// Outside a call and outside local-time mode the MiniBar time is blanked even when showing is
	// asked.
	if (bShow == true &&
	    
	    // show the time in the MiniBar in local time only mode
	    (m_bShowLocalTime ||
	     // or when we are in a conference
	     ConferenceStats.getInstance().amIConference() > 0))
	{
		m_MiniBar.setTimeText(m_timeInCallText);
	}
	else
	{
		m_MiniBar.setTimeText("");
	}
    }

    private void showCameraPIP(boolean bShow)
    {
	// No timeout: the PIP stays until hidden.
	showCameraPIP(bShow, -1);
    }

    private void showCameraPIP(boolean bShow, int timeout)
    {
	// The widget changes only when the requested state differs from m_bPipShown; the timer
	// handling below runs either way.
	if (m_bPipShown != bShow)
	{
	    Widget pipPanelWidget = findWidgetVariable("PipPanel");

	    if (pipPanelWidget != null)
	    {
		if (bShow)
		{
		    // Source type 8 for near, 4 for far. If the content director maps that type to panel 8
		    // the PIP's source mask is set to it; the PIP shows only if slot 3 already carries
		    // that source or the mask changed, so a show request can leave it hidden.
		    int sourceType = m_controlString.equals("near") ? 8 : 4;

		    boolean bPIPSourceChanged = false;

		    if (m_contentDir.getPanelNameForSourceType(sourceType) == 8)
		    {
			PPIPPanel pipPanelComp = (PPIPPanel) pipPanelWidget.getComponent();

			if (pipPanelComp != null)
			{
			    pipPanelComp.setSourceMask(sourceType);
			    bPIPSourceChanged = true;
			}
		    }

		    if (m_contentDir.getVideoSourceType(3) == sourceType || bPIPSourceChanged == true)
		    {
			pipPanelWidget.setVisible(true);
			m_bPipShown = true;
		    }
		}
		else
		{
		    pipPanelWidget.setVisible(false);
		    m_bPipShown = false;
		}
	    }

	    // Whenever the PIP ends up hidden, the stored hide-timer ID is dropped.
	    if (!m_bPipShown)
	    {
		// forget our hide pip timer
		m_hidePIPTimerID = -1;
	    }
	}
	
	if (bShow && m_bPipShown)
	{
	    // we need to set up a timer to hide the pip
	    if (timeout > 0)
	    {
		if (m_hidePIPTimerID == -1)
		{
		    // we need to subscribe
		    m_hidePIPTimerID = ThreadTimer.getInstance().subscribe(this, timeout, false);
		}
		else
		{
		    // we are already subscribed, just reset the timer
		    ThreadTimer.getInstance().resetTimer(m_hidePIPTimerID, timeout);
		}
	    }
	    else
	    {
		m_hidePIPTimerID = -1;
	    }
	}
    }

    public boolean allowScreenChange(String strNewScreen)
    {
	boolean rc = false;

	// Caption data is reset whenever a screen change is asked, even if it is refused.
	if (m_closedCaptionPanel != null &&
	    m_closedCaptionPanel.getCCDataVector() != null)
	{
	    m_closedCaptionPanel.resetClosedCaption();
	}

	rc = super.allowScreenChange(strNewScreen);

	// The screensaver is refused, except on types 23 and 21 with the sleep override set, which
	// forces a yes for any screen whatever the base class said.
	if (strNewScreen.equals("screensaver"))
	    rc = false;

	if ( (SystemType.getType() == 23 ||
	      SystemType.getType() == 21) &&
	     (DisplayManager.getInstance().getSleepOverride()) )
	{
	    rc = true;
	}

	if (rc == true)
	{
	    // Bars are cleared only when the change goes ahead.
	    clearBars();

	    // brief pause after clearing the bars
	    BigBadMama.sleep(30);
	}

	return rc;
    }

    public void componentShown(ComponentEvent e)
    {
	// do not do anything when we are not an active screen
	if (m_bActiveScreen == false)
	{
	    return;
	}

	// ignore the Closed Caption panel
	if (e.getComponent() != m_closedCaptionPanel)
	{
	    // if the TVBar or the MiniBar are showing, hide them to keep them from covering any
	    // components that are being shown
	    if (m_TVBarWidget.isVisible() == true)
	    {
		showTVBar(false);
	    }

	    // MiniBar hiding goes through showEverythingElse, so a mute or other state may keep it.
	    if (m_MiniBar.isVisible() == true)
	    {
		showEverythingElse(false);
	    }

	    // disable the camera PTZ control
	    m_cameraMgr.disableCameraPTZ(m_controlString);
	}
    }

    public void componentHidden(ComponentEvent e)
    {
	// do not do anything when we are not an active screen
	if (m_bActiveScreen == false)
	{
	    return;
	}

	// ignore the Closed Caption panel
	if (e.getComponent() != m_closedCaptionPanel)
	{
	    // enable the camera PTZ control
	    m_cameraMgr.enableCameraPTZ(m_controlString);
	}
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e) 
    {
    }

    private int calculateNewDisplayMode(boolean bSwitchToNextDMEMode)
    {
	// Returns 0 (single window) unless dual monitor is on and there is at least one video
	// connection.
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
	// get our video connection count
	int numVideoConnections = m_confStats.amIVideoConference();
	// get our audio connection count
	int numAudioConnections = m_confStats.amIAudioConference();
	
	// get the stereo mode
	boolean bStereoMode = getConfigValBoolean("stereoenable");
	
	// get the encryption mode
	boolean bEncryptMode = getConfigValBoolean("encryptionenable");

	int CALL_RATE_1024 = 1024;
	int CALL_RATE_512 = 512;

	if (getConfigValBoolean("dualmonitor") == true && numVideoConnections > 0)
	{
		boolean bContentAvailable = m_contentDir.isGraphicsContentAvailable();
		boolean bFarVideoAvail = m_contentDir.getFarVideoCount() > 0;

		boolean bFarVideoAllowedOnMon1 = getConfigValBoolean("monitor1far");
		boolean bNearVideoAllowedOnMon1 = getConfigValBoolean("monitor1near");

		boolean bContentOnMon1 = bContentAvailable && getConfigValBoolean("monitor1content");
		boolean bContentOnMon2 = bContentAvailable && getConfigValBoolean("monitor2content");

		// A monitor2display of "Off" rules out both near and far video on monitor 2.
		boolean bNearAllowedOnMon2 = !getConfigVar("monitor2display").equals("Off") && getConfigValBoolean("monitor2near");
		boolean bFarAllowedOnMon2 = !getConfigVar("monitor2display").equals("Off") && getConfigValBoolean("monitor2far");

		int nCallRate = m_confStats.getMaxCallRate();
		boolean bVGA = getConfigVar("monitoroutputsignal").equals("VGA");
		boolean bVGATenBySeven = false;
		if (getConfigVar("vgaresolution").indexOf("1024x768") >= 0)
		{
		    bVGATenBySeven = true;
		}

		boolean bAngelfire = false;
		if (SystemType.getType() == 4)
		{
		    bAngelfire = true;
		}

		boolean bCharles = false;
		if (SystemType.getType() == 11)
		{
		    bCharles = true;
		}

		boolean bGuadalupe = false;
		if (SystemType.getType() == 7)
		{
		    bGuadalupe = true;
		}

		boolean bMarley = false;
		if (SystemType.getType() == 6)
		{
		    bMarley = true;
		}

		// determine near and far video per monitor
		boolean bFarVideoShownOnMon2 = bFarAllowedOnMon2 && !bContentOnMon2 && (
									 bFarVideoAvail && (bContentOnMon1 || m_contentDir.getFarVideoCount() > 1 || 
											    !bFarVideoAllowedOnMon1));
		
		boolean bNearVideoShownOnMon2 = bNearAllowedOnMon2 && !bContentOnMon2 && !bFarVideoShownOnMon2;
		
		// count the video sources we may put on monitor1

		int numVideoSourceForMon1 = 0;

		if (bNearVideoAllowedOnMon1 && !bNearVideoShownOnMon2)
		{
		    numVideoSourceForMon1++;

		    if (bNearAllowedOnMon2 && !bContentOnMon2 && m_contentDir.getFarVideoCount() > 1)
		    {
			// put all the "extra" far video on monitor1
			numVideoSourceForMon1 = numVideoSourceForMon1 + (m_contentDir.getFarVideoCount() - 1);
		    }
		}

		if (bFarVideoAllowedOnMon1)
		{
		    // When one far stream is on monitor 2, monitor 1 counts the rest.
		    if (bFarVideoShownOnMon2)
		    {
			numVideoSourceForMon1 += (m_contentDir.getFarVideoCount()-1);
		    }
		    else
		    {
			numVideoSourceForMon1 += m_contentDir.getFarVideoCount();
		    }
		}
						
		if (bContentOnMon1)
		{
		    numVideoSourceForMon1++;
		}
		
		// set our display mode based on the monitor1
		if ( (SystemType.getType() != 21) &&
		     (SystemType.getType() != 23) )
		{
		    nNewDisplayMode = getNewDisplayModeOnNonReaganSystem(bContentOnMon1, bNearVideoAllowedOnMon1, bFarVideoAllowedOnMon1, numVideoSourceForMon1, bSwitchToNextDMEMode);
		}
		else
		{
		    nNewDisplayMode = getNewDisplayModeOnReaganSystem(bContentOnMon1, bNearVideoAllowedOnMon1, bFarVideoAllowedOnMon1, numVideoSourceForMon1, bSwitchToNextDMEMode);
		}
	}

	return nNewDisplayMode;
	
    }

    // cycles the three-source display mode stored under stateFileName
    private int getNewDisplayThreePIPsDME(String stateFileName, boolean bSwitchToNextDMEMode)
    {
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
       	// The stored name comes from the config key passed in. When advancing it goes
       	// 1_Big_2_Small, 1_Big_1_Small, Side_by_Side, Full_Screen and back, with any unknown name
       	// going to 1_Big_2_Small, and the result is written back.
       	dmeMode = getConfigVar(stateFileName);

	if (bSwitchToNextDMEMode == true)
	{		
	    if (dmeMode.equals("1_Big_2_Small"))
		dmeMode = "1_Big_1_Small";

	    else if (dmeMode.equals("1_Big_1_Small"))
		dmeMode = "Side_by_Side";

	    else if (dmeMode.equals("Side_by_Side"))
		dmeMode = "Full_Screen";

	    else
		dmeMode = "1_Big_2_Small";

	    setConfigVar(stateFileName, dmeMode);		       
	}

	// Side_by_Side maps to 1, 1_Big_1_Small to 3, Full_Screen to 4, anything else to 2.
	if (dmeMode.equals("Side_by_Side"))			
	    nNewDisplayMode = 1;

	else if (dmeMode.equals("1_Big_1_Small"))
	    nNewDisplayMode = 3;

	else if (dmeMode.equals("Full_Screen"))
	    nNewDisplayMode = 4;

	else  			
	    nNewDisplayMode = 2;

	return nNewDisplayMode;
    }

    // cycles the two-source display mode stored under stateFileName, toggling the near/far swap in between
    private int getNewDisplayTwoPIPsDME(String stateFileName, boolean bSwitchToNextDMEMode)
    {
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";

	// get current display mode
	dmeMode = getConfigVar(stateFileName);

	// change to the next display mode if that is what is requested
	    if (bSwitchToNextDMEMode == true)
	    {
		if (dmeMode.equals("Side_by_Side"))
		{
		    dmeMode = "1_Big_1_Small";
		}

		else if (dmeMode.equals("1_Big_1_Small") && m_contentDir.getNearFarVideoSwap() == false)
		{
		    m_contentDir.setNearFarVideoSwap(true);
		}

		else if (dmeMode.equals("1_Big_1_Small") && m_contentDir.getNearFarVideoSwap() == true)
		{
		    dmeMode = "Full_Screen";
		}

		else if (dmeMode.equals("Full_Screen") && m_contentDir.getNearFarVideoSwap() == true)
		{
		    m_contentDir.setNearFarVideoSwap(false);
		}

		else if (dmeMode.equals("Full_Screen") && m_contentDir.getNearFarVideoSwap() == false)
		{
		    dmeMode = "Side_by_Side";
		}
		// write out the new Display mode
		setConfigVar(stateFileName, dmeMode);
	    }

	// map the mode name to the display mode
	if (dmeMode.equals("1_Big_1_Small"))			
	    nNewDisplayMode = 3;
			       
	else if (dmeMode.equals("Full_Screen"))
	    nNewDisplayMode = 4;

	else  	
	    nNewDisplayMode = 1;

	Trace.traceDebug("getNewDisplayTwoPIPsDME: nNewDisplayMode = " + nNewDisplayMode);

	return nNewDisplayMode;
    }

    private int getNewDisplayModeOnReaganSystem(boolean bContentOnMon1, boolean bNearVideoAllowedOnMon1, 
						boolean bFarVideoAllowedOnMon1, int numVideoSourceForMon1, 
						boolean bSwitchToNextDMEMode)
    {
	Trace.traceDebug("getNewDisplayModeOnReaganSystem: entered");
	Trace.traceDebug("getNewDisplayModeOnReaganSystem: numVideoSourceForMon1 = " + numVideoSourceForMon1);

	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
	// Three-window layouts need content, near and far on monitor 1 and at least three sources. The
	// stored key depends on content flow: receiving without preview, receiving with preview, or
	// sending or previewing; with none of them the mode stays 0.
	boolean bReceiveContent = m_contentDir.isReceivingingDualStreams();
	boolean bSendContent = m_contentDir.isSendingDualStreams();
	boolean bPreviewContent = m_contentDir.isPreviewingContent();
	

	if (bContentOnMon1 &&
	    bNearVideoAllowedOnMon1 && 
	    bFarVideoAllowedOnMon1  &&
	    numVideoSourceForMon1 >= 3)
	{

	    if (bReceiveContent && bPreviewContent == false)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodereceivecontentonly", bSwitchToNextDMEMode);
	    }
	    
	    else if (bReceiveContent && bPreviewContent)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodeviewplusreceivecontent", bSwitchToNextDMEMode);
	    }

	    else if (bSendContent || bPreviewContent)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodesendorviewcontentonly", bSwitchToNextDMEMode);
	    }
	}

	else if (numVideoSourceForMon1 >= 2)
	{
	    nNewDisplayMode = getNewDisplayTwoPIPsDME("dme2videomode", bSwitchToNextDMEMode);
	}
	
	return nNewDisplayMode;
    }

 

    private int getNewDisplayModeOnNonReaganSystem(boolean bContentOnMon1,
        boolean bNearVideoAllowedOnMon1, boolean bFarVideoAllowedOnMon1,
        int numVideoSourceForMon1, boolean bSwitchToNextDMEMode)
    {
        Trace.traceDebug("getNewDisplayModeOnNonReaganSystem: entered");
        Trace.traceDebug("getNewDisplayModeOnNonReaganSystem: numVideoSourceForMon1 = "
            + numVideoSourceForMon1);
        int nNewDisplayMode = 0;
        String dmeMode = "Normal Full Screen";
        // if DME Mode
        if (bContentOnMon1 && bNearVideoAllowedOnMon1 &&
            bFarVideoAllowedOnMon1 && numVideoSourceForMon1 >= 3)
        {
            // DME Mode
            dmeMode = getConfigVar("dme3videomode");
            
            if (bSwitchToNextDMEMode == true)
            {
                if ( dmeMode.equals("1_Big_2_Small") )
                {
                    dmeMode = "1_Big_1_Small";
                }
                else if ( dmeMode.equals("1_Big_1_Small") )
                {
                    dmeMode = "Side_by_Side";
                }
                else if ( dmeMode.equals("Side_by_Side") )
                {
                    dmeMode = "Full_Screen";
                }   
                else
                {
                    dmeMode = "1_Big_2_Small";     
                }
                
                setConfigVar("dme3videomode",dmeMode);
            }
            // default is "1_Big_2_Small"
            if ( dmeMode.equals("Side_by_Side") )
                nNewDisplayMode = 1;
            else if ( dmeMode.equals("1_Big_1_Small") )
                nNewDisplayMode = 3;
            else if ( dmeMode.equals("Full_Screen") )
                nNewDisplayMode = 4;
            else
                nNewDisplayMode = 2;
                
        }
        else if (numVideoSourceForMon1 >= 2)
        {
            nNewDisplayMode = getNewDisplayTwoPIPsDME("dme2videomode", bSwitchToNextDMEMode);
        }

        return nNewDisplayMode;
    }


    /**
     * Applies a new PIP state.
     *
     * @param strNewPIPState -
     *            On, Off, Camera or Auto
     *
     * On - show the PIP
     * Camera - show the camera PIP for a while
     * Off - hide the PIP
     * Auto - toggle the PIP, marking it as remote
     */
    private void onPIPStateChange(String strNewPIPState)
    {
        Widget pipPanelWidget = findWidgetVariable("PipPanel");

        // Without a PIP widget, as in layouts other than 0, the change is ignored and both mode
        // flags stay as they were.
        if (pipPanelWidget == null)
        {
            return;
        }
        //Is pip visible
        boolean bIsPIPVisible = pipPanelWidget.isVisible();

        PPIPPanel pipPanelComp = (PPIPPanel) pipPanelWidget.getComponent();
        if(pipPanelComp!=null)
        {
            // The PIP source mask returns to 15 before the new state applies.
            pipPanelComp.setSourceMask(15);
        }

        //change PIP state
        if (strNewPIPState.equals("Off"))
        {
            m_bRemotePIP = false;
            m_bCameraPIP = false;

            // if currently visible, hide
            if (bIsPIPVisible)
            {
                pipPanelWidget.setVisible(false);
                m_bPipShown = false;
            }
        }
        else if (strNewPIPState.equals("On"))
        {
            m_bRemotePIP = false;
            m_bCameraPIP = false;

            // if not currently visible, show
            if (!bIsPIPVisible)
            {
                pipPanelWidget.setVisible(true);
                m_bPipShown = true;
            }
        }
        else if (strNewPIPState.equals("Camera"))
        {
            m_bRemotePIP = false;
            m_bCameraPIP = true;

            // Camera mode hides a visible PIP; otherwise it shows the camera PIP for 3 s.
            if (bIsPIPVisible)
            {
                pipPanelWidget.setVisible(false);
                m_bPipShown = false;
            }
            else
            {
                showCameraPIP(true, 3000);
            }
        }
        else if (strNewPIPState.equals("Auto"))
        {
            m_bRemotePIP = true;
            m_bCameraPIP = false;

            // Auto toggles the current visibility.
            if (bIsPIPVisible)
            {
                //This will hide the pippanel widget.
                pipPanelWidget.setVisible(false);
                m_bPipShown = false;
            }
            else
            {
                //show the pippanel widget.
                pipPanelWidget.setVisible(true);
                m_bPipShown = true;
            }
        }
    }

   
    
    /**
     * Called when the content state changes; updates the layout if needed.
     */
    public void contentStateChanged()
    {    
        // A content change recomputes the layout; windows are rebuilt only when the mode differs.
        int nNewDisplayMode = calculateNewDisplayMode(false);
        if (m_videoPanelLayoutMode != nNewDisplayMode)
        {
            updateDisplayMode(nNewDisplayMode);
        }
    }




    public void videoComplete()
    {
        super.videoComplete();       
    }
    
 

    /**
     * Lays out the video widgets for the given display mode.
     *
     *
     */
    private void updateDisplayMode(int nNewDisplayMode)
    {
        boolean bSuspendedVideoChanges = false;

        // Suspends display changes unless a caller already did, and resumes at the end only if it
        // suspended them here, so an outer suspension stays in force.
        if (!m_displayMgr.areDisplayChangesSuspended())
        {
            m_displayMgr.suspendDisplayChanges(true);
            bSuspendedVideoChanges = true;


        }
        // Entering mode 0 recreates the PIP widget; leaving it removes the PIP. Moving between two
        // non-zero modes keeps no PIP.
        if ( nNewDisplayMode == 0 &&
                m_videoPanelLayoutMode != 0 )
        {
            //show the far site pipPanelWidget
            String windowPosition = "-2x-2";
            String custom = "VideoPIP";
            String windowSize = "1x1";

            PVector PIPVectorParams = new PVector();
            PIPVectorParams.addElement(windowPosition);
            PIPVectorParams.addElement(custom);
            PIPVectorParams.addElement(windowSize);
            PIPVectorParams.addElement("PipPanel");
            PIPVectorParams.addElement("PIP_SMALL");
            PIPVectorParams.addElement("True");

            m_pipWidget = createWidget(PIPVectorParams);
        }
        else if ( nNewDisplayMode != 0 &&
                m_videoPanelLayoutMode == 0 )
        {
            remove(m_pipWidget);
            m_pipWidget = null;
        }

        // The near/far button defaults to the right; mode 0 with PIP location 1 moves it left and
        // mode 2 to the right middle. The PIP location is re-read from config only for mode 0.
        Point nearFarCameraGridPoint = VScreenConstants.CAMERA_RIGHT;
        String strPipLocation;
        if(nNewDisplayMode == 0)
        {
            strPipLocation = getConfigVar("piplocation");
            m_currentPipLocation = rallavex.util.Math.atoi(strPipLocation);
            if ( m_currentPipLocation == 1)
            {
                nearFarCameraGridPoint = VScreenConstants.CAMERA_LEFT;
            }

        }

        Point point = null;
        Dimension dim = null;

        PVideoComponent mon1comp = null;
        PVideoComponent mon2comp = null;

        switch (nNewDisplayMode)
        {
            // Modes 0 and 4 drop the extra windows and stretch window 1 over the full screen with
            // source mask 15.
            case 0: /* fall through */
            case 4:
            {
                if (m_monitor2Widget != null)
                {
                    remove(m_monitor2Widget);
                    m_monitor2Widget = null;
                }
                if (m_monitor3Widget != null)
                {
                    remove(m_monitor3Widget);
                    m_monitor3Widget = null;
                }
                m_monitor1Widget
                    .setLocation(rallavex.util.Math
                        .atoiPoint(VScreenConstants.FULL_SCREEN_POSITION));
                m_monitor1Widget
                    .setGridDim(rallavex.util.Math
                        .atoiDimension(VScreenConstants.FULL_SCREEN_SIZE));
                
                mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
                if ( mon1comp != null )
                {
                    mon1comp.setSourceMask(15);
                }  

                updateWidgetPostionSize(m_monitor1Widget);
            }
                break;
            // Side by side: window 3 removed, windows 1 and 2 at the side positions; mask 15 goes
            // on window 1 and on an existing window 2.
            case 1:
            {
                if (m_monitor3Widget != null)
                {
                    remove(m_monitor3Widget);
                    m_monitor3Widget = null;
                }
                moveVideoWidget(m_monitor1Widget,
                    VScreenConstants.DME_SIDE_BY_SIDE_LEFT_POSITION,
                    VScreenConstants.DME_SIDE_BY_SIDE_SIZE);
                mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
                if ( mon1comp != null )
                {
                    mon1comp.setSourceMask(15);
                } 
                if (m_monitor2Widget == null)
                {
                    m_monitor2Widget = createVideoWidget(
                        VScreenConstants.DME_SIDE_BY_SIDE_RIGHT_POSITION,
                        VScreenConstants.DME_SIDE_BY_SIDE_SIZE,
                        "VideoMonitor2");
                }
                else
                {
                    mon2comp = (PVideoComponent) m_monitor2Widget.getComponent();
                    if ( mon2comp != null )
                    {
                        mon2comp.setSourceMask(15);
                    }
                    moveVideoWidget(m_monitor2Widget,
                        VScreenConstants.DME_SIDE_BY_SIDE_RIGHT_POSITION,
                        VScreenConstants.DME_SIDE_BY_SIDE_SIZE);
                }
            }
                break;
            // Main window plus top and bottom windows on the right; the first two get mask 12.
            case 2:
            {
                moveVideoWidget(m_monitor1Widget,
                    VScreenConstants.DME_2_PIP_MAIN_POSITION,
                    VScreenConstants.DME_2_PIP_MAIN_SIZE);
                mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
                if ( mon1comp != null )
                {
                    mon1comp.setSourceMask(12);
                } 


                if (m_monitor2Widget == null)
                {
                    m_monitor2Widget = createVideoWidget(
                        VScreenConstants.DME_2_PIP_RIGHT_TOP_POSITION,
                        VScreenConstants.DME_2_PIP_RIGHT_TOP_SIZE,
                        "VideoMonitor2");

                }
                else
                {
                    moveVideoWidget(m_monitor2Widget,
                        VScreenConstants.DME_2_PIP_RIGHT_TOP_POSITION,
                        VScreenConstants.DME_2_PIP_RIGHT_TOP_SIZE);
                }
                mon2comp = (PVideoComponent) m_monitor2Widget.getComponent();
                if ( mon2comp != null )
                {
                    mon2comp.setSourceMask(12);
                } 

                if (m_monitor3Widget == null)
                {
                    m_monitor3Widget = createVideoWidget(
                        VScreenConstants.DME_2_PIP_RIGHT_BOT_POSITION,
                        VScreenConstants.DME_2_PIP_RIGHT_BOT_SIZE,
                        "VideoMonitor3");
                }

               nearFarCameraGridPoint = VScreenConstants.CAMERA_RIGHT_MIDDLE;
            }
                break;
            // Main window plus one small window, window 3 removed, masks 12.
            case 3:
            {
                if (m_monitor3Widget != null)
                {
                    remove(m_monitor3Widget);
                    m_monitor3Widget = null;
                }
                moveVideoWidget(m_monitor1Widget,
                    VScreenConstants.DME_1_PIP_MAIN_POSITION,
                    VScreenConstants.DME_1_PIP_MAIN_SIZE);
                mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
                if ( mon1comp != null )
                {
                    mon1comp.setSourceMask(12);
                } 
                if (m_monitor2Widget == null)
                {
                    m_monitor2Widget = createVideoWidget(
                        VScreenConstants.DME_1_PIP_SMALL_POSITION,
                        VScreenConstants.DME_1_PIP_SMALL_SIZE,
                        "VideoMonitor2");
                }
                else
                {
                    moveVideoWidget(m_monitor2Widget,
                        VScreenConstants.DME_1_PIP_SMALL_POSITION,
                        VScreenConstants.DME_1_PIP_SMALL_SIZE);
                }
                mon2comp = (PVideoComponent) m_monitor2Widget.getComponent();
                if ( mon2comp != null )
                {
                    mon2comp.setSourceMask(12);
                }
            }
                break;

            default:
                break;
        }

      
        Widget nearFarCameraWidget = findWidgetVariable(ms_nearFarCamera);
     
        if (nearFarCameraWidget != null)
        {
            // The button is moved and resized only when its location differs.
            if (!nearFarCameraWidget.getLocation().equals(
                nearFarCameraGridPoint))
            {
                nearFarCameraWidget.setLocation(nearFarCameraGridPoint);
                updateWidgetPostionSize(nearFarCameraWidget);
            }
        }


        // The new mode is stored, then the parent repaints.
        m_videoPanelLayoutMode = nNewDisplayMode;
        //repaint the videopanel
        // The parent must be a BackgroundDBPanel or null; any other parent type fails this cast.
        BackgroundDBPanel backPanel = (BackgroundDBPanel)getParent(); 
        if (backPanel != null) 
        {
            backPanel.repaint();
        }

        if (bSuspendedVideoChanges)
        {
            m_displayMgr.suspendDisplayChanges(false);
        }
    }

    private Widget createVideoWidget(String windowPosition, String windowSize,
        String monitorType)
    {
        // Builds the position, "Custom", size and window name list for createWidget; position and
        // size are converted when monitor 1 is 16:9.
        PVector vectorParam = new PVector();
        // 16:9
        if ( m_bMonitor1_16x9 == true )
        {
            windowPosition = VScreenUtil.adjustWidgetPositionTo16x9(windowPosition);
            windowSize = VScreenUtil.adjustWidgetSizeTo16x9(windowSize);
        }
        
        vectorParam.addElement(windowPosition);
        vectorParam.addElement("Custom");
        vectorParam.addElement(windowSize);
        vectorParam.addElement(monitorType);

        return createWidget(vectorParam);
    }

    private void moveVideoWidget(Widget videoWidget, String loc,
        String gridDimStr)
    {
        // 16:9
        if ( m_bMonitor1_16x9 == true )
        {
            // Grid strings are converted for 16:9 first, then parsed into a point and a dimension.
            loc = VScreenUtil.adjustWidgetPositionTo16x9(loc);
            gridDimStr = VScreenUtil.adjustWidgetSizeTo16x9(gridDimStr);
        }
        videoWidget.setLocation(rallavex.util.Math.atoiPoint(loc));
        videoWidget.setGridDim(rallavex.util.Math.atoiDimension(gridDimStr));
        updateWidgetPostionSize(videoWidget);
    }

 

    


    private void initializeButtonEventMode()
    {
        String mode = getConfigVar("remotecontrolkeypad");
        if (mode.equals("Presets"))
        {
            m_buttonEventMode = 0;
        }
        else
        {
            if (mode.equals("Tones"))
            {
                m_buttonEventMode = 2;
            }
        }
    }

    private void registerNearButtonSequenceListener()
    {
        // Each call registers a new anonymous listener with the shared handler. Parameter 1 equal
        // to "long" refreshes the camera icons and opens the PC source popup; any other value does
        // nothing here.
        IMessageListener listenerNear = new IMessageListener()
        {
            public void update(Message message)
            {
                rallavex.util.Math.atoi(message.parameterAt(0)); // cameraID

                boolean longPressed = message.parameterAt(1).equals("long");

                if ( longPressed )
                {
                    // Long press: refresh the camera icons and show the source popup
                    updateCameraIcons(true);
                    
                    PCSourceIconPanel.showSourceIconPopup();
                }
            }
        };
        ms_buttonSequenceHandler.register(listenerNear);
    }

    private void registerFarButtonSequenceListener()
    {
        // Same behaviour as the near listener.
        IMessageListener listenerFar = new IMessageListener()
        {
            public void update(Message message)
            {
                rallavex.util.Math.atoi(message.parameterAt(0)); // cameraID

                boolean longPressed = message.parameterAt(1).equals("long");

                if ( longPressed )
                {
                    // Long press: refresh the camera icons and show the source popup
                    updateCameraIcons(true);
                    
                    PCSourceIconPanel.showSourceIconPopup();
                }
            }
        };
        ms_buttonSequenceHandler.register(listenerFar);
    }

    private boolean doCameraTracking(String strNearFar)
    {
        String mode = "";
        String label = "";
        // The mode is read for the controlled side while the frames are picked by strNearFar;
        // presets mode uses the TRACK_PRESETS frames, any other mode the TRACKING ones.
        mode = m_cameraMgr.getCameraTrackingMode(m_controlString);
        if (mode.equals("presets"))
        {
            if (strNearFar.equals("near"))
            {
                ms_cameraTrackingAnimationFrames = VScreenConstants.NEAR_TRACK_PRESETS;
                label = LanguageBuilder.translateTag("NEAR_STR");
            }
            else
            {
                ms_cameraTrackingAnimationFrames = VScreenConstants.FAR_TRACK_PRESETS;
                label = LanguageBuilder.translateTag("FAR_STR");
            }
        }
        else
        {
            if (strNearFar.equals("near"))
            {
                ms_cameraTrackingAnimationFrames = VScreenConstants.NEAR_TRACKING;
                label = LanguageBuilder.translateTag("NEAR_STR");
            }
            else
            {
                ms_cameraTrackingAnimationFrames = VScreenConstants.FAR_TRACKING;
                label = LanguageBuilder.translateTag("FAR_STR");
            }
        }

        // The counter starts at -1, so the first tick shows frame 0 with alpha off. Reaching the
        // last index shows it, restores parent repaint and alpha, resets the counter and returns
        // false; a five-frame array ends on the fifth tick.
        ms_trackingAnimationFrame++;

        boolean rc = true; // assume we'll be returning a true

        Widget widget = findWidgetVariable(ms_nearFarCamera);
        
        if (widget != null && widget.getType() == 3)
        {
            WidgetActionButton ab = (WidgetActionButton) widget;
            m_paintCameraIcon = (PButton)ab.getComponent();
            PButton button = (PButton) ab.getComponent(); // returns the
                                                            // PButton
            if (button != null)
            {
                if (ms_trackingAnimationFrame == 0)
                {
                    button.setDoNotRepaintParent(true);
                    // when we put in the transparent part of the icon, don't
                    // make background transparent so we don't get the effects of
                    // cropping.....
                    button.setHasAlpha(false);
                    ab.setImage(ms_cameraTrackingAnimationFrames[ms_trackingAnimationFrame]);
                    if (!ab.getComponent().isVisible())
                    {
                        ab.getComponent().setVisible(true);
                    }
                }
                else if (ms_trackingAnimationFrame == (ms_cameraTrackingAnimationFrames.length - 1))
                {
                    ab.setImage(ms_cameraTrackingAnimationFrames[ms_trackingAnimationFrame]);
                    button.setDoNotRepaintParent(false);
                    button.setHasAlpha(true);

                    ms_trackingAnimationFrame = -1;
                    ms_cameraTrackingAnimationFrames = null;

                    m_cameraTrackingAnimationID = -1;
                    rc = false; // return a false, we don't need anymore timer
                                // ticks.....
                }
                else
                { // mid tracking....
                    // set the icon for the current tracking frame ...
                    ab.setImage(ms_cameraTrackingAnimationFrames[ms_trackingAnimationFrame]);
                }
                // update tooltip text
                button.setText(label);
            }
        }// else widget is not there...

        return rc;
    }

  
    private void changeClosedCaptionLocation()
    {
        // Lock the UI while we are moving the Caption
        lockScreen(true);

        // Captions are hidden before repositioning and are not shown again here.
        m_closedCaptionPanel.setLabelsVisible(false);
        m_closedCaptionPanel.setVisible(false);

        // Redraw
        setClosedCaptionLocation();

        lockScreen(false);
    }

    private void setClosedCaptionPanel()
    {
        // The panel is created once and given this screen as component listener, which
        // componentShown and componentHidden then ignore; a later call only empties it.
        if (m_closedCaptionPanel == null)
        {
            m_closedCaptionPanel = new ClosedCaption();

            m_closedCaptionPanel.addComponentListener(this);
        }
        else
        {
            m_closedCaptionPanel.removeAll();
        }
        if (m_closedCaptionPanel != null)
        {
            m_closedCaptionPanel.setForeground(new Color(225, 225, 225));
            m_closedCaptionPanel.setBackground(null);

            m_closedCaptionPanel.setscroll(50, 2);

            m_closedCaptionPanel.setFont(GUIFont.getFont(
                GUIFont.getBaselineSize() + 5, 1));

            // Place relative to pip
            setClosedCaptionLocation();
            m_closedCaptionPanel.setDoNotRepaintParent(true);
            // Added hidden, after being sized and placed.
            add(m_closedCaptionPanel);

            m_closedCaptionPanel.setVisible(false);
        }
    }



    private void setClosedCaptionLocation()
    {
        Dimension dimParent = ScreenSetting.getFullScreenSize();

        new PLabel();
        // Width is that of 32 'W' characters in the caption font; height is the preferred height
        // less 30, capped at the screen height.
        Dimension textDim = PLabel.getTextDim(
            GUIFont.getFont(GUIFont.getBaselineSize() + 5, 1),
            "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW"); // width of 32 chars per row

        Dimension dim = new Dimension();
        dim.width = textDim.width;
        dim.height = Math.min(dimParent.height, m_closedCaptionPanel
            .getPreferredSize().height - 30);

        m_closedCaptionPanel.setSize(dim);

        // Set it to be relatively positioned to the PIP
        if ((m_currentPipLocation != 2)
            && (m_currentPipLocation != 1))
        {
            // Horizontally center text, place at top
            m_closedCaptionPanel
                .setClosedCaptionLocation(0);

            m_closedCaptionPanel.setLocation((dimParent.width / 2)
                - (dim.width / 2), 20);
        }
        else
        {
            // Horizontally center text, place at bottom
            m_closedCaptionPanel
                .setClosedCaptionLocation(1);

            m_closedCaptionPanel.setLocation((dimParent.width / 2)
                - (dim.width / 2), dimParent.height - (dim.height) - 20);
        }
    }

    /**
     * Shows the camera touch control helper grid while the mouse is pressed
     * and hides it on release.
     */
    
    private void showTouchCameraControlHelperGrid(boolean bMousePressed)
    {
        String monitorSignal = getConfigVar("monitoroutputsignal");
        String vgaResolution = getConfigVar("vgaresolution");
        String dviResolution = getConfigVar("dviresolution");
        String s;
        // VGA at 1024x768 uses one grid image and DVI at 1280x720 another; any other resolution
        // logs an error and returns, even on release.
        if((monitorSignal.indexOf("VGA") >= 0 ) && (vgaResolution.indexOf("1024x768") >= 0))
        {       
            s = "camTouchGrid2.png";
        }
        else if(dviResolution.indexOf("1280x720") >= 0)
        {
            s = "camTouchGrid2_720p.png";
        }
        else
        {
            Trace.traceError(this,"showTouchCameraControlHelperGrid resolution NOT SUPPORTED");
            return;   
        }

        if (bMousePressed)
        {
            // The grid shows only in full-screen layouts 0 and 4, as a popup at the panel's
            // top-left with the popup frame's default timeout.
            if (
                ((m_videoPanelLayoutMode == 0) ||
                 (m_videoPanelLayoutMode == 4)) 
               )
            {
                m_cameraTouchControlHelperGridPanel = new PImagePanel(s);

                if ( m_cameraTouchControlHelperGridPanel != null)
                {
                    Dimension dim = m_cameraTouchControlHelperGridPanel.getPreferredSize();
                    // relative to top left corner of VideoPanel
                    Point loc = new Point(0, 0);

                    PopupFrame.getInstance().showPopup(m_cameraTouchControlHelperGridPanel, loc, dim, false,
                        PopupFrame.getInstance().getDefaultTimeout());
                }
                else
                {
                    Trace.traceError(this,"Failed to create the Camera helper Grid Panel");
                }
            }
        }
        else
        {
            // Release hides the popup frame only if it is still showing; the reference is dropped
            // either way.
            if ( m_cameraTouchControlHelperGridPanel != null )
            {
                if( PopupFrame.getInstance().isShowing() )
                {   
                    m_cameraTouchControlHelperGridPanel.removeAll();
                    PopupFrame.getInstance().hide(true);
                }
                m_cameraTouchControlHelperGridPanel = null;
            }
        }
    }
}
