package rallavex.presentation.camera;

import rallavex.message.Message;

/**	CamStatsUpdateHelper is a helper object that is used to process messages 
	when videostatsupdate "videoratesused" is sent from api to ui (i.e. videostatsupdate videorateused <value>
*/
public class CamStatsUpdateHelper
{
	private static final boolean DEBUG_OUTPUT = false;
	private static CameraManager ms_cameraMgr = CameraManager.getInstance();
	
	protected CamStatsUpdateHelper(){} // do not allow instantiation.

	/**
	 * Ignores any message that fails isMatch(14, 62, 2) or whose first parameter is not
	 * "videorateused" in any letter case.
	 */
	protected static void processStatsUpdateMsg(Message aMessage)
	{
		// videostatsUpdate videorateused <value>
		
		if (!aMessage.isMatch(14, 62, 2))
		{
			return;
		}

		String statsUpdateType = aMessage.parameterAt(0);
		if (!statsUpdateType.equalsIgnoreCase("videorateused"))
		{
			return;
		}
		
		// The rate is stored before the "videorateused" message goes out.
		int videoRateUsed = rallavex.util.Math.atoi(aMessage.parameterAt(1));
		ms_cameraMgr.setVideoRateUsed(videoRateUsed);
		CamUtil.sendMessage("videorateused");
	}
}	/* end CamStatsUpdateHelper */
