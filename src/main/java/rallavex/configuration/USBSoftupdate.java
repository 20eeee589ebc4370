/*
 * Singleton that follows a software-update package on a USB storage device. The constructor
 * registers the object in InterfaceStore as "IUSBSoftupdate" and subscribes it to message (3, 86).
 * Each message is handled asynchronously by processSoftupdateMsg. An "available" message records
 * the package path and version, looks up the device from the path's directory, and, when the UI is
 * up and the system is not running OOB, prompts until the user declines or confirms with the admin
 * password. Confirming sets the start flag and posts a navigation message. onError and
 * onStorageDetached reset that flag, and startUSBUpdate reports it only while the device is still
 * attached.
 */
package rallavex.configuration;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.control.PopupFrame;
import rallavex.device.DeviceManager;
import rallavex.device.StorageDevice;
import rallavex.interfaces.ISecurityManager;
import rallavex.interfaces.IUSBSoftupdate;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PrintfFormat;
import rallavex.util.trace.Trace;

/**
 * Object with a singular mission. To track the current USB storage device. When
 * a USB stick is inserted it is started.
 */
public class USBSoftupdate implements IUSBSoftupdate, IMessageListener
{

    /** singleton instance */
    protected static USBSoftupdate ms_instance = null;

    /**
     * Gates every trace call in this class.
     */
    private final boolean DEBUG_OUTPUT = true;

    private String m_strFileName = null;
    private String m_strVersion = null;

    /**
     * Passed as the timeout of the modal "update available" prompt.
     */
    public final int AVAIL_TIMEOUT = 30000;
    public final String AVAILABLE = "available";
    public final String INITIATING = "initiating";
    public final String ERROR = "error";
    /**
     * Command prefix sent to native code by start(), followed by a space and the package path.
     */
    private final String START_UPDATE = "softupdate start";
    
    private StorageDevice m_storageDevice = null;
    /**
     * Set only after a confirmed prompt with the device still attached; cleared by onError and
     * onStorageDetached.
     */
    private boolean m_startUSBUpdate = false;
    
    // Software update error codes
    private final int SWUP_ERR_VERIFY_PUP_FILE = 1;
    /**
     * The codes are the error numbers parsed in onError; 5, 7 and 8 all map to the same
     * SWU_ERR_KEY_CHECK text.
     */
    private final int SWUP_ERR_INVALID_PUP_FILE = 2;
    private final int SWUP_ERR_LAUNCH = 3;
    private final int SWUP_ERR_INVALID_KEY = 4;
    private final int SWUP_ERR_NO_KEY_R_KEYFILE = 5;
    private final int SWUP_ERR_INTERNALERROR = 6;
    private final int SWUP_ERR_KEYFILEFORMAT = 7;
    private final int SWUP_ERR_CANTACCESSKEYFILE = 8;
    private final int SWUP_ERR_SN_NOT_N_KEYFILE =9;
    private final int SWUP_ERR_INCOMPATIBLE_SW_HW =10;
        
    /**
     * Constructor.
     *
     */
    public USBSoftupdate()
    {
        Trace.traceDebug(DEBUG_OUTPUT, "USBSoftupdate object is created." );
        InterfaceStore.getInstance().set("IUSBSoftupdate", this);    
        MessageRegistrar.getInstance().subscribe(3, 86, this);
    }

