/*
 * Runs the classic make-a-call screen: init wires the alert, do-not-disturb and PIP-frame buttons
 * and two "my information" labels from the layout, then subscribes to configuration-change
 * messages, a repeating status timer and remote button messages. Labels are blanked first and
 * filled later by an asynchronous event, as are system-status checks, which show or hide the alert
 * button only while the panel is visible. A static flag shared by all instances records that init
 * has run, so later visits check status at once instead of waiting a tick. Remote button presses
 * post screen-change messages whose target depends on conference state.
 */
package rallavex.screens.makeacall;

import java.awt.Point;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.screens.ScreenManager;
import rallavex.screens.ScreenUtility;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

/**
 * summary: Classic Screen for Conference information.
 * 
 */
public final class MakeACallClassic extends ContentPanel implements
        ITimerListener {

	// widget variables of the classic screen layout.
	private static final String VAR_PIPFRAME = "ClassicPIPFrame";

	private static final String VAR_MYINFO_0 = "ClassicMyInformation0";
	private static final String VAR_MYINFO_1 = "ClassicMyInformation1";
	private static final String VAR_ALERT = "ClassicAlertVar";
	private static final String VAR_DND = "ClassicDNDVar";

	/**
	 * Number of timer ticks that must pass before ticks start triggering status checks;
	 * TIMER_ALERT is the period handed to ThreadTimer.
	 */
	private static final int DELAY_ALERT = 1;
	private static final int TIMER_ALERT = 30000;
	/**
	 * Static, so shared across instances; it is true only until the first init finishes.
	 */
	private static boolean ms_firstTimerHere = true;

	private PButton m_alertButton = null;
	private PButton m_dndButton = null;
	private int m_timerCheckSystemStatus = -1;

	/**
	 * Incremented on every tick of this panel's timer and compared with DELAY_ALERT in
	 * update(int).
	 */
	private long m_countCheckCount = 0;

	public ICustom getCustomControl(String variable, Point gridLocation) {
		ICustom comp = null;

		comp = super.getCustomControl(variable, gridLocation);

		return comp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rallavex.framework.ContentPanel#addToBack()
	 */
	public boolean addToBack() {
		return false;
	}
	
	/**
	 * Sets up the widgets, the subscriptions and the alert timer.
	 */
	public void init() {
		Widget w = null;

		super.init();

		w = findWidgetVariable(VAR_ALERT);
		// Only type-3 widgets are cast to PButton; a missing or differently typed widget leaves
		// the field null, which every later use checks.
		if (w != null && w.getType() == 3) {
			m_alertButton = (PButton) w.getComponent();
			// The alert button stays hidden until a status check reports errors or alerts.
			m_alertButton.setVisible(false);
		}
		
		w = findWidgetVariable(VAR_DND);
		if (w != null && w.getType() == 3) {
			m_dndButton = (PButton) w.getComponent();
			updateDND();
		}
		
		
		//
		w = findWidgetVariable(VAR_PIPFRAME);
		if (w != null && w.getType() == 3) {
			PButton button = (PButton) w.getComponent();
			button.setDoNotRepaintParent(false);
		}

		// two labels hold my information
		Widget label = findWidgetVariable(VAR_MYINFO_0);
		// Labels are cleared here because their real text arrives only when the asynchronous event
		// below runs.
		if (label != null && label.getType() == 1) {
			((WidgetLabel) label).setText("");
		}
		//
		label = findWidgetVariable(VAR_MYINFO_1);
		if (label != null && label.getType() == 1) {
			((WidgetLabel) label).setText("");
		}
		// fill in my information asynchronously
		new AsyncEvent(this) {
			public void processAsynchEvent() {
				updateMyInfo();
			}
		};

		// First visit: the counter stays 0, so the first tick only raises it to 1 and the second
		// tick checks status. Later visits: status is checked now and the counter starts at 1, so
		// every tick checks.
		if (ms_firstTimerHere == false) {
			// User has been here before, update System Status now; don't wait
			// for timer
			updateSystemStatusThread();
			m_countCheckCount = 1;
		}

		MessageRegistrar.getInstance().subscribe(4, 19, this); // CONFIG_CHANGE
		// The returned id is kept so update(int) can tell this timer's ticks from those of other
		// subscriptions.
		m_timerCheckSystemStatus = ThreadTimer.getInstance().subscribe(this,
		        TIMER_ALERT, true);

		// Setup for processing remote control points
		RemoteControlManager.getInstance().clearEvents();
		MessageRegistrar.getInstance().subscribeRemote(7, this);

		// Record that we've been here before (see above)
		ms_firstTimerHere = false;
	}
	
	private void updateDND(){
		if (m_dndButton != null){
			String value = getConfigVar("answersinglecall");
			// The button is shown only for "Do_Not_Disturb" in any letter case; null or any other
			// value hides it.
			if ("Do_Not_Disturb".equalsIgnoreCase(value)){
				m_dndButton.setVisible(true);
			} else {
				m_dndButton.setVisible(false);
			}
			if (isVisible()){
				m_dndButton.repaint();
			}
		}
	}

	/*
	 * @summary: puts my IP address and ISDN number into the labels for
	 * display to the user.
	 */
	protected void updateMyInfo() {
		Widget w0 = findWidgetVariable(VAR_MYINFO_0);
		Widget w1 = findWidgetVariable(VAR_MYINFO_1);

		// Nothing happens unless both labels exist and are of type 1.
		if ((w0 != null) && (w0.getType() == 1) && (w1 != null)
		        && (w1.getType() == 1)) {
			//
			ConfigurationManager configMng = ConfigurationManager.getInstance();
			String myIP = ScreenUtility.getMyIP(configMng);
			String myISDN = ScreenUtility.getMyISDN(configMng);
			String displayInfo = configMng.getConfigVar("displayiph320information");

			PLabel label0 = (PLabel) w0.getComponent();
			PLabel label1 = (PLabel) w1.getComponent();

			// A null, empty or "Both" setting puts the IP address in the first label and the ISDN
			// number in the second.
			if (displayInfo == null || displayInfo.length() == 0
			        || displayInfo.equals("Both")) {
				label0.setText(myIP); // Leading IP address
				label1.setText(myISDN); // then ISDN number
			} else {
				// These are substring tests with IP tested first, so a setting containing both
				// "IP" and "ISDN" but not equal to "Both" shows the IP address only.
				if (displayInfo.indexOf("IP") != -1) {
					label0.setText(myIP); // Only allowed IP address
					label1.setText("");
				} else if (displayInfo.indexOf("ISDN") != -1) {
					label0.setText(myISDN); // Only allowed ISDN number
					label1.setText("");
				} else {
					label0.setText("");
					label1.setText("");
				}
			}
			// Fitting is skipped while label0 is not valid, and label1 follows label0's check.
			if (label0.isValid()) {
				label0.makeTextFitSingleLine();
				label1.makeTextFitSingleLine();
			}
			repaint(1L);
		}

	}

	public boolean allowScreenChange(String strNewScreen) {

		// Leaving for "home" or for the current home screen is always refused; other targets defer
		// to the superclass.
		if (strNewScreen.equals("home")
		        || strNewScreen.equals(ScreenManager.getInstance()
		                .getCurrentHomeScreen())) {
			return false;
		}

		return super.allowScreenChange(strNewScreen);
	}

	public boolean setSelected(int nSelectedIndex) {
		return super.setSelected(nSelectedIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rallavex.util.ITimerListener#update(int)
	 */
	public boolean update(int id) {
		boolean rc = false;

		// Ticks from other timers return false so they are not claimed as handled here.
		if (m_timerCheckSystemStatus == id) {

			if (m_countCheckCount >= DELAY_ALERT) {
				updateSystemStatusThread();
			}
			m_countCheckCount++;

			rc = true;
		}
		return rc;
	}

	private void updateSystemStatusThread() {

		new AsyncEvent(this) {
			public void processAsynchEvent() {
				// The source is this panel, and visibility is checked when the event runs, not
				// when it was created, so a panel hidden meanwhile skips the check.
				MakeACallClassic parent = (MakeACallClassic) getSource();
				if (parent.isVisible()) {
					parent.updateSystemStatus();
				}
			}
		};

	}

	/**
	 * ask the system if there are any errors or alerts; if there are, display
	 * the alert button, else hide it.
	 * 
	 * 
	 */
	final void updateSystemStatus() {
		if (m_alertButton != null) {

			int errMsgs = SystemSetting.getSystemErrorsAndAlerts();
			if (errMsgs > 0) {
				// Returning early skips the repaint when the button is already showing.
				if (m_alertButton.isVisible()) {
					// return if already visible, this is to prevent unneeded
					// repaints.
					return;
				} else {
					m_alertButton.setVisible(true);
				}
			} else {
				m_alertButton.setVisible(false);
			}
			if (isVisible()) {
				m_alertButton.repaint();
			}
		}
	}

	public void update(Message aMessage) {

		switch (aMessage.getIdentifier()) {
			
			case 19: {
				// Parameter 0 names the changed configuration variable; address-related names
				// refresh the labels and "answersinglecall" refreshes the DND button, while other
				// names are ignored.
				if (aMessage.parameterCount() > 1) {

					String config = aMessage.parameterAt(0);
					if ("ipaddress".equals(config)
					        || "usenataddress".equals(config)
					        || "directorynum0_0_0".equals(config)
					        || "natoutside".equals(config)) {
						updateMyInfo();
					} else if ("answersinglecall".equals(config)){
						updateDND();
					}
				}
			}
				break;
			case 43: {
				// Button functions other than 7 and 11 fall through without action.
				ButtonPressed button = (ButtonPressed) aMessage.getPayload();
				int incomingButton = button.getButtonFunction();
				switch (incomingButton) {
					case 7: {
						// A zero result posts the first target; any other value posts the second.
						if (ConferenceStats.getInstance().amIConference() == 0) {
							post(MessageFactory.getInstance().getMessage(8,
							        39,
							        "makeacall"));
						} else {
							post(MessageFactory.getInstance().getMessage(8,
							        39,
							        "connectionchoice"));
						}
					}
						break;
					case 11: {
						if (ConferenceStats.getInstance().amIConference() == 0) {
							post(MessageFactory.getInstance().getMessage(8,
							        39,
							        "screensaver"));
						} else {
							post(MessageFactory.getInstance().getMessage(8,
							        39,
							        "far"));
						}
					}
						break;
				}
			}
				break;

		}
	}

}
