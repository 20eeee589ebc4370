package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.util.trace.Trace;

/**
 * Context variable handler for the audio settings widgets.
 */
final class AudioVarHandler extends DefaultVarHandler
{
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility and read-only attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		// A new attributes object is built on every call. Names that match no branch get it back
		// untouched, so the WidgetVarAttributes defaults apply.
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		// A branch that reads a config var needs a matching monitorConfigVar() entry in
		// register(). Otherwise onConfigVarChange() is not triggered and the widget is not
		// refreshed when that var changes.
		if (sVarName.equals("micversion"))
		{
			// get VTX label tag
			if (SystemSetting.isVTXAttached())
			{
				// The tag is set independently of visibility, so it is kept even when no
				// microphone is counted.
				result.setTag("VTX_LABEL_TEXT_COLON");
			}
			if (SystemSetting.getTotalMicCount() == 0)
			{
				result.setVisible(false);
			}
			else
			{
				result.setVisible(true);
			}
		}
		else if (sVarName.equals("balancedoutmode"))
		{
			boolean bShow = true;
			{
				// Only the first character is compared, so the config value must be non-empty
				// because charAt(0) throws on an empty string. 'V' hides the widget.
				char chBalOutMode = getConfigVar("balancedoutmode").charAt(0);
				if (chBalOutMode == 'V')
				{
					bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("lineoutmode"))
		{
			boolean bShow = true;
			{
				char chLineOutMode = getConfigVar("lineoutmode").charAt(0);
				if (chLineOutMode == 'V')
				{
					bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("showifstereo"))
		{
			boolean bShow = false;
			// The check reads ConfigurationManager.isStereoKeyValidEnabled(), while register()
			// watches "checkstereo" for this name.
			if (ConfigurationManager.isStereoKeyValidEnabled())
			{
				bShow = true;
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("disableifstereoenabledon7000"))
		{
			boolean bReadOnly = false;
			
			// get platform type
			int sysType = SystemType.getType();
			// if stereo is enabled on one of these platforms ...
			if ((sysType == 0
					|| sysType == 3
					|| sysType == 12
					|| sysType == 9)
					&& ms_mgrConfig.getConfigVarBoolean("stereoenable"))
			{
				// then this cannot be changed.
				bReadOnly = true;
			}
			result.setReadOnly(bReadOnly);
		}
		else if (sVarName.equals("disableifstereoenabled"))
		{
			boolean bReadOnly = false;		
			
			// Unlike the platform-specific variant above, this locks the control on every platform
			// once stereo is enabled.
			if (ms_mgrConfig.getConfigVarBoolean("stereoenable"))
			{
				bReadOnly = true;
			}
			result.setReadOnly(bReadOnly);
		}
		else if (sVarName.equals("hideifvcronred"))
		{
			boolean bShow = true;
			{
				// The same first-character test as the line-out modes, and it has the same
				// non-empty requirement.
				char chLineIn = getConfigVar("lineinred").charAt(0);
				if (chLineIn == 'V')
				{
					bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("hideifvcronwhite"))
		{
			boolean bShow = true;
			{
				char chLineIn = getConfigVar("lineinwhite").charAt(0);
				if (chLineIn == 'V')
				{
					bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("ifnotvtx"))
		{
			// Shown if either a VTX or a speakerphone is attached. It is hidden only when both are
			// absent.
			if (!SystemSetting.isVTXAttached()
					&& !SystemSetting.isSpeakerphoneAttached())
			{
				result.setVisible(false);
			}
			else
			{
				result.setVisible(true);
			}
		}
		else if (sVarName.equals("ifspeakerphone"))
		{
			if (SystemSetting.isSpeakerphoneAttached())
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("ifonemic"))
		{
			// The mic thresholds are cumulative. With 3 mics counted, ifonemic, iftwomics and
			// ifthreemics are shown, and iffourmics and iffivemics are hidden.
			if (SystemSetting.getTotalMicCount() >= 1)
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("iftwomics"))
		{
			if (SystemSetting.getTotalMicCount() >= 2)
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("ifthreemics"))
		{
			if (SystemSetting.getTotalMicCount() >= 3)
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("iffourmics"))
		{
			if (SystemSetting.getTotalMicCount() >= 4)
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("iffivemics"))
		{
			if (SystemSetting.getTotalMicCount() >= 5)
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("ifaudiomixer"))
		{
			if (SystemSetting.isAudioMixerAttached())
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("hideifaudiomixer"))
		{
			if (SystemSetting.isAudioMixerAttached())
			{
				result.setVisible(false);
			}
			else
			{
				result.setVisible(true);
			}
		}
		// hideifaudiomixeror8000
		else if (sVarName.equals("hideifaudiomixeror8000"))
		{
			// show this if the feature set supports Audio Input AND if there 
			// is NO audio mixer attached...

			if (!SystemSetting.isAudioMixerAttached())
			{
				// Visible only with no mixer attached and audio input supported. This is the same
				// condition as lineintype.
				if (FeatureSet.supportAudioInput())
				{
					result.setVisible(true);
				}
				else
					result.setVisible(false);
			}
			else
				result.setVisible(false);
		}
		// showifaudiomixer
		else if (sVarName.equals("showifaudiomixer"))
		{
			// Gives the same result as ifaudiomixer; both names are handled as separate variables.
			if (SystemSetting.isAudioMixerAttached())
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("showifheadset"))
		{
			// A headset alone is not enough, because an attached audio mixer also hides this.
			if (SystemSetting.isHeadsetPresent()
				&& !SystemSetting.isAudioMixerAttached())
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("hideifheadset"))
		{
			// This is not the inverse of showifheadset: with a mixer attached, both are hidden.
			if (SystemSetting.isHeadsetPresent() )
			{
				result.setVisible(false);
			}
			else
			{
				// no headset: show only when no audio mixer is attached
				if (!SystemSetting.isAudioMixerAttached())
					result.setVisible(true);
				else 
					result.setVisible(false);
			}
		}
		else if (sVarName.equals("lineintype"))
		{
			if (!SystemSetting.isAudioMixerAttached()
					&& FeatureSet.supportAudioInput())
			{
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("showiflocalspeaker"))
		{
			// For any one value of isActiveLoudspeakerLocal(), exactly one of showiflocalspeaker
			// and showifremotespeaker is visible.
			if (SystemSetting.isActiveLoudspeakerLocal())
			{
				Trace.traceDebug("#### NOW SHOWING LOCAL SPEAKERVOLUME.dat");
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("showifremotespeaker"))
		{
			if (!SystemSetting.isActiveLoudspeakerLocal())
			{
				Trace.traceDebug("#### NOW SHOWING REMOTE SPEAKERVOLUME1.dat");
				result.setVisible(true);
			}
			else
			{
				result.setVisible(false);
			}
		}
		else if (sVarName.equals("showifinismic"))
		{
			boolean bShow = false;
			
			// show this if the Balanced In is in Mic mode AND phantom power is supported
			{
				// Without a leading 'M' the widget stays hidden. With 'M' it also needs phantom
				// power support. The value must be non-empty.
				char chBalInType = getConfigVar("lineintype").charAt(0);
				if (chBalInType == 'M')
				{
					if (FeatureSet.isPhantomPowerSupported())
						bShow = true;
					else
						bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		// hideiffaraudio
		else if (sVarName.equals("hideiffaraudio"))
		{			
			// Hidden only when the first character is 'M'. The value must be non-empty.
			char chLineOutMode = getConfigVar("lineoutredandwhite").charAt(0);
			boolean bShow = true;
			if (chLineOutMode == 'M')
			{
				bShow = false; // hide when line out is in 'M' mode
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("hideifvisualconcert"))
		{
			// in order to know if VC is enabled or not, we need to parse for a string like this: "VCNX"
			boolean bShowEchoCanceller = true;
			
			// This is an exact, case-sensitive match on the whole string, unlike the
			// first-character tests elsewhere. Any other value shows the widget.
			String sLineInMode = ms_mgrConfig.getConfigVar("linein1mode");
			
			if (sLineInMode.equals("VCNX"))
			{
				// ...this VC is Enabled, so hide
				bShowEchoCanceller = false;
			}

			// make this change to the visibility of this widget
			result.setVisible(bShowEchoCanceller);
		}
		else if (sVarName.equals("disableifvcnotenabled"))
		{
			// always disable when not enabled
			boolean bVCNotEnabled = !ConfigurationManager.isVGAINEnabled();
			// disable controls the READONLY NATURE
			result.setReadOnly(bVCNotEnabled);
		}
	
		// Attributes not set by the matched branch keep their defaults.
		return result;
	}
	
	// include the config vars that this context variable depends on.
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		// if this variable is dependent on any config var (either directly, or indirectly)
		// it will have at least one monitorConfigVar() statement for it. That code is
		// watching for changes to that config var. If it changes, we will call onConfigVarChange()
		// for whoever asked to be registered...
		if (sVarName.equals("balancedoutmode"))
		{
			ctrlOwner.monitorConfigVar("balancedoutmode");
		}
		else if (sVarName.equals("lineoutmode"))
		{
			ctrlOwner.monitorConfigVar("lineoutmode");
		}
		else if (sVarName.equals("hideifvcronred"))
		{
			ctrlOwner.monitorConfigVar("lineinred");
		}
		else if (sVarName.equals("hideifvcronwhite"))
		{
			ctrlOwner.monitorConfigVar("lineinwhite");
		}
		else if (sVarName.equals("showifinismic"))
		{
			ctrlOwner.monitorConfigVar("lineintype");
		}
		else if (sVarName.equals("hideiffaraudio"))
		{
			ctrlOwner.monitorConfigVar("lineoutredandwhite");
		}
		else if (sVarName.equals("showifstereo"))
		{
			ctrlOwner.monitorConfigVar("checkstereo");
		}
		else if (sVarName.equals("disableifstereoenabledandechocancelison")
				|| sVarName.equals("disableifstereoenabledon7000")
				|| sVarName.equals("disableifstereoenabled"))
		{
			ctrlOwner.monitorConfigVar("stereoenable");
		}
		else if (sVarName.equals("hideifvisualconcert"))
		{
			ctrlOwner.monitorConfigVar("linein1mode");
		}
		else if (sVarName.equals("showiflocalspeaker")
				|| sVarName.equals("showifremotespeaker"))
		{
			// Both speaker variables watch both volume vars, so a change to either one
			// re-evaluates local and remote visibility alike.
			ctrlOwner.monitorConfigVar("speakervolume");
			ctrlOwner.monitorConfigVar("speakervolume1");
		}
		else if (sVarName.equals("showifheadset")
				|| sVarName.equals("hideifheadset"))
		{
			ctrlOwner.monitorConfigVar("reaganhs");

		}
		
		// Returns true for every name, including names that set up no monitor here.
		return true;
	}
}
