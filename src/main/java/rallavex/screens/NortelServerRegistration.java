/*
 * Shows Nortel SIP directory registration status. init registers this screen as the status
 * listener on the Nortel server of directory service 4. It sets up a non-focusable status button
 * drawn from the stored registration status and reads the "norteldirectoryenabled" setting. It
 * also prepares the group-name field for cell-phone entry. onStatusChange picks the status image,
 * and removeAll unregisters the listener before the base teardown.
 */
package rallavex.screens;

import rallavex.constants.SystemSetting;
import rallavex.control.PButton;
import rallavex.control.PTextField;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.NortelGlobalDirectory;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IServerRegisterStatus;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

public class NortelServerRegistration extends ContentPanel implements IServerRegisterStatus 
{
	protected static final boolean DEBUG_OUTPUT = false;

	private static final String BUTTON_STATUS = "DirectorySeviceRegStatus";
	private static final String EDIT_GROUP_NAME = "DirectoryServerGroupName";
	
	public static final String STATUS_ENABLED_IMG  = "optionkey_enabled.png";
	public static final String STATUS_DISABLED_IMG = "optionkey_disabled.png";

	private PButton m_statusBtn = null;
	private PTextField m_tfGroupName = null;
	
	/**
	 * Holds the "norteldirectoryenabled" value read in init; stays null if the status button
	 * widget is missing.
	 */
	private String m_nortelEnabled = null;
	
	public NortelServerRegistration()
	{
		 super();
	}

	/**
	 * initializes the controls.
	 */
	public void init()
	{
		super.init(); 
	
		// Service 4 is cast to NortelGlobalDirectory; the listener is set only when both the
		// service and its server exist.
		DirectoryService directoryService = DirectoryServiceManager.getInstance().getService(4);
		if(directoryService != null)
		{
		   if(((NortelGlobalDirectory)directoryService).getNortelServer() != null)
		   {
		      ((NortelGlobalDirectory)directoryService).getNortelServer().setRegistrationStatusListener(this);
		   }
		}

		// Configure button 
		Widget widget = findWidgetVariable(NortelServerRegistration.BUTTON_STATUS);
		if(widget != null && widget.getType() == 3)
		{
			m_statusBtn = (PButton)widget.getComponent();	
			// Display-only status button: excluded from focus traversal but kept enabled.
			m_statusBtn.setFocusTraversabled(false);
			m_statusBtn.setEnabled(true);
				
			m_nortelEnabled = getConfigVar("norteldirectoryenabled");
			// Sets the initial image from the stored Nortel SIP registration status.
			onStatusChange(SystemSetting.getNortelSIPDirectoryRegistrationStatus());
		}
		
		//Configure TextFiled
		widget = findWidgetVariable(NortelServerRegistration.EDIT_GROUP_NAME);
		if(widget != null && widget.getType() == 2)
		{
			WidgetEditBox edit = (WidgetEditBox)widget;
			m_tfGroupName = (PTextField)widget.getComponent();
			
			m_tfGroupName.setFocusTraversabled(true);
		    m_tfGroupName.useCellPhoneModel(true);
		    // Group name is entered using cell-phone model 2.
		    m_tfGroupName.setCellPhoneModel(2);						
		}
	}
	
	/**
	 * Ignored; this screen reacts only to the single-status overload.
	 */
	public void onStatusChange(int status, int serverIndex)
	{
		// not used by this screen
	}

	public void onStatusChange(int status)
	{
		// 0 shows the disabled image and 1 the enabled one; other values leave the image unchanged
		// but still repaint. Requires init to have set m_statusBtn.
		switch(status)
		{
		case 0:
			m_statusBtn.setImage(STATUS_DISABLED_IMG);
			break;
		case 1:
		    m_statusBtn.setImage(STATUS_ENABLED_IMG);
			break;
		}
	    m_statusBtn.repaint();
		return;		
	}
	
	public void removeAll()
	{
		// Looks up service 4 again and removes this listener, then runs the base cleanup.
		DirectoryService directoryService = DirectoryServiceManager.getInstance().getService(4);
		if(directoryService != null && ((NortelGlobalDirectory)directoryService).getNortelServer() != null)
		{
			((NortelGlobalDirectory)directoryService).getNortelServer().removeRegistrationStatusListener(this);
		}
		super.removeAll();
	}
}
