package rallavex.framework;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.control.PSliderControl;
import rallavex.control.PopupFrame;
import rallavex.message.Message;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * Slider popup for the speaker volume.
 */
public class VolumePanel extends PSliderControl implements ITimerListener
{
    /**
     * Set TRUE to emit debugging statements
     */
    private static final boolean DEBUG_OUTPUT	= false;

    /**
     * How often the go-away timer fires
     */
    private static final int GOAWAY_TIMER_VALUE	= 1000;	// 1000 milliseconds

    /**
     * Need to change this value if the TIMER VALUE changes
     */
    private static final int GOAWAY_COUNT_AFTER_LAST_MESSAGE	= 2;

    /**
     * Conference state when the panel was created
     */
    private final int m_connectionCount = ConferenceStats.getInstance().amIConference();

    /**
     * Timer ID from ThreadTimer
     */
    private int	m_updateTimerID = -1;

    // Keyboard events reset this count. Once it gets below zero the panel goes away.
    private int m_goawayTimerCountDown = GOAWAY_COUNT_AFTER_LAST_MESSAGE;

    /**
     * Focus component used when we return to this screen
     */
    private Component m_focusComponent;

	public VolumePanel()
	{
		 // The starting value comes from the active loudspeaker: speakervolume when local,
		 // otherwise speakervolume1.
		 super(rallavex.util.Math.atoi(SystemSetting.isActiveLoudspeakerLocal()
			 ? ConfigurationManager.getInstance().getConfigVar("speakervolume") //$NON-NLS-1$
			 : ConfigurationManager.getInstance().getConfigVar("speakervolume1")), //$NON-NLS-1$
	       "volume_down.png", "volume_up.png", NUMBER_TIC, "volume_frame_no_top.png", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

   		// register for timer events from common table
        m_updateTimerID = ThreadTimer.getInstance().subscribe( this, GOAWAY_TIMER_VALUE, true );
        setEnabled( true );
        setDoNotRepaintParent( false );
     }

    /**
     * @param bAdjustPosition adjust the position
     */
    public static void showVolumePopup(boolean bAdjustPosition)
    {
        VolumePanel	panel = new VolumePanel();
        Dimension	dim = panel.getPreferredSize();
        Point		loc = getPreferredLocation( dim );

        if (bAdjustPosition) {
            // Raises the popup 200 pixels above its usual spot.
            loc.y = loc.y - 200;
        }

        panel.requestFocus();
        PopupFrame.getInstance().showPopup(panel,loc,dim,false);
    }

    /**
     * see above
     */
    public static void showVolumePopup()
    {
        showVolumePopup(false);
    }

    /**
     * Figure out where to display it in the liveScreenPopup.
     * @param myDim component
     * @return Point representing my location.
     */
    public static Point getPreferredLocation(Dimension myDim)
    {
        final Dimension	dimScreen = ScreenSetting.getFullScreenVideoSize();
        Point			point = new Point();

        // Centred horizontally. Vertically the popup sits 50 pixels above the bottom, less 2: a
        // 720-high screen and a 100-high panel give y = 720 - 98 - 50 = 572.
        point.x = (dimScreen.width - myDim.width) / 2;

        switch( ScreenSetting.getCurrentVideoScreenFormat() )
        {
            default:
                point.y = (dimScreen.height - (myDim.height - 2)) - 50;
                break;
        }
        return point;
    }

    /**
     * overwrite removeAll() so that we can unsubscribe from timer
     */
    public void removeAll()
    {
        // Unsubscribe first so no further ticks reach a panel being torn down.
        ThreadTimer.getInstance().unsubscribe(this, m_updateTimerID);
        super.removeAll();
    }

	/**
	 * Timer expired so count down until the panel goes away.
	 * @param timerID  Unique id of the timer.
	 * @return true to resubscribe; false if done.
	 */
	 public boolean update(int timerID)
	 {
	 	// With a start of 2 and 1000 ms ticks the count goes 1, 0, -1. The panel closes on the
	 	// third tick without input, about 3 seconds after the last reset.
	 	m_goawayTimerCountDown--;

        if( m_goawayTimerCountDown < 0 )
        {
            // Returning false ends the subscription, so the id is cleared to match.
            m_updateTimerID = -1;
            done();
            return false;
        }
        return true;
	}

    /**
     * Callback method used to handle Message subscription received from the
     * PopupFrame. The parent method should be used to partially process
     * the PComponent specific message subscription before this method is called.
     * @param msg Message of interest.
     * @pre msg != null
     */
    public void update(Message msg)
    {
		super.update(msg);
		// Messages matching (9, 43) restart the countdown, keeping the panel open while they keep
		// arriving.
		if (msg.isMatch(9, 43)) {
            m_goawayTimerCountDown = GOAWAY_COUNT_AFTER_LAST_MESSAGE;
        }
    }

    /**
     * Obtain the corresponding value
     * that relates to this context.
     * @return int
     */
    public int getValue()
    {
        int normalizedCurrentVolume;

        if (SystemSetting.isActiveLoudspeakerLocal())
        {
            // Integer.parseInt throws NumberFormatException if the variable is null or not a
            // number.
            normalizedCurrentVolume = Integer.parseInt(ConfigurationManager.getInstance().getConfigVar("speakervolume")); //$NON-NLS-1$
        }
        else
        {
            normalizedCurrentVolume = Integer.parseInt(ConfigurationManager.getInstance().getConfigVar("speakervolume1")); //$NON-NLS-1$
        }

        return normalizedCurrentVolume;
    }

    public int getRawValue()
    {
    	// speakervolumeraw stores the raw value
        ConfigurationManager configVariableManager = ConfigurationManager.getInstance();
        int currentVolume = 0;

        if (SystemSetting.isActiveLoudspeakerLocal())
        {
            // Raw values use their own keys, speakervolumeraw0 and speakervolumeraw1, separate
            // from the normalized ones.
            currentVolume = Integer.parseInt(ConfigurationManager.getInstance().getConfigVar("speakervolumeraw0"));//$NON-NLS-1$
        }
        else
        {
            currentVolume = Integer.parseInt(ConfigurationManager.getInstance().getConfigVar("speakervolumeraw1")); //$NON-NLS-1$
        }

    	return currentVolume;
    }
    /**
     * Set the new value for the panel that
     * relates to this context.
     * 
     * @param newValue newValue of panel
     */
    public void setValue(int newValue)
    {
       	// reset counter to eliminate fade time
        if (PSliderControl.ms_mouseMessage) {
            m_goawayTimerCountDown = GOAWAY_COUNT_AFTER_LAST_MESSAGE;
        }

        // Values below -1 are neither stored nor shown and are only traced; -1 itself is accepted.
        int displayVol = -1; // lowest accepted value
        if (SystemSetting.isActiveLoudspeakerLocal()) 
        {
            // only store values that are in range
            if (newValue >= displayVol)
            {
                // The value is written to the configuration before the slider is updated.
                ConfigurationManager.getInstance().setConfigVar( "speakervolume", Integer.toString(newValue), true ); //$NON-NLS-1$
		        super.setValue(newValue);
            }
            else
            {
                Trace.traceDebug("#### VolumePanel.setValue(): Failed. Display vals same at " + newValue);
            }
        }
        else 
        {
            if (newValue >= displayVol)
            {
                ConfigurationManager.getInstance().setConfigVar( "speakervolume1", Integer.toString(newValue), true ); //$NON-NLS-1$
		        super.setValue(newValue);
            }
            else
            {
                Trace.traceDebug("#### VolumePanel.setValue(): Failed. Display vals same at " + newValue);
            }
        }
    }
}
