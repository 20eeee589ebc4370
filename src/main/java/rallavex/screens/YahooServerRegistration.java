/*
 * Shows the registration status of directory service 5 as an enabled or disabled image on a
 * non-focusable button, and sets up the group-name field for cell-phone-style text entry. init
 * registers the panel as that server's status listener so onStatusChange(int) updates the image.
 * removeAll unregisters it before the panel is torn down.
 */
package rallavex.screens;

import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.PTextField;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.YahooGlobalDirectory;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IServerRegisterStatus;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

public class YahooServerRegistration extends ContentPanel implements	IServerRegisterStatus 
{
	protected static final boolean DEBUG_OUTPUT = false;
	private static final String BUTTON_STATUS = "DirectorySeviceRegStatus";
	private static final String EDIT_GROUP_NAME = "DirectoryServerGroupName";
	public static final String STATUS_ENABLED_IMG = "optionkey_enabled.png";
	public static final String STATUS_DISABLED_IMG = "optionkey_disabled.png";
	
	private PButton m_statusBtn = null;
	private PTextField m_tfGroupName = null;
	private String m_yahooEnabled = null;
	 
	public void init()
	{
		super.init();
		
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(5);
		// The listener is only registered when service 5 exists and has a server; otherwise no
		// status callbacks arrive.
		if (ds != null && ((YahooGlobalDirectory)ds).getYahooServer() != null)
			((YahooGlobalDirectory)ds).getYahooServer().setRegistrationStatusListener(this);
		
		Widget w = findWidgetVariable(BUTTON_STATUS);
		if ( w != null )
		{
			if( w.getType() == 3 )
			{
				m_statusBtn = (PButton) w.getComponent();
				m_statusBtn.setFocusTraversabled(false);
				m_statusBtn.setEnabled(true);
				m_yahooEnabled = getConfigVar("yahooenabled");
				// Shows the stored status at once instead of waiting for the first callback.
				onStatusChange(SystemSetting.getYahooDirectoryRegistrationStatus());
			}
		}
		w = findWidgetVariable(EDIT_GROUP_NAME);
		if( w != null && w.getType() == 2 )
		{
			WidgetEditBox edit = (WidgetEditBox) w;
			m_tfGroupName = (PTextField) w.getComponent();
			m_tfGroupName.setFocusTraversabled(true);
			m_tfGroupName.useCellPhoneModel(true);
			m_tfGroupName.setCellPhoneModel(2);
		}
	}
	
	public void onStatusChange(int status, int serverIndex)
	{
	}
	
	public void onStatusChange(int status)
	{
		// Status 0 shows the disabled image and 1 the enabled one; any other value keeps the
		// current image but still repaints. This needs m_statusBtn to have been set by init.
		switch(status) {
		case 0:
			m_statusBtn.setImage(STATUS_DISABLED_IMG);
			break;
		case 1:
			m_statusBtn.setImage(STATUS_ENABLED_IMG);
			break;
		default:
			;
		}
		m_statusBtn.repaint();
	}
	
	public void removeAll() 
	{
		// Mirrors the lookup in init and unregisters before super.removeAll.
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(5);
		if (ds != null && ((YahooGlobalDirectory)ds).getYahooServer() != null)
			((YahooGlobalDirectory)ds).getYahooServer().removeRegistrationStatusListener(this);
		super.removeAll();
	}

}
