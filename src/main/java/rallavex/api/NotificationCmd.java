package rallavex.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Event handler for notification commands.  Handles notify, nonotify,
 * register, unregister and their query and async forms.
 *
 */
final class NotificationCmd implements IAPICmdHandler
{
	// String constants for the activity string.
	public static final String NOTIFY     = "notify";
	public static final String NONOTIFY   = "nonotify";
	public static final String REGISTER   = "register";
	public static final String UNREGISTER = "unregister";

	// Error message formats...
	private static final String FMT_NOTIFY_ERROR = "error: unable to {0} for the {1}";

	// Keys of the async handlers created through register-async.
	private static PVector ms_asyncHandlers = new PVector(6);

	/**
	 * Provides standard singleton support.
	 */
	private static NotificationCmd ms_instance = null;
	private NotificationCmd()
	{
	}

	/* (non-javadoc)
	 * Same as getInstance().
	 */
	public static NotificationCmd instance()
	{
		return getInstance();
	}

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance;
	 * instance() goes through here as well.
	 */
	public static synchronized NotificationCmd getInstance()
	{
		if ( null == ms_instance )
		{
			ms_instance = new NotificationCmd();
		}
		return ms_instance;
	}

	/**
	 * Used to help reduce code duplication between the new event notification
	 * and older legacy messages that used a similar reporting mechanism.
	 * 
	 * Returns null if the op (operation) is not one of the listed tokens.
	 * 
	 * @param sOp The operation (notification call) request.
	 * @param sType The classification of the notification request.
	 * 
	 * @return An error message if the input parameters allow for such, or null.
	 */
	private static String generateNotificationError( String sOp, String sType )
	{
	    // The class word is "event" only for the legacy form; any other type gives "notification".
	    // For example, ("nonotify", "event") fills the format as "error: unable to unregister for
	    // the event".
	    String sClass = "notification";
	    
	    if ( sType.equals( "event" ) )
	        sClass = sType;
	    
		String sResponse	   = null;
		String sOperation = null;
		
		// Only notify and nonotify map to an operation; register, unregister or any other op
		// leaves sOperation null, and then null is returned.
		if( sOp.equals( NOTIFY ) )
		{
			sOperation = REGISTER;
		}
		else if ( sOp.equals( NONOTIFY ) )
		{
			sOperation = UNREGISTER;
		}
			
		if ( null != sOperation )
		{
			sResponse = APIFormatter.format( FMT_NOTIFY_ERROR, new String[]{ sOperation, sClass } );	
		}

		return sResponse;
	}
	
	/**
	 * Used to generate an error messages for operations on the modern framework.
	 * 
	 * @see #generateNotificationError(String,String)
	 * 
	 * @param sOp The operation (notification) request.
	 * 
	 * @return An error message if one is needed, otherwise null.
	 */
	public static String generateNotificationError( String sOp )
	{
	    return generateNotificationError( sOp, "notification" );
	}

	/**
	 * Used to generate an error messages for operations on the legacy
	 * framework.
	 * 
	 * @see #generateNotificationError(String,String)
	 * 
	 * @param sOp The operation (notification) request.
	 * 
	 * @return An error message if one is needed, otherwise null.
	 */
	public static String generateLegacyNotificationError( String sOp )
	{
	    return generateNotificationError( sOp, "event" );
	}
	
