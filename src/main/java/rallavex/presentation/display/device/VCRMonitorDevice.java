package rallavex.presentation.display.device;

import java.awt.Dimension;

import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemType;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/**
 * Concrete extension of DisplayDevice for monitor 3 (VCR device).
 * See DisplayDevice class comment for details.
 */
public class VCRMonitorDevice extends DisplayDevice
{
    private String m_strOnOffSettingVar = "monitor3display";

    /**
     * Constructor for class VCRMonitorDevice.
     */
    public VCRMonitorDevice()
    {
        m_defaultVideoPanelName = 7;
        // Only the signal key carries the suffix 2 here; this device reads no VGA, DVI or
        // component resolution keys.
        m_nMonitorNum = 2;
        m_strOutputSignalVar = "monitoroutputsignal2";
    }

    /**
     * Allocates the device for this display.
     */
    public void allocDevice()
    {
		String videoOutputCmd = "videooutput mon3 alloc";

        m_nFormatType = getConfigurationFormatType();
        m_dimDisplaySize = calculateNewDeviceDimensions();
        m_nRefreshRate = getNewRefreshRate();
		
		String signalType = DisplayDevice.getSignalType(m_strOutputSignalVar);

		// These system types always allocate 1280x720.
		if ((SystemType.getType() == 23) || (SystemType.getType() == 20) 
			|| (SystemType.getType() == 22) || (SystemType.getType() == 24) 
			|| (SystemType.getType() == 25) || (SystemType.getType() == 26))
		{
			// This list includes type 23, which calculateNewDeviceDimensions does not map to
			// HDTV_720P_SIZE. For type 23, m_dimDisplaySize keeps the S-Video/composite size while
			// 1280x720 is sent.
			int w = 1280;
			int h = 720;

	        videoOutputCmd = videoOutputCmd + " " + signalType + " "
	                                + w + " " + h;
			// For the listed types the command reads "videooutput mon3 alloc <signal> 1280 720
			// <rate>".
			videoOutputCmd += " " + m_nRefreshRate;
		}
		else
		{
	        videoOutputCmd = videoOutputCmd + " " + signalType + " "
	                                + m_dimDisplaySize.width + " " + m_dimDisplaySize.height;
			videoOutputCmd += " " + m_nRefreshRate;
		}

		// Send the command to alloc the display device.
        CmdResult resultObj = new CmdResult();
        
        Trace.traceDebug("VCRMonitorDevice alloc = " + videoOutputCmd );
        NativeAccess.sendMessage(videoOutputCmd, resultObj);

        String displayStreamID = resultObj.resultString();
        setDisplayID(displayStreamID);

		// set the device allocated flag to true
		m_bDeviceAllocated = true;

        // Runs after every allocation; there is no branch here that skips clearing.
        clearDisplay();
    }

    /**
	* See overridden method in DisplayDevice
	*/
	public void	setDeviceAvailable(boolean bDeviceAvailable)
	{
		// With bSleep false, making the device unavailable this way always frees it and never
		// sends black.
		setDeviceAvailable(bDeviceAvailable,false);
	} // setDeviceAvailable(bool)
	
	/**
	 * See overridden method in DisplayDevice
	 */
	public void	setDeviceAvailable(boolean bDeviceAvailable, boolean bSleep)
	{
		// The base class is updated before this device is freed or allocated.
		super.setDeviceAvailable(bDeviceAvailable,bSleep);
		
		boolean bSendingBlackVideoToMonitor3 = isSendingBlackVideoToMonitor3();
		
		if (!bDeviceAvailable)
		{
			// When going to sleep with black output configured, send black video to this device.
			if (bSleep && bSendingBlackVideoToMonitor3)
			{
                // On these system types, check whether mon 2 is on or off.
                // If it's on, monitor 3 should be freed.
                if ((SystemType.getType() == 22) || (SystemType.getType() == 20) 
                        || (SystemType.getType() == 24) || (SystemType.getType() == 25)
						|| (SystemType.getType() == 26))
                {
                    // get the on or off for mon2
                    String mon2OnOrOff = ConfigurationManager.getInstance().getConfigVar(
                                                        "monitor2display");
                    // Any value other than exactly "Off" counts as on, so monitor 3 is freed.
                    if (mon2OnOrOff.equals("Off"))
                    {
        				Trace.traceDebug(this,"setDeviceAvailable: don't free device, mon2 = off, BLACK");
        				sendSleepBlackCmd(getDisplayID());
                        
                    } // if
                    else
                    {
        				Trace.traceDebug(this,"setDeviceAvailable: free device, mon2 = on, NO SIGNAL");
        				freeDevice();
                    } // else
                } // if
                else
                {
    				// Send another black screen command
    				Trace.traceDebug(this,"setDeviceAvailable: don't free device, BLACK");
    				// Type 23 and every type outside the list above always keep the device and
    				// send black.
    				sendSleepBlackCmd(getDisplayID());
                } // else
			} // if
			else
			{
				// Free this monitor device.
				Trace.traceDebug(this,"setDeviceAvailable: free device, NO SIGNAL");
				freeDevice();
			} // else
		} // if (!bDeviceAvailable)
		else if (bDeviceAvailable)
		{
			// Update the aspect ratio
			updateAspectRatio();
			// If monitor 3 is already allocated.
			if (m_bDeviceAllocated == true)
			{
				Trace.traceDebug(this, "do not alloc again since monitor 3 is already allocated");
			} // if
			else
			{
				// Alloc the device and make it available.
				allocDevice();
			} // else
		}
	} // setDeviceAvailable(bool, bool)

