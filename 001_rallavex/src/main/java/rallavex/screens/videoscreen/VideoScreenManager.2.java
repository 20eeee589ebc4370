package rallavex.screens.videoscreen;

import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJImage;
import ceej.cwt.Attribute;
import ceej.cwt.Matrix;
import ceej.cwt.effects.BitmapShader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.GUIColor;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemType;
import rallavex.control.PButton;
import rallavex.control.PComponent;
import rallavex.control.PVideoComponent;
import rallavex.control.PopupFrame;
import rallavex.control.SkinImagePainter;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

/**
 * Main in-call video screen: places the PIP, DTMF, camera and bar widgets for the PIP location and
 * screen format, runs the call timers, and paints camera icons over video through CEEJ bitmap
 * shaders.
 */
public final class VideoScreenManager extends VideoScreenPanel
                            implements ITimerListener, ComponentListener,
                                       IVideoScreenDeviceListener, IPreset {

    private static String ms_nearFarCamera  = "nearFarCamera";
    private static String ms_dtmf           = "dtmf";

    /**
     * Static, so the last init of any instance sets the selection seen by all of them.
     */
    private static int ms_nearCameraSelected = 1;
    private static int ms_farCameraSelected = 1;

	private ContentDirector m_contentDir = null;
	private DisplayManager m_displayMgr = null;

	private final ConferenceStats m_confStats = ConferenceStats.getInstance();
    private CameraManager m_cameraMgr;

	private PButton m_paintCameraIcon = null;

    private TVBar m_TVBar = null;
    private MiniBar m_MiniBar = null;
    private InfoBar m_InfoBar = null;

    private Widget m_monitor2Widget = null;
    private Widget m_pipWidget      = null;
    private Widget m_TVBarWidget    = null;
    private Widget m_MiniBarWidget  = null;
    private Widget m_InfoBarWidget  = null;
    private Widget m_DTMFWidget     = null;

    private boolean m_bPipShown           = false;
    private boolean m_bShowTimeElapsed    = false;
    private boolean m_bShowLocalTime      = false;
    private boolean m_bAllowVideoGraphics = true;
    private boolean m_bCameraPIP          = false;
    private boolean m_bRemotePIP          = false;
    private boolean m_bHideVideoUntilReady = false;

    private int m_currentPipLocation = 0;

    public  String m_controlString = null;

    /**
     * -1 means always show the far site caller ID, 0 means never, and a positive value is the
     * display time in milliseconds.
     */
    private int m_farSiteCallerIDDisplayTime   = 0;
    /**
     * Timer IDs hold -1 while no ThreadTimer subscription exists.
     */
    private int m_farSiteCallerIDTimer         = -1;
    private int m_timeInCallTimerID            = -1;
    private int m_nTimerInterval               = 1000;
    private int m_insufficientBandwidthTimerID = -1;
    private int m_videoPanelLayoutMode         = 0;

    private Point TVBAR_BOTTOM_LOC_ADJ  = null;
    private Point TVBAR_TOP_LOC_ADJ     = null;
    private Point MINIBAR_BOTTOM_LOC_ADJ = null;
    private Point MINIBAR_TOP_LOC_ADJ     = null;
    private Point INFOBAR_BOTTOM_LOC_ADJ = null;
    private Point INFOBAR_TOP_LOC_ADJ    = null;

    private boolean m_bActiveScreen = false;

	public void init() {
        super.init();
		m_contentDir.removeVideoPanels();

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

        String strPipLocation = getConfigVar("piplocation");
        // A missing or empty piplocation falls back to 1.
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
            // The camera widget is moved only for layout 0 with PIP location 1, or for layout 2;
            // in every other case it keeps its skin location.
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
            // Screen formats 4 and 6 have their own DTMF position sets; any other format uses the
            // plain set. A PIP location outside 0 to 3 leaves the widget where it is.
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

        // Runs before the bar placement below, which reads the TVBAR, MINIBAR and INFOBAR location
        // points.
        setupWidgetLocations();
        m_TVBarWidget = findWidgetVariable("TVBar");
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
        // Any pipstate other than "Camera" or "Auto" clears both flags; "On" is checked separately
        // in postPaintInit.
        m_bCameraPIP = strPipState.equals("Camera");
        m_bRemotePIP = strPipState.equals("Auto");

        // Hide the Pip if we have it.
        m_pipWidget = findWidgetVariable("PipPanel");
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

        // Repeating one-second timer that drives the time-in-call display; updateTimeInCall fills
        // it at once instead of waiting a full second.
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
           // Any other value is taken as seconds and turned into milliseconds, e.g. "10" gives
           // 10000.
           m_farSiteCallerIDDisplayTime = rallavex.util.Math.atoi(nameDisplayStr) * 1000;
        }

        // Only a positive display time starts the one-shot timer, and only if none is already
        // running; "On" (-1) and "Off" (0) never start it.
        if (m_farSiteCallerIDDisplayTime != 0 && m_farSiteCallerIDTimer == -1 && m_farSiteCallerIDDisplayTime > 0)
        {
            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
        }

        // Only do this for conference calls
        if (m_confStats.amIConference() > 0)
        {
            // Show the caller ID of the current speaker.
            String confID = m_confStats.getActiveConference();
            String callerID = m_confStats.getIncomingSpeakerName(confID);
            setFarSiteCallerID(callerID);
            showFarSiteCallerID(true);
        }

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
        // One-shot timer, subscribed only when none is pending.
        if (m_insufficientBandwidthTimerID == -1)
            m_insufficientBandwidthTimerID = ThreadTimer.getInstance().subscribe(this, 1000, false);  // 1 second
        // Set last, after every widget, timer and listener is in place.
        m_bActiveScreen = true;
	}

	private void registerMessage() {

		subscribe(2);

        subscribe(5, 23);
        subscribe(5, 24);

        subscribe(6, 31);

        subscribe(9);

        subscribe(1, 81);

        // The PIP widget's subscription is dropped and added again after this screen's, so this
        // screen is registered first for piplocation.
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
        MessageRegistrar.getInstance().subscribeConfigUpdate("dualmonitor", this);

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
	}

    /**
     * Must be paired with postPaintInit, which undoes both holds.
     */
    public void prePaintInit() {
        // Freeze video and hold display changes until painting is set up.
        m_displayMgr.freezeVideoDisplayNew(true);
        m_displayMgr.suspendDisplayChanges(true);
    }

    /**
     * Display changes resume before the PIP is shown, and video is unfrozen last, after the PIP
     * state is applied.
     */
    public void postPaintInit() {
        m_displayMgr.suspendDisplayChanges(false);

        String strPipState = ConfigurationManager.getInstance().getConfigVar("pipstate");
        // m_bPipShown is set even when there is no PIP widget, as happens outside layout mode 0.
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
        // A set m_paintCameraIcon is a one-time request: it is cleared after this paint whichever
        // branch runs.
        if (m_paintCameraIcon != null) {
            Rectangle clipRect = g.getClipRect();
            Rectangle cameraRect = m_paintCameraIcon.getBounds();
            // The icon is drawn alone only when the clip is exactly its bounds; on a non-CEEJ JVM
            // such a paint draws nothing.
            if (cameraRect.equals(clipRect)) { // only do this if camera icon is the current clip
                if (SystemConstraint.m_bUsingCEEJ_JVM) {
                    CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
                    Attribute gattr = ceejgr.getAttribute();
                    ceej.cwt.Graphics gr = ceejgr.getGraphics();

                    // The same mode value is set before and after, so this path leaves the
                    // attribute as it found it.
                    gattr.setMode(2, 0xff);
                    // Create an off screen image of the component
                    Image offScreenNearFarImage = createOffScreenImage(m_paintCameraIcon);
                    // Create the Graphics object of the new image
                    Graphics offScreenNearFarGraphics = offScreenNearFarImage.getGraphics();
                    offScreenNearFarGraphics.setFont(m_paintCameraIcon.getFont());
                    // Render the contents of the component to the offscreen image
                    m_paintCameraIcon.paint(offScreenNearFarGraphics);
                    // A zero native bitmap skips the shader draw, but the mode is still reset
                    // below.
                    int nativeBitmap = ((CEEJImage)(Object)offScreenNearFarImage).getNativeBitmap();
                    if (nativeBitmap != 0) {
                        Matrix mat = new Matrix();
                        mat.translate(cameraRect.x, cameraRect.y);

                        BitmapShader shader = new BitmapShader();
                        shader.setBitmap(nativeBitmap);
                        shader.setTileMode(0);

                        gattr.applyShader(shader);
                        // save and restore keep the translation from leaking into later drawing on
                        // the shared graphics.
                        gr.save();
                        // The graphics' own translation is added so the component's panel-relative
                        // bounds land at the right device position.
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

    /**
     * Draws a component into the panel through an off-screen bitmap and a shader instead of its
     * normal paint; it does nothing unless the CEEJ JVM is in use.
     */
    void paintOverwrite(java.awt.Graphics g, Component comp) {
        Rectangle compRect = comp.getBounds();
        if (SystemConstraint.m_bUsingCEEJ_JVM) {
            CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
            Attribute gattr = ceejgr.getAttribute();
            ceej.cwt.Graphics gr = ceejgr.getGraphics();

            // Mode 1 is used for this draw only; it is set back to 2, the value paint() uses, at
            // the end.
            gattr.setMode(1, 0xff);
            // Create an off screen image of the component
            Image offScreenImage = createOffScreenImage(comp);
            // Create the Graphics object of the new image
            Graphics offScreenGraphics = offScreenImage.getGraphics();
            offScreenGraphics.setFont(comp.getFont());
            // Render the contents of the component to the offscreen image
            comp.paint(offScreenGraphics);
            int nativeBitmap = ((CEEJImage)(Object)offScreenImage).getNativeBitmap();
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

    /**
     * Fills the whole panel with the skin background color after setting the video bleed, then
     * puts back the caller's color so later drawing is unaffected.
     */
    private void eraseBackground(java.awt.Graphics g) {
        Dimension dim = getSize();
        Color prevColor = g.getColor();

        PVideoComponent.setVideoBleed(g);

        // erase background color
        g.setColor(GUIColor.asConstant(getBackGround()));
        g.fillRect(0, 0, dim.width, dim.height);
        g.setColor(prevColor);
    }

    /**
     * Off-screen image sized to the component, used for rendering it before drawing it as a
     * bitmap.
     */
    private Image createOffScreenImage(Component comp)
    {
        Image offScreenImage = null;
        // Try a CEEJ image first; if that fails, create the image in the
        // context of the base class
        try {
            if (SystemConstraint.m_bUsingCEEJ_JVM)
                offScreenImage = (Image)(Object)new CEEJImage(comp.getSize().width, comp.getSize().height,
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

}