    /**
     * The firmware's "SYS softupdate ..." notices, handled off the message thread: an offer asks
     * the user and waits for the answer.
     */
    public void update(final Message aMessage)
    {
        new AsyncEvent(this)
        {
            public void processAsynchEvent()
            {
                processSoftupdateMsg(aMessage);
            }
        };
    }

    
    public void onError(String strErrorNumber)
    {
        // For example, "7" maps to SWU_ERR_KEY_CHECK; a number with no case shows the untranslated
        // text "unknown error".
        int nErrorNo = rallavex.util.Math.atoi(strErrorNumber);
        String strMsg = null;
        
        Trace.traceDebug(DEBUG_OUTPUT, "onSoftupdateError (" + strErrorNumber + ")");      
        // Cleared before the popup so startUSBUpdate() reports false from the moment an error
        // arrives.
        m_startUSBUpdate = false;
        
        switch (nErrorNo)
        {
        case SWUP_ERR_VERIFY_PUP_FILE:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_CHKPKGFAILED");
        	break;
	 			
        case SWUP_ERR_INVALID_PUP_FILE:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_INVALID_SIG");
        	break;
	 			
        case SWUP_ERR_LAUNCH:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_LAUNCH");
        	break;
	 			
        case SWUP_ERR_INVALID_KEY:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_INVALIDSOFTWAREKEY");
        	break;
			 
        case SWUP_ERR_NO_KEY_R_KEYFILE:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_KEY_CHECK");
        	break;
	 			
        case SWUP_ERR_INTERNALERROR:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_INTERNALERROR");
        	break;
	 			
        case SWUP_ERR_KEYFILEFORMAT:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_KEY_CHECK");
        	break;
	 			
        case SWUP_ERR_CANTACCESSKEYFILE:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_KEY_CHECK");
        	break;

        case SWUP_ERR_SN_NOT_N_KEYFILE:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_SNNOTFNDINKEYFILE");
        	break;
        	
        case SWUP_ERR_INCOMPATIBLE_SW_HW:
        	strMsg = LanguageBuilder.translateTag("SWU_ERR_INCOMPATIBLE_SW_HW");
        	break;
        	
        default:
        	Trace.traceDebug(DEBUG_OUTPUT, "unknown error number " + nErrorNo);
        	strMsg = "unknown error";	
        }
        
        String[] buttonText={LanguageBuilder.translateTag("OK_STR")};
        
        // The label and message arrays are parallel: the OK label at index 0 posts the message (8,
        // 39, "home") at index 0.
        Message[] buttonmsg={MessageFactory.getInstance()
			.getMessage(8, 39, "home")};
   	    
        PopupFrame.getInstance().showMessageBox(strMsg, buttonText, buttonmsg);
    }
    
    public void processSoftupdateMsg(Message aMessage)
    {
        Trace.traceDebug(DEBUG_OUTPUT, this, "message = \"" + aMessage + "\"");

        String strFileName;
        String strVersion;
        
		// Parameter 0 selects the action; types other than "available" and "initiating" are
		// ignored.
		String msgType = aMessage.parameterAt(0);
		Trace.traceDebug(DEBUG_OUTPUT, this, "msgType = \"" + msgType + "\"");    

	    if (msgType.equals(AVAILABLE))
	    {
	    	// An "available" message must carry the package path in parameter 1 and the version in
	    	// parameter 2.
	    	strFileName = aMessage.parameterAt(1);  
	    	strVersion = aMessage.parameterAt(2);  

	    	onAvailable(strFileName, strVersion);  	
	    }
	    else if (msgType.equals(INITIATING))
	    {
	    	onInitiating();
	    }
    }
    
    /**
     * Re-runs the prompt with the values saved by the last "available" message; it requires such a
     * message first, because the private overload dereferences the file name.
     */
    public void onAvailable()
    {
    	onAvailable(m_strFileName, m_strVersion);
    }
    
