/*
 * Handles screen API commands: disabling or enabling all screens or named screens through
 * APIScreenControl, reporting disable status, sleeping and waking through ApiScreenListener, and
 * screen requests. A bare screen request reports the current screen. A request with one valid name
 * posts a goto message, and a ScreenGotoEvent writes the reply when the next screen message
 * arrives. onCommand and buildResponse share m_errorCount, which is reset at the start of each
 * command.
 */
package rallavex.api;

import java.text.MessageFormat;

import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.screens.ScreenManager;

final class ScreenCommands implements IAPICmdHandler
{
	//Command tokens
	private static final String DISABLE_ALL 	= "screendisableall";
	private static final String DISABLE_NONE	= "screendisablenone";
	private static final String DISABLE_SCREEN 	= "disablescreen";
	private static final String ENABLE_SCREEN   = "enablescreen";
	private static final String GET_STATUS 		= "screencontrolstatus";
	//Response results
	private static final String SUCCESS 		= "success";
	private static final String FAILED			= "failed";
	private static final String COMPLETED	= "completed";
	//screen goto
	private static final String SCREEN_REQUEST  = "screenrequest";
	private static final String SCREEN_SLEEP	= "sleep";
	private static final String SCREEN_WAKE		= "wake";
	
	/**
	 * Counts unknown names in the current disable or enable command; buildResponse reads it to
	 * choose success, completed or failed.
	 */
	private int m_errorCount;

	//Response formats
	private static final String FMT_ERR_BAD_SCREEN_NAME = "error: {0} screen \"{1}\" unknown";
	private static final String SCREEN_RSP_FORMAT = "screen: {0}";
	
