package rallavex.presentation.display.device;

import java.awt.Dimension;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.display.DisplayManager;
import rallavex.util.trace.Trace;

/**
 * See DisplayDevice for details.
 */
public class MainMonitorDevice extends DisplayDevice
{
    /**
     * Constructor for class MainMonitorDevice.
     */
    public MainMonitorDevice()
    {
        // m_nMonitorNum is a zero-based monitor index: this device is 0, Monitor2Device 1,
        // VCRMonitorDevice (mon3) 2 and Monitor4Device 3.
        m_defaultVideoPanelName = 6;
        m_nMonitorNum = 0;
        // setDeviceAvailable(true) checks this flag so that a second alloc command is never sent
        // while it is set.
        m_bDeviceAllocated = false;
        m_strOutputSignalVar = "monitoroutputsignal";
    }

    /**
     * Allocates the device for this display.
     */
    public void allocDevice()
    {	
	// When running OOB the display is not cleared after allocation
        if (ConfigurationManager.getInstance().isRunningOOB())
        {
    		// Keep this branch in step with the else branch; the two differ only in the final
    		// clearDisplay call.
    		Trace.traceDebug(this, "MainMonitor -  OOB is running : based on User configuration");
			String videoOutputCmd = "videooutput mon1 alloc";

	        m_nFormatType = getConfigurationFormatType();
	        m_dimDisplaySize = calculateNewDeviceDimensions();
	        ScreenSetting.setVideoScreenSize(m_dimDisplaySize);
	        m_nRefreshRate = getNewRefreshRate();
			
			String signalType = DisplayDevice.getSignalType(m_strOutputSignalVar);
	
	        // The command reads "videooutput mon1 alloc <signal> <width> <height> <rate>"; a
	        // 1280x720 size at rate 60 appends " 1280 720 60" after the signal type.
	        videoOutputCmd = videoOutputCmd + " " + signalType + " "
	                            + m_dimDisplaySize.width + " " + m_dimDisplaySize.height;
		videoOutputCmd += " " + m_nRefreshRate;

			// Send the command to alloc the display device.
	        CmdResult resultObj = new CmdResult();
	        NativeAccess.sendMessage(videoOutputCmd, resultObj);
	
	        // The reply is the display stream ID. It is kept for later sleep-black commands
	        // through getDisplayID, and only monitor 1 also publishes it to SystemSetting as an
	        // integer.
	        String displayStreamID = resultObj.resultString();
	        setDisplayID(displayStreamID);
	
			// Notify the rest of the application the monitor video stream id.
			rallavex.constants.SystemSetting.setMonitorStreamID(rallavex.util.Math.atoi(displayStreamID));
			
			// set our m_bDeviceAllocated flag so that other code knows we allocated
			m_bDeviceAllocated = true;
        }
        else
	    {
			String videoOutputCmd = "videooutput mon1 alloc";
	
	        m_nFormatType = getConfigurationFormatType();
	        m_dimDisplaySize = calculateNewDeviceDimensions();
	        ScreenSetting.setVideoScreenSize(m_dimDisplaySize);
	        m_nRefreshRate = getNewRefreshRate();
			
			String signalType = DisplayDevice.getSignalType(m_strOutputSignalVar);
	
	        videoOutputCmd = videoOutputCmd + " " + signalType + " "
	                            + m_dimDisplaySize.width + " " + m_dimDisplaySize.height;
		videoOutputCmd += " " + m_nRefreshRate;
			
			// Send the command to alloc the display device.
	        CmdResult resultObj = new CmdResult();
	        NativeAccess.sendMessage(videoOutputCmd, resultObj);
	
	        String displayStreamID = resultObj.resultString();
	        setDisplayID(displayStreamID);
	
			// Notify the rest of the application the monitor video stream id.
			rallavex.constants.SystemSetting.setMonitorStreamID(rallavex.util.Math.atoi(displayStreamID));
			
			// set our m_bDeviceAllocated flag so that other code knows we allocated
			m_bDeviceAllocated = true;
	
	        // Clear the display after allocation.
	        clearDisplay();
	    }

    }

