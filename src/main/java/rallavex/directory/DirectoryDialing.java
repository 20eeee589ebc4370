/*
 * Turns directory entries and raw numbers into DialInfo call descriptions and posts them as dial
 * messages (identifiers 10, 45). Incoming messages reach update(Message): identifier 35 carries a
 * '~'-separated site identifier that dialItem resolves to a global or local entry, identifier 36
 * carries raw ISDN and IP numbers for dialRawNumber, and identifier 19 can change the
 * mixed-dialing flag. A single entry flows through callFromMainScreen, makeACall and
 * buildDialInfo, which add destinations through the add* helpers. A multisite entry flows through
 * callFromMultiSiteScreen, which matches each site against the directory list, gathers one
 * DialInfo per site in m_entriesInMPCall and posts them together from callMPEntries, unless some
 * sites are held back for a ThreadTimer callback. initialize has to run first, because it makes
 * the subscriptions and reads the mixed-dialing setting.
 */
package rallavex.directory;

import java.util.Enumeration;
import java.util.StringTokenizer;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.conference.DialInfo;
import rallavex.conference.ErrorHandler;
import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.SpeedData;
import rallavex.constants.ConnectionType;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SourceType;
import rallavex.constants.SystemSetting;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.global.GlobalDirectoryThread;
import rallavex.directory.global.YahooGlobalDirectory;
import rallavex.directory.global.YahooServer;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * Reached through getInstance as one shared instance, but the public constructor also lets other
 * instances exist. Only getInstance is synchronized. The dialing methods read and write the fields
 * below without any locking, and all dialing paths of one instance share them.
 */
public final class DirectoryDialing implements IMessageListener, ITimerListener
{

	/**
	 * Created lazily by getInstance on its first call and never replaced afterwards.
	 */
	private static DirectoryDialing ms_theInstance = null;
	private static final boolean DEBUG_OUTPUT = false;
	/**
	 * When false, addSiteInMPCall rejects any multisite site whose preferred connection type
	 * differs from the type of the first accepted site. initialize loads it from
	 * "allowmixedcalls", and update(Message) can change it later.
	 */
	private boolean				 m_bAllowMixedDialing			 	   = false;
    /**
     * Holds the DialInfos gathered for the multisite call being built. addSiteInMPCall creates it
     * on first use with capacity getMaxNumEntryPermitted(). callMPEntries empties it in place
     * after copying it out. It stays null until the first site is added.
     */
    private PVector 			 m_entriesInMPCall					   = null;
    /**
     * Number of held-back multisite entries (preferred type "UNKNOWN") in the current call.
     * callFromMultiSiteScreen sets it from its local list, and update(int) sets it again from the
     * size of the server's list.
     */
    private int					 m_numberOfYahooEntriesInMPCall			   = 0;
	/**
	 * While true, both dialItem variants send type-5 entries to getCallInfo instead of dialing
	 * them. callFromMultiSiteScreen sets it when it holds entries back.
	 */
	private boolean 			 m_bMPCallWithYahooEntriesInProgress       = false;

	private int					 m_numberOfMicrosoftLCSEntriesInMPCall		= 0;
	private boolean 			 m_bMPCallWithMicrosoftLCSEntriesInProgress = false;

	/**
	 * Id of the pending ThreadTimer subscription, or -1 when none is pending.
	 * callFromMultiSiteScreen subscribes only while it is -1, so at most one timer is outstanding,
	 * and update(int) puts it back to -1 when that timer fires.
	 */
	private int					 m_mpCallTimer						   = -1;

	/**
	 * Names of multisite sites that matched no directory entry, joined with " / ". For example,
	 * sites "North" and "South" both missing give "North / South".
	 */
	private String				 m_strErrorText = "";

	/**
	 * Call-type string that buildDialInfo maps to a single ISDN-voice destination (call type 6,
	 * connection type 106) built from the normalized ISDN number A.
	 */
	private static final String STR_WEB_ISDN_VOICE = "webisdnvoice";

	/**
	 * Leaves every field at its default. Nothing is subscribed, and mixed dialing stays off, until
	 * initialize is called.
	 */
	public DirectoryDialing()
	{

	}

	/**
	 * Synchronized so that two threads calling at the same moment before the first creation still
	 * get the same object.
	 */
	public static synchronized DirectoryDialing getInstance()
    {
        if (ms_theInstance == null)
        {
            ms_theInstance = new DirectoryDialing();
        }

        return ms_theInstance;
    }

    public boolean isMPCallInProgressWithYahooEntries()
    {
    	return m_bMPCallWithYahooEntriesInProgress;
    }

	public int getNumberOfYahooEntriesInMPCall() {
		return m_numberOfYahooEntriesInMPCall;
	}

	public void setNumberOfYahooEntriesInMPCall(int cnt) {
		m_numberOfYahooEntriesInMPCall = cnt;
	}

    public void setMPCallInProgressWithYahooEntries( boolean value )
    {
    	m_bMPCallWithYahooEntriesInProgress = value;
    }

	/**
	 * Returns the field itself rather than a copy, so callers see the same list that callMPEntries
	 * empties. It is null before any multisite site has been added.
	 */
	public PVector getEntriesInMPCallList() {
		return m_entriesInMPCall;
	}

    /**
     * Fetched again on every call. This lets callFromMultiSiteScreen read the list that
     * populateEntryList has just refilled, on each pass of its loop.
     */
    private DirectoryListData getEntryList()
    {
    	return DirectoryServiceManager.getInstance().getEntryListData();
    }

    /**
     * Passes the "usepathnavigator" setting to ConfigSet only when a path navigator is available,
     * and null otherwise, so ConfigSet picks the endpoint limit. The same value caps the sites in
     * callFromMultiSiteScreen, sizes m_entriesInMPCall and sizes the array in callMPEntries.
     */
    public int getMaxNumEntryPermitted()
    {
    	String pathNavChoiceVal = null;

    	if (GatekeeperStatus.isPathNavigatorAvailable())
    	{
    		pathNavChoiceVal = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
    	}

    	return ConfigSet.getMaxEndpointsPerConference(pathNavChoiceVal);
    }

	/**
	 * Turns a missing setting into "", so callers can call String methods on the result without a
	 * null check. A missing setting and an empty one therefore look the same.
	 */
	public static final String getConfigVar(String config)
	{
		String rtrn = ConfigurationManager.getInstance().getConfigVar(config);

		if (rtrn != null)
		{
			return rtrn;
		}

		return "";
	}

    /**
     * Only drops the three subscriptions made in doSubscribe. Fields such as m_entriesInMPCall and
     * m_mpCallTimer keep their values.
     */
    public void removeAll()
    {
    	doUnsubscribe();
    }

    /**
     * Subscribes first and then reads the current "allowmixedcalls" value, so the flag starts from
     * the stored setting rather than from false.
     */
    public void initialize()
    {
    	doSubscribe();

    	m_bAllowMixedDialing = ConfigurationManager.getInstance().getConfigVarBoolean("allowmixedcalls");

    }