	/* (non-API Javadoc)
	 * @see rallavex.api.IAPICmdHandler#onCommand(rallavex.api.CommandProcessor, rallavex.api.CommandInfo, rallavex.api.IAPIClient)
	 */
	public boolean onCommand( CommandProcessor processor,
					   		  CommandInfo cmdInfo,
					   		  IAPIClient objClient )
	{
		// Nothing sets this to false, so every action string counts as handled, including
		// unrecognised ones, which get no response at all.
		boolean bResult = true;
		// Resetting here keeps a previous command's errors from changing this command's summary.
		m_errorCount = 0;
		
		String sCmd = cmdInfo.getActionString();
		String sResponse = null;
		
		if( sCmd.equals( DISABLE_ALL ) )
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			objController.disableAll( true );
			sResponse = buildResponse( cmdInfo );
			objClient.writeResponse( cmdInfo, sResponse );
		}
		else if( sCmd.equals( DISABLE_NONE ) )
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			objController.disableAll( false );
			sResponse = buildResponse( cmdInfo );
			objClient.writeResponse( cmdInfo, sResponse );
		}
		else if( sCmd.equals( DISABLE_SCREEN ) )
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			String[] sScreenNames = cmdInfo.getParamsArray();
			
			// Each name is checked on its own: valid names are disabled even when others are
			// unknown, and each unknown name gets its own error line before the summary line.
			for( int i = 0; i < sScreenNames.length; i++ )
			{
				if( objController.isValidScreenName( sScreenNames[i] ) )
				{
					objController.disableScreen( true, sScreenNames[i] );
				}
				else
				{
					String sError = APIFormatter.format( FMT_ERR_BAD_SCREEN_NAME,
														 new String[] { cmdInfo.getMainCommand(), sScreenNames[i] } );
					objClient.writeResponse( cmdInfo, sError );
					++m_errorCount;
				}
			}//for:screenNames
			
			// For example, three names with one unknown give "completed", and three unknown names
			// give "failed".
			sResponse = buildResponse( cmdInfo );
			objClient.writeResponse( cmdInfo, sResponse );
		}
		else if( sCmd.equals( ENABLE_SCREEN ) )
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			String[] sScreenNames = cmdInfo.getParamsArray();
			
			for( int i = 0; i < sScreenNames.length; i++ )
			{
				if( objController.isValidScreenName( sScreenNames[i] ) )
				{
					objController.disableScreen( false, sScreenNames[i] );
				}
				else
				{
					String sError = APIFormatter.format( FMT_ERR_BAD_SCREEN_NAME,
														 new String[] { cmdInfo.getMainCommand(), sScreenNames[i] } );
					objClient.writeResponse( cmdInfo, sError );
					++m_errorCount;
				}
			}//for:screenNames

			sResponse = buildResponse( cmdInfo );
			objClient.writeResponse( cmdInfo, sResponse );

		}
		else if( sCmd.equals( GET_STATUS ) )
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			
			if( objController.areAllDisabled() == true )
			{
				// The names from getScreens(false) are the ones listed with the
				// "allwithexceptions" result.
				String[] sScreenNames = objController.getScreens( false );
				String sTemp = "";

				if ( null != sScreenNames && 0 < sScreenNames.length )
				{
					String[] sParams = { String.valueOf( sScreenNames.length ) };

					// The translated text is used as a MessageFormat pattern whose {0} is the name
					// count; the names then follow, each prefixed by ':', so two names x and y add
					// ":x:y".
					sResponse = processor.translateResult( GET_STATUS, "allwithexceptions" );
					sResponse = MessageFormat.format( sResponse, sParams );
					
					for ( int i = 0 ; i < sScreenNames.length ; ++i )
					{
						sTemp+= ':' + sScreenNames[ i ];
					}//for
					sResponse += sTemp;
				}
				else 
				{
					sResponse = processor.translateResult( GET_STATUS, "all" );
				}
				
			}//if:areAllDisabled
			else
			{
				// The names from getScreens(true) are listed under "some"; a null or empty array
				// gives "none".
				String[] sScreenNames = objController.getScreens( true );
				String sTemp = "";
				
				if ( null != sScreenNames && 0 < sScreenNames.length )
				{
					String[] sParams = { String.valueOf( sScreenNames.length ) };

					sResponse = processor.translateResult( GET_STATUS, "some" );
					sResponse = MessageFormat.format( sResponse, sParams );

					for ( int i = 0 ; i < sScreenNames.length ; ++i )
					{
						sTemp+= ':' + sScreenNames[ i ];
					}//for
					sResponse += sTemp;
				}
				else 
				{
					sResponse = processor.translateResult( GET_STATUS, "none" );
				}
			}//else
			objClient.writeResponse( cmdInfo, sResponse );
		}
		else if( sCmd.equals( SCREEN_REQUEST ) ) 
		{
			APIScreenControl objController = APIScreenControl.getInstance();
			String[] sScreenNames = cmdInfo.getParamsArray();
			
			// A parameter array holding a single empty string is treated as the bare command.
			if( sScreenNames.length == 1 && sScreenNames[0].equals( "" ) )
			{
				// Raw <screenrequest> command.  Return current Screen Name	
				String screenName = ScreenManager.getInstance().currentScreen();
				sResponse = APIFormatter.format( SCREEN_RSP_FORMAT, new String[] { screenName } );
				objClient.writeResponse( cmdInfo, sResponse );
			}
			else if( sScreenNames.length != 1 )
			{
				// Any count other than one reaches this message, not only counts above one.
				sResponse = APIFormatter.format( "error: {0}",
												 new String[] { "command has too many parameters" });
				objClient.writeResponse( cmdInfo, sResponse );
			}
			else if( objController.isValidScreenName( sScreenNames[0] ) )
			{
				MessageFactory mFactory = MessageFactory.getInstance();
				MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
				// The target name is passed through translateSpecialScreenNames, so "home" becomes
				// the current home screen.
				Message msg = mFactory.getMessage( 8, 
												   39,
												   translateSpecialScreenNames( sScreenNames[0] ) );
				
				//register an observer
				ScreenGotoEvent screenEvent = new ScreenGotoEvent ( this, objClient, cmdInfo, sScreenNames[0] );
				// Posting happens only after the ScreenGotoEvent constructor has subscribed, so
				// the listener is already in place when the screen message arrives; the reply is
				// written by that handler, not here.
				mRegistrar.post(msg);
			}
			else
			{
				// The {0} slot is left empty here, while the enable and disable errors fill it
				// with the main command.
				String sError = APIFormatter.format( FMT_ERR_BAD_SCREEN_NAME,
													 new String[] { "", sScreenNames[0] } );
				objClient.writeResponse( cmdInfo, sError );
			}
		}
		else if( sCmd.equals( SCREEN_SLEEP ) )
		{
			ApiScreenListener screenListener = ApiScreenListener.getInstance();
			screenListener.sleep();
			// Sleep and wake reply with the action string itself.
			objClient.writeResponse( cmdInfo, sCmd );
		}
		else if ( sCmd.equals( SCREEN_WAKE ) )
		{
			ApiScreenListener screenListener = ApiScreenListener.getInstance();
			screenListener.wake();
			objClient.writeResponse( cmdInfo, sCmd );
		}
		
		return bResult;
	}
	
	/**
	 *  Build the response string based on the errorCount member and the original
	 *  command name passed in.
	 * @param cmdInfo	the command information data
	 * @return the success response
	 */
	private String buildResponse( CommandInfo cmdInfo )
	{
		// The status starts as "success" and changes only when m_errorCount is not zero.
		String[] sTemp = { cmdInfo.getResponse(), SUCCESS };
		if ( 0 != m_errorCount )
		{
			// "failed" only when every parameter was an unknown name; partial errors give
			// "completed".
			if ( cmdInfo.getParamsArray().length == m_errorCount )
			{
				sTemp[1] = FAILED;
			}
			else
			{
				sTemp[1] = COMPLETED;
			}
		}
		return APIFormatter.format( "{0} {1}", sTemp  );
	}
	
	/**
	 * determine if passed string maps to a special system screen name
	 * @param sName name of the screen in question
	 * @return screen name to use to goto special screens
	 */
	private String translateSpecialScreenNames( String sName )
	{
		String sResponse = sName;
		// Only the exact name "home" is mapped; every other name passes through unchanged.
		if ( sName.equals( "home" ) )
		{
			sResponse = ScreenManager.getInstance().getCurrentHomeScreen();
		}
		return sResponse;
	}
	
	/**
	 * Helper class ...
	 *
	 * Waits for the next screen message, reports the requested screen name
	 * to the client and then unsubscribes.
	 */
	static private class ScreenGotoEvent extends APIAsyncSessionHandler
	{
		private final ScreenCommands screenCommands;
		public ScreenGotoEvent( ScreenCommands screenCommands,
								IAPIClient objClient, 
			    				CommandInfo cmdInfo,
			    				Object userSupplied)
		{
			super(objClient, cmdInfo, userSupplied);
			this.screenCommands = screenCommands;
			// Subscribing is the constructor's last step, so the fields are set before any message
			// can reach update.
			init();
		}
	
		public boolean doAction(Message aMsg)
		{
			// The reply uses the user data as given by onCommand, which is the requested name
			// before translation, so "home" is reported as "home".
			String sResponse = new StringBuffer().append("screen ").append( (String) m_userData ).toString();
				
			write(sResponse);
				
			MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
			// Unsubscribing from the same ids used in init makes the handler react to one message
			// only.
			mRegistrar.unsubscribe( 13, 75, this );
		
			return true;
		}
		
		public void update ( Message aMsg )
		{
			// The superclass update runs before doAction writes the reply and unsubscribes.
			super.update(aMsg);
			
			doAction( aMsg );
		}
		
		
	
		protected void init()
		{
			MessageRegistrar mRegistrar = MessageRegistrar.getInstance();
			mRegistrar.subscribe( 13, 75, this );
		}
	}//class ScreenGotoEvent
}
