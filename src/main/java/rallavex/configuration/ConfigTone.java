package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.nativeaccess.NativeAccess;

/**
* The class is responsible for handling configuration of tones
* Whenever an Alert Tone is selected, this class will force a sound bite to
* play back in order for the user to hear what it sounds like. This class also
* sets the selected tone as the ringing tone or the user alert tone,
* depending on the alert type.
*/

final class ConfigTone extends ConfigDefaultItem
{
	/**
	* Handles config variable val changed. Given a var name and its associated
	* value 
	*
	* @param sVarName		Name of configuration variable to be checked
	*
	* @param sVarValue		Value of configuration to be checked
	*
	* @param objUI			User feedback handler
	*
	* @return boolean 		
	*/

	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;

		/* tones are names tone_0 (to tone_9), varName is preceding tone_. If
		   any, we tell the True Tone Engine to play sound */
		int nIndex = sVarValue.lastIndexOf('_');
		// The text after the last '_' is appended to the variable name to form the sound name. For
		// example, "tone_3" on "alertusertone" gives "alertusertone3". Values with no '_' are
		// rejected, and nothing is played or stored.
		if (nIndex >= 0)
		{
			String sTone = sVarValue.substring(nIndex+1);
			String sWaveFileName = new StringBuffer().append(sVarName).append(sTone.trim()).toString();

			// Disable tone notes when app is starting up and for restores
			if( getManager().isStartupConfigDone() )
			{
				// Playback is suppressed until startup configuration is done, but the ringing and
				// alert tones are stored regardless.
				NativeAccess.playSound( sWaveFileName );
			}

			//here we define the ring tone and user Alert Tone
			if("alertvideotone".equals(sVarName))
			{
				SystemSetting.setRingingTone(sWaveFileName);
			}
			else if("alertusertone".equals(sVarName))
			{
				SystemSetting.setUserAlertTone(sWaveFileName);
			}
		}
		else
			bResult = false;

		return bResult;
	}
}
