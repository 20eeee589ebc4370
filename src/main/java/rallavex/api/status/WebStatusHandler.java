/*
 * Answers "status.<name>" queries with live device state. The handler strips the "status" prefix
 * and everything up to the first dot, lower-cases what is left, and compares it against its name
 * constants. Each match asks a system setting, a manager singleton, the configuration or the file
 * system at the moment of the call. Most results are "True"/"False" or a number as text. A name
 * that does not begin with "status", or a query name that matches no constant, gives "".
 */
package rallavex.api.status;

import java.io.File;

import rallavex.conference.ConferenceManager;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LocalCDRConstants;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.codecstreams.StreamManager;
import rallavex.presentation.content.ContentManager;

public final class WebStatusHandler extends DefaultHandler
{
    /**
     * Compared against a lower-cased query name, so these values must stay lower case.
     */
    public final String IS_WEB_STREAMING = "iswebstreaming";
    public final String VCONCERT_IN_SYSINFO = "vconcertsysinfo";
    public final String MIC_COUNT = "miccount";
    public final String HAS_SPEAKERPHONE = "hasspeakerphone";
    public final String HAS_HEADSET = "hasheadset";
    public final String PEOPLE_CAMERA = "getpeoplecamera";
    public final String CONTENT_CAMERA = "getcontentcamera";
    public final String IS_PREVIEWING = "ispreviewing";
    public final String ARCHIVE_EXISTS = "archiveexists";
	public final String IS_INSUFFICIENT_BANDWIDTH = "isinsufficientbandwidth";
	
    public String getValue(String sVarName)
    {
        String sResult = "";
        
        // Case-sensitive: getVar passes the original case on a prefix match, so "Status.miccount"
        // fails here and returns "".
        if (sVarName.startsWith("status"))
        {
            sVarName = sVarName.substring("status".length());
            int nIndex = sVarName.indexOf('.');
            // Without a dot, indexOf gives -1 and the whole remainder is kept. "status.MicCount"
            // becomes "miccount", and "status.a.b" becomes "a.b", which matches nothing.
            sVarName = sVarName.substring(nIndex+1).toLowerCase();
            if(sVarName.equals(IS_WEB_STREAMING))
            {
                sResult = StreamManager.getInstance().isWebStreaming() ? "True" : "False";
            }
            else if(sVarName.equals(HAS_SPEAKERPHONE))
            {
                sResult = SystemSetting.isSpeakerphoneAttached() ? "True" : "False"; 
            }
            else if(sVarName.equals(HAS_HEADSET))
            {
                sResult = SystemSetting.isHeadsetPresent() ? "True" : "False"; 
            }
            else if(sVarName.equals(MIC_COUNT))
            {
                sResult = String.valueOf(SystemSetting.getTotalMicCount()); 
            }
            else if(sVarName.equals(PEOPLE_CAMERA))
            {
                sResult = String.valueOf(CameraManager.getInstance().getCurrentCamera()); 
            }
            else if(sVarName.equals(ARCHIVE_EXISTS))
            {
                // The file's existence is checked on every call, with nothing cached.
                sResult = new File(LocalCDRConstants.ARCHIVE_LOCAL_CDR_FILE).exists() ? "True" : "False"; 
            }
			else if(sVarName.equals(IS_INSUFFICIENT_BANDWIDTH))
            {
                sResult = ConferenceManager.getInstance().isInsufficientBandwidth() ? "True" : "False";
            }
            else if(sVarName.equals(CONTENT_CAMERA))
            {
                sResult = String.valueOf(ContentManager.getInstance().getCurrentContentRunningCameraNumber()); 
            }
            else if(sVarName.equals(IS_PREVIEWING))
            {
                // String.valueOf of a boolean gives lower-case "true"/"false", unlike the
                // capitalized results of the other branches.
                sResult = String.valueOf(ContentManager.getInstance().isPreviewing()); 
            }
            else if (sVarName.equals(VCONCERT_IN_SYSINFO))
            {
                // Stays "False" unless the visualconcertenabled setting parses as true. Listed
                // system types also need VGA input enabled; all other types report "True" on the
                // setting alone.
                sResult = "False";
                String sPluggedIn = 
                    ConfigurationManager.getInstance().getConfigVar("visualconcertenabled");
                if (rallavex.util.Math.atoiBoolean(sPluggedIn))
                {
                    // these system types only report it when VGA input is enabled
                    if ((SystemType.getType() == 1) ||
                        (SystemType.getType() == 4) ||
                        (SystemType.getType() == 7) ||
                        (SystemType.getType() == 8) ||
                        (SystemType.getType() == 15) ||
                        (SystemType.getType() == 16) ||
                        (SystemType.getType() == 17) ||
                        (SystemType.getType() == 18) || 
                        (SystemType.getType() == 20) || 
                        (SystemType.getType() == 21) || 
                        (SystemType.getType() == 22) ||
                        (SystemType.getType() == 23) ||
                        (SystemType.getType() == 24) ||
                        (SystemType.getType() == 25) ||
                        (SystemType.getType() == 26))
                    {
                        if(ConfigurationManager.isVGAINEnabled())
                        {
                            sResult = "True";
                        }
                    }
                    else
                    {     
                        sResult = "True";                        
                    }
                }
            }
        }
        return sResult;
    }
}
