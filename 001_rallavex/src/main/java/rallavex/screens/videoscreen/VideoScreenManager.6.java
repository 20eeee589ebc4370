package rallavex.screens.videoscreen;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionEncrypt;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.PVideoComponent;
import rallavex.framework.ContentPanel;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.presentation.camera.CameraManager;
import rallavex.screens.CallProgress;
import rallavex.screens.ScreenManager;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.PrintfFormat;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetLabel;

/**
 * Video screen panel that drives camera near/far control, tracking indicators, presets, monitor
 * layout and overlay text.
 */
public final class VideoScreenManager extends VideoScreenPanel implements ITimerListener, ComponentListener,
		IVideoScreenDeviceListener, IPreset {
	private static String ms_nearFarCamera = "nearFarCamera";
	private static String ms_lastControlString = "near";
	/**
	 * Static, so the animation frame is shared by every instance.
	 */
	private static int ms_trackingAnimationFrame = -1;
	private final ConferenceStats m_confStats = ConferenceStats.getInstance();
	private CameraManager m_cameraMgr;
	private PButton m_paintCameraIcon = null;
	private TVBar m_TVBar = null;
	private MiniBar m_MiniBar = null;
	private Widget m_monitor1Widget = null;
	private Widget m_monitor2Widget = null;
	private Widget m_monitor3Widget = null;
	private boolean m_bAllowVideoGraphics = true;
	private boolean m_bCameraPIP = false;
	private boolean m_farSiteCallerIDShown = false;
	private boolean m_bHideVideoUntilReady = false;
	private boolean m_loaded = false;
	/**
	 * Null until loadDefination runs; methods that compare it assume it is set.
	 */
	public String m_controlString = null;
	private String m_encryptionMsg = null;
	private String m_videoScreenText = "";
	private String m_videoScreenVideoAvailableText = "";
	private String m_otherInfoText = "";
	private String m_farSiteCallerID = "";
	/**
	 * A timer id of -1 means no subscription is held.
	 */
	private int m_cameraTrackingAnimationID = -1;
	private int m_videoTextTimer = -1;
	private int m_MainTimerID = -1;
	private int m_SecondaryTimerID = -1;
	private int m_farSiteCallerIDDisplayTime = 0;
	private int m_farSiteCallerIDTimer = -1;
	private int m_buttonEventMode = 0;

	private int m_videoPanelLayoutMode = 0;

	private void restoreCameraIcon(String strNearFar) {
		String label = "";
		String image = "";

		if (strNearFar.equals("near")) {
			image = "nearFar1.png";
			setCameraIconNearImage(image);
		} else {
			image = "nearFar8.png";
			setCameraIconFarImage(image);
		}

		// The label follows m_controlString, not strNearFar, and the button is updated only when
		// the two match; m_controlString must already be set by loadDefination or equals throws.
		if (m_controlString.equals("near")) {
			label = LanguageBuilder.translateTag("NEAR_STR");
		} else {
			label = LanguageBuilder.translateTag("FAR_STR");
		}

		if (m_controlString.equals(strNearFar)) {
			Widget widget = findWidgetVariable(ms_nearFarCamera);
			if (widget != null) {
				// Only type 3 widgets are handled, as that is the type cast to WidgetActionButton.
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
		boolean bVisible = true;
		updateButtonEventMode(bVisible);

		if (m_bAllowVideoGraphics) {
			lockScreen(true);
			// Each mode is paired with the tracking-started state; a mismatched pair changes
			// neither bar but the screen is still locked and unlocked.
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
		// Any running animation timer is cancelled and the frame reset first, so repeated calls
		// never leave two animation subscriptions.
		ms_trackingAnimationFrame = -1;

		if (this.m_cameraTrackingAnimationID != -1) {
			ThreadTimer.getInstance().unsubscribe(this, m_cameraTrackingAnimationID);
			m_cameraTrackingAnimationID = -1;
		}

		// "off" restores the static icon only when tracking has not started; "off" while tracking
		// is started matches neither image branch below, so no icon is set and only the animation
		// may start.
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
		// Subscribes only when no animation timer is held, so a second call does not add another.
		if (m_cameraTrackingAnimationID == -1)
			m_cameraTrackingAnimationID = ThreadTimer.getInstance().subscribe(this, 20, true);
	}

	public void turnOffTracking() {
		// The camera manager is switched off before the bars and icon are updated; the icon is
		// always reset for the near side, whatever m_controlString holds.
		m_cameraMgr.setCameraTracking(m_controlString, "off", true, false, false);
		// remove tracking icon from TV and MiniBar
		displayTracking("off");
		updateCameraNearFarIcon("off", false, "near");
	}

	public void setTrackingToSavedState(String sTrackingEnabled) {
		// Only "1" restores the saved mode; any other string turns near tracking off, and null
		// throws.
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
		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
			return;
		}

		// show the preset popup text
		clearBars();
		String text = LanguageBuilder.translateTag("PRESET_HELP_TEXT");
		PresetIconPanel.showPresetPopup(VScreenUtil.getPresetIconNames(m_controlString), text, m_controlString);
		// The button event mode goes back to 0 once the popup is up.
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
		// A new listener is created on every call while the mode is not 1; key and asciiButton are
		// not used.
		if (m_buttonEventMode != 1) {
			new PresetButtonSequenceListener(this);
		}
	}

	public void activatePreset(int presetID) {
		onSelectPresetEvent(presetID);
	}

	public void storePreset(int presetID) {
		onStorePresetEvent(presetID);
	}

	public void deletePresets(boolean bLongPressed) {
		// Only a long press clears all presets; a short press does nothing.
		if (bLongPressed) {
			onClearAllPresets();
		}
	}

	private void onStorePresetEvent(int presetID) {
		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			return;
		}

		// The PIP appears for 3000 ms before storing, even if the store then fails.
		if (m_bCameraPIP) {
			showCameraPIP(true, 3000);
		}
		boolean bRc = m_cameraMgr.setPreset(m_controlString, presetID);

		if (m_bAllowVideoGraphics) {
			if (bRc) {
				String translatedText = LanguageBuilder.translateTag("PRESETSTORED");
				PrintfFormat pFormat = new PrintfFormat(translatedText);
				// presetID is substituted into the translated format string; nothing is shown
				// unless the store succeeded and video graphics are allowed.
				String displayText = pFormat.sprintf(presetID);
				showInfoBar(displayText, true);
			}
		}
	}

	private void onSelectPresetEvent(int presetID) {

		if (VScreenUtil.isCameraControlAvailable(m_controlString) == false) {
			return;
		}

		// An invalid preset index is ignored silently; a valid but unstored one shows a notice and
		// leaves the camera where it is.
		if (m_cameraMgr.isCameraPresetIndexValid(m_controlString, presetID)) {
			if (m_cameraMgr.isPresetStored(m_controlString, presetID) == false) {
				if (m_bAllowVideoGraphics) {
					String translatedText = LanguageBuilder.translateTag("PRESET_NOT_STORED");
					PrintfFormat pFormat = new PrintfFormat(translatedText);
					String displayText = pFormat.sprintf(presetID);
					showInfoBar(displayText, true);
				}
			} else {
				// The camera PIP is shown for 3000 ms before the preset moves the camera, so the
				// movement is visible.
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

		// Layout and monitor widgets are built only on the first call, and vectorWidgets is
		// assigned only here, so every later call returns null and only re-runs the button mode
		// setup and the near/far selection below.
		if (m_loaded == false) {
			m_videoPanelLayoutMode = calculateNewDisplayMode(false);
			vectorWidgets = loadDefination(parent);

			// Case 1 places two monitors side by side, case 2 a main view with two on the right,
			// case 3 a main view with one small window; any other mode uses a single full-screen
			// widget.
			switch (m_videoPanelLayoutMode) {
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

				// createWidget reads the parameters in this order: position, "Custom", size,
				// variable name.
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

		initializeButtonEventMode();

		// Only "far" and "near" fall through to the encryption and hide-video checks below; every
		// other value returns early, and any unrecognised value selects the near camera.
		if (nearFar.equals("far")) {
			m_controlString = "far";
		} else if (nearFar.equals("near")) {
			m_controlString = "near";
		} else if (nearFar.equals("camera")) {
			// These button values keep near control and forward the matching remote button as a
			// message instead of changing the screen.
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
			// Unlike the branches above, the message data here is the button's own text rather
			// than a fixed name.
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
			// Restores the control side kept in the static ms_lastControlString, which starts as
			// "near" and is shared by all instances.
			m_controlString = ms_lastControlString;
			return vectorWidgets;
		} else {
			m_controlString = "near";
			return vectorWidgets;
		}

		ContentPanel panel = ScreenManager.getInstance().getContentPanel();

		if (panel instanceof CallProgress) {

			int encryptStatus = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());

			// Status 3 leaves m_encryptionMsg as it was rather than clearing it.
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
		if (m_MainTimerID == -1) {
			// One 10 s timer is created and then reset on later calls instead of subscribing
			// again.
			m_MainTimerID = ThreadTimer.getInstance().subscribe(this, 10000, false);
		} else {
			ThreadTimer.getInstance().resetTimer(m_MainTimerID, 10000L);
		}
	}

	private void resetSecondaryTimer() {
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
			m_videoTextTimer = -1;
		}

		Widget widget = findWidgetVariable("videoscreentext");
		if (widget != null) {
			if (widget.getType() == 1) {
				WidgetLabel label = (WidgetLabel) widget;
				if (bShow) {

					if (m_farSiteCallerIDShown) {
						// The caller ID display is turned off before the shared label is
						// overwritten with the screen text.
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
					// The size is relative to the baseline; a baseline of 14 gives 24.
					label.setFont(GUIFont.getBaselineSize() + 10, 1);
					label.setText(m_videoScreenVideoAvailableText);
				} else {
					label.setText("");
				}
			}
		}
	}

	public void setVideoScreenVideoAvailableText(String text) {
		// Null is stored as "", so later length and equals calls on these fields never see null.
		if (text != null) {
			m_videoScreenVideoAvailableText = text;
		} else {
			m_videoScreenVideoAvailableText = "";
		}
	}

	private void updateVideoAvailableText() {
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
			// && binds tighter than ||, so the ID is shown when a display time above 0 has an
			// active timer, or when the display time is exactly -1; a display time of 0 never
			// shows it.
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
	}

}