    /**
     * See DisplayDevice for details.
     */
	public  void  updateAspectRatio()
	{
		String cfgAspectRatio = ms_cfgMgr.getConfigVar(
	                                            "monitor1display");
		// Only an exact "16:9" gives 1; any other value of monitor1display gives 0.
		m_nAspectRatio = cfgAspectRatio.equals("16:9") ? 1
		                                              : 0;
	}

    /**
     * Obtains a new device dimension based on the user-configured parameters
     * without the overscan.
     *
     * @return		dimension of the device in pixels
     */
	public Dimension calculateNewDeviceDimensions()
	{
        // Calculate Dimension
        Dimension newDeviceDim = NTSC_SIZE;

        // Type 2 reads the VGA key, 4 the DVI key and 3 the component key; every other type takes
        // the S-Video/composite size, so NTSC_SIZE is always replaced. These keys must match
        // getNewRefreshRate so that size and rate come from the same setting.
        if (getConfigurationFormatType() == 2)
        {
            newDeviceDim = calculateDeviceVGADimension("vgaresolution");
        }
        else if (getConfigurationFormatType() == 4)
        {
            newDeviceDim = calculateDeviceDVIDimension("dviresolution");
        }
        else if (getConfigurationFormatType() == 3)
        {
            newDeviceDim = calculateDeviceComponentDimension("componentresolution");
        }
        else
        {
            newDeviceDim = calculateDeviceSVideoCompositeDimension();
        }

		return newDeviceDim;
	}

	 /**
     * See DisplayDevice for details.
     */
    protected int getNewRefreshRate()
    {
		String resolution = null;
        // Mirrors the branches in calculateNewDeviceDimensions; the component resolution goes
        // through getComponentResolution rather than the raw config value.
        if (getConfigurationFormatType() == 2)
        {
			resolution = ms_cfgMgr.getConfigVar("vgaresolution");
        }
        else if (getConfigurationFormatType() == 4)
        {
			resolution = ms_cfgMgr.getConfigVar("dviresolution");
        }
        else if (getConfigurationFormatType() == 3)
        {
			resolution = getComponentResolution("componentresolution");
        }
        else
        {
			resolution = null;	// this doesn't matter for s-video and composite.
        }

		int frameRate = findRefreshRate(resolution);

		return frameRate;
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
		
		// Find whether sending of black video to monitor 1 is enabled or not
		boolean bSendingBlackVideoToMonitor1 = isSendingBlackVideoToMonitor1();
		
		// Implement the freeDevice of this device
		if (!bDeviceAvailable)
		{
			// When going to sleep with black output configured, send black video to this device.
			if (bSleep && bSendingBlackVideoToMonitor1)
			{
				Trace.traceDebug(this,"setDeviceAvailable: don't free device, BLACK");
				// This path leaves m_bDeviceAllocated as it is, so a later wake skips allocDevice
				// if the flag is still set.
				sendSleepBlackCmd(getDisplayID());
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
			// If the main monitor device is already allocated, don't call alloc again.
			if (m_bDeviceAllocated == true)
		    {
				Trace.traceDebug(this, "do not alloc again since main monitor is already allocated");
			} // if
			else
		    {
				// Alloc the device and make it available.
				allocDevice();
			} // else
		} //
	} // setDeviceAvailable(bool, bool)
	
	/**
	 * True only when monitor1screensaveroutput is exactly "Black", except on system types 23 and
	 * 21 while the sleep override is set; a false result makes sleep free the device instead.
	 */
	private boolean	isSendingBlackVideoToMonitor1()
	{
		boolean ret=false;
		ret = ms_cfgMgr.getConfigVar("monitor1screensaveroutput").equals("Black");
		
		// On these system types, no black video is sent to the main monitor
		// while the sleep override is set.
		if ((SystemType.getType() == 23) || (SystemType.getType() == 21))
		{
			if (DisplayManager.getInstance().getSleepOverride() == true)
			{
				ret = false;
			} // if
		} // if
		
	    return ret;
	} // isSendingBlackVideoToMonitor1()
}
