/*
 * Decides whether a call may join the active conference and turns dial information into CallInfo
 * candidates, keeping the reason for a refusal as a language tag read through getLastErrorLangTag.
 * Outgoing dial info runs from allowedToAddConnection through validateInfo, the per-call-type
 * gates and the get...CallInfo builders, then alreadyConnectedTo, the connection limits and the
 * mixed-call rule, and is finally ordered by dial preferences or picked in a popup. Incoming
 * connections get a numeric verdict from allowedToAddIncomingConnection. One lazily built instance
 * registers as IErrorHandler and tracks the allowmixedcalls setting. The gates never overwrite the
 * duplicate-dial tags CANNOTDIALSAMENUMBERTWICE and CAUSE180, whose presence ends validation with
 * null.
 */
package rallavex.conference;

import java.util.Enumeration;

import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.SpeedData;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemSetting;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.interfaces.IErrorHandler;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Only getInstance creates the object, because the constructor is private. The checks share the
 * error tag field, so a refusal reason should be read before the next check on the same instance
 * runs.
 */
public final class ErrorHandler implements IMessageListener, IErrorHandler
{
	// member data
	private static final boolean DEBUG_OUTPUT = false;
	/**
	 * Stays null until the first getInstance call, which builds the handler and so subscribes it
	 * and publishes it in the interface store.
	 */
	private static ErrorHandler ms_instance   = null;
	/**
	 * Mirrors the allowmixedcalls setting. It is loaded in the constructor and rewritten by
	 * update. While it is false, both allowMixedCalls overloads reject call types that do not
	 * match the active conference.
	 */
	private boolean             m_allowMixedDialing = false;
	/**
	 * Language tag of the most recent refusal, or null after a check that passed. Methods clear it
	 * on success and overwrite it on failure. CANNOTDIALSAMENUMBERTWICE and CAUSE180 are left in
	 * place, so a duplicate-dial reason is what the caller finally sees.
	 */
	private String              m_lastLanguageErrorTag = null;
	/**
	 * Lets autoAreaCode add its country-code alternative only once per addValidVideoCalls pass. It
	 * is set when the alternative is built and reset at the end of that pass.
	 */
	private boolean             m_autoAreaCodeDone = false;

	/**
	 * Runs once, from getInstance. It subscribes to config updates and places the handler in the
	 * interface store under IErrorHandler.
	 */
	private ErrorHandler( )
	{
		// The value is read before doSubscribe, so update messages that arrive afterwards
		// overwrite this initial value.
		m_allowMixedDialing = ConfigurationManager.getInstance( ).getConfigVarBoolean( "allowmixedcalls" );
		doSubscribe( );
		// Set ourself on the interface store for IErrorHandler
        InterfaceStore.getInstance( ).set( "IErrorHandler", this );
	}
	
	/**
	 * Synchronized so that concurrent first callers cannot build two handlers. Two handlers would
	 * each subscribe to config updates and each overwrite the IErrorHandler entry.
	 */
	public synchronized static ErrorHandler getInstance( )
	{
		if( null == ms_instance )
		{
			ms_instance = new ErrorHandler( );
		}
		
		return( ms_instance );
	}

	/**
	 ** IMessageListener methods
	 **/
	
	 public void doSubscribe( )
	 {
		// Only the allowmixedcalls key is subscribed. update acts on identifier 19 messages that
		// carry that key.
		MessageRegistrar.getInstance( ).subscribeConfigUpdate( "allowmixedcalls",  this );
	}

	public void doUnsubscribe( )
	{
		// Must name the same key and listener as doSubscribe for the registration to be removed.
		MessageRegistrar.getInstance( ).unsubscribeConfigUpdate( "allowmixedcalls", this );
	}

	/**
	 * Returns the value kept current by update, not a fresh read of the configuration.
	 */
	public final boolean allowMixedDialing( )
	{
		return( m_allowMixedDialing );
	}
	
	/**
	 * Null means the last check that touched the tag passed or cleared it. Callers read this right
	 * after an allowedTo... call to explain a refusal.
	 */
	public String getLastErrorLangTag( )
	{
		return( m_lastLanguageErrorTag );
	}
	
	/**
	 * Lets other code set or clear the reason; the next check may overwrite it. A duplicate-dial
	 * tag set here makes allowedToAddConnection(int) refuse.
	 */
	public void setLastErrorLangTag( String errorTag )
	{
		m_lastLanguageErrorTag = errorTag;
	}

	/**
	 * Returns 1 to allow the call, 2 to refuse it, or the 3 or 4 verdict from
	 * anyUserSetRestrictions; a null or inactive connection skips every check and gets 1. The
	 * checks run in this order: call type answerable, COD in progress, conference full, mixed call
	 * types, then the user's answer settings. The first failure returns at once with its tag set,
	 * except a call type that cannot be answered, which leaves the tag null.
	 */
	public int allowedToAddIncomingConnection( Connection conn )
	{
		CallHandler.getInstance( );
		// The default of 1 is what null or inactive connections receive.
		int                    rc=1;
		
		if( conn != null && conn.isActive( ) )
		{
			// Cleared so that a reason left by an earlier outgoing check is not reported for this
			// call.
			m_lastLanguageErrorTag = null;
			if( !callAnswerable( conn ) )
			{
				// We can't answer a call in the state we are in
				return( 2 );
			}
			
			if( ConferenceStats.getInstance( ).isConferenceCOD( ) )
			{
				m_lastLanguageErrorTag = "COD_INPROGRESS";
				return( 2 );
			}

			// With incoming set, both limits are raised by one. With a maximum of 4 endpoints and
			// 4 counted, an outgoing check is full but this one passes, since 4 is below 5.
			if( reachedMaximumConnection( conn.getConnectionType( ), true ) )
			{
				// report the meeting as full
				boolean       isMPEnabled    = ConfigurationManager.isMPKeyValid( );
				
		        // The tag depends on whether the MP key is valid: meeting full with it, MPNOKEY
		        // without it.
		        if( isMPEnabled )
		        {
		            m_lastLanguageErrorTag = "CANNOT_ADD_MEETING_FULL";
		        }
		        else
		        {
		        	m_lastLanguageErrorTag = "MPNOKEY";
		        }
				return( 2 );
			}

			// Now check to see if we are allowed to have mixed calls
			if( !allowMixedCalls( conn.getConnectionType( ) ) )
			{
				// allowMixedCalls(int) has already set NOMIXEDCALLS when it refuses.
				return( 2 );
			}

			// Finally apply the user's answer settings
			rc = anyUserSetRestrictions( conn );
		}

		// Only the default 1 or the answer-setting verdict reaches here; every refusal before it
		// returned 2.
		return( rc );
	}
	
	/**
	 * Walks the video call types in their listed order and returns the first nonempty address, or
	 * null. Type 0 uses the IP address, falling back to the extension. Type 1 uses the SIP
	 * address. Types 2 to 4 use ISDN number A, falling back to the IP address, with the extension
	 * appended after "##". Type 5 uses ISDN number A alone. For example, ISDN number 5551234 with
	 * extension 77 gives "5551234##77"; with no ISDN number or IP address it gives just "77".
	 */
	private String getForwardAddressFromVideoDialInfo( DialInfo dialInfoObj )
	{
		VideoCallInfo           videoCallInfo          = null;
		String                  forwardAddress         = null;
		String                  ext                    = null;
		int                     callType               = -1;
		PVector                 callTypes              = null;
		
		if( ( dialInfoObj != null ) )
		{
			videoCallInfo = dialInfoObj.getVideoCallInfo( );
			
			// Null video info or an empty call type list yields null.
			if( videoCallInfo != null && videoCallInfo.getCallTypes( ).size( ) > 0 )
			{
				callType = -1;
				
				callTypes = videoCallInfo.getCallTypes( );
			
				for( int i=0; i<callTypes.size( ); i++ )
				{
					callType = ((Integer)callTypes.get( i )).intValue( );

					switch( callType )
					{
						case 0:
							forwardAddress = videoCallInfo.getIPAddress( );
							if( forwardAddress == null || forwardAddress.length( )==0 )
							{
								forwardAddress = videoCallInfo.getExtension( );
							}
							break;

						case 1:
							forwardAddress = videoCallInfo.getSIPAddress( );
							break;

						case 2:
						case 3:
							forwardAddress = videoCallInfo.getISDNNumberA( );
						case 4:
							forwardAddress = videoCallInfo.getISDNNumberA( );
							if( forwardAddress == null || forwardAddress.length( )==0 )
							{
								forwardAddress = videoCallInfo.getIPAddress( );
							}
							ext = videoCallInfo.getExtension( );
							if( ext != null && ext.length( ) > 0 )
							{
								if( forwardAddress != null && forwardAddress.length( ) > 0 )
								{
									forwardAddress = forwardAddress + "#" + "#" + ext;
								}
								else
								{
									forwardAddress = ext;
								}
							}
							break;

						case 5:
							forwardAddress = videoCallInfo.getISDNNumberA( );
							break;

						default:
							break;
					}

					// An empty result moves on to the next call type; the first nonempty address
					// ends the walk.
					if( forwardAddress == null || forwardAddress.length( ) <= 0 )
					{
						continue;
					}
					else
					{
						break;
					}
				}
		
				callTypes = null;
			}
		
			videoCallInfo = null;
		}
		
		return( forwardAddress );
	}

	/**
	 * Same walk over the audio call types. Type 6 takes the ISDN voice number, 7 the first POTS
	 * number, 8 the VTX number and 10 the first SIP speakerphone number. Any other type
	 * contributes nothing and the next is tried.
	 */
	private String getForwardAddressFromAudioDialInfo( DialInfo dialInfoObj )
	{
		AudioCallInfo           audioCallInfo          = null;
		String                  forwardAddress         = null;
		int                     callType               = -1;
		PVector                 callTypes              = null;
		PVector                 potsNumbers            = null;
		PVector                 sipNumbers             = null;
		
		if( ( dialInfoObj != null ) )
		{
			audioCallInfo = dialInfoObj.getAudioCallInfo( );
			
			if( audioCallInfo != null && audioCallInfo.getCallTypes( ).size( ) > 0 )
			{
				callType = -1;
				
				callTypes = audioCallInfo.getCallTypes( );
			
				for( int i=0; i<callTypes.size( ); i++ )
				{
					callType = ((Integer)callTypes.get( i )).intValue( );

					switch( callType )
					{
						case 6:
							forwardAddress = audioCallInfo.getISDNVoiceNumber( );
							break;

						case 7:
							potsNumbers = audioCallInfo.getPOTSNumbers( );
							// Only the first POTS number is used as the forward address; later
							// entries are ignored.
							if( potsNumbers != null && potsNumbers.size( ) > 0 )
							{
								forwardAddress = (String)potsNumbers.get( 0 );
							}
							potsNumbers = null;
							break;

						case 8:
							forwardAddress = audioCallInfo.getVTXNumber( );
							break;

						case 10:
							sipNumbers = audioCallInfo.getSIPSpeakerPhoneNumbers( );
							if( sipNumbers != null && sipNumbers.size( ) > 0 )
							{
								forwardAddress = (String)sipNumbers.get( 0 );
							}
							sipNumbers = null;

						default:
							break;
					}

					if( forwardAddress == null || forwardAddress.length( ) <= 0 )
					{
						continue;
					}
					else
					{
						break;
					}
				}
		
				callTypes = null;
			}
		
			audioCallInfo = null;
		}
		
		return( forwardAddress );
	}

	/**
	 * Scans the dial info entries in order and returns the first nonempty forward address. It
	 * returns null when the array is null or empty, or when no entry yields an address. Connection
	 * type 104 reads the video side, 105 the audio side, and 102 whichever side the preferred
	 * connection type names. Null entries and other connection types are skipped.
	 */
	public String getForwardAddress( DialInfo[] dialInfoObjects )
	{
		String                  forwardAddress         = null;
		DialInfo                dialInfoObj            = null;
		boolean                 found                  = false;

		if( (dialInfoObjects != null) && (dialInfoObjects.length > 0 ) )
		{
			// get the dial info objects out of the message
			for( int i=0; i<dialInfoObjects.length; i++ )
			{
				dialInfoObj = dialInfoObjects[ i ];

				if( dialInfoObj != null )
				{
					switch( dialInfoObj.getConnectionType( ) )
					{
						case 102:
							{
								// Preferred type 0 means the video side and 1 the audio side; any
								// other value yields nothing for this entry.
								int connectionType = CallHandler.getInstance( ).getPreferredConnectionType( ); 

								switch( connectionType )
								{
									case 0:
										forwardAddress = getForwardAddressFromVideoDialInfo( dialInfoObj );
										break;

									case 1:
										forwardAddress = getForwardAddressFromAudioDialInfo( dialInfoObj );
										break;

									default:
										break;
								}
							}
							break;

						case 104:
							forwardAddress = getForwardAddressFromVideoDialInfo( dialInfoObj );
							break;

						case 105:
							forwardAddress = getForwardAddressFromAudioDialInfo( dialInfoObj );
							break;

						default:
							break;
					}

					// Stops at the first entry that produced an address.
					if( forwardAddress == null || forwardAddress.length( ) <= 0 )
					{
						continue;
					}
					else
					{
						break;
					}
				}

				dialInfoObj = null;
			}
		}
	
		return( forwardAddress );
	}

	/**
	 * Connection-type version of the outgoing check; returns true when a new connection of that
	 * type may be added. It refuses when a COD conference is in progress, when the outgoing limits
	 * are reached, or when mixed types are not allowed, and sets the matching tag. Checking stops
	 * at the first refusal.
	 */
	public boolean allowedToAddConnection( int connectionType )
	{
		boolean bRC=true;

		// check if conference is on cod
		if( ConferenceStats.getInstance( ).isConferenceCOD( ) )
		{
			m_lastLanguageErrorTag = "COD_INPROGRESS";
			// The later checks are skipped through bRC rather than by returning, so the
			// duplicate-dial test below still runs.
			bRC = false;
		}

		// If we have reached maximum connections don't do anything
		if( bRC && reachedMaximumConnection( connectionType, false ) )
		{
			// report the meeting as full
			boolean       isMPEnabled    = ConfigurationManager.isMPKeyValid( );
			
	        if( isMPEnabled )
	        {
	            m_lastLanguageErrorTag = "CANNOT_ADD_MEETING_FULL";
	        }
	        else
	        {
	        	m_lastLanguageErrorTag = "MPNOKEY";
	        }
	        bRC = false;
		}
		
		if( bRC )
		{
			// Finally check if we can have a mixed call
			if( !allowMixedCalls( connectionType ) )
			{
				bRC = false;
			}
		}

		// Special case for which you can add the same number and extension on
		// misdialing. Will give the connection the same number and extension
		// as an existing one
		if( m_lastLanguageErrorTag == "CANNOTDIALSAMENUMBERTWICE" ||
			m_lastLanguageErrorTag == "CAUSE180" )
		{
			// The tag is not cleared on entry. A duplicate-dial reason recorded by an earlier dial
			// info validation therefore still makes this return false, even when every check above
			// passed.
			bRC = false;
		}

		return( bRC );
	}

