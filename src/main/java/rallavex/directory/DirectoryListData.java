package rallavex.directory;

import java.util.Enumeration;

import rallavex.directory.local.LocalDirectory;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * This class stores the combined entries that result from multiple
 * directory service queries.
 */
public final class DirectoryListData extends PVector
{
	/** used to toggle quick performance check on/off */
	private static final boolean DEBUG_PERFORMANCE_OUTPUT = false;
	
	/** used to toggle additional debug output on/off */
	private static final boolean DEBUG_OUTPUT = false;	
	
	/**
	 * Clear contents of directory list data.
	 */
	public void reset()
	{
		removeAllElements();
	}
	
	/**
	 * This method will get the data associated with the selected category.
	 * 
	 * @param selectedCategoryId The category to get the data for.
	 */
	public void getSelectedCategoryEntry(int selectedCategoryId)
	{
		System.currentTimeMillis();
		
		// Clears first so the list holds only the selected category's entries.
		reset();
		
		// get the global category type
		selectedCategoryId = DirectoryServiceManager.getInstance().getGlobalCategoryId(selectedCategoryId);

		// A negative global id leaves the list empty.
		if (selectedCategoryId >= 0)
		{

			String category = null;
			// Ids 0–7 are built-in service categories. Any higher id is a user-defined category
			// held in the local directory.
			switch(selectedCategoryId)
			{
				case 0:
				{
					getAllEntries(null, false);
					break;
				}
				case 1:
				{
					// Only the global branch passes the sort flag explicitly. The other helpers
					// always sort when their service is found.
					getGlobalEntries(null, false, true);
					break;
				}
				case 2:
				{
					getLocalEntries(null, false);
					break;
				}
				case 3:
				{
					getRallavexGDSEntries(null, false);
					break;
				}
				case 4:
				{
					getNortelEntries(null, false);
					break;
				}
				case 5:
				{
					// When Yahoo is disabled the list stays empty. getYahooEntries checks the same
					// flag again.
					if (DirectoryServiceManager.YAHOO_ENABLED)
					{
						getYahooEntries(null, false);
					}
					break;
				}
				case 6:
				{
					getMicrosoftLCSEntries(null, false);
					break;
				}
				case 7:
				{
					getMSNEntries(null, false);
					break;
				}
				default:
				{
					// The category name goes in as the filter string, but with bSearch false it is
					// not used. Only the category id selects entries.
					category = DirectoryServiceManager.getInstance().getCategoryStr(selectedCategoryId);
					getUserDefinedCategoryEntries(category, selectedCategoryId, false);
					break;
				}
			}// end switch
		}// end if
	}//end getSelectedCategoryEntry() method
	
	/**
	 * This method will query for all the entries from all the directory services.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getAllEntries(String searchString, boolean bSearch)
	{

		PVector entries = null;
		DirectoryService ds = null;
		
		// Only service types 1 and 2 add anything here. Every other type leaves entries null and
		// is skipped.
		Enumeration e = DirectoryServiceManager.getInstance().getServices();
		
		while(e.hasMoreElements())
		{	
			ds = (DirectoryService)e.nextElement();
			if (bSearch)
			{
				//TODO Need to add support for other search types
				if (ds.getServiceType() == 2)
				{
					entries = ds.getEntries(searchString, null);
				}
				else if (ds.getServiceType() == 1)
				{
					entries = ds.getEntries(searchString, null);
				}
			}
			else
			{
				//TODO Need to add support for other search types
				if (ds.getServiceType() == 2)
				{
					// A type 2 service is cast to LocalDirectory, so it must be one.
					entries = (PVector) ((LocalDirectory)ds).getLocalList();
				}
				else if (ds.getServiceType() == 1)
				{
					entries = ds.getEntries(null, null);
				}
			}
			
			if (entries != null && entries.size() > 0)
			{
				addCollection(entries);
			}
			// Cleared on every pass. Without this, a service of another type would re-add the
			// previous service's entries.
			entries = null;
		}		
		
		// sort
		DirectoryServiceManager.getInstance().sort(this, 0, size()-1);
		
	}//end getAllEntries() method

	
	/**
	 * This method will query the global directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 * @param bSort Specifies whether or not the data should be sorted after it is received from the directory service.
	 */
	private void getGlobalEntries(String searchString, boolean bSearch, boolean bSort)
	{
		int type = -1;
		String name = null;
		
		DirectoryService extendedService = null;
		// The type check skips a service registered under id 1 that reports a different type.
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);
		
