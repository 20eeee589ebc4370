package rallavex.configuration;

import rallavex.constants.GUIColor;
import rallavex.control.ImageManager;
import rallavex.interfaces.IScreenManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

/**
* This class handles the configuration related
* to turn on or off user templates.
*/

final class ConfigUITemplage extends ConfigDefaultItem
{
	/**
	* Given a config variable name and new value, performs desired
	* change.
	*
	* @param sVarName	Variable to be changed
	* @param sVarValue	The new value of the variable
	*
	* @return True if change accepted else false
	*/
	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		// Assume this will succeed
		boolean rc = true;
		
		String homeScreenName = "makeacall";
		
		Message msgScreenChange = null;
		
		if (sVarValue != null)
		{
			// The value must be longer than the "theme_" prefix (6 chars). "theme_4" gives index
			// 4; shorter values skip the switch.
			int baseLength = (new String("theme_")).length();
			
			if (baseLength < sVarValue.length())
			{	
				String themeIndex = sVarValue.substring(baseLength);
				
				int index = rallavex.util.Math.atoi(themeIndex);
				
				switch (index)
				{
				case 2:
					ImageManager.setTemplate("bu");
					GUIColor.setTemplate(index);
					break;
					
				case 3:
					ImageManager.setTemplate("lg");
					GUIColor.setTemplate(index);
					break;
					
				case 4:
				// Theme 20 shares images with theme 4 but keeps its own color template. Below,
				// template 20 also selects the classic home screen.
				case 20:
					ImageManager.setTemplate("bk");
					GUIColor.setTemplate(index);
					break;
					
				case 5:
					ImageManager.setTemplate("dg");
					GUIColor.setTemplate(index);
					break;
					
				case 6:
					ImageManager.setTemplate("gr");
					GUIColor.setTemplate(index);
					break;
				
				default:
					ImageManager.setTemplate(null);
					GUIColor.setTemplate(0);
					break;
				}
			}
		}
		
		// rc is never cleared above, so this block always runs.
		if (rc)
		{
			// Pick the home screen for the current template
			if (GUIColor.getTemplate() == 20)
				homeScreenName = "makeacall_classic";
			else if (ConfigurationManager.getInstance().getConfigVarBoolean("buddylistashomescreen"))
			{
				// Switch home screen to buddy list
				Trace.traceDebug(this, "updateTemplateHomeScreen() : Setting buddy list as home screen");
				homeScreenName = "homescreenbuddylist";
			}
			else
			{
				Trace.traceDebug(this, "updateTemplateHomeScreen() : Setting make a call as home screen");
				homeScreenName = "makeacall";
			}
			
			IScreenManager iScreenManager = (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
			// If the current screen is one of the make-a-call screens, "home" is posted so the
			// newly chosen home screen appears. Otherwise, and when there is no screen manager or
			// OOB is running, the current screen reloads to pick up the template.
			if (null != iScreenManager && !ConfigurationManager.isRunningOOB())
			{
				if (iScreenManager.currentScreen().equalsIgnoreCase("makeacall_classic"))
				{
					Trace.traceDebug(this, "updateTemplateHomeScreen() : Setting make a call CLASSIC as home screen");
					Message msg = MessageFactory.getInstance().getMessage(
							8,
							39, "home");
						MessageRegistrar.getInstance().post(msg);
				}
				else if (iScreenManager.currentScreen().equalsIgnoreCase("makeacall"))
				{
					Trace.traceDebug(this, "updateTemplateHomeScreen() : Setting MAKE A CALL as home screen");
					Message msg = MessageFactory.getInstance().getMessage(
							8,
							39, "home");
						MessageRegistrar.getInstance().post(msg);
				}
				else
				{
					// Reload the current screen
					msgScreenChange = MessageFactory.getInstance().getMessage(8, 42, (String)null);
					MessageRegistrar.getInstance().post(msgScreenChange);  
				}
			}
			else
			{
				// Reload the current screen
				msgScreenChange = MessageFactory.getInstance().getMessage(8, 42, (String)null);
				MessageRegistrar.getInstance().post(msgScreenChange);  
			}
		}
		
		return rc;
	}
	
}
