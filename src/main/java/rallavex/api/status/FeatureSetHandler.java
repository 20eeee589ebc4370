/*
 * Maps "feature.*" status names to hardware and configuration capabilities, returning
 * "True"/"False", a number or a string. getValue tests the branches in order and the first match
 * wins. Most branches match with endsWith, so any prefix before "feature." still matches. Camera
 * PTZ and aux camera names use startsWith because a trailing digit selects the camera. Values come
 * from FeatureSet, ConfigSet, SpeedData, SystemSetting or ConfigurationManager at call time, and
 * nothing is cached.
 */
package rallavex.api.status;

import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.SpeedData;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemSetting;

/**
 * This class handles status variables of the form "feature.*"
 */
final class FeatureSetHandler extends DefaultHandler {

	/**
	 * Returns "" for any name that no branch matches.
	 */
	public String getValue(String sVarName) 
	{
		String sResult = "";
		// startsWith lets a camera digit follow the prefix. Because the prefix is non-empty, the
		// charAt below always has a character to read.
		if (sVarName.startsWith("feature.iscameraptz")) 
		{
			// Check if CameraNumber has been sent
			char chLast = sVarName.charAt(sVarName.length()-1);
			// All eight RS-232 settings are read before the camera is chosen. Each call then uses
			// only one group of four.
			ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
        
			final String strPTZ = cfgMgr.getConfigVar("rs232controlpass");
			final String strPTZ1 = cfgMgr.getConfigVar("rs232controlpass1");
			final String strPTZ2 = cfgMgr.getConfigVar("rs232controlpass2");
			final String strPTZ3 = cfgMgr.getConfigVar("rs232controlpass3");
			
			final String strCamera = cfgMgr.getConfigVar("rs232cameracontrol");
			final String strCamera1  = cfgMgr.getConfigVar("rs232cameracontrol1");
			final String strCamera2  = cfgMgr.getConfigVar("rs232cameracontrol2");
			final String strCamera3  = cfgMgr.getConfigVar("rs232cameracontrol3");
			boolean isPTZ;
			// A last character of '1' selects index 2 with the base and "1" settings. '2', '3' and
			// '4' select indices 3, 4 and 5, and all three use the "2" and "3" settings. Anything
			// else selects index 1 with the base and "1" settings, and that includes the bare
			// "feature.iscameraptz", which ends in 'z'. Example: "feature.iscameraptz3" calls
			// isCameraPTZCapable(4, strPTZ2, strCamera2, strPTZ3, strCamera3).
			if (chLast=='1')
			{
				isPTZ = FeatureSet.isCameraPTZCapable(2, strPTZ,strCamera,strPTZ1,strCamera1);
			}
			else if (chLast=='2')
			{
				isPTZ = FeatureSet.isCameraPTZCapable(3, strPTZ2,strCamera2,strPTZ3,strCamera3);
			}
			else if (chLast=='3')
			{
				isPTZ = FeatureSet.isCameraPTZCapable(4, strPTZ2,strCamera2,strPTZ3,strCamera3);
			}
			else if (chLast=='4')
			{
				isPTZ = FeatureSet.isCameraPTZCapable(5, strPTZ2,strCamera2,strPTZ3,strCamera3);
			}
			else
			{
				isPTZ = FeatureSet.isCameraPTZCapable(1, strPTZ,strCamera,strPTZ1,strCamera1);
			}		
			sResult = isPTZ ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.getendpointsperconf")) {
			// The maximum-endpoint limits depend on the current "usepathnavigator" setting. The
			// two branches below read it the same way.
			final String strPNValue = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
			sResult = String.valueOf(ConfigSet.getMaxEndpointsPerConference(strPNValue));
		}
		else if (sVarName.endsWith("feature.getvideoendpointsperconf")) {
			final String strPNValue = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
			sResult = String.valueOf(ConfigSet.getMaxVideoEndpointsPerConference(strPNValue));
		}
		else if (sVarName.endsWith("feature.getaudioendpointsperconf")) {
			final String strPNValue = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
			sResult = String.valueOf(ConfigSet.getMaxAudioEndpointsPerConference(strPNValue));
		}
		else if (sVarName.endsWith("feature.doccamid")) {
			sResult = String.valueOf(FeatureSet.getDocCameraID());
		}
		else if (sVarName.endsWith("feature.vcrcamid")) {
			sResult = String.valueOf(FeatureSet.getVCRCameraID());
		}
		else if (sVarName.startsWith("feature.auxcamid")) {	
			char chLast = sVarName.charAt(sVarName.length()-1);
			if (chLast=='1')
				sResult = String.valueOf(FeatureSet.getAUX2CameraID());
			else
				sResult = String.valueOf(FeatureSet.getAUXCameraID());

		}
		else if (sVarName.endsWith("feature.numcameras")) {
			sResult = String.valueOf(FeatureSet.getMaxNumberOfCameras());
		}
		
		else if (sVarName.endsWith("feature.numserialports")) {
			sResult = String.valueOf(FeatureSet.getNumSerialPorts());
		}
		else if (sVarName.endsWith("feature.hasvcrout")) {
			sResult = (FeatureSet.isVCROutputAvailable() ? "True" : "False");
		}
		else if (sVarName.endsWith("feature.issmonvgacapable")) {
			sResult = (FeatureSet.isSingleMonitorVGACapable() ? "True" : "False");
		}
		else if (sVarName.endsWith("feature.hassubwoofer")) {
			sResult = (FeatureSet.isSubwooferCapable() ? "True" : "False");
		}
		else if (sVarName.endsWith("feature.potscapable")) {
			sResult = FeatureSet.isPOTSCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.hasbuiltinvconcert")) {
			sResult = FeatureSet.isSystemEmbeddedVisualConcertCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.hasconflink")) {
			sResult = FeatureSet.isConferenceLinkCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.iscamfixed")) {
			sResult = FeatureSet.isUsingFixedCamera() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.ismpcapable")) {
			sResult = FeatureSet.isMultiPointCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.isstereocapable")) {
			sResult = FeatureSet.isStereoCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.canusepathnav")) {
			sResult = FeatureSet.isPathNavigatorCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.hasfullrangespeaker")) {
			sResult = FeatureSet.isOuputSpeakerCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.hasmidrange")) {
			sResult = FeatureSet.hasMidRangeSpeakers() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.maxspeed") ) {
			// The maximum speed comes from the SpeedData singleton, not from FeatureSet.
			sResult = String.valueOf(SpeedData.getInstance().getMaxSpeed());
		}
		else if (sVarName.endsWith("feature.camtrackcapable")) {
			sResult = FeatureSet.isCameraTrackingCapable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.isfipssupported")) {
			sResult = SystemSetting.IsFIPSSupported() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.isvgaoutconfigurable")) {
			sResult = FeatureSet.isVGAOutputConfigurable() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.needtomonvcaudio")) {
			sResult = FeatureSet.needToMonitorVisualConcertAudioInputOption() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.getmaxconf")) {
			sResult = String.valueOf( FeatureSet.getMaxConference());
		}
		else if (sVarName.endsWith("feature.getecfieldname")) {
			// The field name string is returned as FeatureSet gives it.
			sResult = FeatureSet.getEchoCancellerFieldName();
		}
		else if (sVarName.endsWith("feature.need2ndmonkey")) {
			sResult = FeatureSet.shouldSecondMonitorRequireOptionKey() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.needppcipkey")) {
			sResult = FeatureSet.isOptionKeyRequiredForPPCIP() ? "True" : "False";
		}
		else if (sVarName.endsWith("feature.hasorioncamera")) {
			sResult = FeatureSet.hasOrionCamera() ? "True":"False";
		}
		else if (sVarName.endsWith("feature.isweathermancapable")) {
			// This branch and the two after it read enable flags from ConfigurationManager instead
			// of FeatureSet.
			sResult = ConfigurationManager.isWeathermanEnabled() ? "True":"False";
		}
		else if (sVarName.endsWith("feature.isppcipcontentcapable")) {
			sResult = ConfigurationManager.isPPCIPContentEnabled() ? "True":"False";
		}
		else if (sVarName.endsWith("feature.isvideoioenabled")) {
			sResult = ConfigurationManager.isHDVideoIOEnabled() ? "True":"False";
		}
		else if (sVarName.endsWith("feature.isaudiomixerattached")) {
			// The audio mixer check is read from SystemSetting at call time.
			sResult = SystemSetting.isAudioMixerAttached() ? "True":"False";
		}
		
		return sResult;
	}
}