	/**
	 * Provides support for the commands:<br>
	 * 		notify, nonotify, register, unregister, register-query,
	 * 		register-async, unregister-async
	 */
	public boolean onCommand( CommandProcessor processor,
							  CommandInfo      cmdInfo,
							  IAPIClient       objClient )
	{
		boolean bResult = true;

		//Parse the command...
		String[] sActions = BigBadMama.split( cmdInfo.getActionString(), ' ' );

		APIEventRegistrar registrar = processor.getEventRegistrar();
		
		// Returning false here leaves the command unhandled by this handler.
		if ( registrar == null )
		{
			Trace.traceDebug( this, "Error! onCommand():registrar not found" );
			return false;
		}
			
		try
		{	// Found the correct action, what should we do with it...
			// Only the operation is lowercased; the event argument keeps its case.
			String sOp    = sActions[0].toLowerCase();
			String sArg   = sActions[1];
			String sResponse = null;
			
			if ( sOp.equals( NOTIFY ) || sOp.equals( REGISTER ) )
			{
				doRegistration( processor , cmdInfo , objClient , sOp , sArg );
			}
			else if ( sOp.equals( NONOTIFY ) || sOp.equals( UNREGISTER ) )
			{
				doUnregistration( processor , cmdInfo , objClient , sOp , sArg );
			}
			else if ( sOp.equals( "register-query" ) ) 
			{
				// The reply is the main command plus " registered" or " unregistered", built from
				// REGISTER or UNREGISTER plus "ed". Only the legacy table is checked.
				sResponse = cmdInfo.getMainCommand();
				//only need to support legacy register/unregister format.
				boolean bRegistered = registrar.isLegacyRegistered( objClient , sArg );
				
				sResponse += " "; /* include a space character for sake of consistency */
				sResponse += (bRegistered ? REGISTER : UNREGISTER ) + "ed";
			
				objClient.writeResponse( cmdInfo , sResponse );
			}
			else if ( sOp.equals( "register-async" ) )
			{
				// register-async needs exactly three tokens and unregister-async exactly two; any
				// other count is reported as unsupported.
				if ( sActions.length == 3 )
				{	// We are registering, create a handler...
					doRegisterWithAsyncHandlerCreate
						( cmdInfo , objClient , processor , sOp , sArg , sActions[2] );
				}
				else 
					bResult = false;
			}
			else if ( sOp.equals( "unregister-async" ) )
			{
				if ( sActions.length == 2 )
					doUnregisterWithAsyncHandler( cmdInfo , objClient , processor , sOp , sArg );
				else 
					bResult = false;
			}
			else
			{	// Unknown operation.
				bResult = false;
			}
			
			// Unsupported entries are reported here and then treated as handled.
			if ( false == bResult )
			{
				cmdInfo.reportUnsupportedFrameworkEntry();
				bResult = true;
			}
		}
		catch ( ArrayIndexOutOfBoundsException except )
		{	// Error parsing array...Not our job to do more...
			cmdInfo.reportUnsupportedFrameworkEntry();
		}
		
		return bResult;
	}
	
	/**
	 * Returns whether or not the provided arguments indicate that notification
	 * has already been setup.
	 * 
	 * @param objClient   The client requesting notification.
	 * @param registrar   The object used in determining notification state. 
	 * @param cmdInfo     The arguments used in determining current notification state.
	 * @param requestType The current activity being performed on the provided information.
	 * @param event       The event that is being checked for current notification state.
	 * 
	 * @return true if currently registered, otherwise false.
	 */
	public static boolean isCurrentlyRegistered( IAPIClient      objClient,
											     APIEventRegistrar registrar,
											     CommandInfo      cmdInfo, 
											     String requestType,
											     String event )
	{
		boolean bIsAlreadyRegistered = false;
		// This is a substring test, so it matches both "register-async" and "unregister-async".
		boolean bIsAsync             = cmdInfo.getActionString().indexOf( "register-async" ) != -1;
		
		// There are three lookups: async requests check the handler-key list, register/unregister
		// check the legacy table, and notify/nonotify check the modern table. doUnregistration
		// passes REGISTER or NOTIFY here, so it hits the same table its registration used.
		if ( bIsAsync )
		{
			// Async registrations are tracked by their handler key.
			event = APIAsyncSessionHandler.makeKey( event, objClient.getName() );

			synchronized ( ms_asyncHandlers )
			{
				if ( ms_asyncHandlers.indexOf( event ) >= 0 )
					bIsAlreadyRegistered = true;
			}
		}
		else if ( requestType.equals( REGISTER ) || requestType.equals( UNREGISTER ) )
			bIsAlreadyRegistered = registrar.isLegacyRegistered( objClient, event );
		else
			bIsAlreadyRegistered = registrar.isModernRegistered( objClient, event );
		
		return bIsAlreadyRegistered;
	}
	
	private void writeSuccessResponse( IAPIClient objClient,
					                   CommandInfo    cmdInfo,
					                   boolean        legacyMode )
	{
		// The modern form appends " success". The legacy form appends "ed", adding " register"
		// first when the command contains "listen". For example, "listen ring" becomes "listen
		// ring registered".
		String sResponse = cmdInfo.getCommand();
		
		if ( false == legacyMode )
		{
			sResponse += " ";
			sResponse += "success";
		}
		else
		{	// Commands containing "listen" get the word "register" appended...
			if ( sResponse.indexOf( "listen" ) != -1 )
			{
				sResponse += " ";
				sResponse += REGISTER;
			}
			sResponse += "ed";
		}
		
		objClient.writeResponse( cmdInfo, sResponse );
	}
	
