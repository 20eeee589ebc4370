package rallavex.presentation.display.device;

import java.awt.Dimension;

import rallavex.constants.FeatureSet;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/**
 * Concrete extension of DisplayDevice for monitor 4.
 * See DisplayDevice class comment for details.
 */
public class Monitor4Device extends DisplayDevice
{
    /**
     * The same key holds both the on/off state ("Off") and the aspect ratio read in
     * updateAspectRatio.
     */
    private String  m_strOnOffSettingVar = "monitor4display";

    /**
     * Constructor for class Monitor4Device .
     */
    public Monitor4Device ()
    {
        m_defaultVideoPanelName = 5;
        // This monitor's config keys carry the suffix 3, for example monitoroutputsignal3 and
        // vgaresolution3.
        m_nMonitorNum = 3;
        m_strOutputSignalVar = "monitoroutputsignal3";
    }

    /**
     * Overridden. Does nothing.
     */
    public void    init()
    {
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
        // Find whether sending of black video to monitor 4 is enabled or not
		boolean bSendingBlackVideoToMonitor4 = isSendingBlackVideoToMonitor4();
        
        // If there is no 4th monitor, don't give ownership of this device.
        if (!FeatureSet.isMonitor4Available())
        {
            // Without the feature the base class is not told and nothing is freed or allocated,
            // even when bDeviceAvailable is true; only the flag is cleared.
            m_bDeviceAvailable = false;
        } // if
        else
        {
    		// The base class is updated before this device is freed or allocated.
    		super.setDeviceAvailable(bDeviceAvailable,bSleep);
    		
    		// Implement the freeDevice of this device
    		if (!bDeviceAvailable)
    		{
    			// When going to sleep with black output configured, send black video to this device.
    			if (bSleep && bSendingBlackVideoToMonitor4)
    			{
    				Trace.traceDebug(this,"setDeviceAvailable: don't free device, BLACK");
    				// This path leaves m_bDeviceAllocated as it is, so a later wake skips
    				// allocDevice if the flag is still set.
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
    			// If monitor 4 is already allocated.
    			if (m_bDeviceAllocated == true)
    			{
    				Trace.traceDebug(this, "do not alloc again since monitor 4 is already allocated");
    			} // if
    			else
    			{
    				// Alloc the device and make it available.
    				allocDevice();
    			} // else
    		} // else
        } // else
	} // setDeviceAvailable(bool, bool)

    /**
     * Allocates the device for this display.
     */
    public void allocDevice()
    {
		// The command reads "videooutput mon4 alloc <signal> <width> <height> <rate>"; the stream
		// ID is stored but not published to SystemSetting.
		String videoOutputCmd = "videooutput mon4 alloc";

        m_nFormatType = getConfigurationFormatType();
        m_dimDisplaySize = calculateNewDeviceDimensions();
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

		// set the device allocated flag
		m_bDeviceAllocated = true;

        // Clear the display after allocation.
        clearDisplay();
    }

    /**
     * Overridden.
     * Finds the on/off setting from the configuration manager.
     */
    public int    getConfigurationOnOffSetting()
    {
        int nOnOffSetting = 1;
        // Only an exact "Off" gives 0; any other value, such as an aspect ratio, counts as on.
        if(ms_cfgMgr.getConfigVar(m_strOnOffSettingVar).equals("Off"))
        {
            nOnOffSetting = 0;
        }
        return nOnOffSetting;
    }

	
    /**
     * See DisplayDevice for details.
     */
	public  void    updateAspectRatio()
	{
		String cfgAspectRatio = ms_cfgMgr.getConfigVar(
	                                            "monitor4display");
		// Only an exact "16:9" gives 1; "Off" and every other value give 0.
		m_nAspectRatio = cfgAspectRatio.equals("16:9") ? 1
		                                              : 0;
	}
	
	private boolean isSendingBlackVideoToMonitor4()
	{
	    return ms_cfgMgr.getConfigVar("monitor4screensaveroutput").equals("Black");
	} // isSendingBlackVideoToMonitor4()
	
	/**
    * Obtains a new device dimension based on the user-configured parameters
    * without the overscan.
    *
    * @return       dimension of the device in pixels
    */
    public Dimension calculateNewDeviceDimensions()
    {

        // Calculate Dimension
        Dimension newDeviceDim = NTSC_SIZE;

        if (getConfigurationFormatType() == 2)
        {
            // The suffix-3 keys here must match those in getNewRefreshRate so that size and rate
            // come from the same setting.
            newDeviceDim = calculateDeviceVGADimension("vgaresolution3");
        }
        else if (getConfigurationFormatType() == 4)
        {
            newDeviceDim = calculateDeviceDVIDimension("dviresolution3");
        }
        else if (getConfigurationFormatType() == 3)
        {
            newDeviceDim = calculateDeviceComponentDimension("componentresolution3");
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
        if (getConfigurationFormatType() == 2)
        {
			resolution = ms_cfgMgr.getConfigVar("vgaresolution3");
        }
        else if (getConfigurationFormatType() == 4)
        {
			resolution = ms_cfgMgr.getConfigVar("dviresolution3");
        }
        else if (getConfigurationFormatType() == 3)
        {
			resolution = getComponentResolution("componentresolution3");
        }
        else
        {
			resolution = null;	// this doesn't matter for s-video and composite.
        }

		int frameRate = findRefreshRate(resolution);

		return frameRate;
	}
}
