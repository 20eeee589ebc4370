/*
 * Far-site camera source whose icon filename is mirrored into a configuration variable keyed by
 * camera number. The constructor writes the default icon; setIcon accepts a far-sent icon only if
 * a matching image resource exists, otherwise keeping the current icon and logging.
 */
package rallavex.presentation.camera;

import java.net.URL;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.util.trace.Trace;

public class FarCamSourceInfo extends CamSourceInfo
{
	private static final String ICONFILE = "camernameiconfar";

	private String m_fileName;

	protected FarCamSourceInfo(int camNumber)
	{
		super();
		m_camNumber = camNumber;
		m_icon = "CameraSelection_Mainlg.png";
		// Camera 2 gives the variable name "camernameiconfar2".
		m_fileName = ICONFILE + camNumber;
		ConfigurationManager.getInstance().setConfigVar(m_fileName, m_icon, false);
	}

	protected void setIcon(String icon)
	{
		String strImagePath = SystemPath.IMAGE + icon;
		String strFullPath = "/" + strImagePath.replace('\\', '/');
		// The path is lowercased, so only a lowercase resource name matches.
		URL urlImagePath = this.getClass().getResource(strFullPath.toLowerCase());
		
		if (null != urlImagePath)
		{
			m_icon = icon;
			ConfigurationManager.getInstance().setConfigVar(m_fileName, m_icon, false);
		}
		
		else
		{
			Trace.traceDebug(this, "The far site sent us a camera icon (" + icon + ") that we do not have.");
			Trace.traceDebug(this, "   Using the default icon (CameraSelection_Mainlg.png) instead.");
		}
	}

}