	/**
	 * Used instantiate a registration for the provided information.
	 * 
	 * @param cmdInfo   The command information that this action was spawned from.
	 * @param objClient The API client that is involved in the request.
	 * @param processor The command procesor that is responsible for this client.
	 * @param sOp       The requested operation; not used.
	 * @param sArg1     The event api command info, which if combinded with $sOp is equivalent to a notify call. 
	 * @param sArg2     The name of the handler class; "rallavex.api." is prepended to it.
	 * 
	 * @return true if the registration succeeded and the async handler was created
	 * 			or already existed, otherwise false.
	 */
	private boolean doRegisterWithAsyncHandlerCreate( CommandInfo cmdInfo,
												     IAPIClient objClient,
				                                     CommandProcessor processor,
				                                     String sOp,
				                                     String sArg1,
				                                     String sArg2 )
	{
		// Registration runs before the handler is created, and it has already written its success
		// response and added the autoexec entry. A reflection failure afterwards returns false,
		// but those effects are left in place.
		boolean bResult = false;
		
		try
		{
			// Register through the legacy path first; give up if that fails.
			if ( doRegistration( processor , cmdInfo , objClient , REGISTER, sArg1 ) )
			{
				// Create the event object key
				String sEventKey = APIAsyncSessionHandler.makeKey( sArg1 , objClient.getName() );
				// The check and the add happen under one lock, so a key never gets two handlers.
				synchronized( ms_asyncHandlers )
				{
					// Only create a handler if none exists for this key yet.
					if ( ms_asyncHandlers.indexOf( sEventKey ) < 0 )
					{
						// Now find the constructor, with the parameters below.
						Class asyncClass = Class.forName ( "rallavex.api." + sArg2 );
						// The Class objects are looked up once and then reused from the static
						// fields below.
						Class[]	signature = { iapiClientClass==null?(iapiClientClass=classForName("rallavex.api.IAPIClient")):iapiClientClass, //objClient
								commandInfoClass==null?(commandInfoClass=classForName("rallavex.api.CommandInfo")):commandInfoClass, //cmdinfo
						  		objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass /*the user supplied object*/ };
		
						// getConstructor finds only a public constructor with exactly this
						// (IAPIClient, CommandInfo, Object) signature. Otherwise
						// NoSuchMethodException is thrown, caught below, and false is returned.
						Constructor cons  = asyncClass.getConstructor(signature);
						if ( null != cons )
						{
							try
							{
								// destroy( sEventKey ) reaches the handler only if its key is made from
								// sArg1 as well: a command replayed from the autoexec list has the main
								// command "_execwithoutecho".
								cmdInfo.setMainCommand( sArg1 );
								// The user supplied object is null.
								Object[] params = {objClient, cmdInfo, null};
								
								// Only the key is stored, not the handler. The handler is later
								// reached through APIAsyncSessionHandler.destroy(key).
								APIAsyncSessionHandler async = 
									(APIAsyncSessionHandler) cons.newInstance(params);
								
								// Remember the handler so that it can be destroyed later.
								ms_asyncHandlers.add( sEventKey );
								
								bResult = true;
							}
							catch ( InstantiationException except )
							{
							}
							catch ( IllegalAccessException except )
							{
							}
							catch ( InvocationTargetException except )
							{
							}
						}
					}
					else
					{
						// An existing handler counts as success, and no second one is created.
						bResult = true;
					}
				}
			}
		}
		catch ( ClassNotFoundException except )
		{
		}
		catch ( NoSuchMethodException except )
		{
		}	
		
		return bResult;
	}
	