	/**
	 * Returns the CallInfo candidates that may be dialed for this dial info, or null with the
	 * reason in the tag. validateInfo builds the candidates, then the connection limits and the
	 * mixed-call rule trim them. With manual dialing they are returned as built, sorted for
	 * subsource 8, or reduced to the one the user picks. Otherwise setOrder sorts them by the dial
	 * preferences.
	 */
	public PVector allowedToAddConnection( DialInfo dialInfoObj )
	{
		PVector                validCallInfo          = null;   	
		ConferenceStats        confStats              = ConferenceStats.getInstance( );
		boolean                isMPEnabled            = false;	

		if( dialInfoObj != null )
		{
			// Cleared so that only reasons raised by this dial info are reported.
			m_lastLanguageErrorTag = null;

			// check if conference is on cod
			if( confStats.isConferenceCOD( ) )
			{
				m_lastLanguageErrorTag = "COD_INPROGRESS";
				return( null );
			}

			// what do we have?
			validCallInfo = validateInfo( dialInfoObj );
			
			// An empty list normally means no usable call type and reports CAUSE2SHORT. A
			// duplicate-dial reason set during validation is kept instead, because it is more
			// specific.
			if( validCallInfo == null || validCallInfo.size( ) <= 0 )
			{
				// Special case for which you can add the same number and extension on
				// misdialing. Will give the connection the same number and extension
				// as an existing one
				if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
						m_lastLanguageErrorTag != "CAUSE180" )
				{
					// No valid call type
					m_lastLanguageErrorTag = "CAUSE2SHORT";
				}
				
				return( null );
			}
			else
			{
				m_lastLanguageErrorTag = null;
			}

			// If we have reached maximum connections don't do anything
			validCallInfo = reachedMaximumConnection( validCallInfo );
			
			// reachedMaximumConnection rejected every candidate, so the meeting is reported full,
			// or MPNOKEY without a valid MP key.
			if( validCallInfo == null || validCallInfo.size( ) <= 0 )
			{
				// report the meeting as full
				isMPEnabled = ConfigurationManager.isMPKeyValid( );
				
		        if( isMPEnabled )
		        {
		            m_lastLanguageErrorTag = "CANNOT_ADD_MEETING_FULL";
		        }
		        else
		        {
		        	m_lastLanguageErrorTag = "MPNOKEY";
		        }
				
				return( null );
			}
			else
			{
				m_lastLanguageErrorTag = null;
			}

			// Finally check if we can have a mixed call
			validCallInfo = allowMixedCalls( validCallInfo );
		}
		
		// In manual dialing the user, not the preference lists, decides which call type is used.
		if( ConfigurationManager.getInstance( ).getConfigVar( "dialingmethod" ).equals( "Manual" ) )
		{
			// Multisite dial info bypasses both sorting and selection.
			if( dialInfoObj.isPartOfMultisite( ) )
			{
				// part of multi site connect ignore mode
				return( validCallInfo );
			}

			// When the call type is already fixed (connection type 106) or is AUTO, no selection
			// popup is shown. Only subsource type 8 still has its candidates sorted.
			if( dialInfoObj.getConnectionType( ) == 106 ||
					dialInfoObj.getSpecifiedCallType( ) == CallType.AUTO )
			{
				// call type already specified or automatic: no selection popup
				if( (dialInfoObj.getSubSourceType( ) == 8) )
				{
					return( setOrder( validCallInfo ) );
				}
				else
				{
					return( validCallInfo );
				}
			}
			else if( validCallInfo != null && validCallInfo.size( ) > 0 )
			{
				// A popup appears only when more than one candidate has a label. The list is then
				// emptied and refilled with the chosen candidate alone, so manual dialing returns
				// at most one entry, or an empty list when the choice matched nothing.
				CallInfo      callInfoObject = selectedCallInfo( validCallInfo );
				
				// The loop ends only once the list is empty, whatever each removeAll call removes.
				while( validCallInfo.size( ) > 0 )
				{
					validCallInfo.removeAll( validCallInfo.get( 0 ) );
				}
				
				if( callInfoObject != null )
				{
					validCallInfo.add( callInfoObject );
				}
				return( validCallInfo );
			}
			else
			{
				return( null );
			}
		}
		
