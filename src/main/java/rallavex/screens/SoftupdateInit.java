package rallavex.screens;

import rallavex.configuration.USBSoftupdate;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Screen shown while a USB software update runs. It refuses to be left until an error message
 * arrives.
 */
public class SoftupdateInit extends ContentPanel implements IMessageListener
{
	private static final boolean DEBUG_OUTPUT=true;
	
	/* Softupdate singleton */
	USBSoftupdate m_softupdate;
	/* whether leaving this screen is allowed */
	private boolean m_allowScreenChange;
	
	public SoftupdateInit()
	{
	   super();
	   m_softupdate = USBSoftupdate.getInstance();
	   m_allowScreenChange = false;
	}

	public final void init()
	{
		super.init();
		
		Trace.traceDebug(DEBUG_OUTPUT, this, "Entered:");
		
		// Listen for SU messages
		subscribe(3, 
				  86);
		
		// Start up softupdate processing
		if (m_softupdate.startUSBUpdate())
		{
			// Processing starts only when startUSBUpdate() returns true.
			m_softupdate.start();
		}
	}

	public boolean allowScreenChange(String strNewScreen)
    {
    	return m_allowScreenChange;
    }

    /**
     * Handles softupdate status messages.
     * 
     * @param aMessage
     */
    public void update (Message aMessage)
    {
        // Handle SU messages
    	String msgType = aMessage.parameterAt(0);
    	
        Trace.traceDebug(DEBUG_OUTPUT, this, "aMessage = " + aMessage);
        
    	// Failure
        if (msgType.equals("error"))
        {
        	final String strErrorNumber = aMessage.parameterAt(1);
        	// Set before the error is handed on, so the screen can be left once the error is
        	// handled.
        	m_allowScreenChange = true;
        	// report the error asynchronously after a short delay
        	new AsyncEvent(this)
        	{
        		public void processAsynchEvent()
        		{
        			// The error number reaches the updater on an asynchronous event, after a
        			// pause.
        			BigBadMama.sleep(200);
        			m_softupdate.onError(strErrorNumber);
        		}
        	};
        }
    }
		
}
