/*
 * Handles keyboard noise reduction and speaker volume commands by dispatching on the custom
 * command name, one handler per name. The handlers read and write configuration variables through
 * the configuration manager held in mCfgMgr and pass the client's config feedback object on each
 * write. The volume get, set, up and down handlers pick the variable from the active loudspeaker
 * setting: "speakervolume" when it is local, "speakervolume1" otherwise. Each handler's boolean
 * becomes the result of onCommand.
 */
package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;

final class VolumeCmdHandler implements IAPICmdHandler {

  /**
   * Obtained once when the handler is constructed and shared by all its methods.
   */
  final ConfigurationManager mCfgMgr = ConfigurationManager.getInstance();

    public boolean onCommand(CommandProcessor processor,
                             CommandInfo cmdInfo,
                             IAPIClient objClient) {
        boolean bResult = true;

        String sCmd = cmdInfo.getCustomCommand();
        
        // Command names are compared case-sensitively.
        if (sCmd.equals("knrget")) {
            bResult = handleKeyboardNoiseReductionGet(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("knryes")) {
            bResult = handleKeyboardNoiseReductionYes(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("knrno")) {
            bResult = handleKeyboardNoiseReductionNo(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("volumeget")) {
            bResult = handleVolumeGet(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("volumeset")) {
            bResult = handleVolumeSet(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("volumeup")) {
            bResult = handleVolumeUp(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("volumedown")) {
            bResult = handleVolumeDown(processor, cmdInfo, objClient);
        }
        else if (sCmd.equals("volumerange")) {
            bResult = handleVolumeRange(processor, cmdInfo, objClient);
        }
        else {
            // An unrecognized custom command returns false and writes no response.
            bResult = false;
        }

        return bResult;
    }
    
    /**
     * Reports the enabletapsuppression setting as "enablekeyboardnoisereduction yes" or
     * "enablekeyboardnoisereduction no" and always returns true.
     */
    public boolean handleKeyboardNoiseReductionGet(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        if (mCfgMgr.getConfigVarBoolean("enabletapsuppression")) {
            objClient.writeResponse(cmdInfo, "enablekeyboardnoisereduction" + " " + "yes");
        }
        else {
            objClient.writeResponse(cmdInfo, "enablekeyboardnoisereduction" + " " + "no");
        }
        
        return true;
    }
    
    /**
     * Stores "True" in enabletapsuppression and returns the setter's result; this method writes no
     * response line itself.
     */
    public boolean handleKeyboardNoiseReductionYes(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        return mCfgMgr.setConfigVar("enabletapsuppression", "True", false, objClient.getConfigFeedbackObject());
    }
    
    /**
     * Same as the yes handler, but stores "False".
     */
    public boolean handleKeyboardNoiseReductionNo(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        return mCfgMgr.setConfigVar("enabletapsuppression", "False", false, objClient.getConfigFeedbackObject());
    }
    
    /**
     * Writes "volume " followed by the stored value, for example "volume 7", and always returns
     * true.
     */
    public boolean handleVolumeGet(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
      
        // The local or the remote speaker volume is used, depending on the active loudspeaker setting
        if (SystemSetting.isActiveLoudspeakerLocal()) {
            // The value is echoed as stored, with no parsing.
            objClient.writeResponse(cmdInfo, "volume" + " " + mCfgMgr.getConfigVar("speakervolume"));    
        }
        else {
            objClient.writeResponse(cmdInfo, "volume" + " " + mCfgMgr.getConfigVar("speakervolume1"));    
        }
        return true;
    }
    
    /**
     * Writes the first parameter unchanged as the new volume to the variable chosen by the active
     * loudspeaker. No range check is made here; the setter's return value alone decides between
     * "volume <value>" and the illegal-parameters text, and it is also returned.
     */
    public boolean handleVolumeSet(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        
        boolean rc = false;
        String[] sParams = cmdInfo.getParamsArray();
        // Only the first parameter is used; any further parameters are ignored.
        String newVolume = sParams[0];
        
        // A null or empty value returns false before any write and without a response.
        if (newVolume == null || newVolume.length() == 0) {
            return rc;
        }

        // The two branches differ only in the variable written; the "####" lines go to standard
        // output.
        if (SystemSetting.isActiveLoudspeakerLocal()) {
            System.out.println("#### Now writing local");
            rc = mCfgMgr.setConfigVar("speakervolume", newVolume, false, objClient.getConfigFeedbackObject());
            
            //Only setting written response if return code from setting a configuration variable is true
            if (rc)
            {
                objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
            }
            else
            {
                objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
            }    
        }
        else {
            System.out.println("#### Now writing remote");
            rc = mCfgMgr.setConfigVar("speakervolume1", newVolume, false, objClient.getConfigFeedbackObject());    
            //Only setting written response if return code from setting a configuration variable is true
            if (rc)
            {
                objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
            }
            else
            {
                objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
            }
        }

        return rc;
    }
    
    /**
     * Reads the current volume, adds one and stores the result; a stored "5" is written back as
     * "6" with the reply "volume 6".
     */
    public boolean handleVolumeUp(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        boolean rc = false;
        String currentVolume = "";
        // -1 marks that no new value was computed, and the check below uses it to skip the write.
        int newVolume = -1;

        if (SystemSetting.isActiveLoudspeakerLocal()) {
            System.out.println("#### Now writing local");

            currentVolume = mCfgMgr.getConfigVar("speakervolume");
            int currentVolumeInt = rallavex.util.Math.atoi(currentVolume);
            
            // A negative parsed value leaves newVolume at -1, so nothing is written, no response
            // is sent and false is returned.
            if (currentVolumeInt >= 0)
            {
                newVolume = currentVolumeInt + 1;
            }
            
            if (newVolume >= 0)
            {
                // The write uses the same flag and feedback object as handleVolumeSet, and its
                // result drives both the reply text and the return value.
                rc = mCfgMgr.setConfigVar("speakervolume", Integer.toString(newVolume), false, objClient.getConfigFeedbackObject());
                
                //Only setting written response if return code from setting a configuration variable is true
                if (rc)
                {
                    objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
                }
                else
                {
                    objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
                }    
            }
        }
        else {
            System.out.println("#### Now writing remote");

            currentVolume = mCfgMgr.getConfigVar("speakervolume1");
            int currentVolumeInt = rallavex.util.Math.atoi(currentVolume);
            
            // Same guard as the local branch, applied to speakervolume1.
            if (currentVolumeInt >= 0)
            {
                newVolume = currentVolumeInt + 1;
            }
            
            if (newVolume >= 0)
            {
                rc = mCfgMgr.setConfigVar("speakervolume1", Integer.toString(newVolume), false, objClient.getConfigFeedbackObject());    
                //Only setting written response if return code from setting a configuration variable is true
                if (rc)
                {
                    objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
                }
                else
                {
                    objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
                }
            }
        }

        return rc;
    }
    
    /**
     * Works like handleVolumeUp but subtracts one; a stored "5" becomes "4" with the reply "volume
     * 4".
     */
    public boolean handleVolumeDown(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        boolean rc = false;
        String currentVolume = "";
        int newVolume = -1;

        if (SystemSetting.isActiveLoudspeakerLocal()) {
            System.out.println("#### Now writing local");

            currentVolume = mCfgMgr.getConfigVar("speakervolume");
            int currentVolumeInt = rallavex.util.Math.atoi(currentVolume);
            
            if (currentVolumeInt >= 0)
            {
                newVolume = currentVolumeInt - 1;
            }
            
            // At a stored 0 the new value would be -1, so the write and the response are skipped
            // and false is returned; this method never takes the volume below 0.
            if (newVolume >= 0)
            {
                rc = mCfgMgr.setConfigVar("speakervolume", Integer.toString(newVolume), false, objClient.getConfigFeedbackObject());
                
                //Only setting written response if return code from setting a configuration variable is true
                if (rc)
                {
                    objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
                }
                else
                {
                    objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
                }    
            }
        }
        else {
            System.out.println("#### Now writing remote");

            currentVolume = mCfgMgr.getConfigVar("speakervolume1");
            int currentVolumeInt = rallavex.util.Math.atoi(currentVolume);
            
            if (currentVolumeInt >= 0)
            {
                newVolume = currentVolumeInt - 1;
            }
            
            // Same floor at 0 for the remote variable.
            if (newVolume >= 0)
            {
                rc = mCfgMgr.setConfigVar("speakervolume1", Integer.toString(newVolume), false, objClient.getConfigFeedbackObject());    
                //Only setting written response if return code from setting a configuration variable is true
                if (rc)
                {
                    objClient.writeResponse(cmdInfo, "volume" + " " + newVolume);    
                }
                else
                {
                    objClient.writeResponse(cmdInfo, "error: command has illegal parameters");    
                }
            }
        }

        return rc;
    }
    
    public boolean handleVolumeRange(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
        // Not implemented; always reports success
        return true;
    }
}
