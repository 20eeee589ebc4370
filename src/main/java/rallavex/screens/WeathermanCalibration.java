/*
 * Runs a calibration screen for the weatherman feature. On entry it stops camera tracking if it is
 * running, unlocks the near camera's PTZ and records whether weatherman was already on. On cameras
 * without fixed focus, the calibrate button's first press sends a native focus-calibration
 * command. The next press, or the first with a fixed-focus camera, stores preset 100, enables
 * weatherman if needed, sends a chroma-key calibrate command and starts a timer. A message 82
 * whose first parameter is "calibration" cancels that timer and reports success; if the timer
 * fires first, failure is shown. On exit PTZ is locked again and weatherman is turned off if it
 * was off on entry.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

public class WeathermanCalibration
	extends ContentPanel
	implements IMessageListener, FocusListener,ITimerListener
{
	
	private static final String BUTTON_CALIBRATE = "weathermancalibrateButton";
	private static final String CHROMA = "videochromakey";
    private static final String CALIBRATE = "calibrate";
    private static final String CALIBRATION = "calibration";
    /**
     * Prefix of the focus-calibration command: onNewButton appends WEATHERMAN_CAMERA1, giving
     * "camera near poc calibrate CAMERA1A".
     */
    private static final String CAMERA_CALIBRATION_MSG = "camera near poc calibrate ";
    private static final String ENABLE = "enable";
    private static final String DISABLE= "disable";

	/**
	 * Static, so every instance shares the last button found by updateControls, and setSelected
	 * needs it to have been set.
	 */
	private static PButton ms_barsButton = null;
	/**
	 * Serves both as the popup timeout in update(Message) and as the period of the
	 * calibration-response timer in onNewButton.
	 */
	private static final int ERROR_TIMER_VALUE = 10000;

	protected static final boolean DEBUG_OUTPUT = false;
    private static String m_szCurrentTrackingMode;
    
	//To store the id of the timer update
    private int m_timerUpdateId = -1;
    
	private boolean m_bCalibrationState = false;

	private final static CameraManager ms_cameraMgr = CameraManager.getInstance();
	/**
	 * Captured in init. When false, onNewButton enables weatherman for calibration and
	 * removeAllThread disables it again, so the screen leaves the feature as it found it.
	 */
	private boolean m_bPreviousWeathermanState = false;
	private IWeathermanManager iWeathermanManager;
	
	/**
	 * Drives the two-step button flow: false means the next press sends focus calibration, true
	 * means it runs chroma calibration. It is reset after a successful calibration.
	 */
	private boolean m_bIsFocusSaved = false;
	public static final String WEATHERMAN_CAMERA1 = "CAMERA1A";

	
	/**
	 * Called when screen is entered.
	 */
	public void init() 
	{
		super.init(); 
	    updateControls();
	    subscribe(9);//listen for background content fail message
        subscribeRemoteControl(0);//init key listener
        // Message 82 carries the calibration result handled in update(Message).
        subscribe(0, 82);
        subscribe(2);
        		
        if (FeatureSet.isCameraTrackingCapable() && SystemSetting.getCameraTrackingStarted()) 
        {
            Trace.traceDebug("#### Now turning off tracking but not changing dat");
            ms_cameraMgr.setCameraTracking("near","off", true, false, false);
        }

        //Ensure that the camera is not locked
        CameraManager.getInstance().enableCameraPTZ("near");
        iWeathermanManager = (IWeathermanManager)InterfaceStore.getInstance().get("IWeathermanManager");
        // This state is read by onNewButton and removeAllThread to decide whether to enable or
        // disable weatherman.
        m_bPreviousWeathermanState  = iWeathermanManager.isWeathermanEnabled();
        
	}
	public boolean setSelected(int nSelectedIndex)
	{
		// Ignores the index: it always moves focus to the calibrate button and returns true.
		ms_barsButton.requestFocus();
		return true;
	}
    
	/**
	 * Method to update text, variables, and graphics for this panel.
	 */
	protected void updateControls()
	{

		Widget w = findWidgetVariable(BUTTON_CALIBRATE);
		if (w != null )
		{
			// Type 3 widgets hold a PButton; any other type leaves ms_barsButton unchanged and no
			// listener is added.
			if( w.getType() == 3 )
			{
				ms_barsButton = (PButton)w.getComponent();
				ms_barsButton.setFocusTraversabled(true);
				ms_barsButton.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			            onNewButton(e);
			        }
			    });	
				
			}
		}

	}
	
	public void update(Message aMessage)
	{
		int tempMsgParamCount = aMessage.parameterCount();
		
		switch (aMessage.getIdentifier())
		{
			case 82:
				String strid;
				String strdone;
				//if calibration is completed, message is "camera calibration id done" 
				if (tempMsgParamCount < 3)
				{
					// With fewer than three parameters the message is dropped, so a pending timer
					// keeps running and can still report failure.
					return;
				}
				String messageType = aMessage.parameterAt(0);
				strid = aMessage.parameterAt(1);
				strdone = aMessage.parameterAt(2);
				// All three parameters must be non-empty, but only the first is compared; the id
				// and done values are not checked.
				if ((messageType != null) && messageType.length() != 0 
						&& strid != null && strid.length() != 0
					&& strdone != null && strdone.length()!=0)
				{
					// Matched case-insensitively, so "Calibration 1 done" counts as success.
					if (messageType.equalsIgnoreCase(CALIBRATION)) 
					{
						m_bCalibrationState = true;
						// Cancelling the timer here stops update(int) from later showing the
						// failure popup.
						if ( m_timerUpdateId != -1 )
						{
						   	ThreadTimer.getInstance().unsubscribe( this, m_timerUpdateId );
							m_timerUpdateId = -1;
						}
						
						//Reset the camera after calibrating
						CameraManager.getInstance().enableCameraPTZ("near");
						// Clearing this lets the next button press start again with focus
						// calibration.
						m_bIsFocusSaved = false;
						PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("CALIBRATE_SUCCESS"));
					}
				}
				break;
			case 9:
				if (aMessage.parameterCount() >= 1)
				{
					String strVarName = aMessage.parameterAt(0);
					// Both failure variables post the same message 8/39 with a "showpopup"
					// command, an OK button and an ERROR_TIMER_VALUE timeout; only the translated
					// text differs.
					if(strVarName.equals("Weatherman:bgfail"))
					{
						String messageTag = LanguageBuilder.translateTag("POC_BACKGROUND_CONTENT");
						String[] popupMessage = { "showpopup", messageTag }; 
						PopupScreenData data = new PopupScreenData();
						data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
						data.setTimeout( ERROR_TIMER_VALUE );
						Message msg =  MessageFactory.getInstance().getMessage( 8, 39, popupMessage );
						msg.setPayload( data );
						MessageRegistrar.getInstance().post(msg);
					}
					else if(strVarName.equals("Weatherman:presetfail"))
					{
						String messageTag = LanguageBuilder.translateTag("POC_CALIBRATE_CAMERA");
						String[] popupMessage = { "showpopup", messageTag }; 
						PopupScreenData data = new PopupScreenData();
						data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
						data.setTimeout( ERROR_TIMER_VALUE );
						Message msg =  MessageFactory.getInstance().getMessage( 8, 39, popupMessage );
						msg.setPayload( data );
						MessageRegistrar.getInstance().post(msg);
					}
				}
				break;
			case 43:
				//ignore missing and repeated key presses
				aMessage.getParameters();
				ButtonPressed button = (ButtonPressed)aMessage.getPayload();
				if (button == null) return;
				if (button.isRepeated()) return;
			
				break;
			
		}
	}
		
	/**
	 * Cleans up allocated thread when the screen is exited.
	 */
	public void removeAllThread() 
	{
		// Locks the near camera's PTZ that init unlocked, before super.removeAllThread tears the
		// panel down.
		CameraManager.getInstance().disableCameraPTZ("near");
		if( m_bPreviousWeathermanState == false)
		{
			iWeathermanManager = (IWeathermanManager)InterfaceStore.getInstance().get("IWeathermanManager");
			iWeathermanManager.DisableWeatherman();
		}
		super.removeAllThread();
	}
	
	
	public boolean update( int timerID )
	{
		// Only the timer started by onNewButton matters. Clearing its id before the popup lets a
		// later press start a new timer; any other id returns true untouched.
		if ( timerID == m_timerUpdateId )
		{
			m_timerUpdateId = -1;//use dummy value
			PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("CALIBRATE_FAIL"));
			return false;
		}	
		return true;
	}
	public void onNewButton( ActionEvent e )
	{
		// Reads ConfigurationManager rather than the state captured in init; when disabled, the
		// user gets a popup and an alert tone instead.
		if(ConfigurationManager.isWeathermanEnabled())
		{
			// Fixed-focus cameras skip the focus step and go straight to chroma calibration.
			if( (m_bIsFocusSaved == false) && (!FeatureSet.hasFixedFocusCamera()))
			{
				String strCalibrateMsg = new StringBuffer(CAMERA_CALIBRATION_MSG)
				.append(WEATHERMAN_CAMERA1).toString();
				NativeAccess.sendMessage(strCalibrateMsg);
				m_bIsFocusSaved = true;
				PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("POC_PRESET_STORED"));
			}
			else
			{
				//Store the camera preset
				if( ms_cameraMgr.setPreset("near",100)==false)
					Trace.traceDebug("#### WEATHERMAN Preset store failed ####");
				
				//Get the camera number
				int nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
			
				//Enable weatherman if it was not enabled before
				if( m_bPreviousWeathermanState == false)
				{
					// Passes false to EnableWeatherman; removeAllThread undoes this on exit
					// because the feature was off on entry.
					iWeathermanManager = (IWeathermanManager)InterfaceStore.getInstance().get("IWeathermanManager");
					iWeathermanManager.EnableWeatherman(false);
				}
				
				// For a current stream id of 2 this builds "videochromakey calibrate 2".
				String strCalibrateMsg = new StringBuffer(CHROMA).append(" ").append(CALIBRATE)
				.append(" ").append(nCamStreamID).toString();
				NativeAccess.sendMessage(strCalibrateMsg);
				// A new timer starts only when none is pending, so a repeated press resends the
				// command without restarting the countdown.
				if ( m_timerUpdateId == -1 )
				{
					m_timerUpdateId = ThreadTimer.getInstance().subscribe( this, ERROR_TIMER_VALUE, true );
				}
			}
		}
		else
		{
			PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED"));
			NativeAccess.playUserAlertTone();
		}
	}

}