		if (ds != null && ds.getServiceType() == 1)
		{
			if (bSearch)
			{
				addCollection(ds.getEntries(searchString, null));
			}
			else
			{
				addCollection(ds.getEntries(null, null));
			}
			
			if (bSort)
			{
				// The second bound is the last index, so an empty list passes 0 and -1.
				DirectoryServiceManager.getInstance().sort(this, 0, size()-1);
			}
		}//end if ds != null
	}

	/**
	 * This method will query the rallavex GDS directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getRallavexGDSEntries(String searchString, boolean bSearch)
	{	
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
		
		if (ds != null && ds.getServiceType() == 3)
		{
			if (bSearch)
			{
				addCollection(ds.getEntries(searchString, null));
			}
			else
			{
				addCollection(ds.getEntries(null, null));
			}
			
			DirectoryServiceManager.getInstance().sort(this, 0, size()-1);	
		}//end if ds != null
	}

	/**
	 * This method will query the Yahoo directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getYahooEntries(String searchString, boolean bSearch)
	{
		if (DirectoryServiceManager.YAHOO_ENABLED)
		{
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(5);
			
			if (ds != null && ds.getServiceType() == 5)
			{
				if (bSearch)
				{
					addCollection(ds.getEntries(searchString, null));
				}
				else
				{
					addCollection(ds.getEntries(null, null));
				}
				
				DirectoryServiceManager.getInstance().sort(this, 0, size()-1);	
			}//end if ds != null
		}//end if YAHOO_ENABLED
	}//end getYahooEntries() method
	
	/**
	 * This method will query the Microsoft LCS directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getMicrosoftLCSEntries(String searchString, boolean bSearch)
	{
		Trace.traceInfo(this, "Getting MicrosoftLCS buddies...");
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(6);
		
		if (ds != null && ds.getServiceType() == 6)
		{
			if (bSearch)
			{
				addCollection(ds.getEntries(searchString, null));
			}
			else
			{				
				addCollection(ds.getEntries(null, null));
			}
			
			DirectoryServiceManager.getInstance().sort(this, 0, size()-1);	
		}//end if ds != null
	}//end getMicrosoftLCSEntries() method
	
	/**
	 * This method will query the Nortel directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getNortelEntries(String searchString, boolean bSearch)
	{	
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(4);
		
		if (ds != null && ds.getServiceType() == 4)
		{
			
			if (bSearch)
			{
				addCollection(ds.getEntries(searchString, null));
			}
			else
			{
				addCollection(ds.getEntries(null, null));
			}
			
			DirectoryServiceManager.getInstance().sort(this, 0, size()-1);	
		}//end if ds != null
	}//end getNortelEntries() method
	
	/**
	 * The MSN directory service is not queried; this method adds no entries.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getMSNEntries(String searchString, boolean bSearch)
	{
	}
	
	/**
	 * This method will query the local directory service.
	 * 
	 * @param searchString The name filter.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getLocalEntries(String searchString, boolean bSearch)
	{
		String name=null;
		
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
		
		// Unlike the other helpers, no type check is made before the LocalDirectory cast.
		if (ds != null)
		{
			if (bSearch)
			{
				addCollection( ds.getEntries(searchString, null) );
			}
			else
			{
				addCollection( (PVector) ((LocalDirectory)ds).getLocalList() );
			}
			
			DirectoryServiceManager.getInstance().sort(this, 0, size()-1);

		}
	}
	
	/**
	 * This method will get user defined category data out of the local directory service.
	 * 
	 * @param searchString The name filter.
	 * @param categoryId The category identifier to query the local directory service for.
	 * @param bSearch Specifies whether or not this search only includes entries matching the filter or if it is just all the entries.
	 */
	private void getUserDefinedCategoryEntries(String searchString, int categoryId, boolean bSearch)
	{
		int entryCategory = -1;
		PVector entries = null;

		DirectoryService ds = null;
		DirectoryEntry entry = null;

		ds = DirectoryServiceManager.getInstance().getService(2);

		if (ds != null)
		{
			if (bSearch)
			{
				entries = ds.getEntries(searchString, null);
			}
			else
			{
				entries = (PVector) ((LocalDirectory)ds).getLocalList();
			}

			if(entries != null)
			{
				// Walks the whole local list. Null entries and entries from other categories are
				// skipped.
				for (int i=0; i < entries.size(); i++)
				{
					entry = (DirectoryEntry) entries.get(i);
					if(entry != null)
					{
						entryCategory = entry.getCategoryId();
			
						// The contains test keeps an entry from being added twice when the local
						// list repeats it.
						if(!contains(entry) && (categoryId == entryCategory) )
						{
							addElement(entry);
						}
					}
				}
				
				// sort
				DirectoryServiceManager.getInstance().sort(this, 0, size()-1);
			}
		}		
	}//end getUserDefinedCategoryEntries() method
	
	
	/**
	 * This method will trigger query(s) for the entries such that they match the searchString.
	 * The results of the search will then be stored such that they can be obtained later.
	 * 
	 * @param searchString the string to search for
	 * @param bUpdateDirectory whether the search results should be displayed (copied to the directory entry list)
	 */
	public void getSearchedEntries (String searchString, boolean bUpdateDirectory)
	{
		reset();

		// get the global category type
		String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
		// The id comes from the current category name and, unlike getSelectedCategoryEntry, is not
		// mapped through getGlobalCategoryId. Any id outside 0–7, including a negative one, takes
		// the user-defined branch.
		int currentCategoryId =  DirectoryServiceManager.getInstance().getCategoryId(currentCategory);
		
		switch(currentCategoryId)
		{
			case 0:
			{
				getAllEntries(searchString, true);
				break;
			}
			case 1:
			{
				getGlobalEntries(searchString, true, true);
				break;
			}
			case 2:
			{
				getLocalEntries(searchString, true);
				break;
			}
			case 3:
			{
				getRallavexGDSEntries(searchString, true);
				break;
			}
			case 4:
			{
				getNortelEntries(searchString, true);
				break;
			}
			case 5:
			{
				getYahooEntries(searchString, true);
				break;
			}
			case 6:
			{
				getMicrosoftLCSEntries(searchString, true);
				break;
			}
			case 7:
			{
				// Adds nothing, so searching this category always gives an empty list.
				getMSNEntries(searchString, true);
				break;
			}
			default:
			{
				// Matches on both the name filter and the category id.
				getUserDefinedCategoryEntries(searchString, currentCategoryId, true);
				break;
			}
		}// end switch
		
		// When false, the results stay in this list and the displayed directory list is not
		// updated.
		if (bUpdateDirectory)
		{
			DirectoryServiceManager.getInstance().updateDirectoryEntryList();
		}
		
	}//end getSearchedEntries() method
	
}
