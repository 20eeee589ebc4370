package rallavex.screens;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.conference.ErrorHandler;
import rallavex.conference.LocalCDRManager;
import rallavex.conference.LocalCallLogManager;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.TaskPreformace;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PTitle;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.ICallHandler;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.callhistory.CallHistoryList;
import rallavex.screens.networkstatus.BaseStats;
import rallavex.util.DirectoryEntryInfo;
import rallavex.util.PVector;
import rallavex.util.StatsHelper;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;
import rallavex.widget.WidgetTitle;

/**
 * Call history screen. It lists the records from LocalCDRManager in a four-column list, narrows
 * them by keypad digit, dials or auto-dials the selected entry, saves it to the directory and
 * shows a details popup.
 */
public final class
CallHistory extends ContentPanel implements ActionListener, KeyListener, FocusListener, ItemListener, IMessageListener
{
	private static final boolean DEBUG_PERFORMANCE					= false;
	private static final boolean DEBUG_OUTPUT						= false;

	private static final String ENTRY_LIST							= "CallHistoryListPanel";
	private static final String LIST_COUNT_LABEL					= "callHistoryCountLabel";
	private static final String TOTAL_TIME_COUNT_LABEL				= "totalTimeCountLabel";

	public static final int NO_BORDER_IMAGE							= 1;
	public static final Color NO_BACKGROUND_COLOR					= GUIColor.asConstant("null");
	private static Color ms_unselectedListEntryColor				= null;
	private static Color ms_selectedListEntryColor				= null;
	public static final int TOTAL_VISIBLE_ROWS						= 11;
	public static final int TOTAL_VISIBLE_COLS						= 4;

	private static final int SITE_COL_RIGHT_MARGIN					= 510;
	private static final int DATE_COL_RIGHT_MARGIN					= 735;
	private static final int TIME_COL_RIGHT_MARGIN					= 910;
	private static final int DIRECTION_COL_RIGHT_MARGIN				= 1000;


	/**
	 * These values double as keypad digits, because handleASCIISelection passes the pressed digit
	 * straight to refreshFormattedCallHistoryData. Renumbering them changes which key does what.
	 */
	public static final int MISSED_ENTRIES_SELECTION				= 0;
	public static final int ALL_ENTRIES_SELECTION					= 1;
	public static final int DIALED_ENTRIES_SELECTION				= 2;
	public static final int RECEIVED_ENTRIES_SELECTION				= 3;
	public static final int FAILED_ENTRIES_SELECTION				= 4;
	public static final int H323_ENTRIES_SELECTION					= 5;
	public static final int H320_ENTRIES_SELECTION					= 6;
	public static final int FLIP_DATE_TIME_SELECTION				= 7;
	public static final int SITE_GROUPING_SELECTION					= 8;
	public static final int DIRECTORY_SAVE_SELECTION				= 9;

	private static final ConfigurationManager CONFIG_MANAGER		= ConfigurationManager.getInstance();
	private static final StatsHelper STATS_HELP						= new StatsHelper();

	private static int ms_nSelectedIndex							= 0;
	private int m_previousFilter									= -1;
	private boolean m_previousSiteGroupingFilter					= false;
	private CallHistoryList m_entryList								= null;
	private PVector m_filteredFormattedListData						= null;
	private PVector m_unfilteredFormattedListData					= null;
	private PVector m_filteredRawListData							= null;
	private PVector m_unfilteredRawListData							= null;
	/** The raw records of the list site grouping showed, kept apart from the filtered list the next request clears. */
	private PVector m_groupedRawListData							= null;

	private int m_iSelectedTab										= 0;
	private String m_titleText										= null;
	private ICallHandler m_callHandlerInterface						= (ICallHandler)InterfaceStore.getInstance().get("ICallHandler");


	public
	CallHistory()
	{
		// load the list entry colors
		ms_unselectedListEntryColor = GUIColor.asConstant("LabelText");
		// The colors are static, reassigned by every construction and read by getCustomControl
		// when it builds the list.
		ms_selectedListEntryColor = GUIColor.asConstant("NoVideoBleed");
	}

	/* ///////////////////////////////////////////////////////////////////
	// ContentPanel interface methods
	/////////////////////////////////////////////////////////////////// */
	// Add the current starting entry count
	public void
	init()
	{
		super.init();
		
		//update the label
		if(m_entryList != null && m_filteredFormattedListData != null && m_filteredFormattedListData.size() > 0)
		{
			updateEntryCountLabel();
			updateTotalTimeCountLabel();
		}

		// subscribe for button presses
		MessageRegistrar.getInstance().subscribe( 9, 43, this );

		// subscribe for remote events
		MessageRegistrar.getInstance().subscribeRemote( 30, this );
		// The remote subscriptions use the same values as the button functions handled in
		// onButtonPressed (30, 7, 14, 5). update() itself routes only identifiers 43 and 49.
		MessageRegistrar.getInstance().subscribeRemote( 7, this );
		MessageRegistrar.getInstance().subscribeRemote( 14, this);
		MessageRegistrar.getInstance().subscribeRemote( 5, this);
		
		// subscribe for filter pop up menu requests
		MessageRegistrar.getInstance().subscribe( 11, 49, this );
	}

	// Do any cleanup when you switch screens
	public void
	removeAll()
	{
		if ( m_entryList != null )
		{
			// The listener is detached before super.removeAll so the list stops calling back into
			// this screen.
			m_entryList.removeActionListener( this );
		}

		super.removeAll();
	}

	// manually create the entry list and add it to our panel
	public ICustom
	getCustomControl( String variable, Point loc )
	{
		ICustom rc = null;

		if ( ENTRY_LIST.equals( variable ) )
		{
		    // There is one right edge per column, four in all to match TOTAL_VISIBLE_COLS.
		    int columnWidths[] = 	{SITE_COL_RIGHT_MARGIN, DATE_COL_RIGHT_MARGIN,
						TIME_COL_RIGHT_MARGIN, DIRECTION_COL_RIGHT_MARGIN};

			// Create our custom List with the required settings
			m_entryList = new CallHistoryList( TOTAL_VISIBLE_ROWS,
									TOTAL_VISIBLE_COLS,
									columnWidths,
									NO_BORDER_IMAGE,
									NO_BACKGROUND_COLOR,
									ms_unselectedListEntryColor,
									ms_selectedListEntryColor );
			if ( m_entryList != null )
			{
				// The list stays hidden until setSelected makes it visible.
				m_entryList.setVisible( false );
				m_entryList.setCurrentPanel( this );
				m_entryList.addItemListener( this );
                m_entryList.addActionListener( this );

				//retrieve the system call history data
                try
				{
					refreshFormattedCallHistoryData(ALL_ENTRIES_SELECTION);
				}
				catch ( Exception e )
				{
					// If loading throws, the list shows the call-log-off placeholder when logging
					// is "false" (any case), and the no-entries placeholder otherwise. Either way
					// the list is never left empty.
					if ( LocalCallLogManager.getCallLogOn() != null && LocalCallLogManager.getCallLogOn().equalsIgnoreCase( "false" ) )
					{
						//call logging is off, show the off message
						m_filteredFormattedListData = new PVector();
					    String offMessage = getCallLogOffMessage();
					    
					    m_filteredFormattedListData.addElement( offMessage );
					    m_entryList.setList( m_filteredFormattedListData );
					}
					else
					{
	 					m_filteredFormattedListData = new PVector();
					    String errorMessage = getCallHistoryErrorMessage();
					    
					    m_filteredFormattedListData.addElement( errorMessage );
					    m_entryList.setList( m_filteredFormattedListData );
					}
				}

				rc = new CustomAdapter(m_entryList);
			}
		}
		else
		{
			rc = null;
		}

		return rc;
	}
	
	/**
	 * This method has the major purpose of filtering the system call history.
	 * Currently, there exist 4 system call history lists, two of the lists are raw
	 * lists in which they store an individual call record as a string array. The
	 * other two lists are formatted lists which contain actual call records formatted
	 * to fit the information plus the proper delimiters used for the custom call history
	 * list component.
	 * 
	 * With that said, if there is no filtering being requested, then we simply retrieve
	 * the system call history as-is. This will overwrite any previous data set.
	 * 
	 * To filter the data for any specific filter request, we will iterate through the
	 * call manager's unfiltered entries list and extract only those entries that
	 * pertain to a particular filter. For example, if we wanted only dialed entries
	 * we will extract out the entries that have a call direction of "Out". At that
	 * point we will have a new filtered list. 
	 * 
	 * When querying out only H320 entries, the filter also includes V.35 entries,
	 * so we will get back a list of all entries that are either H320 or V.35.
	 * 
	 * To filter by site name we will refer to the selected entry and perform a filter
	 * on all entries that have the same site name as that entry.
	 * 
	 * Saving an entry record to the directory works on the selected entry of the
	 * previously applied filter.
	 * 
	 * This method will keep track of which filter is currently applied. Requesting
	 * the same filter again plays an alert tone instead. The last filtering used is
	 * re-applied by 'groupby sitename' as well as 'savetodirectory.'
	 *
	 * The unfiltered lists are loaded from the call manager, and any filter operation
	 * receives its data from the unfiltered lists. The filtered lists will be overwritten
	 * with the filtered data.
	 * 
	 * The following lists are used:
	 * 
	 * CallHistory
	 * m_unfilteredRawListData 			= unfiltered call entries w/ each entry as a Str Arr
	 * m_filteredRawListData 			= filtered call entries w/ each entry as a Str Arr
	 * m_unfilteredFormattedListData 	= unfiltered call entries w/ each entry formatted
	 * m_filteredFormattedListData 		= filtered call entries w/ each entry formatted
	 * 
	 * LocalCDRManager
	 * RawCallHistoryData 		= all unfiltered call entries w/ each entry as a Str Arr
	 * FormattedCallHistoryData = all unfiltered call entries w/ each entry formatted
	 */
	private void
	refreshFormattedCallHistoryData( int tempFilterType )
	{
		// Requesting the same filter twice only plays an alert tone, except right after site
		// grouping, which always lets the next request through. Site grouping and directory save
		// leave m_previousFilter unchanged, so that filter can be re-applied under them.
		if ( tempFilterType != m_previousFilter || m_previousSiteGroupingFilter == true )
		{
			TaskPreformace taskTimer = null;

			// initiate our raw call history data lists
			if ( m_unfilteredRawListData == null )
			{
				m_unfilteredRawListData = new PVector();
			}
			else
			{
				m_unfilteredRawListData.removeAllElements();
			}

			if ( m_unfilteredFormattedListData == null )
			{
				m_unfilteredFormattedListData = new PVector();
			}
			else
			{
				m_unfilteredFormattedListData.removeAllElements();
			}

			// initiate our FILTERED raw call history data lists
			if ( m_filteredRawListData == null )
			{
				m_filteredRawListData = new PVector();
			}
			else
			{
				m_filteredRawListData.removeAllElements();
			}

			if ( m_filteredFormattedListData == null )
			{
				m_filteredFormattedListData = new PVector();
			}
			else
			{
				m_filteredFormattedListData.removeAllElements();
			}

			//load the unfiltered lists with a call from the manager
			m_unfilteredRawListData = LocalCDRManager.getInstance().getRawCallHistoryData();
			m_unfilteredFormattedListData = LocalCDRManager.getInstance().getFormattedCallHistoryData();

			switch ( tempFilterType ) 
			{
				case DIALED_ENTRIES_SELECTION:
				case RECEIVED_ENTRIES_SELECTION:		
				case FAILED_ENTRIES_SELECTION:			
				case H323_ENTRIES_SELECTION:
				case H320_ENTRIES_SELECTION:
					getFilteredEntries(tempFilterType);
					m_previousFilter = tempFilterType;
					m_previousSiteGroupingFilter = false;
					break;
				case FLIP_DATE_TIME_SELECTION:
					flipDateTimeEntries(); 
					m_previousFilter = tempFilterType;
					m_previousSiteGroupingFilter = false;
					break;
				case SITE_GROUPING_SELECTION:
					groupBySelectedSiteName();
					m_previousSiteGroupingFilter = true;
					break;
				case DIRECTORY_SAVE_SELECTION:
					saveSelectedEntryToDirectory();
					m_previousSiteGroupingFilter = false;
					break;
				case ALL_ENTRIES_SELECTION:
				default:
					getAllEntries();
					m_previousFilter = tempFilterType;
					m_previousSiteGroupingFilter = false;
					break;
			}

			// The list and title are rebuilt for every branch, directory save included.
			refreshList();
			updateTotalTimeCountLabel();
			refreshTitleBar();
		}
		else
		{
			//same filter requested again, play error sound
			NativeAccess.playUserAlertTone();
		}
	}

	private void
	refreshTitleBar()
	{
		WidgetTitle titleBarWidget = (WidgetTitle) findWidgetVariable("titleBar");
		PTitle titleControl = (PTitle) titleBarWidget.getComponent();
		titleControl.setText(m_titleText);
		titleControl.repaint();
	}

	private void
	refreshList()
	{
		// Call logging being off overrides any data.
		if ( LocalCallLogManager.getCallLogOn() != null && LocalCallLogManager.getCallLogOn().equalsIgnoreCase( "False" ) )
		{
			m_filteredRawListData = new PVector();
			m_filteredFormattedListData = new PVector();
		    String offMessage = getCallLogOffMessage();

			m_filteredFormattedListData.addElement( offMessage );
			m_entryList.setList( m_filteredFormattedListData );
		}
		else if ( m_filteredFormattedListData != null && m_filteredFormattedListData.size() > 0 ) 
		{
			m_entryList.setList( m_filteredFormattedListData );
		}
		else 
		{
			m_filteredFormattedListData = new PVector();
		    String errorMessage = getCallHistoryErrorMessage();
		    
		    m_filteredFormattedListData.addElement( errorMessage );
		    m_entryList.setList( m_filteredFormattedListData );
		}

		//the default focus is on index 0
		m_entryList.setSelected(0);
		m_entryList.setCurrentDisplayIndex(0);
		m_entryList.requestFocus();
	}

	private void
	refreshPreviousFilter()
	{
		switch ( m_previousFilter ) 
		{
			case DIALED_ENTRIES_SELECTION:
			case RECEIVED_ENTRIES_SELECTION:		
			case FAILED_ENTRIES_SELECTION:			
			case H323_ENTRIES_SELECTION:
			case H320_ENTRIES_SELECTION:
				getFilteredEntries(m_previousFilter);
				break;
			case FLIP_DATE_TIME_SELECTION:
				flipDateTimeEntries();
				break;
			case ALL_ENTRIES_SELECTION:
			default:
				getAllEntries();
				break;
		}
	}

	private void
	getAllEntries()
	{
		// No copy is made: the filtered fields refer to the same vectors as the unfiltered ones.
		m_filteredRawListData = m_unfilteredRawListData;
		m_filteredFormattedListData = m_unfilteredFormattedListData;
		m_titleText = getTitleText(ALL_ENTRIES_SELECTION);
	}

	private void
	getFilteredEntries( int tempFilterType )
	{
		// Outside 0 to 9 the filtered lists are left as they are.
		if ( tempFilterType >= 0 && tempFilterType <= 9 )
		{
			if ( m_unfilteredRawListData != null && m_unfilteredFormattedListData != null )
			{
				PVector workingRawListData = new PVector();
				PVector workingListData = new PVector();

				//get any record in the unfiltered raw list
				for ( int i = 0; i < m_unfilteredRawListData.size(); i++ ) 
				{
					//a specific raw call data record
					String[] rawItemData = (String[])m_unfilteredRawListData.elementAt(i);

					// Records with fewer than 42 fields are skipped; every raw read in this class
					// uses the same check.
					if ( rawItemData != null && rawItemData.length >= 42 )
					{
						int tempFilterIndex = getFilterIndex(tempFilterType);
						String tempFilterText = getFilterText(tempFilterType);

						// Types with no field index or text (all, flip, grouping, save) match
						// nothing here and leave both lists empty.
						if ( tempFilterIndex > -1 && tempFilterText != null && tempFilterText.length() > 0 )
						{
							String tempCompareValue = rawItemData[tempFilterIndex];

							//allow filtering to bring in all h320/v35 record entries
							if ( tempFilterType == H320_ENTRIES_SELECTION )
							{
								if ( tempCompareValue != null && 
									(tempCompareValue.equalsIgnoreCase(tempFilterText) || tempCompareValue.equalsIgnoreCase("v35") ) )
								{
									workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
									workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
								}
							}
							//allow filtering to bring in all sip/h323 entries
							else if ( tempFilterType == H323_ENTRIES_SELECTION )
							{
								// check whether sip and h323 are enabled; sip entries
								// are only filtered for when sip is enabled
								boolean sipEnabled = CONFIG_MANAGER.getConfigVarBoolean( "sipenable" );
								boolean h323Enabled = CONFIG_MANAGER.getConfigVarBoolean( "iph323enable" );
								
								// With both enabled, h323 and sip records are kept. With only sip
								// enabled, only sip records are kept. Otherwise, including when
								// neither is enabled, only h323 records are kept. The two checks
								// below cannot both match one value, so no record is added twice.
								if ( h323Enabled && sipEnabled )
								{
									if ( tempCompareValue != null && tempCompareValue.equalsIgnoreCase(tempFilterText) ) 
									{
										workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
										workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
									}
									
									// also add any sip call entries
									if ( tempCompareValue != null && tempCompareValue.equalsIgnoreCase("sip") ) 
									{
										workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
										workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
									}
								}
								else if ( !h323Enabled && sipEnabled )
								{
									// h323 is not enabled, only sip call entries are shown
									if ( tempCompareValue != null && tempCompareValue.equalsIgnoreCase("sip") ) 
									{
										workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
										workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
									}
								}
								else
								{
									// sip is not enabled, only h323 entries are shown
									if ( tempCompareValue != null && tempCompareValue.equalsIgnoreCase(tempFilterText) ) 
									{
										workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
										workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
									}									
								}
							}
							else
							{
								if ( tempCompareValue != null && tempCompareValue.equalsIgnoreCase(tempFilterText) ) 
								{
									workingRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
									workingListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
								}
							}
						}
					}
				}

				//set to new list
				m_filteredRawListData = workingRawListData;
				m_filteredFormattedListData = workingListData;
				m_titleText = getTitleText(tempFilterType);
			}
		}
	}

	private int
	getFilterIndex( int tempFilterType )
	{
		int rc = -1;

		switch (tempFilterType) {
			case DIALED_ENTRIES_SELECTION:
			case RECEIVED_ENTRIES_SELECTION:
				// Field 13 is compared with "Out" or "In" from getFilterText.
				rc = 13;
				break;
			case FAILED_ENTRIES_SELECTION:
				// Field 5 is the call duration, also summed for the total time label; a failed
				// call matches "0:00:00".
				rc = 5;
				break;
			case H323_ENTRIES_SELECTION:
			case H320_ENTRIES_SELECTION:
				// Field 10 is the connection type text, compared with "h323" or "h320".
				rc = 10;
				break;
			case ALL_ENTRIES_SELECTION:
			case FLIP_DATE_TIME_SELECTION:
			case SITE_GROUPING_SELECTION:
			default:
				break;
		}

		return rc;
	}

	private String
	getFilterText( int tempFilterType )
	{
		String rc = null;

		switch ( tempFilterType ) 
		{
			case DIALED_ENTRIES_SELECTION:
				rc = "Out";
				break;
			case RECEIVED_ENTRIES_SELECTION:
				rc = "In";
				break;
			case FAILED_ENTRIES_SELECTION:
				rc = "0:00:00";
				break;
			case H323_ENTRIES_SELECTION:
				rc = "h323";
				break;
			case H320_ENTRIES_SELECTION:
				rc = "h320";
				break;
			case ALL_ENTRIES_SELECTION:
			case FLIP_DATE_TIME_SELECTION:
			case SITE_GROUPING_SELECTION:
			default:
				break;
		}

		return rc;
	}

	private String
	getTitleText( int tempFilterType )
	{
		// For example, All and the date/time flip give "<CALLHISTORY_TITLE> -
		// <RECENTCALLSFILTER_ALL>". Every other filter replaces the whole prefix with its own tag.
		String rc = LanguageBuilder.translateTag("CALLHISTORY_TITLE") + " ";
		rc += "-";
		rc += " ";

		switch ( tempFilterType ) 
		{
			case DIALED_ENTRIES_SELECTION:
				rc = LanguageBuilder.translateTag("RECENTCALLSFILTER_DIALED");
				break;
			case RECEIVED_ENTRIES_SELECTION:
				rc = LanguageBuilder.translateTag("RECENTCALLSFILTER_RECEIVED");
				break;
			case FAILED_ENTRIES_SELECTION:			
				rc = LanguageBuilder.translateTag("RECENTCALLSFILTER_FAILED");
				break;
			case H323_ENTRIES_SELECTION:
				rc = LanguageBuilder.translateTag("IP"); 
				break;
			case H320_ENTRIES_SELECTION:
				rc = LanguageBuilder.translateTag("ISDN");
				break;
			case FLIP_DATE_TIME_SELECTION:
				rc += LanguageBuilder.translateTag("RECENTCALLSFILTER_ALL");
				break;
			case SITE_GROUPING_SELECTION:
				rc = LanguageBuilder.translateTag("SITE_SUBTITLE");
				break;
			case ALL_ENTRIES_SELECTION:
			default:
				rc += LanguageBuilder.translateTag("RECENTCALLSFILTER_ALL");
				break;
		}

		return rc;
	}

	private void
	flipDateTimeEntries()
	{
		if ( m_unfilteredRawListData != null && m_unfilteredFormattedListData != null )
		{
			PVector flippedRawListData = new PVector();
			PVector flippedListData = new PVector();

			//append the elements from last to first to the new lists
			for ( int i = (m_unfilteredRawListData.size() - 1); i >= 0; i--) 
			{
				flippedRawListData.addElement( m_unfilteredRawListData.elementAt(i) );
				flippedListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
			}

			//set to new list
			m_filteredRawListData = flippedRawListData;
			m_filteredFormattedListData = flippedListData;
			m_titleText = getTitleText(FLIP_DATE_TIME_SELECTION);
		}
	}

	private void
	groupBySelectedSiteName()
	{
		if ( m_unfilteredRawListData != null && m_unfilteredFormattedListData != null )
		{
			String tempSysName = null;
			// The selected index belongs to the list the user saw: the grouped list after site
			// grouping, else the list the previous filter produced, which is rebuilt first so the
			// index is looked up in the same order.
			refreshPreviousFilter(); //re-apply the previous filter so the selection refers to it

			int selectedItem = -1;
			selectedItem = m_entryList.getTextIndex();
			String rawItemData[] = (String[])(m_previousSiteGroupingFilter ? m_groupedRawListData : m_filteredRawListData).elementAt(selectedItem);

			if ( rawItemData != null && rawItemData.length >= 42 )
			{
				tempSysName = rawItemData[7];

				// If the selected record has no name, the lists stay as re-applied above while the
				// title still changes.
				if ( tempSysName != null && tempSysName.length() > 0 )
				{
					PVector groupedRawListData = new PVector();
					PVector groupedListData = new PVector();
					
					// go through unfiltered raw elements for the system name to match upon
					for ( int i = 0; i < m_unfilteredRawListData.size(); i++ ) 
					{ 
						String comparisonItemData[] = (String[])m_unfilteredRawListData.elementAt(i);

						if ( comparisonItemData != null && comparisonItemData.length >= 42 )
						{
							String tempCompareName = comparisonItemData[7];

							if ( tempCompareName != null && tempCompareName.length() > 0 )
							{
								// The match is exact and case-sensitive, unlike the
								// equalsIgnoreCase used by the other filters.
								if ( tempCompareName.equals(tempSysName) ) 
								{
									groupedRawListData.addElement( m_unfilteredRawListData.elementAt(i) ); 
									groupedListData.addElement( m_unfilteredFormattedListData.elementAt(i) );
								}
							}
						}
					}

					//set to new filtered list
					m_filteredRawListData = groupedRawListData;
					m_filteredFormattedListData = groupedListData;
				}
			}

			m_groupedRawListData = (PVector)m_filteredRawListData.clone();
			m_titleText = getTitleText(SITE_GROUPING_SELECTION);
		}
	}

	private void
	saveSelectedEntryToDirectory()
	{
		// With call logging off the list shows only the off message, so no record is saved.
		if ( m_filteredRawListData != null && m_filteredFormattedListData != null
			&& !"False".equalsIgnoreCase( LocalCallLogManager.getCallLogOn() ) )
		{
			// As with grouping, the selection index refers to the grouped list after site grouping,
			// else to the previous filter's list, which is rebuilt before the lookup.
			refreshPreviousFilter(); //re-apply the previous filter so the selection refers to it

		  	int selectedItem = -1;
		  	selectedItem = m_entryList.getTextIndex();
			String rawItemData[] = (String[])(m_previousSiteGroupingFilter ? m_groupedRawListData : m_filteredRawListData).elementAt(selectedItem);

			// test if a data entry was found for the index
			if ( rawItemData != null && rawItemData.length >= 42 )
			{
				String data[] = { "RecentCallsSave" };
				Message saveEntry = MessageFactory.getInstance().getMessage( 7, 38, data, getDirectoryInfoFromEntry(rawItemData) );
				MessageRegistrar.getInstance().post( saveEntry );
			}
		}
	}

	private DirectoryEntryInfo
	getDirectoryInfoFromEntry( String rawItemData[] )
	{
		DirectoryEntryInfo tempDirectoryEntryInfo = null;

		if ( rawItemData != null && rawItemData.length >= 42 )
		{
			tempDirectoryEntryInfo = new DirectoryEntryInfo(); //create a single directory entry

			// get the required info we would need for the directory entry creation when adding
			String rawName = rawItemData[7];
			String rawType = rawItemData[10];
			String rawCallNumber1 = rawItemData[8];
			String rawCallNumber2 = rawItemData[9];
			String rawCallSpeed = STATS_HELP.stripTrailingFormatting(rawItemData[11], "Kbps");

			// In raw records "---" marks an empty field, and such values are never copied into the
			// entry.
			if ( rawName != null && rawName.length() > 0 && !rawName.equals("---") )
			{
				tempDirectoryEntryInfo.setName(rawName);
			}

			if ( !rawType.equals("---") )
			{
				tempDirectoryEntryInfo.setType( ConnectionType.asConstant(rawType) );
			}

			// different information for each connection type
			switch ( tempDirectoryEntryInfo.getType() )
			{
				case 2:
				case 3:
				case 109:
					if ( rawCallSpeed != null && rawCallSpeed.length() > 0 && !rawCallSpeed.equals("---") )
					{
						tempDirectoryEntryInfo.setISDNSpeed(rawCallSpeed);
					}

					if ( rawCallNumber1 != null && rawCallNumber1.length() > 0 && !rawCallNumber1.equals("---") )
					{
						tempDirectoryEntryInfo.setISDNNumberA(rawCallNumber1);
					}
					
					// The second ISDN number is skipped when it repeats the first.
					if ( rawCallNumber2 != null && rawCallNumber2.length() > 0 && !rawCallNumber2.equals("---") &&
						 !rawCallNumber2.equals(rawCallNumber1) ) // skip when same as the first number
					{
						tempDirectoryEntryInfo.setISDNNumberB(rawCallNumber2);
					}
					break;
				case 107:
				case 108:
					if ( rawCallSpeed != null && rawCallSpeed.length() > 0 && !rawCallSpeed.equals("---") )
					{
						tempDirectoryEntryInfo.setIPSpeed(rawCallSpeed);
					}

					if ( rawCallNumber1 != null && rawCallNumber1.length() > 0 && !rawCallNumber1.equals("---") )
					{
						// IP entries use only the first number, as the address.
						tempDirectoryEntryInfo.setIPAddress(rawCallNumber1);
					}
                                break;
				default:
					break;
			}
		}

		return tempDirectoryEntryInfo;
	}

	/**
	 * Dials the record at the list index given as the message's single parameter.
	 */
	private void
	dialCallHistoryItem(Message tempMessage)
	{
		if ( tempMessage != null && tempMessage.parameterCount() == 1 )
		{
			// extract the raw data we need from the given list item
			String tempSelectedIndex = tempMessage.parameterAt( 0 );

			if ( tempSelectedIndex != null )
			{
				// Integer.parseInt throws on a non-numeric parameter. The only sender shown passes
				// Integer.toString of the list index.
				int tempSelectedIndexInt = Integer.parseInt(tempSelectedIndex);
				String rawItemData[] = (String[])m_filteredRawListData.elementAt(tempSelectedIndexInt);

				if ( rawItemData != null && rawItemData.length >= 42 )
				{
					String tempSysName         = rawItemData[7];
					String tempCallNumber1     = rawItemData[8];
					String tempCallNumber2     = rawItemData[9];
					String tempCallSpeed       = rawItemData[11];
					String tempCallType        = rawItemData[10];

					// A missing or "---" speed dials at "Auto".
					if ( tempCallSpeed == null || tempCallSpeed.equalsIgnoreCase("---") )
					{
						tempCallSpeed = "Auto";
					}

					// error check the parameters
					if ( !tempCallNumber1.equals("COD") && !tempCallNumber1.equalsIgnoreCase("---") &&
					     tempCallSpeed != null && !tempCallSpeed.equalsIgnoreCase("---")  &&
						 tempCallType != null && !tempCallType.equalsIgnoreCase("---") ) 
					{
						// strip the Kbps suffix from the speed
						if ( tempCallSpeed.endsWith("Kbps") )
						{
							// For example, "384Kbps" becomes "384".
							tempCallSpeed = tempCallSpeed.substring( 0, tempCallSpeed.length() - 4 );
						}
	                    
						Trace.traceInfo( this, "#### dialCallHistoryItem() : tempCallType = " + tempCallType );
	
						// The recorded type is mapped to a dial type: "...323" becomes "h323",
						// "...320" becomes "isdn" and "serial" becomes "v35". Any other text goes
						// to CallType.asConstant unchanged.
						if ( tempCallType.endsWith("323") )
						{
							tempCallType = "h323";
						}
						else if ( tempCallType.endsWith("320") )
						{
							tempCallType = "isdn";
						}
						else if ( tempCallType.equals("serial") )
						{
							tempCallType = "v35";
						}
	
						if ( tempCallNumber1 != null && tempCallNumber1.length() > 0 )
						{
							PVector numbers = new PVector(2);
							numbers.add(tempCallNumber1);
							
							// The number list holds one or two entries; the second only when it is
							// not empty.
							if ( tempCallNumber2 != null && tempCallNumber2.length() > 0 )
							{
								numbers.add(tempCallNumber2);
							}
	
							// Fetched again here when the lookup at construction returned null.
							if ( m_callHandlerInterface == null )
							{
								m_callHandlerInterface = (ICallHandler)InterfaceStore.getInstance().get("ICallHandler");
							}
	
							// Voice entries use fixed constants instead of CallType.asConstant.
							if (tempCallType.equalsIgnoreCase("voice")) {
								m_callHandlerInterface.sendDialInfo( 0, 
																	6, 
																	tempCallSpeed, 
																	105, 
																	6, 
																	numbers, 
																	null, 
																	null);
							}
							else {
								m_callHandlerInterface.sendDialInfo( 0,
																	6, 
																	tempCallSpeed, 
																	106, 
																	CallType.asConstant(tempCallType), 
																	numbers, 
																	null, 
																	null);
							}
	                    }
					}
				}
			}
		}
	}

	public void
	update( Message msg )
	{
		if ( null != msg )
		{
			switch ( msg.getIdentifier() )
			{
				case 43:
					onButtonPressed( msg );
					break;
				
				case 49:
					onFilterMenuRequest( msg );
					break;
				
				default:
                    break;
			}
		}
	}

    public boolean
	setSelected( int nSelectedIndex )
	{
		m_entryList.displayArrows();
		
		m_entryList.setVisible( true );
		
		if ( null != m_entryList &&  m_filteredFormattedListData != null && m_filteredFormattedListData.size() > 0 )
		{

			// When there is data, the current display row is selected again under the screen lock
			// and true is returned. With an empty list the call goes to the superclass.
			if (m_entryList.getCurrentDisplayIndex() >= 0)
			{
				lockScreen( true );

				m_entryList.setSelected(m_entryList.getCurrentDisplayIndex());
				m_entryList.getDataPanel().repaint();

				lockScreen( false );
            }
			return true;
		}
		else
		{
			return super.setSelected( nSelectedIndex );
		}
	}

	/* ///////////////////////////////////////////////////////////////////
	// utilities
	/////////////////////////////////////////////////////////////////// */
	public void
	setSelectedEntryIndex( int lastEntryIndex )
	{
		ms_nSelectedIndex = lastEntryIndex;
	}

	private void
	updateEntryCountLabel()
	{
		String newLabelText=null;
		String currentSelectedIndexStr = null;
		String totalEntryCountStr = null;

		if (m_entryList != null) {
			// For example, index 2 in a 10-entry list gives "3 <OF_STR> 10"; in Korean the order
			// is reversed to "10 <OF_STR> 3".
			currentSelectedIndexStr = Integer.toString(m_entryList.getTextIndex() + 1);
			
			if (m_filteredFormattedListData != null && m_filteredFormattedListData.size() > 0) {
				totalEntryCountStr = Integer.toString(m_filteredFormattedListData.size());
			}
			else {
				totalEntryCountStr = "0";
			}
		}
		else {
			currentSelectedIndexStr = "0";
			totalEntryCountStr = "0";
		}

		Widget callHistoryCountLabel = findWidgetVariable(LIST_COUNT_LABEL);

		String sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
		
		if(!sCurrentLanguage.equalsIgnoreCase("korean")) {
			newLabelText = currentSelectedIndexStr + " " + LanguageBuilder.translateTag("OF_STR") + " " + totalEntryCountStr;
		}
		else { 
			newLabelText = totalEntryCountStr + " " + LanguageBuilder.translateTag("OF_STR") + " " + currentSelectedIndexStr;
		}
		BaseStats.updateStatusText((WidgetLabel)callHistoryCountLabel, newLabelText, "---");
	}

	private void
	updateTotalTimeCountLabel()
	{
		String totalTimeCountStr = "0:00:00";
		String m_tempCallDuration = null;
		PVector workingCallDurationData = null;
		
		// Sums the field 5 durations of the filtered records and skips empty ones. With no records
		// the label shows "0:00:00".
		if (m_entryList != null && m_filteredRawListData != null && m_filteredRawListData.size() > 0) {
			// if there is one or more entries, then add the time values
			workingCallDurationData = new PVector();

			for ( int i = 0; i < m_filteredRawListData.size(); i++) {
				// a specific raw call data record
				String[] rawItemData = (String[]) m_filteredRawListData.elementAt(i);

				if ( rawItemData != null && rawItemData.length >= 42 ) {
					m_tempCallDuration = rawItemData[5];
					
					if ( m_tempCallDuration != null && m_tempCallDuration.length() > 0 ) {
						workingCallDurationData.addElement( m_tempCallDuration );
					}
				}
			}

			totalTimeCountStr = LocalCDRManager.getTotalTime( workingCallDurationData );
		}

		Widget totalTimeCountLabel = findWidgetVariable(TOTAL_TIME_COUNT_LABEL);
		BaseStats.updateStatusText((WidgetLabel)totalTimeCountLabel, totalTimeCountStr, "0:00:00");
	}

	private void
	handleEntrySelection()
	{
		int selectedItem = -1;
		
	    String listItem = null;
	    
	    int connectionType = -1;
	    String tempConnectionType = null;
	    
		selectedItem = m_entryList.getTextIndex();
		listItem = m_entryList.getText();
		
		String rawItemData[] = (String[])m_filteredRawListData.elementAt(selectedItem);

		if ( rawItemData != null && rawItemData.length >= 42 )
		{
			tempConnectionType  = rawItemData[10];
			
			// For a missing or short record, connectionType stays -1 and is still passed to
			// allowedToAddConnection.
			connectionType = ConnectionType.asConstant(tempConnectionType);
		}
		
		Trace.traceInfo( this, "handleEntrySelection() : calling allowedtoaddconnection() connectionType = " + tempConnectionType );
        if ( ErrorHandler.getInstance().allowedToAddConnection( connectionType ) )
        {
			selectedItem = m_entryList.getTextIndex();
			listItem = m_entryList.getText();
			
			// Dialing up the selected call history entry
			Message dialMessage = null;
			
			// The index travels as the message's single parameter, which dialCallHistoryItem
			// requires.
			dialMessage = MessageFactory.getInstance().getMessage(	2,
																	9,
																	Integer.toString(selectedItem) );
			dialCallHistoryItem( dialMessage );
        }
        else
        {
			// When no connection may be added, "connectionchoice" is posted instead of dialing.
			Message hangupMsg = MessageFactory.getInstance().getMessage(8, 39, "connectionchoice");
			MessageRegistrar.getInstance().post(hangupMsg);
        }
	}

	private void
	handleEntryHelpSelection()
	{
		int selectedItem = -1;

		selectedItem = m_entryList.getTextIndex();
		String rawItemData[] = (String[])m_filteredRawListData.elementAt(selectedItem);

		PVector displayInfo = new PVector();

		//extract the raw data we need to display
		String tempSysName                  = null;
		String m_tempCallNum1               = null;
		String m_tempCallNum2               = null;
		String tempCallType                 = null;
		String tempCallSpeed                = null;
		String m_tempCallDuration           = null;

		if ( rawItemData != null && rawItemData.length >= 42 )
		{
			tempSysName = rawItemData[7];
			m_tempCallNum1 = rawItemData[8];
			m_tempCallNum2 = rawItemData[9];
			tempCallType = rawItemData[10];
			tempCallSpeed = rawItemData[11];
			m_tempCallDuration = rawItemData[5];

			displayInfo.add( LanguageBuilder.translateTag("NAMEC") + " " + tempSysName );
			
			displayInfo.add( LanguageBuilder.translateTag("NUMBERC") + " " + m_tempCallNum1 );
			
			// An h320 record with a "2x" speed shows the H320 tag as its type. Both branches list
			// the second number.
			if ( tempCallType.equalsIgnoreCase("h320") && tempCallSpeed.startsWith("2x") ) 
			{
				displayInfo.add( LanguageBuilder.translateTag("NUMBERC") + " " + m_tempCallNum2 );
				displayInfo.add( LanguageBuilder.translateTag("CALLTYPE") + " " + LanguageBuilder.translateTag("H320") );
			}
			else 
			{
				displayInfo.add( LanguageBuilder.translateTag("NUMBERC") + " " + m_tempCallNum2 );
				displayInfo.add( LanguageBuilder.translateTag("CALLTYPE") + " " + CallType.asDisplayText(CallType.asConstant(tempCallType)) );
			}
			
			displayInfo.add( LanguageBuilder.translateTag("CALL_SPEED") + " " + tempCallSpeed );
			
			// "0:00:00" is the same duration the failed filter matches.
			if ( m_tempCallDuration.equals("0:00:00") ) 
			{
				displayInfo.add( LanguageBuilder.translateTag("TIME") + " " + LanguageBuilder.translateTag("CALL_FAILED") );
			}
			else 
			{
				displayInfo.add( LanguageBuilder.translateTag("TIME") + " " + m_tempCallDuration );
			}
		}
		else
		{
			displayInfo.add( LanguageBuilder.translateTag("NAMEC") + " " + "---" );
			displayInfo.add( LanguageBuilder.translateTag("NUMBERC") + " " + "---" );
			displayInfo.add( LanguageBuilder.translateTag("CALLTYPE") + " " + "---" );
			displayInfo.add( LanguageBuilder.translateTag("CALL_SPEED") + " " + "---" );
			displayInfo.add( LanguageBuilder.translateTag("TIME") + " " + "---" );
		}

		// A found record gives six lines and the fallback gives five, so this always reaches
		// showHelpPopupMessage and its Help button.
		showPopupMessage(displayInfo);
	}

	private void
	handleASCIISelection( ButtonPressed button )
	{
      	int asciiKey = -1;

		try
		{
			// get the numeric value
			asciiKey = button.getButtonNumeric();
		}
		catch (Exception e)
		{
              // In case of no numeric value then return the ASCII value
			try
			{
			    asciiKey = button.getButtonASCII();
			}
			catch (Exception e2)
			{
				asciiKey = -1;
			}
		}


		if ( asciiKey >= 0 && asciiKey <= 9 )
		{
			// filter out any unused keypad values
			switch( asciiKey )
			{
				// MISSED_ENTRIES_SELECTION is not listed, so key 0 passes the range check but does
				// nothing.
				case ALL_ENTRIES_SELECTION:
				case DIALED_ENTRIES_SELECTION:
				case RECEIVED_ENTRIES_SELECTION:
				case FAILED_ENTRIES_SELECTION:
				case H323_ENTRIES_SELECTION:
				case H320_ENTRIES_SELECTION:
				case DIRECTORY_SAVE_SELECTION:
				case FLIP_DATE_TIME_SELECTION:
				case SITE_GROUPING_SELECTION:
					refreshFormattedCallHistoryData( asciiKey );
					break;
				default:
					break;
			}
		}
	}

	private void
	handleAutoButtonSelection()
	{
		// Auto button places a call to the numbers of the selected entry
		
		int selectedItem = -1;
		String rawItemData[] = null;
		selectedItem = m_entryList.getTextIndex();
		rawItemData = (String[])m_filteredRawListData.elementAt(selectedItem);
		
		if ( rawItemData != null && rawItemData.length >= 42 )
		{
		    String m_tempCallNum1			   = rawItemData[8];
		    String m_tempCallNum2			   = rawItemData[9];
			
		    // error check the parameters
		    if ( m_tempCallNum1 != null && m_tempCallNum1.length() > 0 && !m_tempCallNum1.equals("---") ) 
			{
				// dialnumber1 is written only when a second number exists; otherwise it keeps its
				// earlier value. "makeacall" is posted after both writes.
				CONFIG_MANAGER.setConfigVar( "dialnumber", m_tempCallNum1, true);
				
				if ( m_tempCallNum2 != null && m_tempCallNum2.length() > 0 && !m_tempCallNum2.equals("---") ) 
				{
				    CONFIG_MANAGER.setConfigVar( "dialnumber1", m_tempCallNum2, true);
				}

				Message msg = MessageFactory.getInstance().getMessage(8, 39, "makeacall");
				MessageRegistrar.getInstance().post(msg);
		    }
		}
	}

	private void
	showPopupMessage( PVector displayInfo )
	{
		if ( displayInfo != null && displayInfo.size() > 0 ) 
		{
			// One line is posted as a "showpopup" with an OK button. Several lines go to the help
			// popup. None shows a box with "---".
			if ( displayInfo.size() == 1 )
			{
				String text = (String)displayInfo.elementAt(0);
				
				String popupMessage[] =
					{
						 "showpopup",  
						 text
					};

				PopupScreenData data = new PopupScreenData();
				data.setTimeout( PopupFrame.getInstance().getDefaultTimeout() );
				data.setButtonText( new String[]{LanguageBuilder.translateTag("OK_PROMPT")} );
				Message msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
				msg.setPayload( data );

				MessageRegistrar.getInstance().post( msg );
			}
			else 
			{
				showHelpPopupMessage(displayInfo);
			}
		}
		else 
		{
			PPanel panel = new PPanel();
			panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
			
			panel.setLayout(new GridLayout(1, 1));
			panel.add(new PLabel("---"));
			
			String[] buttonText = new String[]{ LanguageBuilder.translateTag("OK_PROMPT") };
	
			PopupFrame.getInstance().showMessageBox(panel, buttonText, null, PopupFrame.getInstance().getDefaultTimeout());
		}
	}
	
	private void
	showHelpPopupMessage( PVector displayInfo )
	{
		if ( displayInfo != null && displayInfo.size() > 1 ) 
		{
			PPanel panel = new PPanel();
			panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
			panel.setLayout(new GridLayout(displayInfo.size(), 1));
	
			for (int index = 0; index < displayInfo.size(); index++)
			{
				String line = (String) displayInfo.get(index);
			
				PLabel tempLabel = new PLabel(line.trim());
				tempLabel.setForeground( GUIColor.asConstant("LabelText") );
				panel.add( tempLabel );
			}
	
			String[] buttonText = new String[]{ 
				LanguageBuilder.translateTag("OK_PROMPT"),
				LanguageBuilder.translateTag("HELP_STR")
			};
	
			// The Help button carries the filter-menu request that init subscribes to, so pressing
			// Help leads to onFilterMenuRequest and the filter menu. OK carries no message.
			Message msgs[] = new Message[2];
			
			msgs[0] = null;
			msgs[1] = MessageFactory.getInstance().getMessage( 11,
																49,
																"FilterMenuRequest" );
			
			PopupFrame.getInstance().showMessageBox( panel, buttonText, msgs, PopupFrame.getInstance().getDefaultTimeout() );
		}
	}

	private void
	showFilterMenuPopupMessage()
	{
		PVector displayInfo = new PVector();
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_ALL") );			//All
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_ISDN") );			//H.320
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_DIALED") );		//Dialed
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_DATETIME") );	//Date/Time
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_RECEIVED") );	//Received
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_SITEGROUP") );	//Group By Name
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_FAILED") );		//Failed
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_SAVE") );		//Save To Dir
		displayInfo.add( LanguageBuilder.translateTag("RECENTCALLS_IP") );			//H.323

		PPanel panel = new PPanel();
		panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() - 2));
		// GridLayout fills row by row. With this add order the left column reads All, Dialed,
		// Received, Failed, H.323 (keys 1 to 5) and the right column ISDN, Date/Time, Group, Save
		// (keys 6 to 9). The tenth cell stays empty, and reordering the adds breaks the match with
		// the digits.
		panel.setLayout(new GridLayout(5, 2));

		for (int index = 0; index < displayInfo.size(); index++)
		{
			String line = (String) displayInfo.get(index);
		
			PLabel tempLabel = new PLabel(line.trim());
			tempLabel.setForeground( GUIColor.asConstant("LabelText") );
			panel.add( tempLabel );
		}

		String[] buttonText = new String[]{ LanguageBuilder.translateTag("OK_PROMPT") }; 

		// The filter menu gets a smaller font and twice the default timeout for its nine entries.
		PopupFrame.getInstance().showMessageBox(panel, buttonText, null, PopupFrame.getInstance().getDefaultTimeout() * 2);
	}

	/* ///////////////////////////////////////////////////////////////////
	// message handlers
	/////////////////////////////////////////////////////////////////// */
	private void
	onButtonPressed( Message msg )
	{
		ButtonPressed button = (ButtonPressed)msg.getPayload();

		if ( button != null && button.isValid() )
		{
   			// The screen stays locked while the button is handled and is unlocked afterwards, even
   			// for ignored functions.
   			lockScreen( true );

			switch ( button.getButtonFunction() )
			{
				// Functions 7 and 30 both dial the selected entry.
				case 7:
				case 30:
					handleEntrySelection();
					break;

				case 43:
					handleASCIISelection( button );
					break;

				case 14:
					handleEntryHelpSelection();
					break;

				case 5:
					handleAutoButtonSelection();
					break;

				default:
					break;
             }

             lockScreen( false );		
        }
	}

	private void
	onFilterMenuRequest( Message msg )
	{
		String tempParam = msg.parameterAt(0);
		
		// Only requests carrying this parameter, as sent by the Help button, open the menu.
		if (tempParam != null && tempParam.equals("FilterMenuRequest"))
		{
			showFilterMenuPopupMessage();
		}
	}

	/* ///////////////////////////////////////////////////////////////////
	// ./action handlers
	/////////////////////////////////////////////////////////////////// */
	public String
	getLanguageTag( String searchTag )
	{
		String tagText = null;
		tagText = LanguageBuilder.translateTag(searchTag);
		
		return tagText;
	}

	public String
	getCallHistoryErrorMessage()
	{
		StringBuffer tempEntryBuff = new StringBuffer();

		tempEntryBuff.append("\"");
        tempEntryBuff.append(LanguageBuilder.translateTag("NO_ENTRIES_AVAILABLE"));
		tempEntryBuff.append("\"");
		tempEntryBuff.append(" ");

		// Only i from 0 to 2 appends anything. A tag text T gives "\"T\" --- --- ---".
		for (int i = 0; i < 7; i++)
		{
			if (i <= 0)
			{
				tempEntryBuff.append("--- ");	//Name
			}
			else if (i <= 1)
			{
				tempEntryBuff.append("--- ");	//Number Col 1
			}
			else if (i <= 2)
			{
				tempEntryBuff.append("---");	//Date
			}
		}

		return tempEntryBuff.toString().trim();
	}

	public String
	getCallLogOffMessage()
	{
		StringBuffer tempEntryBuff = new StringBuffer();

		// This gives "--- --- --- ---", one placeholder per visible column.
		for (int i = 0; i < TOTAL_VISIBLE_COLS; i++)
		{
			if (i <= 0)
			{
				tempEntryBuff.append("--- ");	    // Name
			}
			else if (i <= 1)
			{
				tempEntryBuff.append("--- ");	    // Number Col 1
			}
			else if (i <= 2)
			{
				tempEntryBuff.append("--- ");	    // Date
			}
			else if (i <= 3)
			{
				tempEntryBuff.append("---");	    // Time
			}
		}

		return tempEntryBuff.toString().trim();
	}

	/* ///////////////////////////////////////////////////////////////////
	// List action/item listener handlers
	/////////////////////////////////////////////////////////////////// */
	public void
	itemStateChanged( ItemEvent e )
	{
		// The count label follows the selection; only SELECTED events update it.
		if ( e != null && e.getStateChange() == ItemEvent.SELECTED )
		{
			updateEntryCountLabel();
		}
	}

	/* ///////////////////////////////////////////////////////////////////
	// key listener, not used
	/////////////////////////////////////////////////////////////////// */
	public void keyTyped( KeyEvent e ) {}
	public void keyPressed( KeyEvent e ) {}
	public void keyReleased( KeyEvent e ) {}

	/* ///////////////////////////////////////////////////////////////////
	// ActionListener implementation
	/////////////////////////////////////////////////////////////////// */
	public void
	actionPerformed( ActionEvent e )
	{
		// Any action from the list dials the selected entry, the same as the select buttons.
		handleEntrySelection();
	}
}