    /**
     * Overridden.
     * Finds the on/off setting from the configuration manager.
     */
    public int getConfigurationOnOffSetting()
    {
        int nOnOffSetting = 1;
        // Only an exact "Off" gives 0; monitor3display also holds the aspect ratio, and any such
        // value counts as on.
        if (ms_cfgMgr.getConfigVar(m_strOnOffSettingVar).equals("Off"))
        {
            nOnOffSetting = 0;
        }
        return nOnOffSetting;
    }
	

    /**
     * See DisplayDevice for details.
     */
	public  void  updateAspectRatio()
	{
		String cfgAspectRatio = ms_cfgMgr.getConfigVar(
	                                            "monitor3display");
		m_nAspectRatio = cfgAspectRatio.equals("16:9") ? 1
		                                              : 0;
	}
	
	
    /**
     * On certain system types, 720p is used.
     * Otherwise, we use the S-Video / Composite stuff
     *
     * @return     The dimension of the desired decoder
     */
	public  Dimension calculateNewDeviceDimensions()
	{
        // Get S-Video / Composite Dimensions
        Dimension newDeviceDim = calculateDeviceSVideoCompositeDimension();

        // Type 23 is absent here, although allocDevice sends 1280x720 for it.
        if ((SystemType.getType() == 20) || (SystemType.getType() == 22) 
            || (SystemType.getType() == 24) || (SystemType.getType() == 25)
			|| (SystemType.getType() == 26))
        {
            newDeviceDim = HDTV_720P_SIZE;
        } // if

		return newDeviceDim;
	}

	/**
	 * See DisplayDevice for details.
     */
	protected int getNewRefreshRate()
	{
		// Monitor 3 is always treated as S-Video/composite, so the rate always comes from
		// findRefreshRate(null), whatever the format type.
		String resolution = null;	// this doesn't matter for s-video and composite.
		int frameRate = findRefreshRate(resolution);

		return frameRate;
	}

    /**
     * Determines whether black video is sent to monitor 3 while sleeping.
     */
	private boolean isSendingBlackVideoToMonitor3()
	{
	    return ms_cfgMgr.getConfigVar("monitor3screensaveroutput").equals("Black");
	} // isSendingBlackVideoToMonitor3()
	
	/**
	 * The full command reads "videooutput mon3 route <displayID> <signal>".
	 */
	private static final String VIDEOOUTPUT_MON3_ROUTE 			= "videooutput mon3 route";
	
	/**
	* Routes the VCR output according to the configured VCR output state
	* and signal type.
	*/	
	public static void setVCROutputBasedOnConfiguration()
	{
		// Route 1 stays in effect for any VCR output state outside 1 to 4.
		int displayID = 1;
		
		// Get what this products "monitoroutputsignal" type is from the configuration file
		String signalType = "SVideo";	// default
		String mon3SignalType = ConfigurationManager.getInstance().getConfigVar("monitoroutputsignal2");
		// The config spells "S_Video" while the command uses "SVideo"; any value other than
		// "Composite" ends up as "SVideo".
		if (mon3SignalType.equals("Composite"))
		{
			signalType = "Composite";
		} // if
		else if (mon3SignalType.equals("S_Video"))
		{
			signalType = "SVideo";
		} // else

		// get route output selection number.
	    int vcrOutputStates = ConfigSet.getVCROutputStates();
	    	
		if (vcrOutputStates == 1)
		{
			displayID = 1;
		} // if
		else if (vcrOutputStates == 2)
		{
			displayID = 2;
		} // else if
		else if (vcrOutputStates == 3)
		{
			String vcrMonitorCopy = ConfigurationManager.getInstance().getConfigVar("monitor3copy");
			if (vcrMonitorCopy != null)
			{
				// A "2" anywhere in monitor3copy routes to 2; a null value or one without "2"
				// routes to 1.
				if (vcrMonitorCopy.indexOf("2") >= 0)
				{
					displayID = 2;
				} // if
				else
				{
					displayID = 1;	
				} // else
			} // if
			else
			{
				displayID = 1;	
			} // else
		} // else if
		else if (vcrOutputStates == 4)
		{
			displayID = 0;
		} // else if  
		
		// State 3 with a copy value containing "2" and a Composite signal gives "videooutput mon3
		// route 2 Composite"; state 4 sends route 0.
		String vcrOutputCmd = VIDEOOUTPUT_MON3_ROUTE + " " + displayID + " " + signalType;
  		Trace.traceDebug("setVCROutputBasedOnConfiguration: "+ vcrOutputCmd);
		// Sent without a CmdResult, so no reply is read.
		NativeAccess.sendMessage(vcrOutputCmd);
    }

}
