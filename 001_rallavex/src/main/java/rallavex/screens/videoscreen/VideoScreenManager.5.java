package rallavex.screens.videoscreen;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.conference.KeypadManager;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.ImageManager;
import rallavex.control.PButton;
import rallavex.control.PopupFrame;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.message.Message;
import rallavex.presentation.camera.CamUtil;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

public final class VideoScreenManager extends VideoScreenPanel implements ITimerListener, ComponentListener, IVideoScreenDeviceListener, IPreset {

	private static String ms_nearImage = "NearFar1.png";
	private static String ms_farImage = "NearFar8.png";

	private static String ms_nearFarCamera = "nearFarCamera";
	private static String ms_lastControlString = "near";
	private static String ms_dtmf = "dtmf";
	private static String[] ms_nearToFar = { ms_nearImage, "NearFar2.png", "NearFar3.png", "NearFar4.png", "NearFar5.png", "NearFar6.png", "NearFar7.png", ms_farImage };
	private static String[] ms_farToNear = { ms_farImage, "NearFar7.png", "NearFar6.png", "NearFar5.png", "NearFar4.png", "NearFar3.png", "NearFar2.png", ms_nearImage };
	private static String[] ms_animationFrames = null;
	private static int ms_animationFrame = 0;

	private ContentDirector m_contentDir = null;
	private PCIconSourceManager m_pcSourceMgr = null;
	private ContentIconSourceManager m_contentSourceMgr = null;
	private final ConferenceStats m_confStats =  ConferenceStats.getInstance();
	private CameraManager m_cameraMgr;
	private PButton m_paintCameraIcon = null;

	private TVBar m_TVBar = null;
	private MiniBar m_MiniBar = null;
	private InfoBar m_InfoBar = null;

	private Widget m_TVBarWidget   = null;
	private Widget m_MiniBarWidget = null;
	private Widget m_InfoBarWidget = null;

	private boolean m_bShowTimeElapsed  = false;
	private boolean m_bShowLocalTime    = false;
	private boolean m_bAllowVideoGraphics = true;
	private boolean m_bCameraPIP        = false;
	private boolean m_farSiteCallerIDShown = false;
	private boolean m_bTVBarShow        = false;
	private boolean m_bNearMuteState    = false;
	private boolean m_bFarMuteState     = false;
	private int m_bEncryptionState      = 3;
	private int m_currentPipLocation    = 0;
	public String m_controlString    = null;

	private int m_dtmfKeyPadTimerID            = -1;
	private int m_MainTimerID                     = -1;
	private int m_SecondaryTimerID                    = -1;
	private int m_InfoTimerID                     = -1;
	private int m_nearFarButtonTimerID           = -1;
	private int m_farSiteCallerIDDisplayTime     = 0;
	private int m_nearFarAnimationID             = -1;
	private int m_buttonEventMode                = 0;

	private Point INFOBAR_BOTTOM_LOC_ADJ = null;
	private Point INFOBAR_TOP_LOC_ADJ = null;
	private Point INFOBAR_BOTTOM_LOC_ADJ2 = null;
	private Point INFOBAR_TOP_LOC_ADJ2 = null;

