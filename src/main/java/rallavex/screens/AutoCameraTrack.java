/*
 * Runs a calibration of the near camera's tracking. On init it saves the near camera's tracking
 * mode, turns tracking off and enables pan-tilt-zoom, and wires the calibration button to
 * onNewButton. A press on a capable device shows a countdown popup, sends the native layer a
 * calibration command built from the current pan and tilt, disables PTZ and starts a repeating
 * error timer. A message with identifier 71 carries the result: it cancels that timer, re-enables
 * PTZ and shows a success or failure popup. removeAllThread writes the saved tracking mode back
 * and disables PTZ.
 */
package rallavex.screens;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import rallavex.conference.ConferenceStats;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CamUtil;
import rallavex.presentation.camera.CameraManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;

/**
 * Screen that starts the camera tracking calibration.
 *  <P>
 *  @see  ContentPanel
 */
public class AutoCameraTrack extends ContentPanel implements
		IMessageListener, FocusListener, ITimerListener
{
	// for widget
	private static final String AUTOCAMERATRACK = "AutoCameraTrack";

	private static final String BUTTON_AUTOCAMERATRACK = "autocameratrackbutton";
	/**
	 * Set only by updateControls when the button widget is found; being static, it is shared by
	 * every instance of this screen.
	 */
	private static PButton ms_barsButton = null;
	private static final int ERROR_TIMER_VALUE = 1000;
	/**
	 * Number of timer ticks the error countdown allows; update(int) stops the timer on the 26th
	 * tick, when the count drops from 0 to -1.
	 */
	private static final int ERROR_TIMER_COUNTER = 25;

	/**
	 * -1 means no error timer is subscribed; StartCalibration stores the id, and both the result
	 * handler and the countdown reset it to -1.
	 */
	private int m_timerUpdateId = -1;
	private int m_errorTimerCountDown = ERROR_TIMER_COUNTER;
	private boolean m_bCalibrationState = false;
	
	// debug output flag
	protected static final boolean DEBUG_OUTPUT = false;
	/**
	 * Captured in init before tracking is turned off, and written back by removeAllThread.
	 */
	private static String m_szCurrentTrackingMode;

	public void init()
	{
		super.init();
		// Must run before setSelected is used, since it assigns the ms_barsButton that setSelected
		// focuses.
		updateControls();

		findWidgetVariable(BUTTON_AUTOCAMERATRACK);
		this.subscribe(9);
		subscribeRemoteControl(0);
		// calibration progress messages
		subscribe(6, 71);
		this.subscribe(2);
		
		// remember the tracking mode and turn tracking off while on this screen
		m_szCurrentTrackingMode = CameraManager.getInstance().getCameraTrackingMode("near");
		// Tracking is switched off only when the device supports it and it is not already off, but
		// the mode read above is restored in removeAllThread in every case.
		if( 
			(FeatureSet.isCameraTrackingCapable()) && 
			(!(CameraManager.getInstance().getCameraTrackingMode("near").equals("off")))
		) {
				CameraManager.getInstance().setCameraTracking("near","off");
				CameraManager.getInstance().enableCameraPTZ("near");
		}
	}

	/**
	 * Moves the focus to the calibration button
	 * 
	 * @param nSelectedIndex
	 *            not used
	 * @return true
	 *========================================================================
	 */
	public boolean setSelected(int nSelectedIndex)
	{	
		ms_barsButton.requestFocus();
		return true;
	}
	//========================================================================
	protected void updateControls()
	{
		final Widget w = findWidgetVariable(BUTTON_AUTOCAMERATRACK);
		// 3 is the button widget type
		if ((w != null) && (w.getType() == 3))
		{
			ms_barsButton = (PButton) w.getComponent();
			ms_barsButton.setFocusTraversabled(true);
			ms_barsButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onNewButton(e);
				}
			});
		}
	}
	//========================================================================

	public ICustom getCustomControl(String variable, Point gridLocation)
	{
		ICustom comp = null;
		comp = super.getCustomControl(variable, gridLocation);

		return comp;
	}
	//========================================================================
	
	public void update(Message aMessage)
	{
		switch (aMessage.getIdentifier())
		{
			// Remote-control key presses: null payloads and auto-repeated presses return early,
			// and other presses reach the break with no further action.
			case 43:
					aMessage.getParameters();
					ButtonPressed button = (ButtonPressed) aMessage.getPayload();
			
					if (button == null)
					{
						return;
					}
					if(button.isRepeated()) {
						return;
					}
					break;
					
					// calibration progress
					case 71:
					{
						// Result of a calibration started by StartCalibration; the first character
						// of parameter 0 picks the popup, '0' for success and '1' for failure, and
						// any other character shows none.
						String sVarValue = aMessage.parameterAt(0);
						m_bCalibrationState = true;
						// Cancelling the error timer and resetting the countdown here lets the
						// next calibration start from a full count of ERROR_TIMER_COUNTER.
						ThreadTimer.getInstance().unsubscribe(this, m_timerUpdateId);
						m_timerUpdateId = -1;
						m_errorTimerCountDown = ERROR_TIMER_COUNTER;
						// Undoes the PTZ lock that StartCalibration applied while calibrating,
						// while tracking stays off for as long as this screen is shown.
						CameraManager.getInstance().enableCameraPTZ("near");
						CameraManager.getInstance().setCameraTracking("near","off");
		                //0 == success
		                if (sVarValue.charAt(0) == '0')
		                {
		                	String messageTag = LanguageBuilder.translateTag("CALIBRATE_SUCCESS");
							String[] popupMessage = { "showpopup", messageTag };
							PopupScreenData data = new PopupScreenData();
							data.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT")});
							data.setTimeout( 10000 );
							Message msg  =  MessageFactory.getInstance().getMessage( 8, 39, popupMessage ) ;
							msg.setPayload(data);
							MessageRegistrar.getInstance().post( msg ) ;	                	
		                }
		                //1 == fail
		                else if (sVarValue.charAt(0) == '1')
		                {
		                	String messageTag = LanguageBuilder.translateTag("CALIBRATE_FAIL");
		 					String[] popupMessage = { "showpopup", messageTag };
		 					PopupScreenData data = new PopupScreenData();
		 					data.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT")});
		 					data.setTimeout( 10000 );
		 					Message msg = MessageFactory.getInstance().getMessage( 8, 39, popupMessage );
		 					msg.setPayload(data);
		 					MessageRegistrar.getInstance().post( msg ) ;	
		                }
					}	
					break;
					
				default:
				break;	
		}
	}
	//========================================================================

	public void removeAllThread()
	{
		// Restores the mode saved in init; PTZ is then disabled because init or the result handler
		// may have enabled it.
		CameraManager.getInstance().setCameraTracking("near",
				m_szCurrentTrackingMode);
		CameraManager.getInstance().disableCameraPTZ("near");
		super.removeAllThread();
	}
	/**
	 * Timer Callback counting down the calibration error timer
	 * @param timerID - ID of timer that just expired
	 * @return false once the countdown has run out, otherwise true
	 */
	public boolean update(int timerID)
	{
		// Counting down from 25, ticks one to twenty-five leave 24 down to 0 and keep the timer
		// running; the 26th tick reaches -1, unsubscribes, resets the count and returns false.
		m_errorTimerCountDown--;
		if (  m_errorTimerCountDown < 0 )
		{
			ThreadTimer.getInstance().unsubscribe(this, m_timerUpdateId);
			m_timerUpdateId = -1;
			m_errorTimerCountDown = ERROR_TIMER_COUNTER;
			return false;
	 	}
		return true;
	}	
	private void StartCalibration()
	{
		ConferenceStats.getInstance().setNearMute( false );

		String messageTag = LanguageBuilder.translateTag("CALIBRATE_COUNT");
		String[] popupMessage = { "showpopup", messageTag };
		PopupScreenData data = new PopupScreenData();
		data.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT")});
		data.setTimeout( 10000 );
		Message msg = MessageFactory.getInstance().getMessage( 8, 39, popupMessage );
		msg.setPayload(data);
		MessageRegistrar.getInstance().post( msg ) ;
		
		//Inspect the Position
		StringTokenizer strPosition= new StringTokenizer(CameraManager.getInstance().getCameraPosition());		
		
		// The position is split on whitespace, and its first two tokens are taken as pan and tilt;
		// fewer than two tokens makes nextToken throw NoSuchElementException. For a position of
		// "120 -30 5" the command is "ctrack CamCalibration 120 -30".
		String StrPanValue = strPosition.nextToken();
		String StrTiltValue	= strPosition.nextToken();
		
		String CalibrateMsg = "ctrack CamCalibration " + 
								StrPanValue + " " + 
								StrTiltValue;
		
		//Disable Pan-Tilt-Zoom while calibrating
		CameraManager.getInstance().disableCameraPTZ("near");


		// The command is sent before the error timer is subscribed, so the countdown runs from the
		// moment the request goes out.
		NativeAccess.sendMessage(CalibrateMsg);
		m_timerUpdateId = ThreadTimer.getInstance().subscribe(this, ERROR_TIMER_VALUE, true);				
	}
	public void onNewButton(ActionEvent e)
	{
		// Unsupported devices get a popup and an alert tone; supported ones calibrate only when
		// CamUtil reports tracking available, and otherwise the press does nothing.
		if (!FeatureSet.isCameraTrackingCapable())
		{
			String messageTag = LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED");
			String[] popupMessage = { "showpopup", messageTag };
			PopupScreenData data = new PopupScreenData();
			data.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT") });
			data.setTimeout(10000);
			Message msg = MessageFactory.getInstance().getMessage(8,
					39, popupMessage);
			msg.setPayload(data);
			MessageRegistrar.getInstance().post(msg);
			NativeAccess.playUserAlertTone();
		}
		else
		{
			if(CamUtil.isCameraTrackingAvailable())
			{
				StartCalibration();
			}
		}
	}
}
