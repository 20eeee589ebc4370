/*
 * Sets up the legacy command set: the base CommandProcessor loads command, parameter and result
 * translation tables from three text files, a LegacyAPIHandlerMap is installed as the handler map,
 * and an APIEventRegistrar is filled with dispatchers keyed by registration command names. init
 * performs these three steps in that order, while reloadCommands repeats only the table loading.
 * processNativeCmd sends raw command text to native code and maps the native result codes onto
 * this class's constants. postFSMKick posts a message asynchronously to a given listener.
 */
package rallavex.api;

import rallavex.api.eventdispatcher.H224Data;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;

/**
 *  This subclass of the CommandProcessor handles the legacy API commands
 *  and registers the legacy event dispatchers.
 *   */
final class LegacyCommandProcessor extends CommandProcessor
{

	/**
	 * Message code passed to NativeAccess.sendMessage; the three result codes below are compared
	 * with CmdResult.resultCode and are also what processNativeCmd returns.
	 */
	public static final int NATIVE_API_CMD = 50804;
	public static final int NATIVE_CMD_SUCCESS = 100;
	public static final int NATIVE_CMD_FAILED = 101;
	public static final int NATIVE_CMD_NOT_FOUND = 102;

	/**
	 * Table names handed to the base init, both at startup and on reload.
	 */
	protected final String FILE_COMMANDS = "legacycommands.txt";
	protected final String FILE_PARAM_TRANSLATIONS = "legacyparams.txt";
	protected final String FILE_RESULT_TRANSLATIONS = "legacyresults.txt";

    /**
     * Performs initialization tasks for this class
     */
    public void init()
    {
    	// Tables load first; the handler map is then initialized with this processor before being
    	// installed.
    	super.init(FILE_COMMANDS, FILE_PARAM_TRANSLATIONS, FILE_RESULT_TRANSLATIONS);
    	LegacyAPIHandlerMap mapCmdHandlers = new LegacyAPIHandlerMap();
    	mapCmdHandlers.init(this);
    	setHandlerMap(mapCmdHandlers);

    	initEventRegistrar();
    }
    
    /**
     * Reloads the three tables only; the handler map and event registrar installed by init stay in
     * place.
     */
    public void reloadCommands()
    {
    	super.init(FILE_COMMANDS, FILE_PARAM_TRANSLATIONS, FILE_RESULT_TRANSLATIONS);
    }

    /*
	 * Look up the given command and execute the handler
	 * @returns: Result code
	 */
	public int processCommand(String sCmd, IAPIClient objClient, CommandInfo objSuperCmd)
	{
		return super.processCommand(sCmd, objClient, objSuperCmd);
	}

	private int processNativeCmd(String sCmd, IAPIClient objClient, CommandInfo objSuperCmd) 
	{
		// Stays failed unless the native call returns 0 and the result code is not NOT_FOUND.
		int nResult = NATIVE_CMD_FAILED; // assume failure

		// prepare native command params
		CmdResult objResult = new CmdResult();
		// Command text is sent as its bytes in the platform default charset, as the single element
		// of the argument array.
		Object[] objCmd = { sCmd.getBytes() };
		int nNativeResult = NativeAccess.sendMessage(NATIVE_API_CMD, objCmd, objResult);
		if( nNativeResult == 0 ) // native command might have succeeded
		{
			// check for command not found
			if( objResult.resultCode() != NATIVE_CMD_NOT_FOUND ) 
			{
				String sResult = objResult.resultString();
				// The native response text is written to the client before the success check, so a
				// client also sees failure text.
				objClient.writeResponse(objSuperCmd,sResult);
				
				// Any code other than 100, e.g. 101, is returned as NATIVE_CMD_NOT_FOUND (102).
				nResult = (objResult.resultCode() == NATIVE_CMD_SUCCESS) ? 
							NATIVE_CMD_SUCCESS : NATIVE_CMD_NOT_FOUND;
			}
		}

		return nResult;
	}
	
