package rallavex.screens;

import java.awt.event.KeyEvent;

import rallavex.configuration.ConfigurationManager;
import rallavex.interfaces.IIRInterceptor;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.IRProcessor;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.trace.Trace;

/**
 * Holding the button with function 20 so it repeats for 4000 ms or more enters a display mode. In
 * that mode keys 1 to 5 set "monitoroutputsignal" to one of five signals.
 */
final public class MonitorOverride
    implements IIRInterceptor
{
    private boolean m_bInDisplayMode    = false;
    private long    m_nOverrideTimeStamp = 0;
    // used to determine button held time to make sure button didn't
    // first transition to a hold, then to an up
    private long m_nLastButtonStamp = 0;

    /*
    **
    ** preprocessButton
    **
    ** Implements IIRInterceptor; called for each button before it is passed on.
    **
    */


    // returns true if this button should be passed on
    public boolean preprocessButton( ButtonPressed button )
    {
        boolean bResult = true;
        int btnFunction = button.getButtonFunction();
        int btnKeyCode = button.getKeyCode();
        //initialize for next button to compare
        //update after tests performed against this button
        if (button.isReleased()) {
            m_nLastButtonStamp = button.getButtonTime();
            return true;
        }
        // In display mode, the display button and up/down (0x26, 0x28) are swallowed. They neither
        // refresh the timeout nor leave the mode.
        if (m_bInDisplayMode && btnFunction == 20) {
            m_nLastButtonStamp = button.getButtonTime();
            return false;
        }
        if (m_bInDisplayMode && ((btnKeyCode == 0x26) || (btnKeyCode == 0x28))) { //0x26=up;0x28=down
            m_nLastButtonStamp = button.getButtonTime();
            return false;
        }
        
            if ( m_bInDisplayMode ) // check for a new option being entered
            {  
		// Measured in ms from entry or from the last accepted digit.
		final int DISPLAY_MODE_LEAVE_TIMEOUT = 30000;
                String sMonitorOutput = null;
                switch ( btnKeyCode )
                {
                    case KeyEvent.VK_1:
                        sMonitorOutput = "Composite";
                        break;
                    case KeyEvent.VK_2:
                        sMonitorOutput = "S_Video";
                        break;
                    case KeyEvent.VK_3:
                        sMonitorOutput = "VGA";
                        break;
                    case KeyEvent.VK_4:
                        sMonitorOutput = "Component_YPbPr";
                        break;
                    case KeyEvent.VK_5:
                        sMonitorOutput = "DVI";
                        break;
                    default:
                        Trace.traceInfo( "MonitorOverride() Got invalid key press: " + button );
                }

                if ( ( null != sMonitorOutput )
                     && ( System.currentTimeMillis() - m_nOverrideTimeStamp < DISPLAY_MODE_LEAVE_TIMEOUT ) )
                {
                    // The config write happens in the worker event's processWorkerEvent, with the
                    // chosen signal name as its source.
                    new WorkerEvent( sMonitorOutput )
                    {
                        public void processWorkerEvent()
                        {
                            String sValue = ( String )(this.getSource());
                            ConfigurationManager myMgr = ConfigurationManager.getInstance();
                            myMgr.setConfigVar( "monitoroutputsignal", sValue, false );

                        }
                    };
                    // indicate that user's entry was received
                    NativeAccess.getInstance().playUserAlertTone();
                    // A digit accepted within the timeout is consumed and keeps the mode.
                    m_nOverrideTimeStamp = System.currentTimeMillis(); // reset to leave activity time out
                    bResult = false;
                }
                else // invalid key or display mode timed out
                {
                    // Any non-digit key takes this branch: it leaves display mode and passes
                    // through.
                    m_bInDisplayMode= false;  // leave special mode
                    m_nOverrideTimeStamp = 0;
                    Trace.traceInfo( "MonitorOverride() Left special display mode" );
                }
            }
            else if ( ( button.isRepeated() ) && ( button.getButtonFunction() == 20 ) )
            {
		final int DISPLAY_MODE_ENTER_TIMEOUT = 4000;
                Trace.traceInfo( "display repeat time stamp: " + button.getButtonTime() );
                // The first repeat records a start time, and later repeats compare against it. For
                // example, a start at 1000 enters on a repeat stamped 5000 or later.
                if ( m_nOverrideTimeStamp == 0 )
                {
                    m_nOverrideTimeStamp = button.getButtonTime();
                }
                else
                { // have another repeat, see if the current one is long enough to enter
                    if ( button.getButtonTime() - m_nOverrideTimeStamp >= DISPLAY_MODE_ENTER_TIMEOUT )
                    {
                        NativeAccess.getInstance().playUserAlertTone();
                        m_bInDisplayMode = true;
                        // Go from the time stamp of this last repeat to the current
                        // time to allow a grace period for the first
                        m_nOverrideTimeStamp = System.currentTimeMillis();
                        Trace.traceInfo( "MonitorOverride() Entered special display mode" );
                        bResult = false;
                    }
                }
            }
            else //not a repeated display button
            {
                // Any other button cancels a pending hold. A held time of 500 ms or more is only
                // traced; the reset below happens either way.
                if ( m_nOverrideTimeStamp != 0 )
                {
                    long nButtonHeldTime = m_nLastButtonStamp - m_nOverrideTimeStamp;
                    //if the overall hold is greater than a certain amount
                    //assume that user did not successfully get into display mode
                    if ( nButtonHeldTime >= 500 )
                    {
                        Trace.traceInfo( "MonitorOverride() Not entering DISPLAY mode as button is held "
                            + nButtonHeldTime + "ms " + "only!" );
                    }
                }
                //made it this far, want to reset
                //either way user hasn't been in display mode
                m_nOverrideTimeStamp = 0;
            }

        //update for next button detection
        m_nLastButtonStamp = button.getButtonTime();
        return bResult;
    }

    public boolean listen()
    {
        // The interceptor is registered in slot 0. The result of the registration is returned to
        // the caller.
        return IRProcessor.getInstance().setSecondaryInterceptor( this, 0 );
    }

}
