/*
 * Singleton Runnable that polls SystemSetting.isUIReady() every 2000 sleep units. Once the UI is
 * ready, it runs each queued IConfigSpecialItem's onUIReady in the order the items were added,
 * clears the ConfigDefaultItem UI-ready flag, and then ends. Handlers must be registered through
 * addUIReadyHandler before the UI becomes ready to be run by this pass.
 */
package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

final class UIReadyMonitor implements Runnable
{
	private static UIReadyMonitor ms_instance = null;
	/**
	 * First-in, first-out queue of handlers waiting for the UI; it is drained once by
	 * doConfigAfterUICameUp.
	 */
	private PVector m_vecPostUIHandlers = new PVector(6);
	
	//========================================================
	//	method: ctor
	//========================================================
	private UIReadyMonitor()
	{}
	
	//========================================================
	//	method: getInstance
	//========================================================
	public static synchronized UIReadyMonitor getInstance()
	{
		if (null == ms_instance)
		{
			ms_instance = new UIReadyMonitor();
		}
		
		return ms_instance;
	}
	
	//========================================================
	//	method: run
	//========================================================
	public void run()
	{
		while (true)		
		{
			if (SystemSetting.isUIReady()) 
			{
				doConfigAfterUICameUp();
				ConfigDefaultItem.setUIReadyFlag(false);
				break;
			}
			
			BigBadMama.sleep(2000);
		}
	}
	
	//========================================================
	// method: doConfigAfterUICameUp
	//========================================================
	protected void doConfigAfterUICameUp()
	{
		while (m_vecPostUIHandlers.size() > 0)
		{	
			IConfigSpecialItem itemCurrent =
					(IConfigSpecialItem) m_vecPostUIHandlers.elementAt(0);
					
			// Each handler is removed before it is called, so a handler that throws is not run
			// again, and the handlers behind it stay queued.
			m_vecPostUIHandlers.removeElementAt(0);
			itemCurrent.onUIReady();
		}
	}
	
	//========================================================
	// method: addUIReadyHandler
	//========================================================
	protected void addUIReadyHandler(IConfigSpecialItem item)
	{
		// Null items are ignored, so the drain loop's cast and call never meet a null.
		if (null != item)
		{
			m_vecPostUIHandlers.addElement(item);
		}
	}
	
}  // End class UIReadyMonitor
