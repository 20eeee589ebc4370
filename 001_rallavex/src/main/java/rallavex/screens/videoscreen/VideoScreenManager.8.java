package rallavex.screens.videoscreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentListener;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PPIPPanel;
import rallavex.control.PVideoComponent;
import rallavex.control.PopupFrame;
import rallavex.framework.BackgroundDBPanel;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.nativeaccess.ButtonSequenceHandler;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.ClosedCaption;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

/**
 * Responsible to manage video screen, The Video Screen Panel can have multiple
 * scanrios(show/hide).
 *
 */

public final class VideoScreenManager extends VideoScreenPanel
    implements
    ITimerListener,
    ComponentListener,
    IVideoScreenDeviceListener,
    IPreset
{
    static ButtonSequenceHandler ms_buttonSequenceHandler =
        ButtonSequenceHandler.getInstance();
    private static String ms_nearFarCamera = "nearFarCamera";

    private static String[] ms_cameraTrackingAnimationFrames = null;
    private static int ms_trackingAnimationFrame = -1;

    // display mgr
    private DisplayManager m_displayMgr = null;
    private ClosedCaption m_closedCaptionPanel = null;
    private CameraManager m_cameraMgr;
    private PButton m_paintCameraIcon = null;
    // m_cameraTouchControlHelperGridPanel - for touch capable systems
    private PImagePanel m_cameraTouchControlHelperGridPanel = null;

    // The video widgets for various monitors
    private Widget m_monitor1Widget = null;
    private Widget m_monitor2Widget = null;
    private Widget m_monitor3Widget = null;
    private Widget m_pipWidget = null;

    // Pip
    private boolean m_bPipShown = false;
    // whether the camera pip is shown.
    private boolean m_bCameraPIP = false;
    // whether the remote pip is shown.
    private boolean m_bRemotePIP = false;
    
    // 16:9
    private boolean m_bMonitor1_16x9 =
        getConfigVar("monitor1display").equals("16:9");

    // Pip location
    private int m_currentPipLocation = 0;
    public String m_controlString = null;

    private int m_cameraTrackingAnimationID = -1;
    private int m_buttonEventMode = 0;
    private int m_videoPanelLayoutMode = 0;

 

    /**
     * Picks the layout code that updateDisplayMode understands: 0 is normal, 1 is side by side, 2
     * is one big and two small, 3 is one big and one small, and 4 is full screen. The three-source
     * layouts are used only when content is on monitor 1, near and far video are both allowed
     * there, and there are at least 3 sources. When bSwitchToNextDMEMode is true, the stored mode
     * first advances one step.
     */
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
            
            // Cycle order is 1_Big_2_Small, 1_Big_1_Small, Side_by_Side, Full_Screen, then back to
            // the start. Any unrecognised stored value restarts the cycle at 1_Big_2_Small.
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
                
                // Persisting the new mode lets later calls with bSwitchToNextDMEMode false keep
                // the same layout.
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
            // Two sources without the full three-source condition are handled by the two-view
            // selector, with its own config key.
            nNewDisplayMode = getNewDisplayTwoPIPsDME("dme2videomode", bSwitchToNextDMEMode);
        }

        // With fewer than 2 sources this stays 0, the normal layout.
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

        if (pipPanelWidget == null)
        {
            return;
        }
        //Is pip visible
        boolean bIsPIPVisible = pipPanelWidget.isVisible();

        PPIPPanel pipPanelComp = (PPIPPanel) pipPanelWidget.getComponent();
        if(pipPanelComp!=null)
        {
            // The mask is reset to 15 on every call, whatever the new state, and even for an
            // unrecognised state string.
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

            // "Camera" hides a PIP that is already visible instead of showing the camera view. The
            // timed camera PIP appears only when nothing is visible.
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

            // "Auto" toggles visibility, unlike "On" and "Off", which only act when the state
            // actually changes.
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

        // Display changes are suspended only if no caller has already suspended them. This call
        // resumes them at the end only if it suspended them, so an outer suspension is left in
        // place.
        if (!m_displayMgr.areDisplayChangesSuspended())
        {
            m_displayMgr.suspendDisplayChanges(true);
            bSuspendedVideoChanges = true;


        }
        // The far-site PIP widget exists only in layout 0. It is created on entering layout 0 from
        // another layout and removed on leaving it. Staying in the same layout leaves it
        // untouched.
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

        // The near/far camera icon defaults to the right. In layout 0 it moves left when
        // piplocation is 1, and layout 2 overrides it to the right middle.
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
            // Layouts 0 and 4 share one full-screen arrangement with only monitor 1. Its position
            // and size are applied as given, without the 16:9 adjustment that moveVideoWidget
            // applies.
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
            case 2:
            {
                moveVideoWidget(m_monitor1Widget,
                    VScreenConstants.DME_2_PIP_MAIN_POSITION,
                    VScreenConstants.DME_2_PIP_MAIN_SIZE);
                mon1comp = (PVideoComponent) m_monitor1Widget.getComponent();
                if ( mon1comp != null )
                {
                    // The split layouts 2 and 3 use source mask 12 on their video widgets, while
                    // full screen and side by side use 15.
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

                // An existing monitor 3 widget is kept in place. Only a missing one is created.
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

            // An unknown layout code changes no widgets, but it is still recorded as the current
            // layout below.
            default:
                break;
        }

      
        Widget nearFarCameraWidget = findWidgetVariable(ms_nearFarCamera);
     
        if (nearFarCameraWidget != null)
        {
            // The icon is repositioned only when its grid point differs, which avoids an extra
            // position update on every layout change.
            if (!nearFarCameraWidget.getLocation().equals(
                nearFarCameraGridPoint))
            {
                nearFarCameraWidget.setLocation(nearFarCameraGridPoint);
                updateWidgetPostionSize(nearFarCameraWidget);
            }
        }


        m_videoPanelLayoutMode = nNewDisplayMode;
        //repaint the videopanel
        Component parent = getParent();
        // The parent must be a BackgroundDBPanel or null; any other parent type fails this cast.
        BackgroundDBPanel backPanel = (BackgroundDBPanel)parent; 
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
        // Widget parameters are positional: position, "Custom", size, then monitor type. For a
        // 16:9 monitor 1, position and size are first converted by VScreenUtil.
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
            // The same 16:9 conversion as in createVideoWidget, so that moved widgets and newly
            // created widgets line up.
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
        // "Presets" gives mode 0 and "Tones" gives mode 2. Any other value leaves the current mode
        // unchanged.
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
        IMessageListener listenerNear = new IMessageListener()
        {
            public void update(Message message)
            {
                // The camera id is parsed but its value is not used.
                rallavex.util.Math.atoi(message.parameterAt(0)); // cameraID

                boolean longPressed = message.parameterAt(1).equals("long");

                // Only long presses act; short presses are ignored. The far listener below behaves
                // identically.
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

    /**
     * Timer tick for the tracking animation. Each call advances the shared frame index by one, and
     * the call returns false after the last frame so that the timer stops. The frame set is chosen
     * anew on every tick from the tracking mode and the near/far side.
     */
    private boolean doCameraTracking(String strNearFar)
    {
        String mode = "";
        String label = "";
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

        // The index starts at -1, so the first tick shows frame 0.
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
                // On the first frame, parent repaints and alpha are turned off so that partly
                // transparent frames do not show cropping against the background.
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
                    // On the last frame, repaint and alpha settings are restored and all animation
                    // state goes back to its idle value of -1 or null. This is what lets the next
                    // animation start again from frame 0.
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

  
    /**
     * The screen stays locked while the caption is moved. The caption is left hidden afterwards;
     * setClosedCaptionLocation only sizes and places it.
     */
    private void changeClosedCaptionLocation()
    {
        // Lock the UI while we are moving the Caption
        lockScreen(true);

        m_closedCaptionPanel.setLabelsVisible(false);
        m_closedCaptionPanel.setVisible(false);

        // Redraw
        setClosedCaptionLocation();

        lockScreen(false);
    }

    private void setClosedCaptionPanel()
    {
        // The panel is created and registered as a component listener only once. Later calls reuse
        // it after clearing its children.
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

            // The panel is added hidden; callers make it visible when captions arrive.
            m_closedCaptionPanel.setscroll(50, 2);

            m_closedCaptionPanel.setFont(GUIFont.getFont(
                GUIFont.getBaselineSize() + 5, 1));

            // Place relative to pip
            setClosedCaptionLocation();
            m_closedCaptionPanel.setDoNotRepaintParent(true);
            add(m_closedCaptionPanel);

            m_closedCaptionPanel.setVisible(false);
        }
    }



    private void setClosedCaptionLocation()
    {
        // The width fits 32 of the wide 'W' glyph in the caption font. The height is the preferred
        // height minus 30, but never more than the full-screen height.
        Dimension dimParent = ScreenSetting.getFullScreenSize();

        new PLabel();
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
        // The VGA 1024x768 check comes before the DVI 720p check. Any other resolution returns at
        // once, on both press and release.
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
            // The grid is shown only in the full-screen layouts 0 and 4. It is placed at the
            // panel's top-left at its preferred size and uses the popup's default timeout.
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
            if ( m_cameraTouchControlHelperGridPanel != null )
            {
                // The popup is hidden only if it is still showing, since it may already have timed
                // out. The reference is cleared either way.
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