	private void processAudioMicMsg(Message aMessage) {
		// This needs at least 4 parameters: parameter 0 is the side, 1 must be "mute", and 3 is
		// On/Off in any case. Any side other than "near" is handled as far.
		if (aMessage.parameterCount() >= 4 && aMessage.parameterAt(1).equals("mute")) {
			boolean muteState = aMessage.parameterAt(3).equalsIgnoreCase("On") ? true : false;
			if (aMessage.parameterAt(0).equals("near")) {
				m_bNearMuteState = muteState;
				m_TVBar.setNearMute(muteState);
				m_MiniBar.setNearMute(muteState);
				handleMuteChanges(muteState);
			}
			else {
				// Far mute is recorded only when amIConference() returns exactly 1.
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
		// Mute changes only drive the MiniBar while the TV bar is hidden. On types 23 and 21 a
		// mute shows it only during a conference.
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
			// Types 2 and 7 get the same repaint. Other device types are ignored.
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

		// Only act when the keypad state changes. Showing it starts (or resets) the keypad timer
		// and puts the button event mode into DTMF.
		if ((m_buttonEventMode == 2) != visible) {
			if (visible) {
				m_buttonEventMode = 2;
				if (m_dtmfKeyPadTimerID == -1) {
					m_dtmfKeyPadTimerID = ThreadTimer.getInstance().subscribe(this, 20000, false);
				}
				else {
					ThreadTimer.getInstance().resetTimer(m_dtmfKeyPadTimerID, 20000L);
				}
			}
			else {
				// Hiding returns to mode 0 only when remote keypad presets are on. Otherwise the
				// mode stays at 2.
				if (VScreenUtil.isRemoteControlKeypadPresets()) {
					m_buttonEventMode = 0;
				}
				else {
					m_buttonEventMode = 2;
				}
			}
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
							// The lock brackets the image, size and label changes so they are
							// painted together.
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
				widget = findWidgetVariable(ms_nearFarCamera);
				if (widget != null && widget.getType() == 3) {
					// Any value other than "near" shows the far image.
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
		// The static copy keeps the last choice shared by all instances.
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
		// A null frame list means no change is in progress, so the timer is told to stop at once.
		if (ms_animationFrames == null) {
			return false;
		}
		// The counter is bumped before use, so index 0 (the image already shown) is skipped. With
		// 8 frames, indexes 1 to 7 are drawn over 7 ticks.
		ms_animationFrame++;
		boolean rc = true;
		Widget widget = findWidgetVariable(ms_nearFarCamera);
		if (widget != null && widget.getType() == 3) {
			WidgetActionButton ab = (WidgetActionButton) widget;
			m_paintCameraIcon = (PButton) (ab.getComponent());
			PButton btn = (PButton) (ab.getComponent());
			if (btn != null) {
				// We check for the on the first and last frames get everything
				// set correctly for a smooth animation.
				if (ms_animationFrame == 1) {
					btn.setDoNotRepaintParent(true);
					btn.setHasAlpha(false);
					ab.setImage(ms_animationFrames[ms_animationFrame]);
				}
				else if (ms_animationFrame == ms_animationFrames.length - 1) {
					String label = " ";
					String nearFar = " ";
					// This matches by equals against ms_nearImage and ms_farImage, so both arrays
					// must keep those fields at their ends (see setCameraIconNearImage and
					// setCameraIconFarImage).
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
		Widget widget = findWidgetVariable(ms_nearFarCamera);
		if (widget != null && widget.getType() == 3) {
			WidgetActionButton ab = (WidgetActionButton) widget;
			m_paintCameraIcon = (PButton) (ab.getComponent());
			PButton btn = (PButton) (ab.getComponent());
			if (btn != null) {
				// The near-to-far list holds every image that far-to-near uses, so one pass loads
				// all frames.
				for (int frameIndex = 0; frameIndex < ms_nearToFar.length; frameIndex++) {
					ImageManager.getImage(ms_nearToFar[frameIndex], btn);
				}
			}
		}
	}

	private void updateCameraIcons(boolean bUpdated) {
		// m_controlString must be non-null here. Any value but "near" is treated as far, and only
		// near updates the content source icons.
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
		// With graphics off, the widget is hidden and the method returns. m_bTVBarShow and the
		// timer are left as they are.
		if (!m_bAllowVideoGraphics) {
			if (m_TVBarWidget != null)
				m_TVBarWidget.setVisible(false);
			return;
		}
		m_bTVBarShow = bShow;
		if (m_TVBarWidget != null) {
			m_TVBarWidget.setVisible(bShow);
			if (bShow) {
				// A repeated show does not extend the 10 s timer, unlike the info bar, which
				// resets its timer on each show.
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
				// The ADJ2 points are used while the TV bar is visible. Types 23 and 21 always
				// place the bar at the bottom. PIP locations 0 and 3 move it to the top.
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
					if (!m_MiniBar.isVisible()) {
						showEverythingElse(true);
					}
				}
				updateWidgetPostionSize(m_InfoBarWidget);
				m_InfoBar.setInfoMsg(msgText);
			}
			// Hiding does not cancel the info timer.
			m_InfoBarWidget.setVisible(bShow);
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
			// Mute state is re-read from ConferenceStats before deciding, so stale flags from
			// messages do not keep the bar up. Far mute comes only from the first connection of
			// the active conference.
			m_bNearMuteState = m_confStats.amIMuted();
			if (m_confStats.amIConference() == 1) {
				m_confStats.getActiveConference();
				String[] connetionID = m_confStats.getAllConnectionIDs(m_confStats.getActiveConference());
				if (connetionID != null && connetionID.length > 0) {
					m_bFarMuteState = m_confStats.areTheyMuted(connetionID[0]);
				}
			}
			// On types 23 and 21 the bar is always hidden, and the secondary timer is left
			// subscribed.
			if (SystemType.getType() == 23 || SystemType.getType() == 21) {
				m_MiniBarWidget.setVisible(false);
			}
			else if ((!m_bNearMuteState && (!m_bFarMuteState || (ConferenceStats.getInstance().amIConference() <= 0)))) {
				if (m_bEncryptionState == 1 || m_bEncryptionState == 2) {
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
		// On type 2, a conference snapshot is cleared before any camera change.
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
			// A second press while the 1.5 s timer is still pending counts as a repeat and goes to
			// tracking. Each press restarts the timer, so a chain of quick presses keeps counting
			// as repeats.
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
			ThreadTimer.getInstance().resetTimer(m_nearFarButtonTimerID, 1500L);
		}
	}

	private void onButtonPressedFar() {
		// Far presses are ignored entirely outside a conference.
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
		// Near tracking needs camera 1, the feature and an available tracker. If tracking has
		// started, "off" is sent. Otherwise the configured mode is used, and an empty config sends
		// no command.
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
			// On far, each call steps to the next far tracking mode.
			m_cameraMgr.goToNextFarCameraTrackingMode();
		}
	}

	private void updateButtonEventMode(boolean bVisible) {
		if (bVisible) {
			if (m_bCameraPIP) {
				showCameraPIP(true);
			}
			// Showing resets the mode to 0. Hiding leaves the mode unchanged.
			m_buttonEventMode = 0;
		}
		else {
			if (m_bCameraPIP) {
				showCameraPIP(false);
			}
		}
	}

	private void hideOtherStuffWhileShowingPresets() {
		if (m_bShowTimeElapsed || m_bShowLocalTime)
			showTimeInCallText(false);
		if (m_farSiteCallerIDShown)
			showFarSiteCallerID(false);
	}

	private void setCameraIconNearImage(String imageName) {
		// Both arrays hold the near image at their near end. The end-frame check in
		// doNearFarAnimation matches frames against this field, so all three must change together.
		ms_nearImage = imageName;
		ms_nearToFar[0] = ms_nearImage;
		ms_farToNear[ms_farToNear.length - 1] = ms_nearImage;
	}

	private void setCameraIconFarImage(String imageName) {
		// The two arrays have the same length, so either length gives the last index.
		ms_farImage = imageName;
		ms_nearToFar[ms_farToNear.length - 1] = ms_farImage;
		ms_farToNear[0] = ms_farImage;
	}

}