	/**
	 * Makes three registrations: the message pair (2, 9), config updates for "allowmixedcalls",
	 * and message group 7. doUnsubscribe removes exactly these three, so a change to one method
	 * has to be mirrored in the other.
	 */
	public void doSubscribe()
	{
		MessageRegistrar.getInstance().subscribe(2, 9, this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("allowmixedcalls", this);

		MessageRegistrar.getInstance().subscribe(7, this);


		return;
	}

	public void doUnsubscribe()
	{
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("allowmixedcalls", this);
        MessageRegistrar.getInstance().unsubscribe(2, 9, this);

		MessageRegistrar.getInstance().unsubscribe(7, this);

		return;
	}

	/**
	 * ThreadTimer callback. Any index other than m_mpCallTimer is ignored, and the method returns
	 * true in every case. On a match it cancels the one-shot subscription and clears the id, so
	 * the next multisite call can start a new timer. If the feature is enabled and held-back
	 * entries are pending, it refreshes their count and asks the server to call them.
	 */
	public boolean update(int nIndex)
	{
		if ( nIndex == m_mpCallTimer )
		{
			// Cancelled before the id is reset, because unsubscribe needs the id that is about to
			// be overwritten.
			ThreadTimer.getInstance().unsubscribe( this, m_mpCallTimer );
			m_mpCallTimer = -1;

			if (DirectoryServiceManager.YAHOO_ENABLED)
			{
				if ( m_bMPCallWithYahooEntriesInProgress )
				{
					YahooServer yahoo;
					// Service 5 is cast to YahooGlobalDirectory, so whatever getService(5)
					// returns, when it is not null, has to be of that class or the cast throws
					// ClassCastException.
					YahooGlobalDirectory ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);

					if ( ds != null )
					{
						yahoo = ds.getYahooServer();

						if ( yahoo != null )
						{
							// The entry list is read through a static method of YahooServer, not
							// through the instance fetched above. If the list is null, the stored
							// count keeps its earlier value.
							PVector yahooEntryList = YahooServer.getEntryListInMPSite();

							if ( yahooEntryList != null )
								setNumberOfYahooEntriesInMPCall( yahooEntryList.size());

							yahoo.callYahooEntriesInMP();
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Dispatches on the message identifier. A null message, and any identifier other than 19, 35
	 * or 36, is ignored.
	 */
	public void update( final Message msg )
	{
		Enumeration e = null;
		String messageType = null;
		String messageParam1 = null;
		DirectoryService service = null;
		GlobalDirectoryThread mgr = GlobalDirectoryThread.getInstance();

		if ( null != msg )
		{
			switch( msg.getIdentifier() )
			{
				case 19:
				{
					// Parameter 0 names the setting and parameter 1 holds its value, so at least
					// two parameters are required.
					if( msg.parameterCount() > 1 )
					{
						messageType = msg.parameterAt( 0 );
						messageParam1 = msg.parameterAt( 1 );

						if ( messageType.equalsIgnoreCase("allowmixedcalls") && messageParam1 != null && messageParam1.length() > 0 )
						{
							// Only the exact text "True" turns mixed dialing on; "true", "TRUE" or
							// any other non-empty value turns it off. A null or empty value leaves
							// the flag unchanged.
							if ( messageParam1.equals( "True" ))
							{
								m_bAllowMixedDialing = true;
							}
							else
							{
								m_bAllowMixedDialing = false;
							}
						}
					}

					break;
				}
	            case 35:
	            {
	            	// Parameter 0 is the '~'-separated site identifier. With no parameters it
	            	// stays null and nothing is dialed.
	            	if( msg.parameterCount() >= 1 )
	            	{
	                    messageParam1 = msg.parameterAt( 0 );
	            	}

	                if( messageParam1 != null && messageParam1.length() > 0 )
	                {
	                	dialItem(messageParam1);
	                }

	                break;
	            }
	            case 36:
	            {
	            	// At least four parameters are needed: ISDN A, ISDN B, IP number and
	            	// extension, with an optional fifth that gives the source.
	            	if( msg.parameterCount() > 3 )
	            	{
                        dialRawNumber(msg);
                    }

	                break;
	            }
			}
		}
	}

	/**
	 * dials the entry described by the '~' separated site identifier
	 *
	 * @param siteIdentifier string containing entry info
	 * 0 - Location = GLOBAL, LOCAL, OTHER, OUTLOOK
	 * 1 - SourceSubType = from constants list
	 * 2 - EntryID = display name of the entry, this can be null for manual and callerID lists
	 * 3 - CallDuration as a string
	 * 4 - OtherID = unique ID, this could be null in certain directories
	 */
	public boolean dialItem(final String siteIdentifier)
	{
		// Stays false unless an entry is found and a valid duration lets it be dispatched. True
		// means the dial was started, not that a call connected.
		boolean bRC = false;

		// While isConferenceCOD() is true, shows popup 22 and returns false without parsing the
		// identifier at all.
		if(ConferenceStats.getInstance().isConferenceCOD()) //show the popup
		{
			DirectoryServiceManager.getInstance().showPopupMessage(22,null);
			return bRC;
		}

		PVector siteData = new PVector();

		try
		{
			String stringToken = null;
			// StringTokenizer never returns empty tokens, so "a~~b" yields two fields. Each
			// field's position therefore depends on every earlier field being non-empty.
			StringTokenizer tokens = new StringTokenizer(siteIdentifier, "~");

			while (tokens.hasMoreTokens())
			{
				stringToken = tokens.nextToken();

				siteData.add(stringToken);
			}

		}
		catch (Exception e)
		{
			// A null identifier makes the StringTokenizer constructor throw NullPointerException,
			// which is traced here. siteData then stays empty and the method returns false.
			Trace.traceError(this, "dialItem(" + siteIdentifier + ") : Caught an exception. Msg = " + e.toString());
		}

		// At least four fields are required. The OtherID field is read only when a fifth field is
		// present.
		if (siteData != null && siteData.size() > 3)
		{
			DirectoryEntry directoryEntry = null;
			// Field 1 picks the lookup. The subtypes listed below go to getGlobalEntry with the
			// location, the entry id and, when present, the OtherID. Any other value goes to
			// getLocalEntry with the location and OtherID only, so field 2 is not used for local
			// entries. Example: "GLOBAL~3~Room A~30~abc" calls getGlobalEntry("GLOBAL", "Room A",
			// "abc", null, 3).
			int type = rallavex.util.Math.atoi((String)siteData.get(1));

			if (type == 1 ||
				type == 3 ||
				type == 5 ||
				type == 6 ||
				type == 4 ||
				type == 7 ) // if you add a global source with short guid, you must add it here
			{
				if (siteData.size() > 4)
				{
					directoryEntry = DirectoryServiceManager.getInstance().getGlobalEntry((String)siteData.get(0),(String)siteData.get(2), (String)siteData.get(4), null, type);
				}
				else
				{
					directoryEntry = DirectoryServiceManager.getInstance().getGlobalEntry((String)siteData.get(0),(String)siteData.get(2), null, null, type);
				}
			}
			else
			{
				directoryEntry = DirectoryServiceManager.getInstance().getLocalEntry((String)siteData.get(0), (siteData.size() > 4) ? (String)siteData.get(4) : null);
			}

			if (directoryEntry != null)
			{
				String strDuration = (String)siteData.get(3); //duration is included

				if (strDuration != null && strDuration.length() > 0)
				{
					// The duration must be a decimal integer. Otherwise nothing is dialed and
					// false is returned.
					int duration;
					try
					{
						duration = Integer.valueOf(strDuration);
					}
					catch (NumberFormatException e)
					{
						Trace.traceError(this, "dialItem(" + siteIdentifier + ") : invalid duration " + strDuration);
						return bRC;
					}

					// getCallType picks the first usable protocol for the entry and may return
					// null. buildDialInfo treats a null type as "Auto", which adds every available
					// destination.
					String callType = getCallType(directoryEntry);
					final int PLACE_CALL_SCR = 0; // local var used for readability

					// Location 0 routes to callFromMainScreen with sourceType 0 and sourceSubType
					// 1. Continuing the example above, "Room A" is dialed with a duration of 30.
					dialItem(directoryEntry, PLACE_CALL_SCR, callType, duration);

					bRC = true;
				}
			}

			Trace.traceDebug(this,"dialItem( "+siteIdentifier+" ) is returning " + bRC);
		}

		return bRC;
	}

    /**
    *
    * <b>Description:  </b>
    *   it calls another site from the multisite site.
    */
	public void dialItem(final DirectoryEntry de, final int location, final String type) {

        // Presence values STR_PRESENCES[0] and [8] stop the dial with popup 26 or 27. This check
        // runs before the conference check, and a null entry skips it.
        String presence = de != null ? de.getPresence() : null;
        if (presence != null)
        {
            if (presence.equals(DirectoryConstList.STR_PRESENCES[0]))
            {
                DirectoryServiceManager.getInstance().showPopupMessage(26,null);
                return;
            }
            else if (presence.equals(DirectoryConstList.STR_PRESENCES[8]))
            {
                DirectoryServiceManager.getInstance().showPopupMessage(27,null);
                return;
            }
        }

		if(ConferenceStats.getInstance().isConferenceCOD()) //show the popup
		{
			DirectoryServiceManager.getInstance().showPopupMessage(22,null);
		}
		else if (de != null)
		{
			// In this variant the type-5 check runs only when YAHOO_ENABLED is set, and service 1
			// is then cast to GlobalDirectory.
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);

			if (ds != null)
			{
				if (DirectoryServiceManager.YAHOO_ENABLED)
				{
					Trace.traceDebug( this,"dialItem() : m_iInfoRetrievalState = " + ((GlobalDirectory)ds).getInfoRetrievalState() +
										   " entryType = " + de.getEntryType() );

					// A type-5 entry goes to getCallInfo when service 1's retrieval state is not
					// 1, or while a multisite call holding such entries is in progress.
					// getCallInfo sets the state on service 5, so dialing a type-5 entry again
					// dials it directly only if service 1 now reports state 1 and no such
					// multisite call is running.
					if ( de.getEntryType() == 5 &&
						 ( ((GlobalDirectory)ds).getInfoRetrievalState() != 1 ||
						   m_bMPCallWithYahooEntriesInProgress ) )
					{
						getCallInfo(de);
						return;
					}
				}
			}

			// Every branch passes a call duration of 0. Any location other than 0 to 3, such as
			// the -1 used by callFromMultiSiteScreen, does nothing beyond the type-5 check above.
			switch (location)
			{
				case 0:
				{
					// Location 0 gives sourceSubType 1, location 1 gives 2, and location 2 dials
					// as a multisite entry with sourceSubType 2.
					callFromMainScreen(de, 0, type, 0, 1);
					break;
				}

				case 1:
				{
					callFromMainScreen(de,0, type, 0, 2);
					break;
				}

				case 2:
				{
					callFromMultiSiteScreen(de,0, 0, 2);
					break;
				}

				//this is used when the webgui dials
				case 3:
				{
					// If the call type is pots, don't send the default call type. Default call type is null and with the null call type, auto dialing will start.
					if (type != null && type.length() > 0)
					{
						// Location 3 uses sourceType 1. It uses sourceSubType 2 when a type is
						// given and 1 when the type is null or empty.
						callFromMainScreen(de, 0, type, 1, 2);
					}
					else
					{
						callFromMainScreen(de, 0, type, 1, 1);
					}

					break;
				}
			}
		}
	}

	public void dialItem(final DirectoryEntry de)
	{
		// Uses location 0 with no type (auto) and duration 0. The four-argument variant therefore
		// ends up calling callFromMainScreen with sourceType 0 and sourceSubType 1.
		dialItem(de, 0, (String)null, 0);
	}

	/**
	* This dials an entry passed into it from the given location with the call duration passed into it.
	*
	*/
	public void dialItem(final DirectoryEntry de, final int location, final String type, final int duration)
	{
		// Zero and negative durations both become 0. For example, -5 is passed on as 0.
		int callDuration = 0;

		if (duration > 0)
		{
			callDuration = duration;
		}

        String presence = de != null ? de.getPresence() : null;
        if (presence != null)
        {
            if (presence.equals(DirectoryConstList.STR_PRESENCES[0]))
            {
                DirectoryServiceManager.getInstance().showPopupMessage(26,null);
                return;
            }
            else if (presence.equals(DirectoryConstList.STR_PRESENCES[8]))
            {
                DirectoryServiceManager.getInstance().showPopupMessage(27,null);
                return;
            }
        }

		if(ConferenceStats.getInstance().isConferenceCOD()) //show the popup
		{
			DirectoryServiceManager.getInstance().showPopupMessage(22,null);
		}
		else if (de != null)
		{
			// Unlike the three-argument variant, this cast and the type-5 check do not depend on
			// YAHOO_ENABLED. Service 1 has to be a GlobalDirectory whenever it is not null.
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);

			if (ds != null)
			{
				Trace.traceDebug( this,"dialItem() : m_iInfoRetrievalState = " + ((GlobalDirectory)ds).getInfoRetrievalState() +
								   " entryType = " + de.getEntryType() );

				if ( de.getEntryType() == 5 && ( ((GlobalDirectory)ds).getInfoRetrievalState() != 1 || m_bMPCallWithYahooEntriesInProgress ) )
				{
					getCallInfo(de);
					return;
				}
			}
			// Location 0 gives sourceSubType 1, location 1 gives 2, location 2 gives a multisite
			// call with sourceSubType 3, and location 3 gives sourceType 0 with sourceSubType 3.
			// All other locations dial nothing.
			switch (location)
			{
				case 0:
				{
				    int sourceType = 0;
					callFromMainScreen(de, callDuration, type, sourceType, 1);
					break;
				}

				case 1:
				{
					callFromMainScreen(de, callDuration, type, 0, 2);

					break;
				}

				case 2:
				{
					callFromMultiSiteScreen(de,callDuration, 0, 3);
					break;
				}

				//place a call that comes from a webgui dial
				case 3:
				{
					callFromMainScreen(de, callDuration, type, 0, 3);
					break;
				}
			}
		}
	}

	/*
     * Dials the raw ISDN and IP numbers carried in the message.
     */
    private void dialRawNumber(final Message aMessage)
    {
    	// Stays null unless a DialInfo is built or the popup message is created, and whichever it
    	// is gets posted at the end.
    	Message dialMsg = null;

    	if( aMessage != null && aMessage.parameterCount() > 3 )
    	{
            String isdnA = null,    isdnB = null,
                   ipNum = null,    isdnSpeed = null,
                   ipSpeed = null,  ext = null,
                   source = null;
            // Parameters 0 to 3 are ISDN A, ISDN B, the IP number and the extension, in that fixed
            // order.
            isdnA = aMessage.parameterAt( 0 );
            isdnB = aMessage.parameterAt( 1 );
            ipNum = aMessage.parameterAt( 2 );
            ext = aMessage.parameterAt( 3 );

            // The source is read only when there are exactly five parameters. With four, or with
            // six or more, it stays null.
            if( aMessage.parameterCount() == 5 )
                source = aMessage.parameterAt( 4 );

            SourceType stype = new SourceType();

            Trace.traceInfo(this,"dialRawNumber() : source = "+source+" subType = "+SourceType.sourceSubTypeAsConstant(source));

    		// The DialInfo has no names. It uses sourceType 3 and takes its subtype from the
    		// source text.
    		DialInfo dialInfo = (DialInfo)CallHandler.getInstance().createDialInfo(null, null,null, 3, SourceType.sourceSubTypeAsConstant(source));

            String countryCode = "", areaCode = "",
                   isdnNumberA = "", isdnNumberB = "";

            PVector vTempNumberA = null, vTempNumberB = null;

            if( isdnA != null )
                vTempNumberA = parseCountryAreaCodeAndNumber( isdnA );
            if( isdnB != null )
                vTempNumberB = parseCountryAreaCodeAndNumber( isdnB );

            // Country and area code come only from number A, and only when it splits into three
            // parts. Number B contributes just its last part. If A is absent or fails to parse,
            // isdnNumberA stays "", isdnSpeed stays null, and the ISDN row is skipped below.
            // Example: "0049.89.123456" gives "0049", "89" and "123456".
            if( (vTempNumberA != null) && (vTempNumberA.size( ) == 3 ) )
            {
                countryCode = (String) vTempNumberA.get( 0 );
                areaCode    = (String) vTempNumberA.get( 1 );
                isdnA       = (String) vTempNumberA.get( 2 );

                if( (vTempNumberB != null) && (vTempNumberB.size( ) == 3 ) )
                    isdnB = (String) vTempNumberB.get( 2 );

                PVector vNormalizedNumber = NumberNormalizationClass.getInstance().getNormalizedNumber("",countryCode, areaCode, isdnA, isdnB, false);

                if( (vNormalizedNumber != null) && (vNormalizedNumber.size() == 2 ) )
                {
                    isdnNumberA = (String) vNormalizedNumber.get( 0 );
                    isdnNumberB = (String) vNormalizedNumber.get( 1 );

                    // The ISDN speed is taken from the preferences and depends on whether
                    // countryCode differs from the local country code (see getSpeed).
                    isdnSpeed = getSpeed("Auto", 109, countryCode);
                }
            }

			// The IP speed is looked up even when no IP number was given. getSpeed ignores the
			// country code for type 107.
			ipSpeed = getSpeed("Auto",107,countryCode);

            // There are two rows, each holding connection type name, number A, number B and
            // extension. The row order follows preferH323ConnectionFirst, and the loop below adds
            // the rows in that order.
            String[][] dialNumberInfo = new String[2][4];

            if( DialInfo.preferH323ConnectionFirst() )
            {
                Trace.traceDebug(this,"dialRawNumber() : Dialing h323 first");

                dialNumberInfo[0][0] = "auto";
                dialNumberInfo[0][1] = ipNum;
                dialNumberInfo[0][2] = "";
                dialNumberInfo[0][3] = ext;

                dialNumberInfo[1][0] = "auto";
                dialNumberInfo[1][1] = isdnNumberA;
                dialNumberInfo[1][2] = isdnNumberB;
                dialNumberInfo[1][3] = ext;
            }
          else
            {
                Trace.traceDebug(this,"dialRawNumber() : Dialing h320 first");

                dialNumberInfo[0][0] = "auto";
                dialNumberInfo[0][1] = isdnNumberA;
                dialNumberInfo[0][2] = isdnNumberB;
                dialNumberInfo[0][3] = ext;

                dialNumberInfo[1][0] = "auto";
                dialNumberInfo[1][1] = ipNum;
                dialNumberInfo[1][2] = "";
                dialNumberInfo[1][3] = ext;
            }

            String speed=null;
            int index = 0;

            // A row whose number A is null or empty is skipped. The speed is picked to match the
            // row's protocol. For example, with H.323 first, row 0 (IP) gets ipSpeed and row 1
            // (ISDN) gets isdnSpeed.
            for( index = 0; index < dialNumberInfo.length; index++ )
            {
                if( dialNumberInfo[index][1] != null )
                {
                    if( dialNumberInfo[index][1].length( ) > 0 )
                    {
                        if( DialInfo.preferH323ConnectionFirst() )
                        {
                            if( index ==0)
                                speed = ipSpeed;
                            else
                                speed = isdnSpeed;
                        }
                        else if( index == 0 )
                        {
                                speed = isdnSpeed;
                        }
                        else
                        {
                                speed = ipSpeed;
                        }

						PVector numbers = new PVector();
						numbers.add(dialNumberInfo[index][1]);
						numbers.add(dialNumberInfo[index][2]);

	                    // Both rows use the connection type parsed from "auto" and the same
	                    // call-type value 100, so they differ only in their numbers and speed.
	                    CallHandler.getInstance().addDialInfo(dialInfo, speed, ConnectionType.asConstant(dialNumberInfo[index][0]), 100, numbers, dialNumberInfo[index][3],false);
                    }
                }
            }

            if (dialInfo != null)
            {
                // The same message pair (10, 45) with a DialInfo payload that makeACall posts.
                dialMsg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);
            }
        }
        else //show a popup error
        {
			// Shows the translated manual-entry instruction through a popup message (8, 39).
			String[] data = {"showpopup", LanguageBuilder.translateTag("MANUAL_ENTRY_INSTRUCT")};

			dialMsg = MessageFactory.getInstance().getMessage(8, 39, data);
        }

        MessageRegistrar.getInstance().post(dialMsg);
    }

	/*****************************************************
	 * builds the DialInfo with the destinations of the entry
	 *****************************************************/
	public DialInfo buildDialInfo(final DirectoryEntry entry, final int callDuration, final String type, final boolean isPartOfMultisiteEntry, final int sourceType, final int sourceSubType)
	{
		// Returns null when both connection limits (104 and 105) are reached, when lowercase
		// "pots" is requested but no POTS call can be added, or when the entry is null. Otherwise
		// it returns a DialInfo whose destinations depend on type.
		DialInfo rc=null;

		// The build is refused only when both limits are reached. If one kind of connection is
		// still free, it continues.
		if (ErrorHandler.getInstance().reachedMaximumConnection(104, false) && //if we can't add another one
			ErrorHandler.getInstance().reachedMaximumConnection(105, false))
		{
			DirectoryServiceManager.getInstance().showPopupMessage(10,null);

			// The last error tag is cleared after the popup, on both refusal paths.
			ErrorHandler.getInstance().setLastErrorLangTag(null);

			return rc;
		}
		else if ("pots".equals(type) && !ErrorHandler.getInstance().canAddPOTSCall())
		{
			String[] data = {"showpopup", ":CAUSE2SHORT"};

			Message msg = MessageFactory.getInstance().getMessage(8, 39, data);

			MessageRegistrar.getInstance().post(msg);

			ErrorHandler.getInstance().setLastErrorLangTag(null);

			return rc;
		}

		if (entry != null)
		{
			// Unlike callFromMainScreen, this code does not check the full entry for null, so
			// getFullEntryInformation has to return an entry here.
			DirectoryEntry newEntry = entry.getFullEntryInformation();

		    String displayName  = newEntry.getDisplayName(true);
            String englishName  = DirectoryServiceManager.getInstance().getEntryNameBasedOnDisplayName(displayName);

			rc = (DialInfo)CallHandler.getInstance().createDialInfo(englishName, displayName,null, sourceType, sourceSubType);

			rc.setCallDuration(callDuration);

			String strNormalizedIsdnNumberA  = "";
			String strNormalizedIsdnNumberB  = "";
			String strNormalizedPhoneNumber  = "";
			String strNormalizedMobileNumber = "";

			NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();

			// All four numbers are normalized up front. The add* helpers then drop empty numbers,
			// and addVoice and addGateway320 also drop numbers for which isNumEqualsCountryCode is
			// true.
			strNormalizedIsdnNumberA  = normalizationClassInstance.normalizeNumberToCall(newEntry.getNetworkPrefix(), newEntry.getISDNCountryCode(), newEntry.getISDNAreaCode(), newEntry.getISDNNumberA());
			strNormalizedIsdnNumberB  = normalizationClassInstance.normalizeNumberToCall(newEntry.getNetworkPrefix(), newEntry.getISDNCountryCode(), newEntry.getISDNAreaCode(), newEntry.getISDNNumberB());
			strNormalizedPhoneNumber  = normalizationClassInstance.normalizeNumberToCall(null, newEntry.getPhoneCountryCode(), newEntry.getPhoneAreaCode(), newEntry.getPhoneNumber());
			strNormalizedMobileNumber = normalizationClassInstance.normalizeNumberToCall(null, newEntry.getMobileCountryCode(), newEntry.getMobileAreaCode(), newEntry.getMobileNumber());

			// Null, empty and "Auto" in any case all select auto mode. Auto destinations use
			// connection type 102, specific types use 106, and "VOICE" uses 105.
			if (type == null || type.length() == 0 || (type != null && type.equalsIgnoreCase("Auto")))
			{
                // Auto option is selected
				if (newEntry.getIPAddress().length() > 0 || newEntry.getIPExtension().length() > 0)
				{
					// An IP address or extension adds both H.323 (call type 0) and SIP (1). With
					// only an extension, addSIP adds nothing, because it needs a non-empty
					// address.
					addIP(rc, sourceType, sourceSubType, newEntry.getName(), 102, 0, newEntry.getIPSpeed(), newEntry.getIPAddress(),newEntry.getIPExtension(),false,-1);
				    addSIP(rc, sourceType, sourceSubType, newEntry.getName(), 102, 1, newEntry.getIPSpeed(), newEntry.getIPAddress(),newEntry.getIPExtension(),false,-1);
				}

				// The email address serves as the SIP address only when the entry has no IP
				// address.
				if (newEntry.getIPAddress().length() == 0 && newEntry.getEmail().length() > 0)
				{
				    addSIP(rc, sourceType, sourceSubType, newEntry.getName(), 102, 1, newEntry.getIPSpeed(), newEntry.getEmail(),null,false,-1);
                }

				// Native ISDN, the H.323 gateway (which also needs an extension) and the H.320
				// gateway are added only when normalized ISDN A is non-empty.
				if (strNormalizedIsdnNumberA.length() > 0)
				{
					addNativeISDN(rc, sourceType, sourceSubType, newEntry.getName(),102, 2, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNExtension(), newEntry.getISDNCountryCode(),false);
					addGateway323(rc, sourceType, sourceSubType, newEntry.getName(),102, 4, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNExtension(), newEntry.getISDNCountryCode(),false);
					addGateway320(rc, sourceType, sourceSubType, newEntry.getName(),102, 5, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNCountryCode(),false);
				}

				// The ISDN A number goes in as call type 6, and the phone and mobile numbers as
				// type 7, with VTX copies (type 8) when a VTX is attached. addVoice drops empty
				// numbers, so absent ones add nothing.
				addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 102, 6, strNormalizedIsdnNumberA, newEntry.getISDNCountryCode(),false);
				addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 102, 7, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);

                // if vtx is there, add the VTX card as well
				if (SystemSetting.isVTXAttached())
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 102, 8, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);

				addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 102, 7, strNormalizedMobileNumber, newEntry.getMobileCountryCode(),false);

                // if vtx is there, add the VTX card as well
				if (SystemSetting.isVTXAttached())
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 102, 8, strNormalizedMobileNumber, newEntry.getMobileCountryCode(),false);
			}
			else
			{
				// Auto option is not selected -- i.e. Specific type option is selected
				if (type.equalsIgnoreCase("IP") || type.equalsIgnoreCase("h323"))
				{
					// "IP" and "h323" produce the same single H.323 destination, with no SIP
					// fallback entry.
					addIP(rc, sourceType, sourceSubType, newEntry.getName(), 106, 0, newEntry.getIPSpeed(), newEntry.getIPAddress(), newEntry.getIPExtension(), false,-1);
				}
                else if( type.equalsIgnoreCase("sip") || type.equalsIgnoreCase("email") )
                {
                    // For "sip", the IP address is used unless it is empty and an email exists.
                    // "email" always uses the email address. Example: "sip" with no IP and email
                    // "x@y" dials "x@y".
                    if (type.equalsIgnoreCase("sip") && (newEntry.getIPAddress().length() > 0 || newEntry.getEmail().length() == 0))
                        addSIP(rc, sourceType, sourceSubType, newEntry.getName(), 106, 1, newEntry.getIPSpeed(), newEntry.getIPAddress(),newEntry.getIPExtension(),false,-1);
                    else
                        addSIP(rc, sourceType, sourceSubType, newEntry.getName(), 106, 1, newEntry.getIPSpeed(), newEntry.getEmail(),null,false,-1);
                }
                else if( type.equalsIgnoreCase( "isdn" ) || type.equalsIgnoreCase( "h320" ) || type.equalsIgnoreCase( "v35" ))
				{
					// Case-sensitive here, so "v35" gets call type 3, while "V35" falls through to
					// call type 2 like "isdn".
					if (type.equals("v35"))
					{
						addNativeISDN(rc, sourceType, sourceSubType, newEntry.getName(), 106, 3, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNExtension(), newEntry.getISDNCountryCode(),false);
					}
					else
					{
						addNativeISDN(rc, sourceType, sourceSubType, newEntry.getName(), 106, 2, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNExtension(), newEntry.getISDNCountryCode(),false);
					}
				}
				else if(type.equalsIgnoreCase("gateway320"))
				{
					addGateway320(rc, sourceType, sourceSubType, newEntry.getName(), 106, 5, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNCountryCode(),false);
				}
				else if(type.equalsIgnoreCase("gateway323"))
				{
					addGateway323(rc, sourceType, sourceSubType, newEntry.getName(), 106, 4, newEntry.getISDNSpeed(), strNormalizedIsdnNumberA, strNormalizedIsdnNumberB, newEntry.getISDNExtension(), newEntry.getISDNCountryCode(),false);
				}
				else if( type.equalsIgnoreCase(STR_WEB_ISDN_VOICE ))
				{
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 106, 6, strNormalizedIsdnNumberA, newEntry.getISDNCountryCode(),false);
				}
				else if( type.equalsIgnoreCase("pots"))
				{
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 106, 7, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);
				}
				else if( type.equalsIgnoreCase("vtx"))
				{

	                // if vtx is there, add the VTX card as well
					if (SystemSetting.isVTXAttached())
						addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 106, 8, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);
				}
				else if (type.equalsIgnoreCase("PHONE"))
				{
					// "PHONE" adds the same destination as "pots": the normalized phone number as
					// call type 7 with connection type 106.
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 106, 7, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);
				}
				else if (type.equalsIgnoreCase("MOBILE"))
				{
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 106, 7, strNormalizedMobileNumber, newEntry.getMobileCountryCode(),false);
				}
				else if (type.equalsIgnoreCase("VOICE"))
				{
					// "VOICE" adds every voice number with connection type 105: ISDN A as 6, phone
					// and mobile as 7, and VTX copies as 8.
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 105, 6, strNormalizedIsdnNumberA, newEntry.getISDNCountryCode(),false);
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 105, 7, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);
					addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 105, 7, strNormalizedMobileNumber, newEntry.getMobileCountryCode(),false);

					if (SystemSetting.isVTXAttached())
					{
                        addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 105, 8, strNormalizedPhoneNumber, newEntry.getPhoneCountryCode(),false);
					    addVoice(rc, sourceType, sourceSubType, newEntry.getName(), 105, 8, strNormalizedMobileNumber, newEntry.getMobileCountryCode(),false);
                    }
				}
			}
		}

		// Each string getCallType returns (IP, SIP, ISDN, EMAIL, PHONE) has a branch above. A type
		// that matches no branch returns a DialInfo with no destinations.
		return rc;
	}

	/*****************************************************
	 * builds the DialInfo of the entry and posts the dial message
	 *****************************************************/
	private void makeACall(final DirectoryEntry de, final int callDuration, final String type, final int sourceType, final int sourceSubType)
	{
		if (de != null)
		{
			boolean bPartOfMultisite = de.isMultiSiteEntry();

			final DialInfo dialInfo = buildDialInfo(de, callDuration, type, bPartOfMultisite, sourceType, sourceSubType);

			// Null means a limit popup was already shown or there was no entry, so nothing is
			// posted.
			if (dialInfo != null)
			{
				Trace.traceDebug( this, "makeACall(): DialInfo created, size = " + dialInfo.getCallInfoListSize());

				// Message pair (10, 45) with a null string array carries the DialInfo as its
				// payload.
				final Message msg = MessageFactory.getInstance().getMessage(10,
						                                                    45,
						                                                    (String[])null,
						                                                    dialInfo
						                                                   );

				MessageRegistrar.getInstance().post(msg);
			}
		}
	}

	/*****************************************************
	 * this function is called from the main call screen
	 *****************************************************/
	private void callFromMainScreen(final DirectoryEntry de, final int callDuration, final String type, final int sourceType, final int sourceSubType)
	{
		if (de != null)
		{
			// The full entry decides the route. A multisite entry goes to callFromMultiSiteScreen
			// and the type is dropped, because each site then uses its own preferred call type.
			DirectoryEntry newEntry = de.getFullEntryInformation();

			if (newEntry != null)
			{
				if (newEntry.isMultiSiteEntry())
				{
					Trace.traceDebug( this, "callFromMainScreen(): calling multisite entry");
					callFromMultiSiteScreen(newEntry,callDuration, sourceType, sourceSubType);
			    }
				else
				{
					makeACall(newEntry, callDuration, type, sourceType, sourceSubType);

				}
			}
		}
	}

	/*****************************************************
	 * this function is called from the multisite screen
	 *****************************************************/
	private void callFromMultiSiteScreen(DirectoryEntry fullMultisiteEntry, final int callDuration, final int sourceType, final int sourceSubType)
	{
		if (fullMultisiteEntry != null)
		{
			Message msg = null;

			int lastCallType = -1;

			// A multisite call is started only when getConferenceType reports -1 for the active
			// conference. Any other value shows popup 7.
			int confType = ConferenceStats.getInstance().getConferenceType(ConferenceStats.getInstance().getActiveConference());

			if (confType != -1)
			{
				//cant place a multisite call while in a call
				DirectoryServiceManager.getInstance().showPopupMessage(7,null);

			}
			else if (!ConfigurationManager.isMPEnabled() && !GatekeeperStatus.isPathNavigatorAvailable() )
			{
				DirectoryServiceManager.getInstance().showPopupMessage(6,null);
			}
			else
			{
				int listIndex = 0;
				int numberOfSites = 0;
				boolean bAnyUnavailable = false;
				int maxNumEntryPermitted = getMaxNumEntryPermitted();
				String strMeetingSpeed = null;
				PVector yahooListInMPCall = null;
				DirectoryEntry fullDirectoryEntry = null;

				// The held-back list exists only when YAHOO_ENABLED is set. Otherwise it stays
				// null and addSiteInMPCall skips adding to it.
				if ( DirectoryServiceManager.YAHOO_ENABLED )  // is up to locally keep track of yahoo entry list
				{
					yahooListInMPCall = new PVector();
				}

				PVector microsoftLCSListInMPCall = new PVector();

				fullMultisiteEntry = fullMultisiteEntry.getFullEntryInformation();

				if (fullMultisiteEntry != null)
				{
					// "Auto" is resolved by getMeetingSpeed, which requires the full entry to be a
					// LocalDirectoryEntry. Any other value is used as it is for every site.
					if (fullMultisiteEntry.getMeetingSpeed().equals("Auto"))
					{
						strMeetingSpeed = getMeetingSpeed((LocalDirectoryEntry)fullMultisiteEntry);
					}
					else
					{
						strMeetingSpeed = fullMultisiteEntry.getMeetingSpeed();
					}

					// The full list is loaded before its size is read, so the loop below scans
					// every entry.
					DirectoryServiceManager.getInstance().populateEntryList("ALL", false);

					int listSize = getEntryList().size();

					// Site numberOfSites is looked for from the start of the list. A match adds
					// the site and restarts the scan for the next site. Reaching the last entry
					// with no match records the site name, moves on and restarts. Example with
					// sites S0 to S2 and list [X, Y, Z]: S0 matches Y, S1 matches nothing and is
					// recorded at Z, S2 matches X, and the loop then breaks at 3.
					for (listIndex = 0; listIndex < listSize; ++listIndex)
					{
					   fullDirectoryEntry =  (DirectoryEntry)getEntryList().get(listIndex);

					   if ( fullDirectoryEntry != null )
					   {
					   		if ( numberOfSites >= ((LocalDirectoryEntry)fullMultisiteEntry).getNumberOfEntries())
					   		{
					   			break;
					   		}
							else if(numberOfSites < maxNumEntryPermitted) // set a limit on number of entries to call
						   	{
								fullDirectoryEntry = fullDirectoryEntry.getFullEntryInformation();

								if (entryMatches(fullMultisiteEntry, fullDirectoryEntry, numberOfSites))
								{
									// Setting -1 makes the loop's ++ resume at index 0 for the
									// next site.
									listIndex = -1;

								   // The returned type is passed back in on each call, so the
								   // mixed-dialing check compares every site with the first
								   // accepted one.
								   lastCallType = addSiteInMPCall(fullMultisiteEntry, fullDirectoryEntry, strMeetingSpeed, callDuration, numberOfSites, lastCallType, yahooListInMPCall);

									numberOfSites++;
							   }
							   else if(listIndex == listSize -1 &&  !fullMultisiteEntry.getMeetingSiteNames(numberOfSites).equals("") )
							   {
								   if (!m_strErrorText.equals(""))
									   m_strErrorText = m_strErrorText + " / " + fullMultisiteEntry.getMeetingSiteNames(numberOfSites);
								   else
									   m_strErrorText = fullMultisiteEntry.getMeetingSiteNames(numberOfSites);

								   listIndex = -1;
								   numberOfSites++;
								   bAnyUnavailable = true;
							   }
						   }
					   }
				   	}

				    // When sites were held back, each is handed to dialItem with location -1,
				    // which only triggers the type-5 info request. callMPEntries is not called on
				    // this path. The timer callback in update(int) later hands over to the
				    // server's callYahooEntriesInMP.
				    if ( ( yahooListInMPCall != null ) && ( yahooListInMPCall.size() != 0 ) )  // there are yahoo entries
				    {
					    if ( yahooListInMPCall != null && yahooListInMPCall.size() > 0 )
					    {
							m_bMPCallWithYahooEntriesInProgress = true;
							m_numberOfYahooEntriesInMPCall = yahooListInMPCall.size();

							for (int i = 0; i < m_numberOfYahooEntriesInMPCall; i++)
							{
								dialItem((DirectoryEntry)yahooListInMPCall.get(i), -1, (String)null);
							}

							yahooListInMPCall = null;

							if ( m_mpCallTimer == -1)
							{
								// One-shot timer (last argument false) with a delay of 300000,
								// started only when no timer is already pending.
								m_mpCallTimer = ThreadTimer.getInstance().subscribe( this, 300000, false );
							}

					    }
				    }
	                else
	                {
	                	yahooListInMPCall = null;

	                	// With nothing held back, the gathered DialInfos are posted at once.
	                	callMPEntries();
	                }

					if ( bAnyUnavailable )
					{
						// Posts the pair (2, 9) with STR_PRESENCES[3], the same pair this class
						// subscribes to in doSubscribe.
						msg = MessageFactory.getInstance().getMessage(2, 9, DirectoryConstList.STR_PRESENCES[3]);

						MessageRegistrar.getInstance().post(msg);
					}
				}
			}
		}
	}



	/**
	 * finally dial all the entries in the MPCall.
	 */
	public void callMPEntries()
	{
		// Does nothing until addSiteInMPCall has created the list. An empty list still posts an
		// array of nulls.
		if (m_entriesInMPCall != null)
		{
			int index = 0;
			// Slots beyond the list size stay null. The list fits because callFromMultiSiteScreen
			// adds sites only while numberOfSites is below this same limit.
			DialInfo dialInfo[] = new DialInfo[getMaxNumEntryPermitted()];

			for(index=0; index<m_entriesInMPCall.size(); index++)
			{
				dialInfo[index] = (DialInfo)m_entriesInMPCall.get(index);
			}

			// reset the callInfo list and starts fresh a new next time around
			while(m_entriesInMPCall.size()>0)
			{
				// The items are copied out first because the list is emptied in place and the same
				// object is reused by the next multisite call.
				m_entriesInMPCall.removeAll(m_entriesInMPCall.get(0));
			}

			// Same message pair (10, 45) as a single call, but the payload is the whole DialInfo
			// array.
			Message msg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);

			MessageRegistrar.getInstance().post(msg);
		}
	}

	/*****************************************************
	 * adds an entry to the multipointcall and returns the call type the sites are held to
	 *****************************************************/
	private int addSiteInMPCall(final DirectoryEntry fullMultisiteEntry, final DirectoryEntry fullDirectoryEntry, final String meetingSpeed, final int callDuration, final int numberOfSites, int lastCallType, final PVector yahooListInMPCall)
	{
		if (fullMultisiteEntry != null && fullDirectoryEntry != null)
		{
			int preferredConnectionTypeIndex = 0;
			String strPrefConnectionType = null;
			String strNormalizedISDNNumberA  = null;
			String strNormalizedISDNNumberB  = null;
			String strNormalizedPhoneNumber  = null;
			String strNormalizedMobileNumber = null;
			NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();

			// The capacity is taken from the endpoint limit at the moment of creation.
			if (m_entriesInMPCall == null)
			{
				m_entriesInMPCall = new PVector(getMaxNumEntryPermitted());
			}

			// A string that matches none of the branches below leaves index 0. Index 0 matches no
			// case in the switch, so the site still gets a DialInfo with no destinations.
			strPrefConnectionType = fullMultisiteEntry.getMeetingSitePreferredCallType(numberOfSites);

			Trace.traceDebug( this, "addSiteInMPCall(): strPrefCallType = " + strPrefConnectionType );

			if (strPrefConnectionType.equalsIgnoreCase("IP"))
			{
				preferredConnectionTypeIndex = 107;
			}
			else if (strPrefConnectionType.equalsIgnoreCase("isdn"))
			{
				preferredConnectionTypeIndex = 109;
			}
			else if (strPrefConnectionType.equalsIgnoreCase("sip"))
            {
                preferredConnectionTypeIndex = 108;
            }
			else if (strPrefConnectionType.equalsIgnoreCase("gateway320"))
			{
				preferredConnectionTypeIndex = 111;
			}
			else if (strPrefConnectionType.equalsIgnoreCase("gateway323"))
			{
				preferredConnectionTypeIndex = 110;
			}
			else if (strPrefConnectionType.equalsIgnoreCase("voice"))
			{
				preferredConnectionTypeIndex = 105;
			}
			else if (strPrefConnectionType.equalsIgnoreCase("UNKNOWN"))
			{
				preferredConnectionTypeIndex = 101;
			}

			// Example with mixed dialing off and sites IP, isdn, IP: the first fixes 107, the
			// second shows popup 8 and is not added, and the third is accepted.
			if (m_bAllowMixedDialing == false) // mixed dailing is not allowed, only dial out compatible entries
			{
				if (lastCallType == -1)
				{
					lastCallType = preferredConnectionTypeIndex; // set up the lastCallType, otherwise all entries will be add.
				}

				if (lastCallType != preferredConnectionTypeIndex)
				{
					DirectoryServiceManager.getInstance().showPopupMessage(8,null);

					return lastCallType;
				}
			}

			String displayName = fullDirectoryEntry.getDisplayName(true);

            String englishName = DirectoryServiceManager.getInstance().getEntryNameBasedOnDisplayName(displayName);

			DialInfo dialInfo = null;

			// Every site uses sourceType 0 and sourceSubType 3, whatever the caller's values are.
			dialInfo = (DialInfo)CallHandler.getInstance().createDialInfo(englishName, displayName, null, 0, 3);

			dialInfo.setCallDuration(callDuration);

			switch (preferredConnectionTypeIndex)
			{
				// The entry is queued in yahooListInMPCall, and its DialInfo, which has no
				// destinations, is still added to m_entriesInMPCall below.
				case 101:   // call yahoo entries
				{
					if ( DirectoryServiceManager.YAHOO_ENABLED )
					{
						Trace.traceDebug( this, "addSiteInMPCall(): calling yahoo entries");
						if ( yahooListInMPCall != null )
						{
							yahooListInMPCall.add(fullDirectoryEntry);
						}
					}
					break;
				}

				// ISDN A becomes call type 6. The phone number becomes type 7, or, when there is
				// no phone number, the mobile number with type 100.
				case 105:
				{

					strNormalizedISDNNumberA  = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberA());
					strNormalizedPhoneNumber  = normalizationClassInstance.normalizeNumberToCall(null, fullDirectoryEntry.getPhoneCountryCode(), fullDirectoryEntry.getPhoneAreaCode(), fullDirectoryEntry.getPhoneNumber());
					strNormalizedMobileNumber = normalizationClassInstance.normalizeNumberToCall(null, fullDirectoryEntry.getMobileCountryCode(), fullDirectoryEntry.getMobileAreaCode(), fullDirectoryEntry.getMobileNumber());

					if (strNormalizedISDNNumberA.length() > 0)
				 	{
						addVoice(dialInfo, 0, 3, fullDirectoryEntry.getName(), 105, 6, strNormalizedISDNNumberA, fullDirectoryEntry.getISDNCountryCode(), true);
				 	}

					if (strNormalizedPhoneNumber.length() > 0)
				 	{
						addVoice(dialInfo, 0, 3, fullDirectoryEntry.getName(), 105, 7, strNormalizedPhoneNumber, fullDirectoryEntry.getPhoneCountryCode(), true);
				 	}
					else if (strNormalizedMobileNumber.length() > 0)
					{
						addVoice(dialInfo, 0, 3, fullDirectoryEntry.getName(), 105, 100, strNormalizedMobileNumber, fullDirectoryEntry.getMobileCountryCode(), true);
					}
					break;
				}
				case 107:
				{
					if (fullDirectoryEntry.getIPAddress().length() > 0 || fullDirectoryEntry.getIPExtension().length() > 0)
					{
						// With the multisite flag set, addIP uses meetingSpeed as it is and forces
						// call type 0.
						addIP(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 0, meetingSpeed, fullDirectoryEntry.getIPAddress(), fullDirectoryEntry.getIPExtension(), true, 107);
						strNormalizedISDNNumberA  = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberA());
						strNormalizedISDNNumberB  = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberB());
					}

					break;
				}

				case 108:
                {
                    // The SIP address is the IP address if present, otherwise the email. The
                    // extension is not passed.
                    if (fullDirectoryEntry.getIPAddress().length() > 0 )
                    {
                        addSIP(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 1, meetingSpeed, fullDirectoryEntry.getIPAddress(), null, true, 108);
                    }
                    else if (fullDirectoryEntry.getEmail().length() > 0)
                    {
                        addSIP(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 1, meetingSpeed, fullDirectoryEntry.getEmail(), null, true, 108);
                    }

                    break;
                }

				case 109:
				{
					strNormalizedISDNNumberA = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberA());
					strNormalizedISDNNumberB = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberB());

					if (strNormalizedISDNNumberA.length() > 0)
					{
						addNativeISDN(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 2, meetingSpeed, strNormalizedISDNNumberA, strNormalizedISDNNumberB, fullDirectoryEntry.getISDNExtension(), fullDirectoryEntry.getISDNCountryCode(), true);
					}

					break;
				}

				// Needs an IP extension. The number is normalized ISDN A if non-empty, else the IP
				// address. Because false is passed as the multisite flag, addGateway323 looks up
				// the speed from the ISDN preferences instead of using meetingSpeed.
				case 110:
				{
					String extension = fullDirectoryEntry.getIPExtension();

					if (extension != null && extension.length() > 0)
					{
						strNormalizedISDNNumberA = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberA());

						if (strNormalizedISDNNumberA.length() > 0)
						{
							addGateway323(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 4, meetingSpeed, strNormalizedISDNNumberA, null, fullDirectoryEntry.getIPExtension(), fullDirectoryEntry.getISDNCountryCode(), false);
						}
						else
						{
							addGateway323(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 4, meetingSpeed, fullDirectoryEntry.getIPAddress(), null, fullDirectoryEntry.getIPExtension(), fullDirectoryEntry.getISDNCountryCode(), false);
						}
					}

					break;
				}

					case 111:
				{
					strNormalizedISDNNumberA = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberA());
					strNormalizedISDNNumberB = normalizationClassInstance.normalizeNumberToCall(fullDirectoryEntry.getNetworkPrefix(), fullDirectoryEntry.getISDNCountryCode(), fullDirectoryEntry.getISDNAreaCode(), fullDirectoryEntry.getISDNNumberB());

					if (strNormalizedISDNNumberA.length() > 0)
					{
						addGateway320(dialInfo, 0, 3, fullDirectoryEntry.getName(), 106, 5, meetingSpeed, strNormalizedISDNNumberA, strNormalizedISDNNumberB, fullDirectoryEntry.getISDNCountryCode(),true);
					}

					break;
				}
			}

			if (dialInfo != null)
			{
				// Each accepted site adds exactly one DialInfo, even when no destination was added
				// to it.
				m_entriesInMPCall.add(dialInfo);
			}
		}
		return lastCallType;
	}

	/**
	 * "Auto" and "" are looked up from service 1's preferences. Any other value is returned
	 * unchanged, and a null dialSpeed returns null. Type 109 with a null country code, or any type
	 * other than 107 or 109, also returns null.
	 */
	private String getSpeed(final String dialSpeed,final int type, String isdnCountryCode)
	{
		String strSpeed = null;

		if (dialSpeed != null && ((dialSpeed.length() > 0 && dialSpeed.equals("Auto")) ||
			 dialSpeed.length() == 0))
		{
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);

			if (ds != null)
			{
				switch (type)
				{
					case 107: //for H323 and SIP
					{
						strSpeed = ((GlobalDirectory)ds).getPreferredH323Speed();

						break;
					}

					case 109:
					{
						if( isdnCountryCode != null )
	                    {
	                        // Example: "00.49" becomes "49". If that equals the local country
	                        // code, or the code is empty, the domestic H.320 speed is used.
	                        // Otherwise the international one is used.
	                        isdnCountryCode = removeIntlPrefix(isdnCountryCode);
	                        if ((!isdnCountryCode.equals(((GlobalDirectory)ds).getCountryCode())) && isdnCountryCode.length() != 0 )
	                        {
	                            strSpeed = ((GlobalDirectory)ds).getPreferredH320IntlSpeed();
	                        }
	                        else
	                        {
	                            strSpeed = ((GlobalDirectory)ds).getPreferredH320Speed();
	                        }
	                    }

					    break;
					}
				}
			}
		}
		else
		{
			strSpeed = dialSpeed;
		}

		return strSpeed;
	}

	/**
	 * Returns null when lde is null or the entry has no sites.
	 */
	private String getMeetingSpeed(final LocalDirectoryEntry lde)
	{
		String rtrnStr = null;

		if (lde != null)
		{
			DirectoryEntry de = lde.getFullEntryInformation();

			int numberOfSites = ((LocalDirectoryEntry)de).getNumberOfEntries();

			if (numberOfSites > 0)
			{
				int nIPSites = 0;
				int nVoiceSites = 0;
				String strCallType = null;

				// "IP" and "sip" count as IP sites, and only "PHONE" counts as a voice site.
				// SpeedData then gives the top speed for that mix.
				for(int i=0; i<numberOfSites; ++i)
				{
					strCallType = de.getMeetingSitePreferredCallType(i);

					if ( strCallType.equalsIgnoreCase("IP") ||  strCallType.equalsIgnoreCase("sip") )
					{
						nIPSites++;
					}

					if (strCallType.equalsIgnoreCase("PHONE"))
					{
						nVoiceSites++;
					}
				}

				rtrnStr = Integer.toString(SpeedData.getInstance().getMaxMeetingSpeed(numberOfSites, nIPSites, nVoiceSites));
			}
		}

		return rtrnStr;
	}

    /**
     * <b>Description:  </b>
     *   it takes the city code and place the phone code infront of it
     * <b><u>Param:</u></b>
     *   isdnCountryCode - city code
     * <b><u>Return:</u></b>
     *   swaped string
     */
	public String appendInternationalAccessCode(final String isdnCountryCode)
	{
		// Returns "" for null or empty input. Example with international code "00" and local code
		// "1": "49" becomes "00.49", while "1" stays "1". Without service 1, both codes are "", so
		// the input comes back unchanged.
		String rtrnString = "";
        String internationalCode = "";
		String countryCode = "";

		if (isdnCountryCode != null && isdnCountryCode.length() > 0)
		{
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);

			if (ds != null)
			{
				internationalCode = ((GlobalDirectory)ds).getInernationalCode();
				countryCode = ((GlobalDirectory)ds).getCountryCode();
			}

			// Uses exact equals, so a dotted form such as "00.1" does not match a local code of
			// "1".
			if (isdnCountryCode.equals(countryCode))
			{
				rtrnString = isdnCountryCode;
			}
			else
			{
				if (internationalCode.length() > 0)
					rtrnString = internationalCode+"."+isdnCountryCode;
				else
					rtrnString = isdnCountryCode;
			}
		}

		return rtrnString;
	}

    /**
     * <b>Description:  </b>
     *   parse the country code, area code and the isdn number
     * <b><u>Param:</u></b>
     *   number - raw isdn number for hawaii 808.123456 or Germany 0049.89.123456
     * <b><u>Return:</u></b>
     *   pvector containing of country code [ , ,] area code [ , ,] , isdn number
     */
	private PVector parseCountryAreaCodeAndNumber(final String number)
	{
		// Returns null for null, empty or invalid numbers, and otherwise [country, area, number].
		// "808.123456" gives ["", "808", "123456"]. "0049.89.123456" gives ["0049", "89",
		// "123456"]. "1.0049.89.12" keeps only "0049" as the country code. "123456" gives ["", "",
		// "123456"].
		PVector vRtrnValue = null;

		if (number != null && number.length() > 0)
		{
			if ( BigBadMama.isValidH320Number( number ))
			{
				int index = 0;
				String strAreaCode = "";
				String strCountryCode = "";
				String isdnNumber = "";

				index = number.lastIndexOf(".");

				if (index > 0)
				{
					vRtrnValue = new PVector(3);
					strAreaCode = number.substring(0, index);  // get country/area code

					// Example: "..123" leaves "." here, and it is cleared to "".
					if (strAreaCode.equals("."))
					{
						strAreaCode = "";
					}

					isdnNumber = number.substring(index+1, number.length());  // get number

					index = strAreaCode.lastIndexOf(".");

					if (index > 0)
					{
						strCountryCode = strAreaCode.substring(0, index);  // get country code
						strAreaCode = strAreaCode.substring(index+1, strAreaCode.length());  // get area code

						index = strCountryCode.lastIndexOf(".");

						if (index > 0)
						{
							strCountryCode = strCountryCode.substring(index+1, strCountryCode.length());  // get fully qualified country code
						}
					}
				}

                // if vTemp is null, that means there isn't a dot on there
				// String strCountryCode would be filled in if the number passed in is correct.
				// we must assume it is in the form country.areacode.isdnnumber

				if (strCountryCode.length() > 0 && strAreaCode.equals("")) // this is just city code missed the phone number
				{
                    strCountryCode = appendInternationalAccessCode(strCountryCode);
				}

				if (vRtrnValue != null)
				{
					vRtrnValue.add(strCountryCode);
					vRtrnValue.add(strAreaCode);
					vRtrnValue.add(isdnNumber);
				}
				else
				{
					// since there is no international prefix
					vRtrnValue = new PVector(3);
					vRtrnValue.add(strCountryCode);

					vRtrnValue.add(strAreaCode);
					vRtrnValue.add(number);
				}
			}
		}

    	return vRtrnValue;
	}

	/**
	 * Priority order: H.323, SIP, ISDN, email, then phone. Because hasValidSIPNumber accepts any
	 * email, "EMAIL" is returned only when SIP dialing is off. Returns null when nothing
	 * qualifies.
	 */
	private String getCallType(final DirectoryEntry de)
	{
		String rc = null;

		if (de != null)
		{
			DirectoryEntry newEntry = de.getFullEntryInformation();

            NumberNormalizationClass.getInstance();
            if (SystemSetting.canDialH323() && hasValidIPNumber(newEntry))
            {
                rc = "IP";
            }
            else if (SystemSetting.canDialSIP() && hasValidSIPNumber(newEntry))
            {
                rc = "SIP";
            }
            else if (SystemSetting.canDialH320() && hasValidISDNNumber(newEntry))
            {
                rc = "ISDN";
            }
			else if (newEntry.getEmail() != null && newEntry.getEmail().length() > 0)
			{
				rc = "EMAIL";
			}
			else if (SystemSetting.canDialVoice() && hasValidVoiceNumber(newEntry,7))
			{
				rc = "PHONE";
			}
			else if (SystemSetting.canDialVoice() && hasValidVoiceNumber(newEntry,6))
			{
				rc = "PHONE";
			}
		}

		return rc;
	}

	/**
	 * Checks only for a non-null, non-empty string, with no format check. For example, "abc"
	 * passes. It is also used for IP extensions.
	 */
	public boolean isValidIPAddress(final String ipAddress)
	{
        boolean bRC = false;

        if (ipAddress != null && ipAddress.length() > 0)
        {
            bRC = true;
        }

        return bRC;
	}

    /**
     * <b>Description:  </b>
     *   removes the international prefix for the city code
     * <b><u>Param:</u></b>
     *   isdnCountryCode - city code
     * <b><u>Return:</u></b>
     *   numberinternation prefix removed
     */
    public static String removeIntlPrefix(final String isdnCountryCode)
    {
    	// Drops everything up to and including the first dot when that dot is not at position 0.
    	// "00.49" gives "49", "0049" stays "0049", ".49" stays ".49", and null gives "".
    	String rtrnString = "";

    	if (isdnCountryCode != null && isdnCountryCode.length() > 0)
		{
			int index=0;

			index = isdnCountryCode.indexOf(".");

			if (index > 0)
			{
				rtrnString = isdnCountryCode.substring(index+1,isdnCountryCode.length());
			}
			else
			{
				rtrnString = isdnCountryCode;
			}
		}

		return rtrnString;
    }

    /**
     * <b>Description:  </b>
     *   adds ip destinations if it has valid ip address and valid extension in DialInfo
     */
	private void addIP(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName,final int connectionType,final int callType, String ipSpeed, final String ipAddress, final String ipExtension, final boolean bMultisite, final int preference)
	{
   	    // addIP falls back to addSIP only when H.323 is off, and addSIP falls back to addIP only
   	    // when H.323 is on. The two fallbacks therefore never call each other more than once.
   	    if (dialInfo == null)
   	    {
   	    	return;
   	    }

		if ((ipAddress != null && ipAddress.length() > 0) ||                   //standard IP address
			(ipExtension != null && ipExtension.length() > 0))  //h.323 extention
		{
			dialInfo.setEnglishName(siteName);

            if (SystemSetting.canDialH323()) //only add it if you can do h323
            {
                PVector numbers = new PVector(2);
                numbers.add(ipAddress);

    			// A single call resolves "Auto" to the preferred H.323 speed and keeps the call
    			// type. A multisite call keeps the given speed and forces call type 0.
    			if (!bMultisite)
    			{
    				ipSpeed = getSpeed(ipSpeed,107,null);
    				CallHandler.getInstance().addDialInfo(dialInfo, ipSpeed, connectionType, callType, numbers, ipExtension, bMultisite);
    			}
    			else
    			{
    				CallHandler.getInstance().addDialInfo(dialInfo, ipSpeed, connectionType, 0, numbers, ipExtension, bMultisite);
    			}
            }
            else if (SystemSetting.canDialSIP())
            {
                Trace.traceInfo(this,"addIP(): ip is not enabled so lets try to add SIP.");
                addSIP(dialInfo,sourceType,sourceSubType,siteName,connectionType,callType,ipSpeed,ipAddress,ipExtension,bMultisite,108);
            }
            else
            {
                Trace.traceInfo(this,"addIP(): ip is not added");
            }
		}
	}

    /**
     * <b>Description:  </b>
     *   adds sip destinations if it has a valid sip address in DialInfo
     */
	private void addSIP(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName, final int connectionType, final int callType, String ipSpeed, final String sipAddress, final String ipExtension, final boolean bMultisite,final int preference)
	{
   	    if (dialInfo == null)
   	    {
   	    	return;
   	    }

		// Unlike addIP, an extension alone is not enough: a non-empty address is required.
		if ( sipAddress != null && sipAddress.length() > 0 ) //standard ip address
		{
			dialInfo.setEnglishName(siteName);

            if (SystemSetting.canDialSIP())
            {
                PVector numbers = new PVector(2);
                numbers.add(sipAddress);

    			if (!bMultisite)
    			{
    				ipSpeed = getSpeed(ipSpeed,107,null);
    				dialInfo.setEnglishName(siteName);
    				CallHandler.getInstance().addDialInfo(dialInfo, ipSpeed, connectionType, callType, numbers, ipExtension, bMultisite);
    			}
    			else
    			{
    				CallHandler.getInstance().addDialInfo(dialInfo, ipSpeed, connectionType, callType, numbers, ipExtension, bMultisite);
    			}
            }
            else if (SystemSetting.canDialH323())
            {
                Trace.traceInfo(this,"addSIP(): sip is not enabled so lets try to add IP.");
                addIP(dialInfo,sourceType,sourceSubType,siteName,connectionType,callType,ipSpeed,sipAddress,ipExtension,bMultisite,107);
            }
            else
            {
                Trace.traceInfo(this,"addSIP(): sip is not added");
            }
		}
	}

	private void addNativeISDN(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName, final int connectionType,final int callType, final String isdnSpeed, final String isdnNumA, final String isdnNumB, final String isdnExtension, final String isdnCountryCode, final boolean bMultiSite)
	{
        // Does not check the numbers for emptiness, so callers check ISDN A first. For a single
        // call the speed comes from getSpeed with the ISDN country code.
        if (dialInfo == null)
        {
        	return;
        }

		dialInfo.setEnglishName(siteName);

		Trace.traceDebug( this,"addNativeISDN(): adding Native ISDN next. ISDNSpeed= " + isdnSpeed + " Number= " + isdnNumA + ", isdnExtension = " + isdnExtension);

		PVector numbers = new PVector(2);
		numbers.add(isdnNumA);
		numbers.add(isdnNumB);

		if (!bMultiSite)
		{
			String localSpeed = getSpeed(isdnSpeed,109,isdnCountryCode);
			CallHandler.getInstance().addDialInfo(dialInfo, localSpeed, connectionType, callType, numbers, isdnExtension, bMultiSite);
		}
		else
		{
			CallHandler.getInstance().addDialInfo(dialInfo,isdnSpeed, connectionType, callType, numbers, isdnExtension, bMultiSite);
		}
	}

	/**
	 * <b>Description:</b> adds the voice number to the DialInfo if it is more than the country code
	 */
	private void addVoice(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName, final int connectionType,final int callType, final String voiceNumber, final String countryCode, final boolean bMultisite)
	{
		// Every voice destination uses the fixed speed "64" and no extension. A number for which
		// isNumEqualsCountryCode returns true is dropped.
		if ((dialInfo != null) && (voiceNumber != null && voiceNumber.length() > 0 ) &&  !NumberNormalizationClass.getInstance().isNumEqualsCountryCode(countryCode, voiceNumber))
		{
			dialInfo.setEnglishName(siteName);

            PVector numbers = new PVector(2);
            numbers.add(voiceNumber);

			Trace.traceDebug( this, "addVoice(): " + siteName + " is adding Voice. Number= " + voiceNumber );

			CallHandler.getInstance().addDialInfo(dialInfo,"64", connectionType, callType, numbers, null, bMultisite);
		}
		else
		{
			Trace.traceDebug( this, "addVoice(): voiceNumber is not added");
		}
	}

	/**
	 * <b>Description: add the isdn gateway fully qualified number to the DialInfo</b>
	 */
	private void addGateway320(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName, final int connectionType, final int callType, String speed, final String isdnNumA, final String isdnNumB, final String isdnCountryCode, final boolean bMultiSite)
	{
     	if ((dialInfo != null) && (isdnNumA != null && isdnNumA.length() > 0 ) &&  !NumberNormalizationClass.getInstance().isNumEqualsCountryCode(isdnCountryCode, isdnNumA))
		{
			dialInfo.setEnglishName(siteName);

			// A single call resolves the speed with type 107, so "Auto" becomes the preferred
			// H.323 speed, not an H.320 one.
			if (!bMultiSite)
			{
				speed = getSpeed(speed,107,null);
			}

            PVector numbers = new PVector(2);
            numbers.add(isdnNumA);
            numbers.add(isdnNumB);

			CallHandler.getInstance().addDialInfo(dialInfo, speed, connectionType, callType, numbers, null, bMultiSite);
		}
		else
		{
			Trace.traceInfo(this,"addGateway320(): ISDN Gateway is not added");
		}
	}

	/**
	 * <b>Description: add the ip gateway number with its extension to the DialInfo</b>
	 */
	private void addGateway323(final DialInfo dialInfo, final int sourceType, final int sourceSubType, final String siteName, final int connectionType,final int callType, String speed, final String numA, final String numB, final String extension, final String isdnCountryCode, final boolean bMultiSite)
	{
     	// Requires an extension and does not check the numbers. A single call resolves the speed
     	// from the ISDN preferences with the given country code.
     	if ((dialInfo != null) && (extension != null && extension.length() > 0 ) )
		{
			dialInfo.setEnglishName(siteName);

			if (!bMultiSite)
			{
					speed = getSpeed(speed,109,isdnCountryCode);
            }

            PVector numbers = new PVector(2);
            numbers.add(numA);
            numbers.add(numB);
			CallHandler.getInstance().addDialInfo(dialInfo, speed, connectionType, callType, numbers, extension, bMultiSite);
		}
		else
		{
			Trace.traceInfo(this,"addGateway323(): IP Gateway is not added");
		}
	}

	/**
	 * Acts only on type-5 entries while YAHOO_ENABLED is set. It marks service 5's retrieval state
	 * as 1 and then requests the entry's info by its unique ID. Service 5 has to be both a
	 * GlobalDirectory and a YahooGlobalDirectory.
	 */
	private void getCallInfo(final DirectoryEntry entry)
	{
		String command = null;

		if (entry != null)
		{
			DirectoryService ds = null;

			int entryType = entry.getEntryType();

			switch (entryType)
			{
				case 5:
				{
					// request the buddy info of the yahoo entry before dialing it
					if (DirectoryServiceManager.YAHOO_ENABLED)
					{
						ds = DirectoryServiceManager.getInstance().getService(5);

						if (ds != null)
						{
							((GlobalDirectory)ds).setInfoRetrievalState(1);

							((YahooGlobalDirectory)ds).getYahooServer().requestBuddyInfo(entry.getUniqueID());
						}
					}

					break;
				}
			}
		}
	}
	/**
	 * Fetches full info only when it is not already available. Valid means the raw ISDN A number
	 * does not equal the country code according to isNumEqualsCountryCode, and it passes
	 * isValidH320Number.
	 */
	public boolean hasValidISDNNumber(final DirectoryEntry entry)
	{
		boolean rc = false;

		if (entry != null)
		{
			DirectoryEntry newEntry = entry;

			if (!entry.isFullInfoAvailable())
				newEntry = entry.getFullEntryInformation();

			String isdnCountryCode = newEntry.getISDNCountryCode();
			String isdnNumA = newEntry.getISDNNumberA();
            NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();

			if (!normalizationClassInstance.isNumEqualsCountryCode(isdnCountryCode, isdnNumA) && BigBadMama.isValidH320Number(isdnNumA)) // check for valid h320 number, anything numeric that dials
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	* checks to see if the entry has a valid voice number of the given type
	*
	* @param whichVoice connection type to specify which type of voice you want ie, ISDNVOICE, POTS, etc
	*/
	public boolean hasValidVoiceNumber(final DirectoryEntry entry, final int whichVoice)
	{
		// Type 6 checks only ISDN. Types 7 and 8 accept ISDN, phone or mobile, and any other value
		// accepts the same set but checks phone and mobile first. Example: type 7 with an invalid
		// ISDN number but a valid mobile number returns true.
		boolean rc = false;

		if (entry != null)
		{
			DirectoryEntry newEntry = entry;

			if (!entry.isFullInfoAvailable())
				newEntry = entry.getFullEntryInformation();

			String phoneCountryCode = newEntry.getPhoneCountryCode();
			String phoneNumber = newEntry.getPhoneNumber();

			String mobileCountryCode = newEntry.getMobileCountryCode();
			String mobileNumber = newEntry.getMobileNumber();

			NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();

			switch (whichVoice)
			{
				case 6:
				{
					if (hasValidISDNNumber(newEntry))
					{
						rc = true;
					}

					break;
				}

				case 7:
				case 8:
				{
					if (hasValidISDNNumber(newEntry) ||
						(normalizationClassInstance.isNumEqualsCountryCode(phoneCountryCode, phoneNumber) == false &&
								 BigBadMama.isValidH320Number(phoneNumber)) ||
						(normalizationClassInstance.isNumEqualsCountryCode(mobileCountryCode, mobileNumber) == false &&
								 BigBadMama.isValidH320Number(mobileNumber)))
					{
						rc = true;
					}

					break;
				}

				default: // all voice numbers
				{
					if (normalizationClassInstance.isNumEqualsCountryCode(phoneCountryCode, phoneNumber) == false && BigBadMama.isValidH320Number(phoneNumber)
						 ||
						(normalizationClassInstance.isNumEqualsCountryCode(mobileCountryCode, mobileNumber) == false && BigBadMama.isValidH320Number(mobileNumber))
					   )
					{
						rc = true;

					}
					else if ( hasValidISDNNumber(entry) == true)  // look for native ISDN
					{
						rc = true;
					}

					break;
				}
			}
		}

		return rc;
	}

	/**
	 * True for any non-empty IP address, using the same format-free check as isValidIPAddress.
	 */
	public boolean hasValidIPNumber(DirectoryEntry entry)
	{
		boolean rc = false;

		if (entry != null)
		{
			DirectoryEntry newEntry = entry;

			if (!entry.isFullInfoAvailable())
				newEntry = entry.getFullEntryInformation();

			String ipAddress = newEntry.getIPAddress();

			if (isValidIPAddress(ipAddress))
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Applies the same non-empty check to the IP extension.
	 */
	public boolean hasValidIPExtension(DirectoryEntry entry)
	{
		boolean rc = false;

		if (entry != null)
		{
			DirectoryEntry newEntry = entry;

			if (!entry.isFullInfoAvailable())
				newEntry = entry.getFullEntryInformation();

			String ipExtension = newEntry.getIPExtension();

			if (isValidIPAddress(ipExtension))
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Any one of a non-empty IP address, extension or email is enough.
	 */
	public boolean hasValidSIPNumber(DirectoryEntry entry)
	{
		boolean rc = false;

		if (entry != null)
		{
			DirectoryEntry newEntry = entry;

			if (!entry.isFullInfoAvailable())
				newEntry = entry.getFullEntryInformation();

			String ipAddress = newEntry.getIPAddress();
			String ipExtension = newEntry.getIPExtension();
			String email = newEntry.getEmail();

			if (isValidIPAddress(ipAddress) || isValidIPAddress(ipExtension) || (email != null && email.length() > 0))
			{
				rc = true;
			}
		}

		return rc;
	}

	/**
	 * Checks whether the directory entry is the given site of the multisite entry.
	 */
	private boolean entryMatches(final DirectoryEntry fullMultisiteEntry, final DirectoryEntry fullDirectoryEntry, final int siteIndex )
	{
		// A matching unique ID decides on its own. Otherwise the entry needs a case-insensitive
		// name match, the same entry type and support for the site's preferred call type.
		boolean bRC = false;

		if ((fullDirectoryEntry != null) && (fullMultisiteEntry != null))
		{
			String meetingSitesUniqueId = fullMultisiteEntry.getMeetingSitesUniqueId(siteIndex);
			String entryUniqueId = fullDirectoryEntry.getUniqueID();

			if (meetingSitesUniqueId != null &&
					entryUniqueId != null &&
						meetingSitesUniqueId.equals( entryUniqueId ) )
			{
				bRC = true;
			}
			else if (fullDirectoryEntry.getName().equalsIgnoreCase(fullMultisiteEntry.getMeetingSiteNames(siteIndex)))
			{
				if (fullDirectoryEntry.getEntryType() == fullMultisiteEntry.getMeetingSiteType(siteIndex) &&
					doesSupportPreferredCallType(fullMultisiteEntry.getMeetingSitePreferredCallType(siteIndex), fullDirectoryEntry))
				{
					bRC = true;
				}
			}
		}

		return bRC;
	}

   	public boolean doesSupportPreferredCallType(String preferredCallType, DirectoryEntry entry)
   	{
       	// The preferred type is mapped by getCallTypeValue and looked up as a decimal string.
       	// "isdn" becomes "2". Unmapped strings such as "UNKNOWN" or "PHONE" give -1, which is
       	// never in the list, so such sites can match only by unique ID.
       	boolean bSupprts = false;

   	    if (preferredCallType != null && entry != null)
   	    {
   	    	entry = entry.getFullEntryInformation();

			String number = null;

			PVector supportedCallType = getSupportedCallType(entry);
			int preferredCallTypeValue = getCallTypeValue(preferredCallType);

           	if (supportedCallType != null && supportedCallType.size() > 0 &&
                supportedCallType.contains(String.valueOf(preferredCallTypeValue)))
            {
                bSupprts = true;
            }
   	    }

   	    return bSupprts;
   	}

	/*************************************************************************
	* This returns the call types that this entry may be called by
	*
	*************************************************************************/
	public PVector getSupportedCallType(DirectoryEntry de)
	{
		// Returns null for a null entry, and otherwise a list of decimal strings. Example: an
		// entry with only a phone number gives ["7", "105"]. An entry with only an IP address,
		// with H.323 on and SIP off, gives ["0", "5", "4"].
		PVector callTypes = null;

		if (de != null)
		{
			callTypes = new PVector();
			de = de.getFullEntryInformation();

			String strIP              = "",
                   strIPExtension     = "",
                   strISDNA           = "",
                   strISDNB           = "",
                   strPhone           = "",
                   strMobile          = "";

            NumberNormalizationClass      	normalizationClassInstance = NumberNormalizationClass.getInstance();

			strIP              = de.getIPAddress();
			strIPExtension     = de.getIPExtension();
			// The dotted forms are used for the H.320 validity checks, while the country-code
			// comparisons use the raw numbers.
			strISDNA           = normalizationClassInstance.placeDots(de.getNetworkPrefix(), de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberA());
			strISDNB           = normalizationClassInstance.placeDots(de.getNetworkPrefix(), de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberB());
			strPhone           = normalizationClassInstance.placeDots(null, de.getPhoneCountryCode(), de.getPhoneAreaCode(), de.getPhoneNumber());
			strMobile          = normalizationClassInstance.placeDots(null, de.getMobileCountryCode(), de.getMobileAreaCode(), de.getMobileNumber());

            // look for the IP, SIP and gateway323 number being a valid IP address, if valid, ip call type is returned
            if(isValidIPAddress(strIP) || isValidIPAddress(strIPExtension))
            {
            	if (SystemSetting.canDialH323())
            	{
					callTypes.add(String.valueOf(0));
					callTypes.add(String.valueOf(5));
					callTypes.add(String.valueOf(4));
				}

				if(SystemSetting.canDialSIP())
					callTypes.add(String.valueOf(1));


				if (BigBadMama.isValidH320Number(strISDNA) && !normalizationClassInstance.isNumEqualsCountryCode(de.getISDNCountryCode(), de.getISDNNumberA()))
				{
					callTypes.add(String.valueOf(2));
					callTypes.add(String.valueOf(6));
				}

            }
            else
            {
            	if (BigBadMama.isValidH320Number(strISDNA) && !normalizationClassInstance.isNumEqualsCountryCode(de.getISDNCountryCode(), de.getISDNNumberA()))
                {
                    // An ISDN speed starting with "2x" also requires a valid B number. Without
                    // one, no ISDN types are added.
                    if (de.getISDNSpeed().startsWith("2x"))
                    {
                        if (BigBadMama.isValidH320Number(strISDNB))
                        {
                            callTypes.add(String.valueOf(2));
                            callTypes.add(String.valueOf(6));
                            callTypes.add(String.valueOf(4));
                        }
                    }
                    else
                    {
                        callTypes.add(String.valueOf(2));
                        callTypes.add(String.valueOf(6));
                        callTypes.add(String.valueOf(4));
                    }
                }
            }

            // do the same for the voice numbers if their numbers
			// or valid dialing types, before adding it as a voice type
			if ((strPhone != null && strPhone.length() > 0) && !normalizationClassInstance.isNumEqualsCountryCode(de.getPhoneCountryCode(), de.getPhoneNumber()))
			{
				callTypes.add(String.valueOf(7));
			}
			else if ((strMobile != null && strMobile.length() > 0) && !normalizationClassInstance.isNumEqualsCountryCode(de.getMobileCountryCode(), de.getMobileNumber()))
			{
				callTypes.add(String.valueOf(7));
			}

			// 105 is added when any voice-capable type (7 or 6) is present.
			if ((callTypes != null && callTypes.size()>0) && (callTypes.contains(String.valueOf(7)) || callTypes.contains(String.valueOf(6)) ))
			{
				callTypes.add(String.valueOf(105));
			}
		}

		return callTypes;
	}

	/**
	 * Case-insensitive, and returns -1 for null, empty or unlisted strings. "BOTH" maps to 0, the
	 * same value as "IP".
	 */
	public int getCallTypeValue(String callType)
  	{
  		int rtrnVal = -1;

  		if (callType != null && callType.length() > 0)
  		{
  			if (callType.equalsIgnoreCase("IP"))
  				rtrnVal = 0;

            if (callType.equalsIgnoreCase("SIP"))
                rtrnVal = 1;

  			if (callType.equalsIgnoreCase("ISDN"))
  				rtrnVal = 2;

  			if (callType.equalsIgnoreCase("GATEWAY323"))
  				rtrnVal = 4;

  			if (callType.equalsIgnoreCase("GATEWAY320"))
  				rtrnVal = 5;

  			if (callType.equalsIgnoreCase("ISDNVOICE"))
  				rtrnVal = 6;

  			if (callType.equalsIgnoreCase("POTS"))
  				rtrnVal = 7;

  			if (callType.equalsIgnoreCase("VOICE"))
  				rtrnVal = 105;

  			if (callType.equalsIgnoreCase("BOTH"))
  				rtrnVal = 0;
  		}

		return rtrnVal;
  	}
}