	/**
	 * Used to perform an async unregistration for the client and processor based on the 
	 * provided arguments.
	 * 
	 * @param cmdInfo   The command information that this action was spawned from.
	 * @param objClient The API client that is involved in the request.
	 * @param processor The command procesor that is responsible for this client.
	 * @param sOp       The requested operation; not used.
	 * @param sArg      The event api command info, which if combinded with $sOp is equivalent to a notify call.
	 * 
	 * @return boolean True on success, otherwise false.
	 */
	private boolean doUnregisterWithAsyncHandler( CommandInfo cmdInfo,
												  IAPIClient objClient,
												  CommandProcessor processor,
												  String sOp,
												  String sArg )
	{
		// Legacy unregistration must succeed first. After that the result is true whether or not a
		// handler key was found.
		boolean bResult = false;
		
		// Unregister through the legacy path first.
		if ( doUnregistration( processor, cmdInfo, objClient, UNREGISTER, sArg ) )
		{
			// Create the event object key
			String sEvent = APIAsyncSessionHandler.makeKey( sArg, objClient.getName() );
			
			// The handler cleanup is done here, versus in the
			// apieventregistrar or cmdProcessor.
			synchronized ( ms_asyncHandlers )
			{
				// removeAll drops every copy of the key before the handler is destroyed.
				if ( ms_asyncHandlers.indexOf( sEvent ) >= 0 )
				{
					// It is very highly unlikely that we will need to cleanup more than 1 object of this 
					// type from the vector.
					ms_asyncHandlers.removeAll( sEvent );
					
					// Now perform our cleanup....
					APIAsyncSessionHandler.destroy ( sEvent );
				}
				
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	/**
	 * Used to setup a future notification for an event.
	 * 
	 * @param processor The processor responsible for the request.
	 * @param cmdInfo   The contextual information about this request.
	 * @param client    The object behind the current request.
	 * @param sOp       The type of operation requested, either "register" or "notify".
	 * @param sArg      The event that notification is being requested for.
	 * 
	 * @return boolean True on success, otherwise false on an error.
	 */
	private boolean doRegistration( CommandProcessor processor,
								    CommandInfo      cmdInfo,
								    IAPIClient       client,
								    String           sOp,
								    String           sArg )
	{
		// Only "register" is legacy; "notify" is modern. The async path always passes REGISTER, so
		// it always uses legacy responses.
		boolean bRc = false;
		
		// Lazy references
		APIEventRegistrar registrar = processor.getEventRegistrar();
		// The following is required for saving legacy notification commands
		// to the autoexec cache list.
		boolean legacyMode = sOp.equals( REGISTER );
		
		// Determine if the request has already been setup.
		boolean isRegistered = 
			isCurrentlyRegistered( client, registrar, cmdInfo, sOp, sArg );

		// Async registrations are not passed on to the registrar.
		boolean isAsync = cmdInfo.getActionString().startsWith( "register-async" );
		
		// On success this same string is added to the autoexec list; doUnregistration removes it
		// again.
		String sAutoExecCmd = cmdInfo.substituteParamRefs( "_execwithoutecho $@" );
		
		// The registrar key is sOp and sArg joined with no separator, for example "notify" +
		// "callstatus" gives "notifycallstatus". Async requests skip the registrar. A duplicate
		// registration writes the dupe error, leaves autoexec unchanged, and returns false.
		if ( isRegistered == false )
		{
			// Current registerForEvent( event, client )...
			if (isAsync
					|| registrar.registerForEvent(sOp + sArg, client)) 
			{
				// Add the command to the autoexec cache
				APIUtils.modifyAutoExecList( client , sAutoExecCmd , true );
				// Write the success response...
				writeSuccessResponse( client , cmdInfo , legacyMode );
				// And flag as sucess!
				bRc = true;
			}
			else
			{
				client.writeResponse( cmdInfo , legacyMode ? 
						generateLegacyNotificationError( NOTIFY ): generateNotificationError( NOTIFY ) );
			}
		}
		else
		{	// Why bother trying to re-register.
			client.writeResponse
			( 
				cmdInfo, 
				registrar.getErrorDupeRegistrationRequest( sArg ) 
			);
		}
		
		return bRc;
	}//doRegistration()
	
	/**
	 * Used to clear an existing event registration.
	 * 
	 * @param cmdInfo   The command that initiated this action.
	 * @param client    The client making the this request.
	 * @param sOp       The opertion, which should be either unregister or nonotify.
	 * @param sArg      The event the client wishes to be unregistered for.
	 * 
	 * @return true on success, otherwise false.
	 */
	private boolean doUnregistration( CommandProcessor processor,
									  CommandInfo      cmdInfo,
									  IAPIClient       client,
									  String           sOp,
									  String           sArg )
	{
		// Modern and legacy registrations share this path; only sOp decides which table and
		// response style are used.
		boolean bRc = false;
		
		APIEventRegistrar registrar = processor.getEventRegistrar();
		String sAutoExecCmd         = cmdInfo.substituteParamRefs( "_execwithoutecho $@" );
		boolean legacyMode          = false;
		
		// The different operation types, modern vs. legacy needs to be setup accordingly.
		if ( sOp.equals( UNREGISTER ) )
		{
			legacyMode = true;
			sOp = REGISTER;
		}
		else
		{
			sOp = NOTIFY;
		}
		
		String sEvent    = sOp + sArg;
		
		// Determine if the request is unique or not
		boolean isRegistered = 
			isCurrentlyRegistered( client, registrar, cmdInfo, sOp, sArg );
		
		// Async unregistration skips the registrar, matching the async registration that never
		// reached it.
		boolean isAsync = cmdInfo.getActionString().startsWith( "unregister-async" );
		
		if ( isRegistered == true )
		{
			// Attempt an unregister...
			if( isAsync || registrar.unregisterForEvent(sEvent, client) )
			{
				// Turn the command back into its registering form so it matches the autoexec entry.
				if( sOp.equals( REGISTER ) )
					sAutoExecCmd = BigBadMama.replaceString( sAutoExecCmd, UNREGISTER, REGISTER );
				else
					sAutoExecCmd = BigBadMama.replaceString( sAutoExecCmd, NONOTIFY, NOTIFY );
			
				// Adjust the autoexec cache
				APIUtils.modifyAutoExecList( client, sAutoExecCmd, false );
				// Write the success response...
				writeSuccessResponse( client, cmdInfo, legacyMode );
				// And flag as sucess!
				bRc = true;
			}
			else
			{
				client.writeResponse
				( 
					cmdInfo,
					legacyMode ? 
							generateLegacyNotificationError( NONOTIFY ): generateNotificationError( NONOTIFY ) 
				);
			}
		}
		else
		{	// Nothing is registered to be removed.
			// Nothing registered means an error reply and false; the autoexec list is left alone.
			client.writeResponse
			( 
				cmdInfo, 
				registrar.getErrorNoActiveRegistration( sArg )	 
			);
		}
		
		return bRc;
	}//doUnregistration()
	
	/**
	 * Used to register a client for an event without adding the command to
	 * the autoexec list or writing a response.
	 * 
	 * @param processor The command processor responsible for the current request.
	 * @param cmdInfo   The command that provides the request data.
	 * @param client    The client object responsible for the current request.
	 * @param sOp       The request type, which should be either register or notify.
	 * @param sArg      The event being registered for.
	 * 
	 * @return boolean  True if a new registration was made, otherwise false.
	 */
	private boolean doNonPersistentRegistration ( CommandProcessor processor,
										  	      CommandInfo      cmdInfo,
										  	      IAPIClient       client,
										  	      String           sOp,
										  	      String           sArg )
	{
		boolean rc  = false;
		
		// Lazy reference
		APIEventRegistrar registrar = processor.getEventRegistrar();
		
		// Ensure that the $sArg isn't registered.
		if ( isCurrentlyRegistered( client, registrar, cmdInfo, sOp, sArg ) == false )
		{
			String sEvent    = sOp + sArg;
			
			rc = registrar.registerForEvent(sEvent,client);
		}
		
		return rc;
	}
	
	/**
	 * Destroys every async handler that belongs to <code>client</code>.
	 * 
	 * @param client The client that has been destroyed.
	 * 
	 * @return true if any handler was found for the client, otherwise false.
	 */
	public static boolean cleanupAnyAsyncHandlers( IAPIClient client )
	{
		// A null client returns false. Keys are matched by whether they end with the client's
		// name.
		boolean bRc = false;
		
		if( null != client )
		{
			String sName = client.getName();
			synchronized( ms_asyncHandlers )
			{
				for( int i = 0 ; i < ms_asyncHandlers.size() ; i++ )
				{
					
					String sKey = (String) ms_asyncHandlers.elementAt( i );
					
					if ( sKey.endsWith( sName ) )
					{
						// This will catch at least 1 hit, if not more.  So don't
						// immediately allow bRc to be negated.
						bRc = true;
						// It is very highly unlikely that we will need to cleanup more than 1 object of this 
						// type from the vector.
						ms_asyncHandlers.removeAll( sKey );
						i--;
						
						// Now perform our cleanup....
						APIAsyncSessionHandler.destroy ( sKey );
					}
				}
			}
		}
		
		return bRc;
	}
	
	/**
	 * Requests a class that has already been loaded by the runtime (or should have been loaded). 
	 *
	 * Note: this method is helpful for caching methods that request the same class with great frequency.
	 *
	 * @param className the name of the class to get.
	 *
	 * @return the class with the given name.
	 *
	 * @throws NoClassDefFoundError
	 */ 
	static Class classForName( String className )
	{
		try
		{
			// The checked exception is rethrown as NoClassDefFoundError, so this can be called
			// inside the expressions that fill the cached fields.
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new java.lang.NoClassDefFoundError( e.getMessage( ) );
		}
	}

	/**
	 * These are filled on the first register-async and reused after that.
	 */
	static Class iapiClientClass = null;
	static Class commandInfoClass = null;
	static Class objectClass = null;
		
}