	private void initEventRegistrar()
	{		
		// The registrar is installed first; each registration below maps a client registration
		// command to the dispatcher that serves it.
		APIEventRegistrar registrar = new APIEventRegistrar();
		setEventRegistrar(registrar);

		// register the dispatchers here:
		
		CallStatusDispatcher callstatusDispatcher = new CallStatusDispatcher();
		registrar.registerDispatcher("notifycallstatus", callstatusDispatcher);

		MuteStatusDispatcher muteDispatcher = new MuteStatusDispatcher();
		registrar.registerDispatcher("notifymutestatus", muteDispatcher);

		SysAlertDispatcher alerter = new SysAlertDispatcher();
		registrar.registerDispatcher("notifysysalerts", alerter);

		SysStatusDispatcher statusDispatcher = new SysStatusDispatcher();
		registrar.registerDispatcher("notifysysstatus", statusDispatcher);

		ScreenVarDispatcher screenDispatcher = new ScreenVarDispatcher();
		registrar.registerDispatcher("notifyscreenchanges",screenDispatcher);

		ScreenVarLegacyDispatcher legacyScreenDispatcher = new ScreenVarLegacyDispatcher();
		registrar.registerDispatcher("registerscreen", legacyScreenDispatcher);

		CaptionDispatcher captionDispatcher = new CaptionDispatcher();
		registrar.registerDispatcher("notifycaptions",captionDispatcher);
		
		VidSourceDispatcher vidSourceDispatcher = new VidSourceDispatcher();
		registrar.registerDispatcher("notifyvidsourcechanges",vidSourceDispatcher);

		// These names match the event names the dispatchers use for dispatch and getListenerCount,
		// such as "registerchaircontrol".
		LegacyCameraEventDispatcher legacyCamEventDispatcher = new LegacyCameraEventDispatcher();
		registrar.registerDispatcher("registercamera",legacyCamEventDispatcher);
		
		LegacyPresetEventDispatcher lgcyPresetEvtDispatcher = new LegacyPresetEventDispatcher();
		registrar.registerDispatcher("registerpreset",lgcyPresetEvtDispatcher);


		LineStateDispatcher linestatusDispatcher = new LineStateDispatcher();
		registrar.registerDispatcher("notifylinestatus", linestatusDispatcher);

		LegacyChairCtrlEventDispatcher lgcyChairCtrlEventDispatcher = new LegacyChairCtrlEventDispatcher();
		registrar.registerDispatcher("registerchaircontrol",lgcyChairCtrlEventDispatcher);

		// One shared ApiMessageListener instance is registered under "hangup" and the nine further
		// register names below.
		ApiMessageListener legacyEvtDispatcher = ApiMessageListener.getInstance();
		registrar.registerDispatcher("hangup", legacyEvtDispatcher);

		H224Data h224Dispatcher = new H224Data();         
        registrar.registerDispatcher( "registerdata" , h224Dispatcher );
          registrar.registerDispatcher("registercallstate" , legacyEvtDispatcher);

          registrar.registerDispatcher("registervideo" , legacyEvtDispatcher);  
          registrar.registerDispatcher("registervolume" , legacyEvtDispatcher);
          registrar.registerDispatcher("registerlistenaudio" , legacyEvtDispatcher); 
          registrar.registerDispatcher("registersleep" , legacyEvtDispatcher); 
          registrar.registerDispatcher("registersysinfo" , legacyEvtDispatcher); 
          registrar.registerDispatcher("registerconfigchange" , legacyEvtDispatcher);
          registrar.registerDispatcher("registerpopupinfo" , legacyEvtDispatcher);
          registrar.registerDispatcher("registerlinestate" , legacyEvtDispatcher); 

	}
	
	public static void postFSMKick(String[] data,IMessageListener msgHandler)
	{
		// Wraps data as a message with group 13 and identifier 74, and hands it to APIAsyncMsg
		// together with msgHandler.
		Message aMsg = MessageFactory.getInstance().getMessage(13, 74, data);
		APIAsyncMsg.post(aMsg, msgHandler);
	}
	
}
