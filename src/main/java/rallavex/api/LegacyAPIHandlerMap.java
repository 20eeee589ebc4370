package rallavex.api;

import rallavex.util.PHashtable;

/**
 * Maps the handler key of each legacy command data line to the handler that runs it.
 */
final class LegacyAPIHandlerMap implements IAPIHandlerMap
{
	private PHashtable m_hashHandlers = new PHashtable( 48 );

	public void init( CommandProcessor processor )
	{
		m_hashHandlers.put( "getstatus", new GetStatusHandler() );
		m_hashHandlers.put( "setstatus", new SetStatusHandler() );
		m_hashHandlers.put( "getconfig", new ConfigGetHandler() );
		m_hashHandlers.put( "setconfig", new ConfigSetHandler() );
		m_hashHandlers.put( "configsetstatus", new ConfigHandlerSetStatus() );
		IAPICmdHandler forward = new CmdForward();
		m_hashHandlers.put( APIConstants.ALAIS, forward );
		m_hashHandlers.put( APIConstants.API_FORWARD, forward );
		m_hashHandlers.put( APIConstants.API_IF, new APIConditional() );
		IAPICmdHandler translate = new TranslateCmd();
		m_hashHandlers.put( APIConstants.TRANSLATE_PARAM, translate );
		m_hashHandlers.put( APIConstants.TRANSLATE_RESULT, translate );
		m_hashHandlers.put( APIConstants.WHOAMI_API, new CmdWhoami() );
		m_hashHandlers.put( APIConstants.HELP_API, new CmdHelp() );
		IAPICmdHandler volume = new VolumeCmdHandler();
		m_hashHandlers.put( APIConstants.VOLUME_GET_API, volume );
		m_hashHandlers.put( APIConstants.VOLUME_SET_API, volume );
		m_hashHandlers.put( APIConstants.VOLUME_UP_API, volume );
		m_hashHandlers.put( APIConstants.VOLUME_DOWN_API, volume );
		m_hashHandlers.put( APIConstants.VOLUME_RANGE_API, volume );
		m_hashHandlers.put( APIConstants.KNR_GET_API, volume );
		m_hashHandlers.put( APIConstants.KNR_YES_API, volume );
		m_hashHandlers.put( APIConstants.KNR_NO_API, volume );
		m_hashHandlers.put( APIConstants.CAMINPUT, new CamInputCmd() );
		m_hashHandlers.put( APIConstants.CONFIG_PRESENTATION, new ConfigPresentationCommands() );
		m_hashHandlers.put( "gatewayaffix", new GatewayAffixCmd() );
		m_hashHandlers.put( APIConstants.GENDIAL_CMD, new GenDialCommands() );
		m_hashHandlers.put( APIConstants.CALLSTATS, new CallStatsCmd() );
		m_hashHandlers.put( APIConstants.ABK_CMD, ABKCommands.getInstance() );
		m_hashHandlers.put( APIConstants.REGISTRATION_CMD, NotificationCmd.getInstance() );
		m_hashHandlers.put( APIConstants.GET_REGISTRATIONS, new NotificationListCmd() );
		m_hashHandlers.put( APIConstants.IR_COMMAND, new IRCommands() );
		m_hashHandlers.put( APIConstants.SCREEN_CONTROL, new ScreenCommands() );
		m_hashHandlers.put( APIConstants.MOUSE_CMD, new MouseCmds() );
		m_hashHandlers.put( APIConstants.API_PING, new PingCmdHandler() );
		IAPICmdHandler misc = new MiscCmdHandler();
		m_hashHandlers.put( APIConstants.PAUSE_API, misc );
		m_hashHandlers.put( APIConstants.DUMP_FILE, misc );
		m_hashHandlers.put( APIConstants.JVMDEBUG, new JVMDebug() );
		m_hashHandlers.put( "uimessage", new UIMessageHandler() );
		m_hashHandlers.put( "sendcmd", new SendCmdHandler() );
		m_hashHandlers.put( APIConstants.API_AGENT, new AgentCmdDispatch( APICmdAgent.class, APIConstants.API_AGENT ) );
	}

	public IAPICmdHandler getHandler( CommandInfo cmdInfo )
	{
		return (IAPICmdHandler) m_hashHandlers.get( cmdInfo.getCustomCommand() );
	}
}