		// Automatic dialing sorts the candidates; setOrder decides which ones survive.
		return( setOrder( validCallInfo ) );
	}
	
	/**
	 * Builds a new list ordered by the preferred connection type. Type 0 puts the video-preference
	 * ordering first and the audio-preference ordering after it, type 1 does the reverse, and any
	 * other value gives null. Only candidates whose call type string appears in a preference list
	 * survive. For example, with preferred type 0, a video preference of B then A and an audio
	 * preference of C, candidates A, C, B become B, A, C.
	 */
	private PVector setOrder( PVector validCallInfo )
	{
		PVector                rc                     = null;
		int                    connectionType         = -1;
		CallInfo               callInfo               = null;
	
		if( validCallInfo != null && validCallInfo.size( ) > 0 )
		{
			connectionType = CallHandler.getInstance( ).getPreferredConnectionType( );

			switch( connectionType )
			{
				case 0:
					rc =  getSortedVideoCalls( validCallInfo );
					// getSortedVideoCalls returns null only for a null input, which the size check
					// above excludes, so rc is non-null here.
					rc.addCollection( getSortedAudioCalls( validCallInfo ) );
					break;

				case 1:
					rc =  getSortedAudioCalls( validCallInfo );
					rc.addCollection( getSortedVideoCalls( validCallInfo ) );
					break;

				default:
					break;
			}
		}

		if( rc != null )
		{
			// The loop only traces the resulting order.
			for( int i=0; i<rc.size( ); i++ )
			{
				callInfo = (CallInfo)rc.get( i );
					
				if( callInfo != null )
				{
					Trace.traceInfo( this, "setOrder() : callType     = " + callInfo.getCallTypeString( ) );
				}
				
				callInfo = null;
			}
		}

		return( rc );
	}
	
	/**
	 * For each audio dial preference entry in turn, appends every candidate whose call type string
	 * matches it, ignoring case. Candidates the preference does not name are dropped. A null input
	 * gives null, and a missing or empty preference gives an empty list. A call type named twice
	 * in the preference appears twice in the result.
	 */
	private PVector getSortedAudioCalls( PVector validCallInfo )
	{
		PVector                rc                  = null;
		PVector                preference          = null;
		CallInfo               callInfo            = null;
		String                 callType            = null;
		String                 validCallType       = null;

		if( validCallInfo != null )
		{
			rc = new PVector( validCallInfo.size( ) );
	
			preference = ConfigurationChoice.getChoiceFromDat( "networkvoicedialpreference" );
			
			if( preference != null && preference.size( ) > 0 )
			{
				for( int i=0; i<preference.size( ); i++ )
				{
					callType = preference.toString( i );

					if( callType != null && callType.length( ) > 0 )
					{
						for( int j=0; j<validCallInfo.size( ); j++ )
						{
							callInfo = (CallInfo)validCallInfo.get( j );
			
							if( callInfo != null )
							{
								validCallType = callInfo.getCallTypeString( );
								
								if( validCallType != null && validCallType.equalsIgnoreCase( callType ) )
								{
									rc.add( callInfo );
								}
							}

							callInfo = null;
						}
					}
				}
			}

			preference = null;
		}
		
		return( rc );
	}

	/**
	 * Same ordering as getSortedAudioCalls, driven by the video dial preference. setOrder passes
	 * it all candidates, so audio ones survive here only if the video preference also names them.
	 */
	private PVector getSortedVideoCalls( PVector validCallInfo )
	{
		PVector                rc                  = null;
		PVector                preference          = null;
		String                 callType            = null;
		CallInfo               callInfo            = null;
		String                 validCallType       = null;

		if( validCallInfo != null )
		{
			rc = new PVector( validCallInfo.size( ) );

			preference = ConfigurationChoice.getChoiceFromDat( "networkvideodialpreference" );
			
			if( preference != null && preference.size( ) > 0 )
			{
				for( int i=0; i<preference.size( ); i++ )
				{
					callType = preference.toString( i );

					if( callType != null && callType.length( ) > 0 )
					{
						for( int j=0; j<validCallInfo.size( ); j++ )
						{
							callInfo = (CallInfo)validCallInfo.get( j );
			
							if( callInfo != null )
							{
								validCallType = callInfo.getCallTypeString( );
								if( validCallType != null && validCallType.equalsIgnoreCase( callType ) )
								{
									rc.add( callInfo );
								}
							}
							
							callInfo = null;
						}
					}
				}
			}

			preference = null;
		}
		
		return( rc );
	}

	/**
	 * Returns the single candidate to dial. With more than one labelled candidate, the user picks
	 * a call type in a popup and the first candidate of that type is returned. With one or no
	 * labels, the first candidate is returned without asking. Returns null for a null or empty
	 * list, or when the popup choice matches no candidate.
	 */
	private CallInfo selectedCallInfo( PVector validCallInfo )
	{
		CallInfo                callInfo              = null;
		CallInfo                tempCallInfo          = null;
		String                  displayText           = null;
		String[]                buttons               = null;
		int                     selectedOne           = -1;
		int                     index                 = -1;
		int                     buttonCount           = 0;

		if( validCallInfo != null && validCallInfo.size( ) > 0 )
		{
			buttons = new String[ validCallInfo.size( ) ];
			
			for( int i=0; i<validCallInfo.size( ); i++ )
			{
				tempCallInfo = (CallInfo)validCallInfo.get( i );
				
				if( tempCallInfo != null )
				{
					displayText = tempCallInfo.getCallTypeStringAsDisplayText( );
					// A null candidate leaves its label null, so it is not counted as a button
					// below.
					buttons[ i ] = displayText;
				}
			}
			
			// Now see how many buttons we actually have
			for( int j=0; j<buttons.length; j++ )
			{
				if( buttons[ j ] != null && buttons[ j ].length( ) > 0 )
				{
					buttonCount++;
				}
			}
			
			// Two candidates with the same label count as two buttons, so the popup still appears
			// even though showCallTypeSelectionPopup merges them into one button.
			if( buttonCount > 1 )
			{
				selectedOne  = showCallTypeSelectionPopup( buttons );
				
				// Now iterate over the returned call types
				for( index = 0; index<validCallInfo.size( ); index++ )
				{
					tempCallInfo = (CallInfo)validCallInfo.get( index );
				
					// Null candidates are skipped. A selection of -1 matches no call type, which
					// leaves index equal to the list size.
					if( tempCallInfo != null )
					{
						// selection 3 is served by a call of type 2
						if( selectedOne == 3 )
						{
							if( tempCallInfo.getCallType( )  == 2 )
							{
								break;
							}
						}
						else if( selectedOne == tempCallInfo.getCallType( ) )
						{
							break;
						}
					}
				}
				
				// When no candidate matched, index equals the list size and null is returned.
				if( index < validCallInfo.size( ) )
				{
					callInfo = (CallInfo)validCallInfo.get( index );
				}
			}
			else
			{
				// With at most one labelled button, the first candidate is taken, even if the
				// labelled one sits later in the list.
				callInfo = (CallInfo)validCallInfo.get( 0 );
			}
			
			buttons = null;
		}

		return( callInfo );
	}

	/**
	 * Returns true when the connection carries no stored password. Otherwise it asks the endpoint
	 * for authentication through answer("auth") and returns false. The connection must not be
	 * null.
	 */
	protected boolean allowConnectionInMCUCall( Connection conn )
	{
		boolean                rc                     = true;
		String                 value                  = null;
		
		value = conn.getStoredPassword( );
        if( value != null && value.length( ) > 0 )
        {
        	// We need to retrieve an authentication
        	rc = false;
        	Trace.traceDebug( this, "Need to ask endpoint for password" );
        	// The request is sent before false is returned, so the caller receives false after the
        	// endpoint has already been asked.
        	conn.answer( "auth" );
        }
        else
        {
        	rc = true;
        }

		return( rc );
	}

	/**
	 * Maps the user's answer settings to a verdict: 1 answers, 3 is do-not-disturb, 4 is no
	 * auto-answer. With no connections in the active conference the answersinglecall setting
	 * applies; otherwise answermultipointcall applies. Connection type 105 turns any value except
	 * do-not-disturb into "No", and a UI that is not ready forces do-not-disturb. A null
	 * connection gives 1.
	 */
	private final int anyUserSetRestrictions( Connection conn )
	{
		CallHandler.getInstance( );
		int             rc              = 1;
		ConferenceStats stats           = null;
		int             numberConnections = 0;
		String          autoAnswer        = null;

		if( conn != null )
		{
			stats = ConferenceStats.getInstance( );
	
			String[] currentConn = stats.getAllConnectionIDs( stats.getActiveConference( ) );
			// A null ID array counts as zero connections, so the single-call setting is used.
			numberConnections = currentConn != null ? currentConn.length : 0;

			boolean bAnswer = false;
			
			if( numberConnections == 0 )
			{
				autoAnswer = ConfigurationManager.getInstance( ).getConfigVar( "answersinglecall" ).toLowerCase( );

				// The business-hours rule applies only when the time server can be reached;
				// otherwise the setting is used as is.
				if( SystemSetting.canAccessTimeServer( ) )
				{
					if( ("Yes".equalsIgnoreCase( autoAnswer ))      &&
						ConfigurationManager.getInstance( ).getConfigVarBoolean( "businesshourapply" ) )
					{
						// The hours are parsed with atoi. For start 8 and stop 17, a call outside
						// the span PCalendar.isBusinessHours reports turns "Yes" into "No", giving
						// verdict 4.
						int startHr = rallavex.util.Math.atoi( ConfigurationManager.getInstance( ).getConfigVar( "businesshourstart" ) );
						int stopHr  = rallavex.util.Math.atoi( ConfigurationManager.getInstance( ).getConfigVar( "businesshourstop" ) );

						if( !PCalendar.isBusinessHours( startHr, stopHr ) )
						{
							autoAnswer = "No";
						}
					}
				}
			}
			else
			{
				autoAnswer  = ConfigurationManager.getInstance( ).getConfigVar( "answermultipointcall" ).toLowerCase( );
				// Do-not-disturb for multipoint calls returns 3 at once; the checks below could
				// only produce 3 again.
				if( "Do_Not_Disturb".equalsIgnoreCase( autoAnswer ) )
				{
					return( 3 );
				}
			}
	
			// For connection type 105, any setting other than do-not-disturb becomes "No". Such
			// calls are never auto-answered: the verdict is 4 unless the UI check below gives 3.
			if( 105 == conn.getConnectionType( ) && !"Do_Not_Disturb".equalsIgnoreCase( autoAnswer ) )
			{
				autoAnswer = "No";
			}
			
			// Overrides every earlier outcome, so a UI that is not ready always yields 3.
			if( SystemSetting.isUIReady( ) == false )
			{
				Trace.traceDebug( this, "System is not ready to receive calls, hanging up connection!" );
				autoAnswer = "Do_Not_Disturb";
			}

			// Now check the autoAnswer
			if( autoAnswer.equalsIgnoreCase( "Do_Not_Disturb" ) )
			{
				// Values other than do-not-disturb and "No", such as "yes", leave the verdict at
				// 1.
				rc = 3;
			}
			else if( autoAnswer.equalsIgnoreCase( "No" ) )
			{
				rc = 4;
			}
		}

		return( rc );
	}

	/**
	 * Builds the full candidate list by connection type. 104 tries the video call types, 105 the
	 * audio ones, 102 both in the preferred order, and 106 only the call type the dial info
	 * specifies. Returns null as soon as a builder pass leaves a duplicate-dial tag, and an empty
	 * list for other connection types. Clears the tag when at least one candidate was found.
	 */
	private PVector validateInfo( DialInfo dialInfoObject )
	{
		DialInfo               dialInfoObj            = dialInfoObject; 
		PVector                rc                     = null;
		PVector                calls                  = null;   
		int                    connectionType         = -1;

		if( dialInfoObj != null )
		{
			rc = new PVector( );
			
			switch( dialInfoObj.getConnectionType( ) )
			{
				case 102:
					{
						// Preferred type 0 tries video first and 1 tries audio first; any other
						// value leaves the list empty.
						connectionType = CallHandler.getInstance( ).getPreferredConnectionType( ); 

						switch( connectionType )
						{
							case 0:
								calls = addValidVideoCalls( dialInfoObj );

								// Special case for which you can add the same number and extension on
								// misdialing. Will give the connection the same number and extension
								// as an existing one
								if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
										m_lastLanguageErrorTag != "CAUSE180" )
								{
									rc.addCollection( calls );

									// Audio types are tried only when the video pass left no
									// duplicate-dial reason; the same guard protects every pass
									// below.
									calls = addValidAudioCalls( dialInfoObj );
									
									// Special case for which you can add the same number and extension on
									// misdialing. Will give the connection the same number and extension
									// as an existing one
									if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
											m_lastLanguageErrorTag != "CAUSE180" )
									{
										rc.addCollection( calls );
									}
									else
									{
										return( null );
									}
								}
								else
								{
									return( null );
								}
								break;

							case 1:
								calls = addValidAudioCalls( dialInfoObj );
								
								// Special case for which you can add the same number and extension on
								// misdialing. Will give the connection the same number and extension
								// as an existing one
								if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
										m_lastLanguageErrorTag != "CAUSE180" )
								{
									rc.addCollection( calls );

									calls = addValidVideoCalls( dialInfoObj );
									
									// Special case for which you can add the same number and extension on
									// misdialing. Will give the connection the same number and extension
									// as an existing one
									if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
											m_lastLanguageErrorTag != "CAUSE180" )
									{
										rc.addCollection( calls );
									}
									else
									{
										return( null );
									}
								}
								else
								{
									return( null );
								}
								break;

							default:
								break;
						}
					}
					break;

				case 104:
					calls = addValidVideoCalls( dialInfoObj );
					
					// Special case for which you can add the same number and extension on
					// misdialing. Will give the connection the same number and extension
					// as an existing one
					if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
							m_lastLanguageErrorTag != "CAUSE180" )
					{
						rc.addCollection( calls );
					}
					else
					{
						return( null );
					}
					break;

				case 105:
					calls = addValidAudioCalls( dialInfoObj );
					
					// Special case for which you can add the same number and extension on
					// misdialing. Will give the connection the same number and extension
					// as an existing one
					if( m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE" &&
							m_lastLanguageErrorTag != "CAUSE180" )
					{
						rc.addCollection( calls );
					}
					else
					{
						return( null );
					}
					break;
					
				case 106:
					calls = getSpecifiedCallInfo( dialInfoObj );
					// There is no tag check here, because getSpecifiedCallInfo drops
					// already-connected candidates itself instead of failing the whole dial info.
					rc.addCollection( calls );
					break;
					
				default:
					break;
			}

			calls   = null;
			dialInfoObj = null;
		}

		// A nonempty list clears reasons left by call types that failed while others succeeded.
		if( rc != null && rc.size( ) > 0 )
		{
			m_lastLanguageErrorTag = null;
		}
		
		return( rc );
	}

	/**
	 * Builds candidates for the one call type fixed in the dial info, using the same gates as
	 * validate. Single-result gates fill slot 0 of a ten-slot array; h320CallInfo, v35CallInfo and
	 * gateway323CallInfo replace it with their own two-slot array. AUTO builds every video and
	 * audio candidate and lets selectedCallInfo pick one, possibly through the popup. Each
	 * candidate that alreadyConnectedTo matches is dropped and leaves its tag set; the rest are
	 * returned.
	 */
	private PVector getSpecifiedCallInfo( DialInfo dialInfoObj )
	{
		VideoCallInfo          videoCallInfo          = null;
		AudioCallInfo          audioCallInfo          = null;
		CallInfo[]             callInfo               = null;
		PVector                rc                     = null;
		String                 number1                = null;
		String                 number2                = null;
		PVector                numbers                = null;
		
		if( dialInfoObj != null )
		{
			rc = new PVector( );
			
			callInfo = new CallInfo[ 10 ];
			
			switch( dialInfoObj.getSpecifiedCallType( ) )
			{
				case 0:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo[ 0 ]  = h323CallInfo( dialInfoObj, videoCallInfo );
					break;
					
				case 1:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo[ 0 ]  = sipCallInfo( dialInfoObj, videoCallInfo );
					break;

				case 2:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo     = h320CallInfo( dialInfoObj, videoCallInfo );
					break;
					
				case 3:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo     = v35CallInfo( dialInfoObj, videoCallInfo );
					break;
					
				case 4:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo = gateway323CallInfo( dialInfoObj, videoCallInfo );
					break;
					
				case 5:
					videoCallInfo = dialInfoObj.getVideoCallInfo( );
					callInfo[ 0 ]  = gateway320CallInfo( dialInfoObj, videoCallInfo );
					break;
	                
				case 6: 
					audioCallInfo = dialInfoObj.getAudioCallInfo( );
					callInfo[ 0 ]  = isdnVoiceCallInfo( dialInfoObj, audioCallInfo );
					break;
					
				case 7:
					audioCallInfo = dialInfoObj.getAudioCallInfo( );
					callInfo[ 0 ]  = potsCallInfo( dialInfoObj, audioCallInfo );
					break;
					
				case 8:
					audioCallInfo = dialInfoObj.getAudioCallInfo( );
					callInfo[ 0 ]  = vtxCallInfo( dialInfoObj, audioCallInfo );
					break;
					
				case 10:
					audioCallInfo = dialInfoObj.getAudioCallInfo( );
					callInfo[ 0 ]  = sipSpeakerPhoneCallInfo( dialInfoObj, audioCallInfo );
					break;
					
				case CallType.AUTO:
					{
						PVector calls = addValidVideoCalls( dialInfoObj );
						calls.addCollection( addValidAudioCalls( dialInfoObj ) );
						callInfo[ 0 ] = selectedCallInfo( calls );
					}
					break;
					
				default:
					break;
			}

			if( callInfo != null )
			{
				for( int i=0; i<callInfo.length; i++ )
				{
					if( callInfo[ i ] != null )
					{
						numbers = callInfo[ i ].getNumbers( );
						number1 = "";
						number2 = "";
						
						if( numbers != null && numbers.size( ) > 0 )
						{
							// Only one or two numbers are compared. With three or more, both stay
							// empty strings, and only the type and extension take part.
							switch( numbers.size( ) )
							{
								case 1:
									number1 = (String)numbers.get( 0 );
									break;
									
								case 2:
									number1 = (String)numbers.get( 0 );
									number2 = (String)numbers.get( 1 );
									break;
									
								default:
									break;
							}
						}
	
						if( alreadyConnectedTo( callInfo[ i ].getCallTypeString( ), number1, number2, callInfo[ i ].getExtension( ) ) )
						{
							callInfo[ i ] = null;
						}
						else
						{
							rc.add( callInfo[ i ] );
						}
						
						numbers = null;
					}
				}
		
				callInfo = null;
			}

			videoCallInfo = null;
			audioCallInfo = null;
		}
		
		return( rc );
	}

	/**
	 * Collects candidates for each video call type in the dial info by calling validate with
	 * connection type 104. Non-null entries are kept in call type order. A null dial info gives
	 * null; no video info or an empty type list gives an empty list. A null result from validate
	 * combined with a duplicate-dial tag ends the pass with null.
	 */
	private PVector addValidVideoCalls( DialInfo dialInfoObj )
	{
		VideoCallInfo          videoCallInfo          = null;
		CallInfo[]             callInfoObjects        = null;
		PVector                rc                     = null;
		PVector                callTypes              = null;

		if( dialInfoObj != null )
		{
			rc = new PVector( );
			
			callInfoObjects = null;
			
			videoCallInfo = dialInfoObj.getVideoCallInfo( );

			if( videoCallInfo != null && videoCallInfo.getCallTypes( ).size( ) > 0 )
			{
				callTypes = videoCallInfo.getCallTypes( );
				
				for( int i=0; i<callTypes.size( ); i++ )
				{
					callInfoObjects = validate( 104, ((Integer)callTypes.get( i )).intValue( ),
												dialInfoObj, videoCallInfo, null );
					
					if( callInfoObjects != null )
					{
						for( int j=0; j<callInfoObjects.length; j++ )
						{
							if( callInfoObjects[ j ] != null )
							{
								rc.add( callInfoObjects[ j ] );
								// Clearing the slot only drops the array's reference; the
								// candidate stays in rc.
								callInfoObjects[ j ] = null;
							}
						}
					}
					else
					{
						if( (m_lastLanguageErrorTag == "CANNOTDIALSAMENUMBERTWICE") ||
								(m_lastLanguageErrorTag == "CAUSE180") )
						{
							// Special case for which you can add the same number and extension on
							// misdialing. Will give the connection the same number and extension
							// as an existing one
							return( null );
						}
					}
					
					callInfoObjects = null;
				}

				callTypes = null;
				// Reset once all video types are processed. Within one pass only the first ISDN
				// candidate gets the country-code alternative, while the next dial info can get
				// one again.
				m_autoAreaCodeDone = false;
			}

			videoCallInfo = null;
		}
		
		return( rc );
	}

	/**
	 * Audio counterpart of addValidVideoCalls, validating each audio call type with connection
	 * type 105; it has no country-code state to reset.
	 */
	private PVector addValidAudioCalls( DialInfo dialInfoObj )
	{
		AudioCallInfo          audioCallInfo          = null;
		CallInfo[]             callInfoObjects        = null;
		PVector                rc                     = null;
		PVector                callTypes              = null;
		
		if( dialInfoObj != null )
		{
			rc = new PVector( );
			
			callInfoObjects = null;
			
			audioCallInfo = dialInfoObj.getAudioCallInfo( );

			if( audioCallInfo != null && audioCallInfo.getCallTypes( ).size( ) > 0 )
			{
				callTypes = audioCallInfo.getCallTypes( );
				
				for( int i=0; i<callTypes.size( ); i++ )
				{
					callInfoObjects = validate( 105, ((Integer)callTypes.get( i )).intValue( ),
							dialInfoObj, null, audioCallInfo );
					
					if( callInfoObjects != null )
					{
						for( int j=0; j<callInfoObjects.length; j++ )
						{
							if( callInfoObjects[ j ] != null )
							{
								rc.add( callInfoObjects[ j ] );
								callInfoObjects[ j ] = null;
							}
						}
					}
					else
					{
						if( (m_lastLanguageErrorTag == "CANNOTDIALSAMENUMBERTWICE") ||
								(m_lastLanguageErrorTag == "CAUSE180") )
						{
							// Special case for which you can add the same number and extension on
							// misdialing. Will give the connection the same number and extension
							// as an existing one
							return( null );
						}
					}
					
					callInfoObjects = null;
				}

				callTypes = null;
			}

			audioCallInfo = null;
		}
		
		return( rc );
	}

	/**
	 * Builds the direct IP candidate (call type 0). A nonempty IP address is dialed as the number.
	 * Without one, the extension is dialed through the gatekeeper if it passes isValidH320Number
	 * and a gatekeeper is detected and enabled. Otherwise returns null. The speed comes from the
	 * IP speed field, checked by getValidSpeed as h323.
	 */
	private CallInfo getH323CallInfo( VideoCallInfo videoCallInfo, boolean bPartOfMultisite )
	{
		CallInfo   callInfo         = null;
		String     speed            = null;
		String     ipAddress        = null;   // ip
		String     ipExtension      = null;   // ip extension 
		boolean    bValidIPAddress  = false;

		if( videoCallInfo != null )
		{
			ipAddress    = videoCallInfo.getIPAddress( );
			ipExtension  = videoCallInfo.getExtension( );
			
			// Any nonempty string counts as an address here; no format check is made.
			bValidIPAddress  = ((ipAddress!=null) && (ipAddress.length( )>0));


			// dial by ip address when one is given
			if( bValidIPAddress )
			{
				speed = videoCallInfo.getIPSpeed( );
				speed = getValidSpeed( speed, "h323", videoCallInfo.getIPAddress( ) );

				callInfo = new CallInfo( );
				callInfo.setCallType( 0 );
				callInfo.setNumber( ipAddress );
				callInfo.setOriginalNumber( ipAddress );
				callInfo.setSpeed( speed );
				callInfo.setPBXPrefixAdded( false );
			}
			else if( isValidH320Number( ipExtension ) && GatekeeperStatus.isGatekeeperDetected( ) && 
						GatekeeperStatus.gatekeeperEnabled( ) )
			{
				// dial by extension through the gatekeeper
				speed = videoCallInfo.getIPSpeed( );
				speed = getValidSpeed( speed, "h323", ipExtension );

				callInfo = new CallInfo( );
				callInfo.setCallType( 0 );
				// The number is null, so only the extension is dialed.
				callInfo.setNumber( null );
				callInfo.setOriginalNumber( null );
				callInfo.setExtension( ipExtension );
				callInfo.setSpeed( speed );
				callInfo.setPBXPrefixAdded( false );
			}
		}
		
		return( callInfo );
	}

	/**
	 * Builds the SIP candidate (call type 1) from the SIP address and extension whenever video
	 * info exists, without requiring a nonempty address. The speed is checked against the h323
	 * limits.
	 */
	private CallInfo getSIPCallInfo( VideoCallInfo videoCallInfo, boolean bPartOfMultisite )
	{
		CallInfo                callInfo              = null;
		String                  speed                 = null;

		if( videoCallInfo != null )
		{
			speed = videoCallInfo.getSIPSpeed( );
			speed = getValidSpeed( speed, "h323", videoCallInfo.getSIPAddress( ) );

			callInfo = new CallInfo( );
			callInfo.setCallType( 1 );
			callInfo.setNumber( videoCallInfo.getSIPAddress( ) );
			callInfo.setOriginalNumber( videoCallInfo.getSIPAddress( ) );
			callInfo.setExtension( videoCallInfo.getExtension( ) );
			callInfo.setSpeed( speed );
			callInfo.setPBXPrefixAdded( false );
		}
		
		return( callInfo );
	}

	/**
	 * Returns a two-slot array: the ISDN candidate (call type 2) in slot 0 and an optional
	 * country-code alternative in slot 1; both slots stay null when the number is invalid. Numbers
	 * get the slot's PBX prefix unless a COD call is being set up, number B defaults to A, and the
	 * speed goes through getValidSpeed. When the slot's interface reads 105, the speed selects a
	 * gateway prefix and postfix. A "direct" speed instead returns at once with empty numbers.
	 */
	private CallInfo[] getH320CallInfo( VideoCallInfo videoCallInfo, int slot, boolean bPartOfMultisite )
	{
		CallInfo        callInfos[]            = new CallInfo[2];
		String          isdnNumberA            = null;
		String          isdnNumberB            = null;
		String          orgSpeed               = null;
		String          speed                  = null;
		String          originalNumberA        = null;
		String          originalNumberB        = null;
		String          prePostFix[]           = null;
		boolean         prefixAdded            = false;
		int             orgSpeedInt            = 0;
		int             maxH320Speed           = 0;

		if( videoCallInfo != null )
		{
			isdnNumberA     = videoCallInfo.getISDNNumberA( );
			isdnNumberB     = videoCallInfo.getISDNNumberB( );
			orgSpeed        = videoCallInfo.getISDNSpeed( );
			
			originalNumberA = isdnNumberA;
			originalNumberB = isdnNumberB;
			prefixAdded     = false;
			
			if( !CallHandler.getInstance( ).isSettingUpCODCall( ) )
			{
				// if we are doing a cod call we need to keep the 
				// number exactly as specified. 
				isdnNumberA = updateISDNNumber( BigBadMama.removeDot( isdnNumberA ), slot );
			}
			
			// An empty B number reuses A after its prefix, so both numbers dial the same value.
			if( isdnNumberB == null || isdnNumberB.length( ) == 0 )
			{
				isdnNumberB = isdnNumberA;
			}	
			else 
			{
				if( !CallHandler.getInstance( ).isSettingUpCODCall( ) )
				{
					// if we are doing a cod call we need to keep the 
					// number exactly as specified. 
					isdnNumberB = updateISDNNumber( BigBadMama.removeDot( isdnNumberB ), slot );
				}
			}
		
			speed           = orgSpeed;

			speed = getValidSpeed( speed, "h320", isdnNumberA );
			rallavex.util.Math.atoiSpeed( speed );

			// Upper bound used below to decide which speed string selects the prefix entry.
			maxH320Speed = SystemSetting.getMaxH320Natively( );

			if( SystemSetting.getInterfaceEnum( slot ) == 105 )
			{
				// If the speed is less than MaxH320 dial using orignal speed field
				if( (speed != null) && (speed.length( ) > 0) )
				{
					// getValidSpeed gives "direct" for a V.35 direct connection. Such a candidate
					// dials no number and skips validation and the alternative.
					if( speed.equals( "direct" ) )
					{
						isdnNumberA = isdnNumberB  = "";
						
						CallInfo callInfo = new CallInfo( );
						callInfo.setNumber( isdnNumberA );
						callInfo.setNumber( isdnNumberB );
						callInfo.setCallType( 2 );
						callInfo.setSpeed( speed );
						callInfo.setPBXPrefixAdded( false );
						
						callInfos[ 0 ] = callInfo;
						return( callInfos );
					}

					orgSpeedInt = rallavex.util.Math.atoiSpeed( speed );
				}
					
				// orgSpeedInt stays 0 for an empty speed. When the validated speed is above 0 and
				// below the native maximum, the originally requested speed string selects the
				// prefix entry; otherwise the validated one does. For example, 256 with a maximum
				// of 384 uses the original string.
				if( orgSpeedInt > 0 && orgSpeedInt < maxH320Speed )
				{
					prePostFix = getGatewayPrePostFix( orgSpeed, 109, slot );
				}
				else
				{
					prePostFix = getGatewayPrePostFix( speed, 109, slot );
				}
				
				if( (prePostFix != null) && (prePostFix.length > 0) )
				{
					// getGatewayPrePostFix always returns two strings, empty when nothing is
					// configured, so this block always runs. Prefix "8" with postfix "" turns
					// 5551234 into 85551234.
					isdnNumberA = prePostFix[ 0 ] + isdnNumberA;
					if( prePostFix.length > 1 )
					{
						isdnNumberA += prePostFix[ 1 ];
					}
							
					// B is nonempty by now unless A was empty; in that case B takes A's prefixed
					// value.
					if( (isdnNumberB != null) && (isdnNumberB.length( ) > 0) )
					{
						isdnNumberB = prePostFix[ 0 ] + isdnNumberB;
						if( prePostFix.length > 1 )
						{
							isdnNumberB += prePostFix[ 1 ];
						}
					}
					else
					{
						isdnNumberB = isdnNumberA;
					}
				}
				
				prePostFix = null;
			}
		
			// An invalid number leaves both slots null, so the caller gets no ISDN candidate.
			if( BigBadMama.isValidH320Number( isdnNumberA ) )
			{
				// A number longer than the one originally given means a prefix was added. For
				// example, 5551234 becoming 95551234 sets the flag.
				if( isdnNumberA.length( ) > originalNumberA.length( ) )
				{
					prefixAdded = true;
				}

				CallInfo callInfo = new CallInfo( );
				callInfo.setCallType( 2 );
				callInfo.setNumber( isdnNumberA );
				callInfo.setNumber( isdnNumberB );
				callInfo.setOriginalNumber( originalNumberA );
				callInfo.setOriginalNumber( originalNumberB );
				callInfo.setSpeed( speed );
				callInfo.setPBXPrefixAdded( prefixAdded );
				
				callInfos[ 0 ] = callInfo;
				
				// alternate number with the country code prepended, if applicable
				callInfos[ 1 ] = autoAreaCode( isdnNumberA, null, null, speed );
				
				callInfo = null;
			}
		}

		return( callInfos );
	}

	/**
	 * Builds IP-gateway candidates (call type 4), each carrying the extension, which must pass
	 * isValidH320Number. When interface 0 reads 105, only a dotted IP address is used. Otherwise
	 * ISDN number A (with the h320 speed limit) and a dotted IP address (with the h323 limit) are
	 * each used when valid. Non-null candidates are packed from slot 0, so slot 1 is filled only
	 * when both exist.
	 */
	private CallInfo[] getGatewayH323CallInfo( VideoCallInfo videoCallInfo, boolean bPartOfMultisite )
	{
		CallInfo        callInfos[]            = new CallInfo[2];
		CallInfo        callInfo0              = null;
		CallInfo        callInfo1              = null;
		String          ext                    = null;
		String          number                 = null;
		String          speed                  = null;
		
		if( videoCallInfo != null )
		{
			number     = videoCallInfo.getISDNNumberA( );
			ext        = videoCallInfo.getExtension( );
			
			if( isValidH320Number( ext ) )
			{
				callInfo0 = null;
				callInfo1 = null;

				// Placeholder speed; every candidate built below replaces it.
				speed = "Auto";

				if( SystemSetting.getInterfaceEnum( 0 ) == 105 )
				{
					number = videoCallInfo.getIPAddress( );
					if( (number != null) && (number.length( ) > 0 ) && BigBadMama.isDotIPAddress( number ) )
					{
						speed = videoCallInfo.getIPSpeed( );
						speed = getValidSpeed( speed, "h323", number );
						callInfo0 = new CallInfo( );
						callInfo0.setCallType( 4 );
						callInfo0.setNumber( number );
						callInfo0.setOriginalNumber( number );
						callInfo0.setExtension( ext );
						callInfo0.setSpeed( speed );
						callInfo0.setPBXPrefixAdded( false );
					}
				}
				else
				{
					// add the network transport number if valid number
					if( (number != null) && (number.length( ) > 0) && isValidH320Number( number ) )
					{
						speed = videoCallInfo.getISDNSpeed( );
						speed = getValidSpeed( speed, "h320", number );
						callInfo0 = new CallInfo( );
						callInfo0.setCallType( 4 );
						callInfo0.setNumber( number );
						callInfo0.setOriginalNumber( number );
						callInfo0.setExtension( ext );
						callInfo0.setSpeed( speed );
						callInfo0.setPBXPrefixAdded( false );
					}
					
					// now add ip address if available
					number = videoCallInfo.getIPAddress( );
					if( (number != null) && (number.length( ) > 0) && BigBadMama.isDotIPAddress( number ) )
					{
						speed = videoCallInfo.getIPSpeed( );
						speed = getValidSpeed( speed, "h323", number );
						callInfo1 = new CallInfo( );
						callInfo1.setCallType( 4 );
						callInfo1.setNumber( number );
						callInfo1.setOriginalNumber( number );
						callInfo1.setExtension( ext );
						callInfo1.setSpeed( speed );
						callInfo1.setPBXPrefixAdded( false );
					}
				}

				// set the call infos
				if( callInfo0 != null )
				{
					callInfos[ 0 ] = callInfo0;
					if( callInfo1 != null )
					{
						callInfos[ 1 ] = callInfo1;
					}
				}
				else if( callInfo1 != null )
				{
					callInfos[ 0 ] = callInfo1;
				}

				callInfo0 = null;
				callInfo1 = null;
			}
		}

		return( callInfos );
	}

	/**
	 * Builds the H.320 gateway candidate (call type 5) when ISDN number A is nonempty, using the
	 * IP speed field with the h323 limits. Unless a COD call is being set up, both numbers have
	 * their dots removed and are wrapped in the gateway prefix and postfix for connection type 107
	 * on slot 0. The PBX flag is set when number A grew. The extension is cleared.
	 */
	private CallInfo getGatewayH320CallInfo( VideoCallInfo videoCallInfo, boolean bPartOfMultisite )
	{
		CallInfo  callInfo        = null;
		String    isdnNumberA     = null;
		String    isdnNumberB     = null;
		String    speed           = null;
		String    originalNumberA = null;
		String    originalNumberB = null;
		String    prePostFix[]    = null;
		boolean   prefixAdded     = false;

		if( videoCallInfo != null )
		{
			isdnNumberA     = videoCallInfo.getISDNNumberA( );
			isdnNumberB     = videoCallInfo.getISDNNumberB( );
			originalNumberA = isdnNumberA;
			originalNumberB = isdnNumberB;
			prefixAdded     = false;
			
			if( isdnNumberA != null && isdnNumberA.length( ) > 0 )
			{
				speed = videoCallInfo.getIPSpeed( );
				speed = getValidSpeed( speed, "h323", isdnNumberA );

				if( !CallHandler.getInstance( ).isSettingUpCODCall( ) )
				{
					prePostFix = getGatewayPrePostFix( speed, 107, 0 );
					// The lookup always yields two strings, empty when nothing is configured.
					// Prefix "7" with number 5551234 gives 75551234.
					if( (prePostFix != null) && (prePostFix.length > 1) )
					{
						isdnNumberA = prePostFix[ 0 ] + BigBadMama.removeDot( isdnNumberA )  + prePostFix[ 1 ];
						if( (isdnNumberB != null) && (isdnNumberB.length( ) > 0) )
						{
							isdnNumberB = prePostFix[ 0 ] + BigBadMama.removeDot( isdnNumberB )  + prePostFix[ 1 ];
						}
					}
					
					// determine if prefix added
					if( isdnNumberA.length( ) > originalNumberA.length( ) )
					{
						prefixAdded = true;
					}
				}
				
				callInfo = new CallInfo( );
				callInfo.setCallType( 5 );
				callInfo.setNumber( isdnNumberA );
				callInfo.setNumber( isdnNumberB );
				callInfo.setOriginalNumber( originalNumberA );
				callInfo.setOriginalNumber( originalNumberB );
				callInfo.setExtension( null );
				callInfo.setSpeed( speed );
				callInfo.setPBXPrefixAdded( prefixAdded );
				
				prePostFix = null;
			
			}
		}
		
		return( callInfo );
	}

	/**
	 * Builds the ISDN voice candidate (call type 6) at a fixed speed of "64". The number has its
	 * dots removed, gets the slot's PBX prefix, and must pass BigBadMama.isValidH320Number. With
	 * no number at all, subsource type 8 still gets a candidate without a number; other subsource
	 * types get null.
	 */
	private CallInfo getISDNVoiceCallInfo( AudioCallInfo audioCallInfo, int subSourceType, int slot )
	{
		CallInfo callInfo         = null;
		String   isdnVoiceNumberA = null;
		String   orgISDNVoiceNumber  = null;
		boolean  pbxPrefixAdded   = false;

		if( audioCallInfo != null )
		{
			orgISDNVoiceNumber = audioCallInfo.getISDNVoiceNumber( );
			isdnVoiceNumberA="";
			if( orgISDNVoiceNumber != null && orgISDNVoiceNumber.length( ) > 0 )
			{
				// updatePreFixNumber adds the prefix only to numbers longer than five characters.
				isdnVoiceNumberA = updateISDNNumber( BigBadMama.removeDot( orgISDNVoiceNumber ), slot );
			}
			
			if(  isdnVoiceNumberA != null && isdnVoiceNumberA.length( ) > 0  )
			{				
				if( BigBadMama.isValidH320Number( isdnVoiceNumberA ) )
				{
					pbxPrefixAdded = false;
					
					if(isdnVoiceNumberA.length( ) > orgISDNVoiceNumber.length( ))
					{
						pbxPrefixAdded = true;
					}
	
					callInfo = new CallInfo( );
					callInfo.setCallType( 6 );
					callInfo.setNumber( isdnVoiceNumberA );
					callInfo.setOriginalNumber( orgISDNVoiceNumber );
					callInfo.setExtension( null );
					callInfo.setSpeed( "64" );
					callInfo.setPBXPrefixAdded( pbxPrefixAdded );
				}
			}
			else // Allow AutoCall even if there is no phone number.
			{
				switch(subSourceType)
				{
					case 8:
					{
						callInfo = new CallInfo( );
						callInfo.setCallType( 6 );
						callInfo.setNumber( null );
						callInfo.setOriginalNumber( null );
						callInfo.setExtension( null );
						callInfo.setSpeed( "64" );
						callInfo.setPBXPrefixAdded( false );
	
						break;
					}
					default:
					    break;
				}
			}
		}
		
		return( callInfo );
	}

	/**
	 * Builds the POTS candidate (call type 7) from up to two numbers at speed "64". Each nonempty
	 * number gets the systemtelephoneprefix value in front and then has its dots removed. Three or
	 * more numbers leave potsNum1 null and produce no candidate. An empty list gives a candidate
	 * without numbers for subsource type 8 only.
	 */
	private CallInfo getPOTSCallInfo( AudioCallInfo audioCallInfo, int subSourceType )
	{
		CallInfo callInfo        = null;
		String   potsNum1        = null;
		String   potsNum2        = null;
		String   orgPotsNum1     = null;
		String   orgPotsNum2     = null;
		boolean  pbxPrefixAdded  = false;
		PVector  potsNumbers     = null;

		if( audioCallInfo != null )
		{
			potsNumbers = audioCallInfo.getPOTSNumbers( );
			
			if( potsNumbers != null && potsNumbers.size( ) > 0 )
			{
				switch( potsNumbers.size( ) )
				{
					case 1:
						orgPotsNum1 = potsNum1 = (String)potsNumbers.get( 0 );
						if( potsNum1 != null && potsNum1.length( ) > 0 )
						{
							// With prefix 9, 5551234 becomes 95551234, which is longer than the
							// original and sets the PBX flag.
							potsNum1 = BigBadMama.removeDot( ConfigurationManager.getInstance( ).getConfigVar( "systemtelephoneprefix" ) +
															 potsNum1 ); // add pots prefix to the system number
						}
						break;
						
					case 2:
						orgPotsNum1 = potsNum1 = (String)potsNumbers.get( 0 );
						orgPotsNum2 = potsNum2 = (String)potsNumbers.get( 1 );
						
						if( potsNum1 != null && potsNum1.length( ) > 0 )
						{
							potsNum1 = BigBadMama.removeDot( ConfigurationManager.getInstance( ).getConfigVar( "systemtelephoneprefix" ) +
															 potsNum1 ); // add pots prefix to the system number
						}
						
						if( potsNum2 != null && potsNum2.length( ) > 0 )
						{
							potsNum2 = BigBadMama.removeDot( ConfigurationManager.getInstance( ).getConfigVar( "systemtelephoneprefix" ) +
															 potsNum2 ); // add pots prefix to the system number
						}
						break;
						
					default:
						break;
				}
				// potsNum1 is null when the list has more than two entries or its first entry is
				// null.
				if( potsNum1 != null )
				{
					pbxPrefixAdded = false;

					if( potsNum1.length( ) > orgPotsNum1.length( ) )
					{
						pbxPrefixAdded = true;
					}

					callInfo = new CallInfo( );
					callInfo.setCallType( 7 );
					callInfo.setNumber( potsNum1 );
					callInfo.setNumber( potsNum2 );
					callInfo.setOriginalNumber( orgPotsNum1 );
					callInfo.setOriginalNumber( orgPotsNum2 );
					callInfo.setExtension( null );
					callInfo.setSpeed( "64" );
					callInfo.setPBXPrefixAdded( pbxPrefixAdded );

					potsNumbers = null;
				}
			}
			else // Allow AutoCall even if there is no phone number.
			{
				switch(subSourceType)
				{
					case 8:
					{
						callInfo = new CallInfo( );
						callInfo.setCallType( 7 );
						callInfo.setNumber( null );
						callInfo.setOriginalNumber( null );
						callInfo.setExtension( null );
						callInfo.setSpeed( "64" );
						callInfo.setPBXPrefixAdded( false );
	
						break;
					}
					default:
					    break;
				}                
    		
			}

		}

		return( callInfo );
	}

	/**
	 * Builds the VTX candidate (call type 8) at speed "64". The VTX number has its dots removed
	 * and gets the configured conference-phone prefix, subject to the more-than-five-characters
	 * rule of updatePreFixNumber. With no number, a candidate without a number is built for
	 * subsource type 7, whereas the other audio builders use 8.
	 */
	private CallInfo getVTXCallInfo( AudioCallInfo audioCallInfo, int subSourceType )
	{
		CallInfo callInfo       = null;
		String   vtxNum         = null;
		String   orgNumber      = null;
		boolean  pbxPrefixAdded = false;
		
		if( audioCallInfo != null )
		{
			vtxNum = audioCallInfo.getVTXNumber( );
			
			if( null != vtxNum && vtxNum.length( ) > 0 )
			{
				orgNumber = vtxNum;
				vtxNum = updatePreFixNumber( BigBadMama.removeDot( orgNumber ), "polycomconferencephoneprefix" );
				
				if( vtxNum.length( ) > orgNumber.length( ) )
				{
					pbxPrefixAdded = true;
				}

				callInfo = new CallInfo( );
				callInfo.setCallType( 8 );
				callInfo.setNumber( vtxNum );
				callInfo.setOriginalNumber( orgNumber );
				callInfo.setExtension( null );
				callInfo.setSpeed( "64" );
				callInfo.setPBXPrefixAdded( pbxPrefixAdded );
			}
			else // Allow AutoCall even if there is no phone number.
			{
				switch(subSourceType)
				{
					case 7:
					{
						callInfo = new CallInfo( );
						callInfo.setCallType( 8 );
						callInfo.setNumber( null );
						callInfo.setOriginalNumber( null );
						callInfo.setExtension( null );
						callInfo.setSpeed( "64" );
						callInfo.setPBXPrefixAdded( false );
	
						break;
					}
					default:
					    break;
				}
				
			}
		}
		
		return( callInfo );
	}

	/**
	 * Builds the SIP speakerphone candidate (call type 10) with the whole list of numbers,
	 * unmodified, at speed "64". With no numbers, only subsource type 8 gets a candidate without
	 * numbers.
	 */
	private CallInfo getSIPSpeakerPhoneCallInfo( AudioCallInfo audioCallInfo, int subSourceType )
	{
		CallInfo callInfo = null;
		PVector  numbers  = null;
		
		if( audioCallInfo != null )
		{
			numbers = audioCallInfo.getSIPSpeakerPhoneNumbers( );

			if( numbers != null && numbers.size( ) > 0 )
			{
				callInfo = new CallInfo( );
				callInfo.setCallType( 10 );
				callInfo.setNumbers( numbers );
				callInfo.setOriginalNumbers( numbers );
				callInfo.setExtension( null );
				callInfo.setSpeed( "64" );
				callInfo.setPBXPrefixAdded( false );

				numbers = null;
			}
			else // Allow AutoCall even if there is no phone number.
			{
				switch(subSourceType)
				{
					case 8:
					{
						callInfo = new CallInfo( );
						callInfo.setCallType( 10 );
						callInfo.setNumber( null );
						callInfo.setOriginalNumber( null );
						callInfo.setExtension( null );
						callInfo.setSpeed( "64" );
						callInfo.setPBXPrefixAdded( false );
	
						break;
					}
					default:
					    break;
				}	
			}
		}
		
		return( callInfo );
	}

	/**
	 * Builds the candidates for one call type through its gate method and drops them if they reach
	 * an existing endpoint. Connection type 104 accepts call types 0 to 5; 105 accepts 6, 7, 8 and
	 * 10, and type 11 builds nothing. The result always has two slots; the second is used only by
	 * the ISDN and IP-gateway builders.
	 */
	private CallInfo[] validate( int connectionType, int callType, DialInfo dialInfoObj, VideoCallInfo videoCallInfo, AudioCallInfo audioCallInfo )
	{
		CallInfo        callInfo[]             = { null, null };
		String          extension              = null;		// single call extension
		String          number1                = null; 	    // dial into number 1 
		String          number2                = null; 		// dial into number 2
		String          errorMessage           = null;
		boolean         showErrorMessage       = false;
		boolean         fallUnderDefault       = false;
		PVector         numbers                = null;

		if( dialInfoObj != null )
		{
			switch( connectionType )
			{
				case 104:
					switch( callType )
					{
						case 0:
							callInfo[ 0 ] = h323CallInfo( dialInfoObj, videoCallInfo );
							break;
							
						case 1:
							callInfo[ 0 ] = sipCallInfo( dialInfoObj, videoCallInfo );
							break;

						case 2:
							callInfo = h320CallInfo( dialInfoObj, videoCallInfo );
							break;
							
						case 3:
							callInfo = v35CallInfo( dialInfoObj, videoCallInfo );
							break;
							
						case 4:
							callInfo = gateway323CallInfo( dialInfoObj, videoCallInfo );
							break;
							
						case 5:
							callInfo[ 0 ] = gateway320CallInfo( dialInfoObj, videoCallInfo );
							break;
							
						default:
							fallUnderDefault = true;
							break;
					}
					break;
					
				case 105:
					switch( callType )
					{
						case 6:
							callInfo[ 0 ] = isdnVoiceCallInfo( dialInfoObj, audioCallInfo );
							break;
							
						case 7:
							callInfo[ 0 ] = potsCallInfo( dialInfoObj, audioCallInfo );
							break;

						case 8:
							callInfo[ 0 ] = vtxCallInfo( dialInfoObj, audioCallInfo );
							break;

						case 10:
							callInfo[ 0 ] = sipSpeakerPhoneCallInfo( dialInfoObj, audioCallInfo );
							break;
							
						case 11:
							break;
							
						default:
							fallUnderDefault = true;
							break;
					}
					break;
					
				default:
					fallUnderDefault = true;
					break;
			}
		}

		// Only slot 0 is checked. A duplicate clears slot 1 as well, so the country-code
		// alternative never outlives its base number.
		if( callInfo[ 0 ] != null )
		{
			extension         = callInfo[ 0 ].getExtension( );
			
			numbers           = callInfo[ 0 ].getNumbers( );
			number1           = null;
			number2           = null;
			
			// A candidate with neither numbers nor an extension, such as an AutoCall entry without
			// a number, is returned unchecked.
			if( (numbers != null && numbers.size( ) > 0) || (extension != null && extension.length( ) > 0) )
			{
				// Only the first two numbers are compared; with more, both stay null.
				switch( numbers.size( ) )
				{
					case 1:
						number1 = (String)numbers.get( 0 );
						break;

					case 2:
						number1 = (String)numbers.get( 0 );
						number2 = (String)numbers.get( 1 );
						break;

					default:
						break;
				}
		
				if( alreadyConnectedTo( callInfo[ 0 ].getCallTypeString( ), number1, number2, extension ) )
				{
					callInfo[ 0 ] = callInfo[ 1 ] = null;
				}
				else if( fallUnderDefault )
				{
					showErrorMessage = false;
					errorMessage     = null;
					
					if( m_lastLanguageErrorTag == null )
					{
						m_lastLanguageErrorTag = "CAUSE2SHORT";

						if( isValidH320Number( number1 ) )
						{
							if( SystemSetting.isH320Enabled( ) )
							{
								if( SystemSetting.isSlotActive( ) && !SystemSetting.canDialH320Natively( )  )
								{
									m_lastLanguageErrorTag = LanguageBuilder.translateTag( "PLEWAIANDCKLINE" );
								}
							}
							else
							{
								// can't dial isdn
								m_lastLanguageErrorTag = LanguageBuilder.translateTag( "CALLTYPE_ISDN_MSG" );
							}
						}
						else if( !SystemSetting.canDialH323( ) )
						{
							// can't dial ip
							m_lastLanguageErrorTag = LanguageBuilder.translateTag( "PLEWAIANDCKLINEIP" );
						}
					}
				}
				else
				{
					// A usable candidate clears any reason left by an earlier call type in the
					// same pass.
					m_lastLanguageErrorTag = null;
				}
			}
		}
		
		return( callInfo );
	}

	/**
	 * Filters candidates against the active conference's type. All pass when there is no
	 * conference type (-1), when no video connections are counted, or when mixed dialing is on.
	 * Otherwise a candidate passes only when it is IP based (types 0, 1, 5), H.320 based (2, 3, 4)
	 * or voice based (6, 7, 8, 10, 11) exactly when the conference is. NOMIXEDCALLS stays set only
	 * when no candidate passes.
	 */
	private PVector allowMixedCalls( PVector callInfoObj )
	{
		CallInfo               currentCallInfo        = null;
		Conference             conf                   = null;
		int                   numberConnections       = 0;    // number of video connections in conference
		int                   confType                = -1;
		int                   interfaceType           = -1;  // connection slot based
		boolean               connectionSameInterfaceAsConference = false;
		int                   callType               = -1;
		PVector               rc                     = null;
		
		if( callInfoObj != null && callInfoObj.size( ) > 0 )
		{
			ConferenceManager conferenceManager = ConferenceManager.getInstance( );
			conf  = conferenceManager.findConference( ConferenceStats.getInstance( ).getActiveConference( ) );
		
			// determine the type of conference and then if lophone and mismatched
			// reject call.
			confType          = ConferenceStats.getInstance( ).getConferenceType( ConferenceStats.getInstance( ).getActiveConference( ) );
			interfaceType     = SystemSetting.getInterfaceEnum( 0 );
			numberConnections = ConferenceStats.getInstance( ).amIVideoConference( );
			
			// In the pass-through cases this is replaced by the input list, so those cases return
			// the caller's own list.
			rc = new PVector( );
			
			if( confType != -1 )
			{
				switch( numberConnections )
				{
					case 0:   	
						// we are not in a conference and can accept any types
						rc = callInfoObj;
						break;
		
					default:
						
						callType = -1;
						currentCallInfo = null;
						
						for( int i=0; i<callInfoObj.size( ); i++ )
						{
							currentCallInfo = (CallInfo)callInfoObj.get( i );
							
							callType = currentCallInfo.getCallType( );

							switch( callType )
							{
								case 0:
								case 1:
								case 5:
									connectionSameInterfaceAsConference = (ConnectionType.isIPBased( confType ) == CallType.isIPBased( callType ) );
									break;
		
								case 2:
								case 3:
								case 4:
									// When interface 0 reads 105 and the conference already holds
									// connection type 109, any further candidate of these types is
									// refused even if the types match.
									connectionSameInterfaceAsConference = (ConnectionType.isH320Based( confType ) == ConnectionType.isH320Based( callType ));
		
									// on this interface only one connection of this type is allowed
									if( interfaceType == 105 && conf != null && conf.containsConnectionType( 109 ) )
									{
										// we do not allow more then one type of connection 
										Trace.traceError( "Can not have more then one type connection connection" );
										connectionSameInterfaceAsConference=false;
									}
									break;
									
								case 6:
								case 7:
								case 8:
								case 10:
								case 11:
									connectionSameInterfaceAsConference = (ConnectionType.isVoiceBased( confType ) == ConnectionType.isVoiceBased( callType ));
									break;
								
								default:
									break;
							}
							
							// With mixed dialing on, every candidate is kept.
							if( m_allowMixedDialing == false )
							{
								if( connectionSameInterfaceAsConference == false )
								{
									m_lastLanguageErrorTag = "NOMIXEDCALLS"; // do not allow mixed dialing
								}	
								else
								{
									m_lastLanguageErrorTag = null;
									rc.add( currentCallInfo );
								}
							}
							else
							{
								m_lastLanguageErrorTag = null;
								rc.add( currentCallInfo );
							}
						}
						break;
				}
			}
			else
			{
				rc = callInfoObj;
			}
			
			conf = null;
		}
		
		// If even one candidate passed, the tag left by a rejected one is cleared.
		if( rc != null && rc.size( ) > 0 )
		{
			m_lastLanguageErrorTag = null;
		}
		
		return( rc );
	}

	/**
	 * Connection-type version of the mixed-call rule. It returns true unless mixed dialing is off
	 * and the active conference has a type and video connections. In that case -1 always passes,
	 * 105 passes only into a voice-based conference, and 107, 108 and 111 only into an IP-based
	 * one. 109 and 110 pass only into an H.320-based conference that, when interface 0 reads 105,
	 * has no connection of the same type yet. Any other type is refused.
	 */
	private boolean allowMixedCalls( int connectionType )
	{
		Conference             conf                   = null;
		int                   numberConnections       = 0;    // number of video connections in conference
		int                   confType                = -1;
		int                   interfaceType           = -1;  // connection slot based
		boolean               connectionSameInterfaceAsConference = false;
		boolean               rc                     = true;
		
		ConferenceManager conferenceManager = ConferenceManager.getInstance( );
		conf  = conferenceManager.findConference( ConferenceStats.getInstance( ).getActiveConference( ) );
		
		// determine the type of conference and then if lophone and mismatched
		// reject call.
		confType          = ConferenceStats.getInstance( ).getConferenceType( ConferenceStats.getInstance( ).getActiveConference( ) );
		interfaceType     = SystemSetting.getInterfaceEnum( 0 );
		numberConnections = ConferenceStats.getInstance( ).amIVideoConference( );
		
		// only restricted when mixed dialing is off and a conference with connections exists
		if( (m_allowMixedDialing == false) && (confType != -1) && (numberConnections >  0) )
		{
			switch( connectionType )
			{
				case -1:
					connectionSameInterfaceAsConference = true;
					break;

				case 105:
					connectionSameInterfaceAsConference = ConnectionType.isVoiceBased( confType );
					break;

				case 107:
				case 108:
				case 111:
					connectionSameInterfaceAsConference = ConnectionType.isIPBased( confType );
					break;

				case 109:
				case 110:
					connectionSameInterfaceAsConference = ConnectionType.isH320Based( confType );

					// on this interface only one connection of this type is allowed
					if( interfaceType == 105 && conf != null && conf.containsConnectionType( connectionType ) )
					{
						// we do not allow more then one type of connection 
						Trace.traceError( this, "Can not have more then one type connection connection" );
						connectionSameInterfaceAsConference=false;
					}
					break;

				default:
					break;
			}

			// The flag starts false, so connection types not listed above are refused with
			// NOMIXEDCALLS.
			if( connectionSameInterfaceAsConference == false )
			{
				m_lastLanguageErrorTag = "NOMIXEDCALLS"; // do not allow mixed dialing
				rc = false;
			}	
		}

		conf = null;

		return( rc );
	}

	/**
	 * Returns true when the number or extension points back at this system (tag CAUSE180) or at an
	 * endpoint already in the active conference (tag CANNOTDIALSAMENUMBERTWICE). IP types are
	 * compared exactly with the local address, host name, H.323 name and extension settings. Other
	 * types are matched by suffix against the dotless slot 0 line numbers and the system telephone
	 * number. Connections are then matched by call far-site address, by profile far IP address or
	 * far number, or by extension alone. num2 is not used.
	 */
	private boolean alreadyConnectedTo( String type, String num1, String num2, String ext )
	{
		ConferenceStats confStat               = null;
		String[]        connectionID           = null;
		Connection      conn                   = null;
		Call[]          calls                  = null;
		String          farSiteIPAddress       = null;
		String          farSiteISDNNumber      = null;
		String          farSiteExtension       = null;
		ConfigurationManager configMan         = null;
		String               configNames[]     = null;
		String               localAddress      = null;
		String               numNoDots         = null;
		String               systemPhoneNumber = null;
		String               localNumber       = null;
		String               localExtension    = null;
		String               address           = null;
		int                  nType             = -1;
		int                  i                 = 0;
		int                  j                 = 0;
		int                  slot              = 0;
		boolean              rc                = false;
			
		configMan = ConfigurationManager.getInstance( );

		// determine what type of interface the far end site is using
		nType = ConnectionType.asConstant( type );

		// The type string is mapped back to a connection type constant, which selects the
		// comparison used.
		if( ConnectionType.isIPBased( nType ) )
		{
			// compare with all local number
			configNames = new String[ 4 ];
			
			configNames[ 0 ] = "ipaddress";
			configNames[ 1 ] = "hostname";
			configNames[ 2 ] = "h323name";
			configNames[ 3 ] = "h323extension";
			
			for( i=0; i<configNames.length && rc == false; i++ )
			{
				localAddress = configMan.getConfigVar( configNames[ i ] );
				// The comparison is exact and case-sensitive; the extension check below ignores
				// case.
				if( (localAddress != null) && (localAddress.length( ) > 0) && localAddress.equals( num1 ) )
				{
					Trace.traceDebug( this, "alreadyConnectedTo(0): setting rc to true" );
					m_lastLanguageErrorTag = "CAUSE180";
					rc = true;
				}
			}
			
			if( rc == false )
			{
				localExtension = configMan.getConfigVar( "h323extension" );
				if( (localExtension != null) && (localExtension.length( ) > 0) && (ext != null)
					&& (ext.length( )) > 0 && localExtension.equalsIgnoreCase( ext ) )
				{
					Trace.traceDebug( this, "alreadyConnectedTo(0): setting rc to true" );
					m_lastLanguageErrorTag =  "CAUSE180";
					rc = true;
				}
			}
		}
		else
		{
			// compare with all the h320 numbers
			slot = 0;
			numNoDots = BigBadMama.removeDot( num1 );
			localNumber=null;
			
			if( num1 != null )
			{
				// A number equal to the PBX prefix alone is treated as empty, so no local-number
				// checks run for it.
				if( num1.equals( configMan.getConfigVar( "pbxprefix" ) ) )
				{
					num1 = "";
				}
			
				if( num1.length( ) > 0 )
				{
					// Entries 0 to 3 of slot 0 are tested, and only those with bandwidth above 0.
					for( j=0; j<4 && rc == false; j++ )
					{
						if( SystemSetting.getLineBandwidth( slot, j ) > 0 )
						{
							localNumber = BigBadMama.removeDot( configMan.getSlotNumber( slot, j ) );
		
							if( localNumber != null && localNumber.length( ) > 0 && localNumber.endsWith( numNoDots ) )
							{
								Trace.traceDebug( this, "alreadyConnectedTo(1): setting rc to true" );
								m_lastLanguageErrorTag = "CAUSE180";
								rc = true;
							}
						}
					}
					
					systemPhoneNumber = configMan.getConfigVar( "systemtelephonenumber" );
	
					if( systemPhoneNumber != null && systemPhoneNumber.length( ) > 0 )
					{
						// The shorter string must end the longer one. System number 5551234
						// matches a dialed 15551234 and also a dialed 1234.
						if( num1.length( ) > systemPhoneNumber.length( ) )
						{
							if( num1.endsWith( systemPhoneNumber ) )
							{
								Trace.traceDebug( this, "alreadyConnectedTo(2): setting rc to true" );
								m_lastLanguageErrorTag = "CAUSE180";
								rc = true;
							}
						}
						else
						{
							if( systemPhoneNumber.endsWith( num1 ) )
							{
								Trace.traceDebug( this, "alreadyConnectedTo(3): setting rc to true" );
								m_lastLanguageErrorTag = "CAUSE180";
								rc = true;
							}
						}
					}
				}
			}
		}
		
		// now check all the active conferences
		if( rc == false )
		{
			conn              = null;
			
			confStat = ConferenceStats.getInstance( );
			// Connections are examined only when the conference count is above 0.
			if( confStat.amIConference( ) > 0 )
			{
				connectionID = confStat.getAllConnectionIDs( confStat.getActiveConference( ) );
	
				if( connectionID != null && connectionID.length > 0 )
				{
					// The !rc guard ends the scan at the first matching connection, including
					// after the inner break below.
					for( i=0; i<connectionID.length && !rc; i++ )
					{
						conn = ConferenceManager.getInstance( ).findConnection( connectionID[ i ] );
		
						if( conn != null && conn.getProfile( ) != null )
						{
							// get the far site info as this is the only place we can get it from
							if( num1 != null && num1.length( ) > 0 )
							{
								// compare with the far site address of each call
								if( (calls = conn.getCalls( )) != null )
								{
									for( int k=0; k<calls.length; k++ )
									{
										address = calls[ k ].getFarSiteAddress( );
										Trace.traceDebug( "alreadyConnectedTo() : far address              = " + address + " local address = " + calls[ k ].getLocalSiteAddress( ) ); 
										if( address != null && address.length( ) > 0 )
										{
											if( address.equals( num1 ) )
											{
												Trace.traceDebug( this, "alreadyConnectedTo(9): setting rc to true" );
												m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
												//set rc , so that dble break will happen
												rc=true;
												break;
												
											}
										}
									}
								}
								
								// no call matched, so check the profile
								if(!rc)
								{
									// Reached only when no call's far-site address equalled the
									// number.
									farSiteIPAddress  = conn.getProfile( ).m_farIPAddress;
									farSiteISDNNumber = conn.getProfile( ).m_farNumber1;
									farSiteExtension  = conn.getExtension( );
								
									if( farSiteIPAddress != null && farSiteIPAddress.length( ) > 0 )
									{
										// A far address that ends with the dialed number counts.
										// When an extension was dialed, it must also equal the
										// connection's extension.
										if( farSiteIPAddress.endsWith( num1 ) )
										{
											if( ext == null || ext.length( ) == 0 )
											{
												Trace.traceDebug( this, "alreadyConnectedTo(4): setting rc to true" );
												m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
												rc=true;
												break;
											}
											else if( farSiteExtension != null )
											{
												if( ext.equals( farSiteExtension ) )
												{
													Trace.traceDebug( this, "alreadyConnectedTo(5): setting rc to true" );
													m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
													rc=true;
													break;
												}
											}
										}					
									}
									
									if( farSiteISDNNumber != null && farSiteISDNNumber.length( ) > 0 )
									{
										if( farSiteISDNNumber.endsWith( num1 ) )
										{
											if( ext == null || ext.length( ) == 0 )
											{
												Trace.traceDebug( this, "alreadyConnectedTo(6): setting rc to true" );
												m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
												rc=true;
												break;
											}
											else if( farSiteExtension != null )
											{
												if( ext.equals( farSiteExtension ) )
												{
													Trace.traceDebug( this, "alreadyConnectedTo(7): setting rc to true" );
													m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
													rc=true;
													break;
												}
											}
										}
									}
						        }
							}
							else if( ext != null && ext.length( ) > 0 )
							{
								// With no number, the extension alone identifies the endpoint.
								farSiteExtension = conn.getExtension( );
								if( farSiteExtension != null && farSiteExtension.length( ) > 0 )
								{
									if( farSiteExtension.equals( ext ) )
									{
										Trace.traceDebug( this, "alreadyConnectedTo(8): setting rc to true" );
										m_lastLanguageErrorTag = "CANNOTDIALSAMENUMBERTWICE";
										rc=true;
										break;
									}
								}
							}
							else
							{
								Trace.traceDebug( this, "Remote Number or extension did not match" );
							}
						}
					}
				}
			}
		}

		return( rc );
	}

	/**
	 * Returns {prefix, postfix} for the speed, both empty when nothing applies. For IP-based
	 * types, a nonempty gatewayprefix setting is returned directly when isPathNavigatorAvailable
	 * is true; otherwise the gatewayprepostfix choice file is read. Other types read the choice
	 * file named by the profiles setting, with "1" appended for slot 1. An entry of two tokens
	 * sets the prefix from token 1; three tokens also set the postfix from token 2. For example,
	 * tokens 384, 9, # give {"9", "#"}.
	 */
	protected String[] getGatewayPrePostFix( String speed, int type, int slot )
	{
		String values[] = { "", "" };
		String choiceFile = null;
		
		// A null or empty speed returns both defaults without any lookup.
		if( speed != null && speed.length( ) > 0 )
		{
			if( ConnectionType.isIPBased( type ) )
			{
				/*
				 * First check is for PathNavigator - this is special in that that it is an external
				 * device even though we treat it more like an internal gatekeeper. If you have 
				 * path navigator and only a gatewayprefix set up for that, we should use the prefix
				 */
				if( GatekeeperStatus.isPathNavigatorAvailable( ) )
				{
					values[ 0 ] = ConfigurationManager.getInstance( ).getConfigVar( "gatewayprefix" );
					
					// use the configured prefix when one is set up
					if( values[ 0 ] != null && values[ 0 ].length( ) > 0 )
					{
						return( values );
					}
				}
				else
				{
					choiceFile = "gatewayprepostfix";
				}
			}
			else
			{
				choiceFile = ConfigurationManager.getInstance( ).getConfigVar( "profiles" );

				if( slot == 1 )
				{
					choiceFile = choiceFile + "1";
				}
			}
		
			PVector valuePrePost = ConfigurationChoice.getChoiceFromDat( choiceFile );
			
			if( valuePrePost != null && valuePrePost.size( ) > 0 )
			{
				String[] data = BigBadMama.getTokensFromCommaLine( valuePrePost, speed );
				
				if( data != null )
				{
					switch( data.length )
					{
						case 2:
							break;
							
						case 3:
							values[ 1 ] = data[ 2 ];
							break;
							
						default:
							// An entry with any other token count returns the empty defaults.
							return( values );
					}
					
					values[ 0 ] = data[ 1 ];
				}
			}

			valuePrePost = null;
		}
		return( values );
	}

	/**
	 * Private method to update the ISDN number with a PBX prefix if required
	 * 
	 * @param number the number to update with a PBX prefix, if required
	 * @param slot the slot whose PBX prefix is used
	 * 
	 * @return String the modified ISDN number if necessary, or the passed in ISDN number if not
	 */
	private String updateISDNNumber( String number, int slot )
	{
		// Slot 0 uses the pbxprefix setting; any other slot uses pbxprefix1.
		return( updatePreFixNumber( number, (slot == 0?"pbxprefix":"pbxprefix1") ) );
	}

	/**
	 * Prepends the configured prefix only when the number is longer than five characters and the
	 * prefix is nonempty. Otherwise the number comes back unchanged, including null. With prefix
	 * 9, 12345 stays 12345 and 123456 becomes 9123456.
	 */
	private String updatePreFixNumber( String number, String prefixConfig )
	{
		String      prefix = null;
		String      rc = null;
		
		prefix = ConfigurationManager.getInstance( ).getConfigVar( prefixConfig );
		if( (number != null && number.length( ) > 5)  && (prefix != null &&prefix.length( ) > 0) )
		{
			rc = prefix;
			rc += number;
		}
		else
		{
			rc = number;
		}
		
		return rc;
	}
	
	/**
	 * Returns the candidates that still fit the endpoint limits, judging all of them against the
	 * same current counts. None fit when the conference is at its endpoint maximum. When video is
	 * exactly at its maximum and there are no audio connections, only audio-only call types fit;
	 * otherwise all fit. For example, with limits 4 and 3 and counts of 3 total, 3 video and 0
	 * audio, only audio-only candidates are returned.
	 */
	private PVector reachedMaximumConnection( PVector validCallInfo )
	{
		PVector               rc                      = null;
		CallInfo              callInfo                = null;
		String                usePathNavValue         = null;
		int                   numberConnections       = 0;
		int                   numberOfVideoConnection = 0;
		int                   numberOfAudioConnection = 0;
		int                   maxNumberConnection     = 0;
		int                   maxVideoConnection      = 0;
		int                   callType                = -1;
		
		if( validCallInfo != null && validCallInfo.size( ) > 0 )
		{
			rc = new PVector( );
			// The usepathnavigator value reaches the limit lookups only when the path navigator is
			// available; otherwise they receive null.
			if( GatekeeperStatus.isPathNavigatorAvailable( ) )
			{
				usePathNavValue = ConfigurationManager.getInstance( ).getConfigVar( "usepathnavigator" );
			}
		
			numberConnections = ConferenceStats.getInstance( ).amIConference( );
			numberOfVideoConnection = ConferenceStats.getInstance( ).amIVideoConference(  );
			numberOfAudioConnection = ConferenceStats.getInstance( ).amIAudioConference(  );

			maxNumberConnection = ConfigSet.getMaxEndpointsPerConference( usePathNavValue );
			maxVideoConnection = ConfigSet.getMaxVideoEndpointsPerConference( usePathNavValue );
			
			for( int i=0; i<validCallInfo.size( ); i++ )
			{
				callInfo = (CallInfo)validCallInfo.get( i );
			
				if( callInfo != null && numberConnections < maxNumberConnection )
				{
					// Now we need to consider if we can accept audio calls again
					if( (numberOfVideoConnection == maxVideoConnection) && (numberOfAudioConnection == 0) )
					{
						// are we trying to add audio calls
						if( CallType.isAudioOnly( callInfo.getCallType( ) ) )
						{
							// we have max video and we only have audio dialing
							rc.add( callInfo );
						}
					}
					else
					{
						// otherwise any call type may be added
						rc.add( callInfo );
					}
				}
			}
		}
		
		return( rc );
	}

	/**
	 * Returns true when another connection of the type would exceed the limits. That is the case
	 * when the total count is at or above the endpoint maximum. It is also the case when video is
	 * exactly at its maximum with no audio connections and the type is neither -1 nor voice based.
	 * Incoming checks raise both limits by one: a maximum of 4 with 4 counted is full for dialing
	 * out but not for an incoming call.
	 */
	public boolean reachedMaximumConnection( int connectionType, boolean incoming )
	{
		boolean               rc                      = false;
		String                usePathNavValue         = null;
		int                   numberConnections       = 0;
		int                   numberOfVideoConnection = 0;
		int                   numberOfAudioConnection = 0;
		// The defaults of 1 are always replaced by the configured limits below.
		int                   maxNumberConnection     = 1;
		int                   maxVideoConnection      = 1;
		
		if( GatekeeperStatus.isPathNavigatorAvailable( ) )
		{
			usePathNavValue = ConfigurationManager.getInstance( ).getConfigVar( "usepathnavigator" );
		}
	
		numberConnections       = ConferenceStats.getInstance( ).amIConference( );
		numberOfVideoConnection = ConferenceStats.getInstance( ).amIVideoConference( );
		numberOfAudioConnection = ConferenceStats.getInstance( ).amIAudioConference( );
		
		if( incoming )
        {
			maxNumberConnection = ConfigSet.getMaxEndpointsPerConference( usePathNavValue ) + 1;
			maxVideoConnection  = ConfigSet.getMaxVideoEndpointsPerConference( usePathNavValue ) + 1;
        }
		else
		{
			maxNumberConnection = ConfigSet.getMaxEndpointsPerConference( usePathNavValue );
			maxVideoConnection  = ConfigSet.getMaxVideoEndpointsPerConference( usePathNavValue );
		}

		// we always need to provide this protection in case we have mismatched user settings
		if( numberConnections >= maxNumberConnection )
		{
			rc = true;
		}
		else
		{
			if( (numberOfVideoConnection == maxVideoConnection) && (numberOfAudioConnection == 0) )
			{
				// are we trying to add video or audio calls
				if( connectionType != -1 && !ConnectionType.isVoiceBased( connectionType ) )
				{
					// video is already at its limit
					rc = true;
				}
			}
		}
		
		return( rc );
	}

	/**
	 * True only when interface 0 reads 105 and v35dialable is off. Under those conditions
	 * connection type 109 always counts. Connection types 102, 104 and 106 count when the call
	 * type is 2, 3, 100 or 101 and the number is null, empty or a single space.
	 */
	public final boolean isV35DirectConnect( String number1, int connectionType, int callType )
	{
		boolean               rc                     = false;
		
		// need to check if V.35 is a direct connect always
		if( SystemSetting.getInterfaceEnum( 0 ) == 105 )
		{
			if( !ConfigurationManager.getInstance( ).getConfigVarBoolean( "v35dialable" ) ) // common key
			{
				switch( connectionType )
				{
					case 102:
					case 104:
					case 106:
						if( callType == 3 || callType == 2 ||
							callType == 101 || callType == 100 )
						{
							// A lone space is treated like no number.
							if( (number1 == null) || (number1.length( ) == 0) ||
									((number1 != null) && number1.equals( " " )) )
							{
								rc = true;
							}
						}      
						break;
					
					case 109:
						rc = true;
						break;
					
					default:
						break;
				}
			}
		}	

		return( rc );
	}

	/**
	 * A valid IP address is never accepted, which keeps addresses apart from ISDN-style numbers.
	 */
	public final boolean isValidH320Number( String number )
	{
		boolean   rc            = false;
		
		if( !BigBadMama.validIPAddress( number ) )
		{
			rc = BigBadMama.isValidH320Number( number );
		}
		
		return( rc );
	}

	/**
	 * @param speed the speed to check for validity
	 * 
	 * @return boolean - whether or not the speed is valid.
	 */
	public boolean isValidSpeed( String speed )
	{
		boolean               rc                     = false;
		
		// if get choices for speed
		rc = ConfigurationChoice.getChoices( "speeds" ).contains( speed );

		return( rc );
	}




	/**
	 * Returns the fastest speed from the speed choices that does not 
	 * exceed the given limit.
	 * 
	 * @param lessThan the upper limit for the speed; if no choice fits, 
	 * the limit itself is returned, and 128 if there are no choices or 
	 * the limit is below the minimum speed
	 * 
	 * @return String - the fastest allowed speed
	 */
	private final String getFastestSpeed( int lessThan )
	{
		String                rc                     = null;
		
		PVector speedChoice = ConfigurationChoice.getChoices( "speeds" );

		// No choices, or a limit below the system minimum speed, gives "128".
		if( speedChoice == null || speedChoice.size( ) <= 0 || lessThan < SystemConstraint.getMinSpeed( ) )
		{
			rc = "128";
		}
		else
		{
			int size = speedChoice.size( )-1;

			// Walks from the last choice down to index 1 and keeps the first whose speed does not
			// exceed the limit; index 0 is never examined. With choices 56, 128, 256, 384 and
			// limit 300, 384 is skipped and 256 is returned. With limit 100, and a minimum no
			// higher than that, all three are skipped and "100" is returned.
			for( int index = size; (index > 0 && rc == null); --index )
			{
				rc = (String)speedChoice.get( index );
				
				int convertSpeed = rallavex.util.Math.atoiSpeed( rc );
				
				if( convertSpeed > lessThan )
				{
					rc = null;
				}
			}

			if( rc == null )
			{
				rc = "" + lessThan;
			}
		}
		
		return( rc );
	}

	/**
	 * Returns a speed usable for the given connection type.
	 * <p>
	 * A V.35 direct connection gives "direct". An Auto speed is 
	 * replaced by the configured maximum for the type, an invalid 
	 * speed is parsed or replaced by 128, and the result is limited 
	 * to the maximum speed of the type.
	 * 
	 * @param speed the requested speed
	 * @param sType the connection type name, e.g. h323 or h320
	 * @param number the number to be dialed
	 * 
	 * @return String - the speed to use
	 */
	protected final String getValidSpeed( String speed, String sType, String number )
	{
		int                   maxSpeed               = 0;
		int                   convertSpeed           = 0;
		int                   nXOffset               = 0;
		int                   channel                = 0;
		int                   nType                  = 0;
		String                rc                     = speed;
		String                config                 = null;
		
		// Call type 101 is passed, so the direct-connect test depends only on the connection type
		// from sType and on the number.
		if( isV35DirectConnect( number, ConnectionType.asConstant( sType ), 101 ) )
		{
			rc = "direct";
		}
		else
		{
			// default maximum is 128
			maxSpeed      = rallavex.util.Math.atoiSpeed( "128" );
			nType         = ConnectionType.asConstant( sType );
			
			// Connection types not listed here keep the 128 ceiling; 105 is capped at 64.
			switch( nType )
			{
				case 105:
					maxSpeed = rallavex.util.Math.atoiSpeed( "64" );    
					break;
					
				case 107:
				case 108:
					maxSpeed = SpeedData.getInstance( ).getMaxH323Speed( );
					break;
					
				case 109:
					maxSpeed =  SpeedData.getInstance( ).getMaxH320Natively( );
					break;
					
				default:
					break;
			}
			
			// A null or Auto speed is replaced by 64 for type 105. For other types it takes the
			// globaladdrmaxh323 or globaladdrmaxh320 setting, depending on whether the type is IP
			// based.
			if( rc == null || rc.equalsIgnoreCase( "Auto" ) )
			{
				// we have an auto speed so take the configured maximum for the type of interface
				if( 105 == nType )
				{
					rc = "64";
				}
				else
				{
					if( ConnectionType.isIPBased( nType ) )
					{
						config = "globaladdrmaxh323";
					}
					else
					{
						config = "globaladdrmaxh320";
					}
					
					if( config != null )
					{
						rc = ConfigurationManager.getInstance( ).getConfigVar( config );

					}
				}
				
				// speed is updated too, so the parsing below works on the replacement value rather
				// than on "Auto".
				speed = rc;
			}
		
			// now see if we have a valid speed - assume 128 as default
			if( !SpeedData.getInstance( ).validSpeed( rc ) )
			{
				// An unrecognised speed falls back to "128" unless it parses. "6x64" has 6
				// channels, more than 2, and becomes "384". "2x64" is kept as given. A plain value
				// that atoiSpeed reads as nonzero is also kept.
				rc = "128";
		
				// we may get XxYY so parse out the number of channels
				nXOffset = speed.toLowerCase( ).indexOf( "x".charAt( 0 ) );
				if( nXOffset >= 0 )
				{
					channel = rallavex.util.Math.atoi( speed.substring( 0, nXOffset ) );
					
					if( channel > 2 )
					{
						// a generic number of channels is specified automatically set it to that number
						rc = Integer.toString( channel * 64 );
					}
					else
					{
						rc = speed;
					}
				}
				else if(rallavex.util.Math.atoiSpeed( speed ) != 0)
				{
					// it may be a strange speed
					rc = speed;
				}
			}
			
			// Make sure the speed is not larger than the maxSpeed
			convertSpeed = rallavex.util.Math.atoiSpeed( rc );
			// A speed above the type's ceiling is replaced by getFastestSpeed. For example, 768
			// against a 384 ceiling becomes the highest choice not above 384.
			if( convertSpeed > maxSpeed )
			{
				rc = getFastestSpeed( maxSpeed );
			}

		}
		
		return( rc );
	}

	/**
	 * Returns an ISDN alternative (call type 2) with a leading 1 when
	 * dialrulegabalwaysdialcntrycode is on, the number without dots has exactly 10 characters, and
	 * the country code reads as 1. For example, 5551234567 gives 15551234567. Returns null
	 * otherwise, and null after the first alternative until m_autoAreaCodeDone is reset.
	 */
	private CallInfo autoAreaCode( String number1, String number2, String ext, String speed )
	{
		CallInfo   callInfo         = null;
		String     dotLessNumber    = null;
		String     countryCode      = null;
		
		if( !m_autoAreaCodeDone )
		{
			if( ConfigurationManager.getInstance( ).getConfigVarBoolean( "dialrulegabalwaysdialcntrycode" ) )
			{
				dotLessNumber = BigBadMama.removeDot( number1 );
				if( dotLessNumber.length( ) == 10 )
				{
					countryCode = ConfigurationManager.getInstance( ).getConfigVar( "countrycode" );
					
					Trace.traceDebug( this, "autoAreaCode() : Add 1 to number since there are 10 numbers and country code == 1" );
					
					if( rallavex.util.Math.atoi( countryCode ) == 1 ) 
					{
						callInfo = new CallInfo( );
						PVector numbers = new PVector( 2 );
						// The 1 is put in front of number1 as given, not in front of its dotless
						// form.
						numbers.add( "" + 1 + number1 );
						numbers.add( number2 );
						callInfo.setNumbers( numbers );
						callInfo.setCallType( 2 );
						callInfo.setSpeed( speed );
						callInfo.setPBXPrefixAdded( false );
						
						m_autoAreaCodeDone = true;
					}
				}
			}
		}
		
		return( callInfo );	
	}

	/**
	 * IMessageListener on change to config setting
	 */
	public void update( Message msg )
	{
		Enumeration e           = null;
		String      messageType = null;
		String      messageParam1  = null;
		
    	if( null != msg )
    	{
    		switch( msg.getIdentifier( ) )
    		{
    			// Identifier 19 with at least two parameters carries a config key and a value.
    			// Only allowmixedcalls is acted on, and any value other than "True", ignoring
    			// case, turns mixed dialing off.
    			case 19:
    				if( msg.parameterCount( ) > 1 )
    				{
    					messageType = msg.parameterAt( 0 );
    					
    					messageParam1  = msg.parameterAt( 1 );
                    
    					if( messageType.equalsIgnoreCase( "allowmixedcalls" ) )
    					{
    						if( messageParam1 != null && messageParam1.length( ) > 0 &&
    								messageParam1.equalsIgnoreCase( "True" ) )
    						{
    							m_allowMixedDialing = true;
    						}
    						else
    						{
    							m_allowMixedDialing = false;
    						}
    					}
    				}
    				break;
    				
    			default:
    				break;
    		}
    	}

		return;
	}

	/**
	 * Gate for call type 0. When H.323 dialing is unavailable, it reports CALLTYPE_IP_MSG and
	 * returns null, except that an existing duplicate-dial tag is kept. The gates below follow the
	 * same pattern with their own capability checks.
	 */
	private CallInfo h323CallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo callInfo               = null;

		if( SystemSetting.canDialH323( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CALLTYPE_IP_MSG"; // can't dial ip
			}
		}
		else
		{
			callInfo = getH323CallInfo( videoCallInfo, dialInfoObj.isPartOfMultisite( ) );
		}
		
		return( callInfo );
	}

	/**
	 * SIP gate; when the capability is missing it reports CAUSE2SHORT.
	 */
	private CallInfo sipCallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo callInfo               = null;

		if( SystemSetting.canDialSIP( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getSIPCallInfo( videoCallInfo, dialInfoObj.isPartOfMultisite( ) );
		}
		
		return( callInfo );
	}

	
	/**
	 * ISDN gate. With H.320 enabled and interface 0 reading 105, the work goes to v35CallInfo,
	 * which repeats that test. Otherwise native H.320 dialing is required, and its absence reports
	 * CALLTYPE_ISDN_MSG. Both paths build on slot 0.
	 */
	private CallInfo[] h320CallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo []callInfo = { null, null };

		if( SystemSetting.isH320Enabled( ) && SystemSetting.getInterfaceEnum( 0 ) == 105 )
		{
			callInfo = v35CallInfo( dialInfoObj, videoCallInfo );
		}
		else if( SystemSetting.canDialH320Natively( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CALLTYPE_ISDN_MSG";// can't dial isdn
			}
		}
		else
		{
			callInfo = getH320CallInfo( videoCallInfo, 0, dialInfoObj.isPartOfMultisite( ) );
		}

		return( callInfo );
	}

	/**
	 * V.35 gate. It builds through getH320CallInfo on slot 0 only when H.320 is enabled and
	 * interface 0 reads 105; otherwise it reports CALLTYPE_ISDN_MSG.
	 */
	private CallInfo[] v35CallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo []callInfo = { null, null };

		if( SystemSetting.isH320Enabled( ) && SystemSetting.getInterfaceEnum( 0 ) == 105 )
		{
			callInfo = getH320CallInfo( videoCallInfo, 0, dialInfoObj.isPartOfMultisite( ) );
		}
		else if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
				(m_lastLanguageErrorTag != "CAUSE180") )
		{
			m_lastLanguageErrorTag = "CALLTYPE_ISDN_MSG";// can't dial Isdn
		}

		return( callInfo );
	}

	/**
	 * IP-gateway gate; on failure it returns the two-slot array with both slots null rather than
	 * null.
	 */
	private CallInfo[] gateway323CallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo   callInfo[]         = { null, null };

		if( SystemSetting.canDialIPGateway( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getGatewayH323CallInfo( videoCallInfo, dialInfoObj.isPartOfMultisite( ) );
		}
		
		return( callInfo );
	}

	/**
	 * H.320 gateway gate, which requires canDialH320Gateway.
	 */
	private CallInfo gateway320CallInfo( DialInfo dialInfoObj, VideoCallInfo videoCallInfo )
	{
		CallInfo callInfo               = null;

		if( SystemSetting.canDialH320Gateway( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getGatewayH320CallInfo( videoCallInfo, dialInfoObj.isPartOfMultisite( ) );
		}
		
		return( callInfo );
	}

	/**
	 * ISDN voice gate. The builder always uses slot 0 and receives the dial info's subsource type
	 * for the AutoCall case without a number.
	 */
	private CallInfo isdnVoiceCallInfo( DialInfo dialInfoObj, AudioCallInfo audioCallInfo )
	{
		CallInfo callInfo               = null;
		
		if( SystemSetting.canDialH320Voice( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getISDNVoiceCallInfo( audioCallInfo, dialInfoObj.getSubSourceType( ), 0 );
		}
		
		return( callInfo );
	}

	/**
	 * POTS gate, which passes the subsource type on in the same way.
	 */
	private CallInfo potsCallInfo( DialInfo dialInfoObj, AudioCallInfo audioCallInfo )
	{
		CallInfo callInfo               = null;
		
		if( SystemSetting.canDialPOTS( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getPOTSCallInfo( audioCallInfo, dialInfoObj.getSubSourceType( ) );
		}
		
		return( callInfo );
	}

	/**
	 * VTX gate, which requires canDialVTX.
	 */
	private CallInfo vtxCallInfo( DialInfo dialInfoObj, AudioCallInfo audioCallInfo )
	{
		CallInfo callInfo               = null;
		
		if( SystemSetting.canDialVTX( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getVTXCallInfo( audioCallInfo, dialInfoObj.getSubSourceType( ) );
		}
		
		return( callInfo );
	}

	/**
	 * SIP speakerphone gate, which requires canDialSpeakerphone.
	 */
	private CallInfo sipSpeakerPhoneCallInfo( DialInfo dialInfoObj, AudioCallInfo audioCallInfo )
	{
		CallInfo callInfo               = null;
        
		if( SystemSetting.canDialSpeakerphone( ) == false )
		{
			if( (m_lastLanguageErrorTag != "CANNOTDIALSAMENUMBERTWICE") &&
					(m_lastLanguageErrorTag != "CAUSE180") )
			{
				m_lastLanguageErrorTag = "CAUSE2SHORT";
			}
		}
		else
		{
			callInfo = getSIPSpeakerPhoneCallInfo( audioCallInfo, dialInfoObj.getSubSourceType( ) );
		}
		
		return( callInfo );
	}

	/**
	 * Shows a popup of the given labels, with duplicates removed in first-seen order. The chosen
	 * label is mapped back to a call type 0 to 11 by its display text, or to 105 for the PHONE
	 * label. -1 means there were no labels or no choice was made.
	 */
	public int showCallTypeSelectionPopup( String[] callTypes )
	{
		int           rtrn = -1;
		String        type = null;
		PopupPanel    panel = null;
		PVector       types = null;
		
		if( callTypes != null && callTypes.length > 0 )
		{
			types = new PVector( );
		    
			for( int i=0; i<callTypes.length; i++ )
			{
				type = callTypes[ i ];

				// Duplicates are dropped, so one button can stand for several candidates with the
				// same label.
				if( types.indexOf( type ) == -1 )
				{
					types.add( type );
				}
			}

			panel = new PopupPanel( LanguageBuilder.translateTag( "CALLTYPE_SELECT" ),
					types.toStringArray( ), true );
			
			// The popup stays up for three times the default popup timeout.
			PopupFrame.getInstance( ).showPopup( panel, null,
					panel.getPreferredSize( ),
					true, PopupFrame.getInstance( ).getDefaultTimeout( ) * 3);
			
			// The index refers to the de-duplicated types list, not to the caller's array.
			rtrn = panel.getSelectedButtonIndex( );
		}
		
		if( rtrn != -1 )
		{
			String buttonValue = (String)types.get( rtrn );
			if( buttonValue != null && buttonValue.length( ) > 0 )
			{
				// map the chosen button text back to its call type
				if( buttonValue.equals( CallType.asDisplayText( 0 ) ) )
				{
					return( 0 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 1 ) ) )
				{
					return( 1 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 2 ) ) )
				{
					return( 2 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 3 ) ) )
				{
					return( 3 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 4 ) ) )
				{
					return( 4 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 5 ) ) )
				{
					return( 5 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 6 ) ) )
				{
					return( 6 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 7 ) ) )
				{
					return( 7 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 8 ) ) )
				{
					return( 8 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 9 ) ) )
				{
					return( 9 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 10 ) ) )
				{
					return( 10 );
				}
				else if( buttonValue.equals( CallType.asDisplayText( 11 ) ) )
				{
					return( 11 );
				}
				else if( buttonValue.equals( LanguageBuilder.translateTag( "PHONE" ) ) )
				{
					return( 105 );
				}
			}
		}
		
		return( rtrn );
	}

	/**
	 * Returns false when POTS dialing is unavailable, or when there are audio connections and the
	 * active conference already holds a call of type 7. Returns true otherwise.
	 */
	public boolean canAddPOTSCall( )
	{
		boolean              rc        = true;
		int                  audioCount = 0;
		
		if( SystemSetting.canDialPOTS( ) )
		{
			audioCount = ConferenceStats.getInstance( ).amIAudioConference( );

			if( audioCount > 0 )
			{
				Conference conf = ConferenceManager.getInstance( ).findConference( ConferenceStats.getInstance( ).getActiveConference( ) );
				if( conf.containsCallsOfType( null, 7 ) )
				{
					rc = false;
				}
			}
		}
		else
		{
			rc = false;
		}
		
		return( rc );
	}

	/**
	 * Returns true unless the capability that the connection's call type needs is off. Call type 0
	 * needs H.323 and 1 needs SIP. 2 needs native H.320 except on connection type 105, and 6 needs
	 * H.320 voice only on connection type 105. 7 needs POTS, and 9 and 10 need the speakerphone.
	 * Other call types and a null connection are always answerable.
	 */
	private boolean callAnswerable( Connection conn )
	{
		boolean bRC = true;
		
		if( conn != null )
		{
			switch( conn.getCallType( ) )
			{
				case 0:
					if( !SystemSetting.canDialH323( ) )
					{
						bRC = false;
					}
					break;
					
				case 1:
					if( !SystemSetting.canDialSIP( ) )
					{
						bRC = false;
					}
					break;
					
				case 2:
					if( conn.getConnectionType( ) != 105 )
					{
						if( !SystemSetting.canDialH320Natively( ) )
						{
							bRC = false;
						}
					}
					break;
					
				case 6:
					if( conn.getConnectionType( ) == 105 )
					{
						if( !SystemSetting.canDialH320Voice( ) )
						{
							bRC = false;
						}
					}
					break;
					
				case 7:
					if( !SystemSetting.canDialPOTS( ) )
					{
						bRC = false;
					}
					break;
					
				case 9:
				case 10:
					if( !SystemSetting.canDialSpeakerphone( ) )
					{
						bRC =false;
					}
					break;
					
				default:
					break;
			}
		}
		
		return( bRC );
	}
}