    private void onAvailable(String strFileName, String strVersion)
    {
    	Trace.traceDebug( DEBUG_OUTPUT, "onAvailable (" + strFileName + ", " + strVersion + ")" );

    	m_strFileName = strFileName;
    	m_strVersion = strVersion;
    	
    	// The mount point is everything before the last '/'; for example "/mnt/usb1/pkg.pup" gives
    	// "/mnt/usb1". The path must contain a '/', and the prompt loop below requires the lookup
    	// to return a known storage device.
    	String strMountPoint = strFileName.substring(0, strFileName.lastIndexOf("/"));
    	m_storageDevice = (StorageDevice) DeviceManager.getInstance().getDevice(strMountPoint);

    	// if the GUI is present than enable prompting users about softupdate.
    	// The 'time' to do this has come... so let's start prompting.  Need 
    	// to ensure that we're not in the OOB state, or within a call.
    	if (SystemSetting.isUIReady() && !ConfigurationManager.isRunningOOB())
    	{
	    	ISecurityManager securityManager = (ISecurityManager)InterfaceStore.getInstance().
	            	get("ISecurityManager");
	    	
    		boolean bShowAvailMsg = true;
    		String messageTag = LanguageBuilder.translateTag("SOFTUPDATE_AVAIL");
    		PrintfFormat pFormat =  new PrintfFormat(messageTag);
            // SOFTUPDATE_AVAIL is used as a printf-style template, filled first with the installed
            // system software version, then with the offered version.
            String[] values ={ConfigurationManager.getInstance()
    				.getConfigVar("systemsoftwareversion"),m_strVersion};
    	    String displayText = pFormat.sprintf(values);

            // The prompt returns a button index; index 1, "Start", is the only answer that leads
            // to the password check.
            String[] buttonText={"Cancel", "Start"};
            // keep prompting while the storage device is attached
            while (bShowAvailMsg && m_storageDevice.isAttached())
            {
            	// prompt only when not in a call
	            if (ConfigurationManager.isSystemInCall() == false &&
	            	PopupFrame.getInstance().showModalMessageBox(
	            			displayText, buttonText, AVAIL_TIMEOUT) == 1)
                { 
	                Trace.traceDebug( DEBUG_OUTPUT, this, "check for the admin passowrd" );
	                // A failed password check leaves bShowAvailMsg true, so the prompt comes back
	                // for as long as the device stays attached.
	                boolean temp = securityManager.checkForAdminPassword();
	                
	                Trace.traceDebug( DEBUG_OUTPUT, this, "m_storageDevice.isAttached () = " 
	                		+ m_storageDevice.isAttached() );
	                
	                Trace.traceDebug( DEBUG_OUTPUT, this, "temp = " + temp );
	                
		            if (m_storageDevice.isAttached() && temp)
		            {
		            	bShowAvailMsg = false;
		            	
		                if (m_storageDevice.isAttached())
		                {
			            	// The flag is set before the navigation message is posted, so it is
			            	// already true when onInitiating posts.
			            	m_startUSBUpdate = true;
		                	onInitiating();
		                }
		            }
	            }
	            else
	            {
	            	// This branch covers being in a call, Cancel, and a timeout; each one ends
	            	// prompting, and only the in-call case shows a notice.
	            	if (ConfigurationManager.isSystemInCall())
			        {
	            		Trace.traceDebug( DEBUG_OUTPUT, this, "System is in a call");
	            		PopupFrame.getInstance().showMessageBox(
	            				LanguageBuilder.translateTag("NOT_AVAIL_INACALL"));
			        }
	            	
	                Trace.traceDebug( DEBUG_OUTPUT, this, "don't check for admin passowrd" );
	            	bShowAvailMsg = false;
	            }
	            
	            Trace.traceDebug( DEBUG_OUTPUT, this, "bShowAvailMsg = " + bShowAvailMsg );
            }
        }
    }
    
    public String getVersion()
    {
    	return m_strVersion;
    }


	public boolean startUSBUpdate()
	{
		// Needs both the user's confirmation and a package that is still present; detaching the
		// device turns this false even without onStorageDetached.
		return m_startUSBUpdate && isLocalAvailable();
	}
	
	public boolean isLocalAvailable()
	{
		return  m_strFileName != null && m_strVersion != null && 
				m_storageDevice != null && m_storageDevice.isAttached();
	}
	
	public void onStorageDetached(StorageDevice detactedDevice)
	{
		// The check compares references, so only the device being tracked clears the state;
		// detaching any other device changes nothing.
		if (detactedDevice == m_storageDevice)
		{			
			m_strFileName = null;
			m_strVersion = null;
			m_storageDevice = null;
			m_startUSBUpdate = false;
		}
	}

    /** 
     * Get the single instance for this class.
     *
     * @return the singular instance for this class.
     */
    public synchronized static USBSoftupdate getInstance( )
    {
        if ( ms_instance == null )
        {
            ms_instance = new USBSoftupdate();
        }

        return ms_instance;
    }
 
    public void start()
    {
       	Trace.traceDebug( DEBUG_OUTPUT, this, "Entered start ()" );
       	// Uses the path recorded by the last "available" message.
       	NativeAccess.sendMessage(START_UPDATE + " "  + m_strFileName);
    }

    public void onInitiating()
    {
       	Trace.traceDebug( DEBUG_OUTPUT, this, "Entered onInitiating ()" );

    	String[] data = {"softupdatenotify"};
    	// Shows no screen directly; it posts message (8, 39, "softupdatenotify"). It is reached
    	// from a confirmed prompt and also directly from a firmware "initiating" notice, without
    	// prompting.
    	Message goToSoftUpdateScreen = MessageFactory.getInstance().getMessage(
    			8, 39, data);
    	MessageRegistrar.getInstance().post(goToSoftUpdateScreen);
    }

}
