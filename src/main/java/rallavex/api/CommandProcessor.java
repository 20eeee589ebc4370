package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 *	This class works in conjunction with the IAPIClient subtypes to accept
 *	commands issued to the API and write the corresponding response back
 *	to the client.
 */
public class CommandProcessor implements IValueTranslator,
										ITimerListener,
										IMessageListener
{
// Constants

	public final static String	UNKNOWN_CMD						= "_unknowncmd";
	public final static String	UNKNOWN_SUB_CMD					= "_unknownsubcmd";
	public final static String	CMD_WITH_ILLEGAL_PARAMS			= "_illegalparams";
	public final static String	CMD_WITHOUT_ENOUGH_PARAMS		= "_notenoughparams";
	public static final String	CMD_OPEN_ENDED_QUOTED_STRING	= "_unterminatedquotedstring";
	/**
	 * Shares its tag with CMD_WITH_ILLEGAL_PARAMS, so too-many-params and illegal-params responses
	 * come from the same translation entry.
	 */
	public static final String	CMD_WITH_MORETHANREQUIRED_PARAMS= "_illegalparams";

	/**
	 * Joins a main command and a parameter or result into one lookup key: "cmd" and "on" become
	 * "cmd.on".
	 */
	public final static char	CMD_PARAM_DELIMITER				 = '.';

	public final static int		SUCCESS							= 100;
	public final static int		ERROR_COMMAND_UNKNOWN			= 101;
	public final static int		ERROR_ILLEGAL_PARAMS			= 102;
	public final static int		ERROR_MISC						= 103;

// Operations

	/**
	 * Required initialization method to be called as soon as the object is created
	 *
	 * @param	sCmdFile	A String specifying the commands file to be processed.
	 * @param	sParamFile	A String specifying the parameter translations file
	 * @param	sResultsFile A String specifying the results translations file
	 *
	 * @return	Boolean value signifying initialization success/failure.
	 */
	public boolean init( String sCmdFile, String sParamFile, String sResultsFile )
	{
		loadCommands( sCmdFile );
		loadTranslations( sParamFile, sResultsFile );

		// These are the same message ids that update(Message) matches and update(int) posts; this
		// subscription is how a timer expiry gets back to processNowOrDefer.
		MessageRegistrar.getInstance().subscribe( 13, 83, this );

		return true;
	}

   /**
	 * Called whenever command files should be loaded/reloaded.
	 */
	public void reloadCommands()
	{
		// dummy base class implementation
		// derived classes should reload the command files
	}

	protected void loadCommands( String sCmdFile )
	{
		// A second call resets and refills the existing table instead of creating a new one.
		if( null != m_cmdTable )
		{
			m_cmdTable.reset();

			m_cmdTable.loadCommands( sCmdFile );
		}
		else
		{
			m_cmdTable = new APICommandTable( sCmdFile );
		}
	}

	private void loadTranslations( String sParamFile, String sResultsFile )
	{
		// A null or empty file name leaves the current parameter table as it is, even if that is
		// null.
		if( null != sParamFile && sParamFile.length() > 0 )
		{
			if( null != m_paramTranslator )
			{
				m_paramTranslator.reset();

				m_paramTranslator.loadTranslations( sParamFile );
			}
			else
			{
				m_paramTranslator = new TranslationTable( sParamFile );
			}
		}

		if( null != sResultsFile && sResultsFile.length() > 0 )
		{
			//
			// When both files are the same, a single table serves
			// both parameters and results
			//

			if( sResultsFile.equals( sParamFile ) )
			{
				// Both fields then refer to one table, so a later reset or reload through either
				// changes both.
				m_resultTranslator = m_paramTranslator;
			}
			else
				if( null != m_resultTranslator )
				{
					m_resultTranslator.reset();

					m_resultTranslator.loadTranslations( sResultsFile );
				}
				else
				{
					m_resultTranslator = new TranslationTable( sResultsFile );
				}
		}
	}

	//
	// IValueTranslator implementation
	//

	public String translateParam( String sMainCmd, String sParam )
	{
		// The key is "main.param" when both are given, otherwise whichever one is non-null; with
		// both null the result is null. A miss on "main.param" falls back to the bare param, e.g.
		// "cmd.on" then "on".
		String sKey = null;
		String sResult = null;

		if( null != sMainCmd && null != sParam )
		{
			sKey = new StringBuffer().append(	sMainCmd ).append(	CMD_PARAM_DELIMITER ).append( sParam ).toString();
		}
		//
		// Support param translations for both main and sub-commands
		//
		else if( null == sMainCmd )
			{
				sKey = sParam;
			}
			else
			{
				sKey = sMainCmd;
			}

		if( m_paramTranslator != null && sKey != null )
		{
			sResult = m_paramTranslator.translate( sKey );
			if( null == sResult && sParam != null )
			{
				sResult = m_paramTranslator.translate( sParam );
			}
		}

		return sResult;
	}

	public String[] translateParams( String sMainCmd, String[] sParams )
	{
		// Null in gives null out; otherwise there is one entry per param, null where no
		// translation exists.
		String[] sResults = null;

		if( sParams != null )
		{
			sResults = new String[sParams.length];

			for( int i = 0; i < sParams.length; i++ )
			{
				sResults[i] = translateParam( sMainCmd, sParams[i] );
			}
		}

		return sResults;
	}

	public String translateResult( String sMainCmd, String sResult )
	{
		// With a main command the key is "main." plus the result, or just "main." for a null
		// result; without one it is the bare result. A miss retries with the bare result, or with
		// the bare main command when the result is null: translateResult(UNKNOWN_CMD, null) tries
		// "_unknowncmd." then "_unknowncmd".
		String	sKey				= null;
		String	sTranslatedResult	= null;

		if( null != sMainCmd )
		{
			sKey = new StringBuffer().append( sMainCmd ).append(	CMD_PARAM_DELIMITER ).toString();
			if( null != sResult )
			{
				sKey = new StringBuffer().append( sKey ).append( sResult ).toString();
			}
		}
		else if( null == sMainCmd )
			{
				sKey = sResult;
			}
			else
			{
				sKey = sMainCmd;
			}

		if( m_resultTranslator != null && sKey != null )
		{
			sTranslatedResult = m_resultTranslator.translate( sKey );

			if( null == sTranslatedResult )
			{
				if( null == sResult )
				{
					sKey = sMainCmd;
				}
				else
				{
					sKey = sResult;
				}

				sTranslatedResult = m_resultTranslator.translate( sKey );
			}
		}

		return sTranslatedResult;
	}

	public String[] translateResults( String sMainCmd, String[] sInResults, boolean bForce )
	{
		String[] sResults = null;

		if( sInResults != null )
		{
			sResults = new String[sInResults.length];

			for( int i = 0; i < sInResults.length; i++ )
			{
				String sTranslatedResult = translateResult( sMainCmd, sInResults[i] );
				// Unless bForce is set, an untranslated entry keeps its input value; with bForce
				// it becomes null.
				if( !bForce && null == sTranslatedResult )
				{
					sResults[i] = sInResults[i];
				}
				else
				{
					sResults[i] = sTranslatedResult;
				}
			}
		}

		return sResults;
	}

	public String[] translateResults( String sMainCmd, String[] sInResults )
	{
		return translateResults( sMainCmd, sInResults, false );
	}

// Accessors/Modifiers

	/**
	 * Assigns the map used to look up command handlers.
	 *
	 * @param	mapCmdHandlers	The new handler map.
	 * @return	The previously assigned handler map (if any).
	 */

	protected final IAPIHandlerMap setHandlerMap( IAPIHandlerMap mapCmdHandlers )
	{
		// Returns the previous map, which may be null.
		IAPIHandlerMap result = m_handlerMap;

		m_handlerMap = mapCmdHandlers;

		return result;
	}

	public IAPIHandlerMap getHandlerMap()
	{
		return m_handlerMap;
	}

	protected final APIEventRegistrar setEventRegistrar( APIEventRegistrar registrar )
	{
		APIEventRegistrar result = m_evtRegistrar;

		m_evtRegistrar = registrar;

		return result;
	}

	public APIEventRegistrar getEventRegistrar()
	{
		return m_evtRegistrar;
	}

	public boolean registerForEvent( String sEvent, IAPIEventListener listener )
	{
		boolean				bResult		= false;
		APIEventRegistrar	registrar	= getEventRegistrar();

		if( null != registrar )
		{
			bResult = registrar.registerForEvent( sEvent, listener );
		}

		return bResult;
	}

	public final boolean isSupportedCommand( CommandInfo objCmd )
	{
		boolean	bResult	= false;

		// A null list means every command is supported; an emptied list gives the same result.
		if( m_vecUnsupportedCmds == null )
		{
			//
			//	If we have no unsupported commands list, then
			//	all commands are supported.
			//

			bResult = true;
		}
		else
		{
			String	sMainCmd	= objCmd.getMainCommand();
			// Exact, case-sensitive match on the main command; objCmd must be non-null once a list
			// exists.
			if( m_vecUnsupportedCmds.indexOf( sMainCmd ) < 0 )
			{
				bResult = true;
			}
		}

		return bResult;
	}

	public void addUnsupportedCmds( PVector vecUnsupportedCmds )
	{
		if( null != vecUnsupportedCmds )
		{
			if( null == m_vecUnsupportedCmds )
			{
				m_vecUnsupportedCmds = new PVector( vecUnsupportedCmds.size() );
			}

			// Entries are added as given, without the lowercasing or duplicate check done by
			// addUnsupportedCmd.
			m_vecUnsupportedCmds.addCollection( vecUnsupportedCmds );
		}
	}

	public void addUnsupportedCmd( String sCmd )
	{
		if( null == m_vecUnsupportedCmds )
		{
			m_vecUnsupportedCmds = new PVector( 12 );
		}

		// Stored lowercase, so it only matches a lowercase main command in isSupportedCommand;
		// sCmd must not be null.
		sCmd = sCmd.toLowerCase();
		if( m_vecUnsupportedCmds.indexOf( sCmd ) < 0 )
		{
			m_vecUnsupportedCmds.add(sCmd);
		}
	}

	public void resetUnsupportedCmdList()
	{
		if( null != m_vecUnsupportedCmds )
		{
			m_vecUnsupportedCmds.removeAllElements();
		}
	}

	/**
	 *	Returns a CommandInfo object associated with the specified
	 *	external command.
	 *
	 *	@param	sCmd	String object of the external command.
	 *
	 *	@return	CommandInfo	Object representing the requested command,
	 *						or null if no such command was found.
	 */

	public CommandInfo getCommand( String sCmd )
	{
		// Requires init() to have run first; m_cmdTable is null until loadCommands.
		return m_cmdTable.getCommandData( sCmd );
	}

	/**
	 *	Responsible for processing the command parameter, preparing the
	 *	provided IAPIClient for a response.  The response may not actually
	 *	be made right away, however.
	 *
	 *	@param	cmdInfo	Reference to a predefined CommandInfo object which
	 *					provides the details of the command to be processed
	 *
	 *	@param	objClient	Reference to an API client which is responsible for
	 *						providing any response to the command, and to which
	 *						the status of the command execution will be posted
	 *
	 *	@retval	100	Success
	 *	@retval	101	Command Unknown or Not Supported
	 *	@retval	102	Command With Illegal Params
	 *	@retval	103	Miscellaneous Error
	 *
	 */

	// execute or dispatch pending command

	public int processCommand( CommandInfo cmdInfo, IAPIClient objClient )
	{
		// Stays ERROR_COMMAND_UNKNOWN, with no response written, when the command is null or
		// unsupported or has no handler in the map.
		int		nResult		= ERROR_COMMAND_UNKNOWN;

		if( null != cmdInfo &&
			null != objClient &&
			isSupportedCommand( cmdInfo ) )
		{
			try
			{
				IAPIHandlerMap	map			= getHandlerMap();
				IAPICmdHandler	handler		= null;
				String			sResponse	= null;

				// The parameter count is checked before the handler lookup, so a count error
				// writes its own response and never reaches a handler.
				if( !cmdInfo.hasEnoughParams() )
				{
					sResponse = getMsgForNotEnoughParams( cmdInfo );

					objClient.writeResponse( cmdInfo, sResponse );

					nResult = ERROR_ILLEGAL_PARAMS;
				}
				else if( cmdInfo.hasMoreParams() )
				{
					sResponse = getMsgForMoreParams( cmdInfo );

					objClient.writeResponse( cmdInfo, sResponse );

					nResult = ERROR_ILLEGAL_PARAMS;
				}
				else
				{
					if( null != map )
					{
						handler = map.getHandler( cmdInfo );
					}
				}

				if( null != handler )
				{
					try
					{
						// A false return maps to ERROR_ILLEGAL_PARAMS without writing anything
						// here; any response is left to the handler.
						if( handler.onCommand( this, cmdInfo, objClient ) )
						{
							nResult = SUCCESS;
						}
						else
						{
							nResult = ERROR_ILLEGAL_PARAMS;
						}
					}
					catch( ExceptionParamUndefined expStatus )
					{
						sResponse = getMsgForIllegalParams( cmdInfo );

						objClient.writeResponse( cmdInfo, sResponse );

						nResult = ERROR_ILLEGAL_PARAMS;
					}
				}
			}
			catch( Throwable error )
			{
				// Any other failure only logs the stack trace and returns ERROR_MISC; the client
				// gets no response text.
				error.printStackTrace();

				nResult = ERROR_MISC;
			}

			// The client's last return code is set on every path where a client exists.
			objClient.setLastCmdRetCode( nResult );

			return nResult;
		}
		else if( null != objClient )
		{
			objClient.setLastCmdRetCode(nResult);

			return nResult;
		}

		return nResult;
	}

	/**
	 *	Processes the passed command string, determining whether the command
	 *	is supported and if so, executing it.
	 *
	 *	@param	sCmd	String object of external command to process
	 *
	 *	@param	objClient	Reference to the client receiving the command, and to
	 *						whom the result will be sent.
	 *
	 *	@param	objSuperCmd	Reference to a command info object used to expand
	 *						the passed sCmd if necessary.
	 *
	 *	@return	One of the SUCCESS or ERROR_* result codes
	 */

	public int processCommand( String sCmd, IAPIClient objClient, CommandInfo objSuperCmd )
	{
		int	nResult	= ERROR_COMMAND_UNKNOWN;

		try
		{
			CommandInfo			objCmd		= m_cmdTable.getCommandData( sCmd );

			// Internal-only commands are accepted only when expanded from a super command or sent
			// by a super user client.
			if( null == objCmd ||
				( objCmd.isInternalOnly() &&
				  null == objSuperCmd &&
				  !objClient.isSuperUser() ) )
			{
				if( null != objClient )
				{
					objClient.setLastCmdRetCode( nResult );
				}
				return nResult;
			}

			if( isSupportedCommand( objCmd ) )
			{
				// The expanded command takes the super command's main command, translation flag,
				// silence flag, and its response when that propagates, so translations and
				// responses are keyed under the super command.
				if( null != objSuperCmd )
				{
					//
					// Copy some settings of "super" command to
					// expanded generated command class
					//
					objCmd.setMainCommand( objSuperCmd.getMainCommand() );
					objCmd.setResultTranslationFlag( objSuperCmd.shouldTranslateResults() );

					if( objSuperCmd.shouldPropagateResponse() )
					{
						objCmd.setResponse( objSuperCmd.getResponse() );
					}

					objCmd.setSilenceFlag( objSuperCmd.isSilent() );
				}

				nResult = processCommand( objCmd, objClient );
			}

		}
		catch( ExceptionOpenQuotedString error )
		{
			//
			// Known command, but with an unterminated quoted string --
			// reject the command
			//
			objClient.writeResponse( null, translateResult( null, CMD_OPEN_ENDED_QUOTED_STRING ) );

			// With a null CommandInfo the lookup key is the bare tag "_unterminatedquotedstring".
			nResult = ERROR_MISC;
		}
		catch( Throwable error )
		{
			error.printStackTrace();

			nResult = ERROR_MISC;
		}

		objClient.setLastCmdRetCode( nResult );

		return nResult;
	}

	public String getCommandString( CommandInfo cmdInfo, String sTag )
	{
		// The tag is looked up under the command first, e.g. "cmd._illegalparams" then
		// "_illegalparams". Without params or a format, the raw format, possibly null, is returned
		// unformatted.
		String	sFormat	= translateResult( cmdInfo.getMainCommand(), sTag );
		String sResult = sFormat;
		String[]	params	= cmdInfo.getParamsArray();

		if( null != params && params.length > 0 && null != sFormat )
		{
			sResult = APIFormatter.format( sFormat, params );
		}

		return sResult;
	}

	public String getMsgForIllegalParams( CommandInfo cmdInfo )
	{
		return getCommandString( cmdInfo, CMD_WITH_ILLEGAL_PARAMS );
	}

	public String getMsgForNotEnoughParams( CommandInfo cmdInfo )
	{
		return getCommandString( cmdInfo, CMD_WITHOUT_ENOUGH_PARAMS );
	}

	public String getMsgForMoreParams( CommandInfo cmdInfo )
	{
		return getCommandString( cmdInfo, CMD_WITH_MORETHANREQUIRED_PARAMS );
	}

	public String getMsgForUnterminatedQuotedString( CommandInfo cmdInfo )
	{
		return getCommandString( cmdInfo, CMD_OPEN_ENDED_QUOTED_STRING );
	}

	public String getMsgForUnknownCmd()
	{
		String sResult = translateResult( UNKNOWN_CMD, null);
		// Never returns null; an untranslated tag gives an empty string.
		if( null == sResult )
		{
			sResult = "";
		}

		return sResult;
	}

	public void setSuperUserMode( boolean bValue )
	{
		m_bSuperMode = bValue;
	}

	public boolean getSuperUserMode()
	{
		return m_bSuperMode;
	}

	/**
	 * Drives one queue of deferred requests whose head is the request in progress. A command
	 * arriving at an empty queue is queued and tried at once. One matching the head (the same
	 * object, compared with ==) advances the head. Any other is queued behind the head with its
	 * defer time.
	 */
	public synchronized boolean processNowOrDefer( IAPIClient client, CommandInfo cmdInfo, int deferTime )
	{
		boolean rc = false;

		APICmdRequest cmd =  APICmdRequest.getNextDeferred();

		if( null == cmd )
		{
			// there is nothing in the queue -- make this the next deferred!
			APICmdRequest defer = new APICmdRequest( this, client, cmdInfo );
			// Queued before the attempt and dropped again if the attempt fails; on success it
			// stays as the head.
			defer.enqueue();

			// try it now! -- but drop it from the queue if it doesn't go
			if( SUCCESS != processCommand( cmdInfo, client ) )
 				APICmdRequest.dequeue();
			else
			{
				client.setLastCmdRequest( defer );
				defer.mark( true );
				ThreadTimer.getInstance().subscribe( this, deferTime, false );
			}

			rc = true;
		}
		else if( cmd.getCommandInfo() == cmdInfo )
		{
			// yes, we've been here

			if( null == cmd.getClient().getLastCmdRequest() )
			{
				// no command pending -- set it!
				cmd.getClient().setLastCmdRequest( cmd );

				// if we've not tried this command then try to dispatch it now!
				if( false == cmd.getMark() && SUCCESS == processCommand( cmdInfo, client ) )
				{
					// Marked as tried, then a timer of deferTime starts; its expiry posts the
					// message that brings this head back here to be dequeued.
					cmd.mark( true );
					ThreadTimer.getInstance().subscribe( this, deferTime, false );

					rc = true;
				}
				else
				{
					cmd.getClient().setLastCmdRequest( null );
					APICmdRequest.dequeue();

					if( null != APICmdRequest.getNextDeferred() )
					{
						ThreadTimer.getInstance().subscribe( this, 1, false );
					}
				}
			}
			else if( true == cmd.getMark() )
			{
				// get this off the queue -- it either succeeded or failed
				cmd.getClient().setLastCmdRequest( null );

				// A marked head has been tried and its wait is over, so it is removed and the
				// client's pending request is cleared.
				APICmdRequest.dequeue();

				APICmdRequest next = APICmdRequest.getNextDeferred();
				if (null != next)
				{
					// A short timer restarts processing for the next queued request.
					ThreadTimer.getInstance().subscribe(this, 1, false);
				}
			}
		}
		else
		{
			// no, this is not the one -- add it
			APICmdRequest defer = new APICmdRequest( this, client, cmdInfo );
			defer.setDeferTime( deferTime );
			defer.enqueue();

			rc = true;
		}

		return rc;
	}

	//
	// MessageListener
	//

	public void update( Message message )
	{
		if( message.isMatch( 13, 83 ) )
		{
			APICmdRequest cmd =  APICmdRequest.getNextDeferred();

			if( cmd != null )
			{
				// Re-enters with the current head and its defer time, so each message moves the queue
				// on by one step.
				processNowOrDefer( cmd.getClient(), cmd.getCommandInfo(), cmd.getDeferTime() );
			}
		}
	}

	//
	// ITimerListener
	//

	public boolean update( int nTimerID )
	{
		Trace.traceDebug( this, "KMR: Timer elapsed" );

		// Posted as a message instead of calling processNowOrDefer from the timer callback; it
		// comes back through update(Message).
		Message msg = MessageFactory.getInstance().getMessage( 13, 83, (String)null );

		APIAsyncMsg.post( msg, this );

		return false;
	}

	public int reportCmdNotValidOnThisScreen( CommandInfo cmdInfo, IAPIClient objClient )
	{
		String sKeyString = "command not allowed on this screen";

		String sResponse = APIFormatter.format("error: {0}", sKeyString );

		objClient.writeResponse( cmdInfo, sResponse );

		// Returns SUCCESS: the rejection is carried by the response text, not the return code.
		return CommandProcessor.SUCCESS;
	}


/*---------------------------------------------------------------------------*/
// Data Members
/*---------------------------------------------------------------------------*/


	protected	APICommandTable			m_cmdTable		= null;
	private		PVector					m_vecUnsupportedCmds	= null;
	private		TranslationTable		m_paramTranslator		= null;
	private		TranslationTable		m_resultTranslator		= null;
	private		APIEventRegistrar		m_evtRegistrar			= null;
	private		IAPIHandlerMap			m_handlerMap			= null;

	private		boolean					m_bSuperMode			= false;
}
