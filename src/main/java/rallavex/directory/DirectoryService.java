package rallavex.directory;

import rallavex.util.PVector;

/**
 * This is the base class for the Directory Services.
 */
public class DirectoryService 
{	
	/**
	 * This method initializes the service.
	 */	
	public void initializeService()
	{
		
	}
	
	/**
	 * Returns null here. Callers must allow for null from a service that does not override this.
	 */
	public PVector getEntries(String filterString, String serverAddress)
	{
		return null;
	}
		
	/**
	 * This method will retrieve an entry from the list maintained by the service.
	 * 
	 * @return the entry, or null if not found
	 */
	public DirectoryEntry getEntry(String fileName, String serverAddress, String siteNumber, String gdsID, boolean bFullInfo)
	{
		return null;
	}
	
	public DirectoryEntry getEntry(DirectoryEntry de)
	{
		return null;
	}
	
	/**
	 * -1 matches none of the type ids DirectoryListData checks, so a service that does not
	 * override this is skipped.
	 */
	public int getServiceType()
	{
		return -1;
	}
	
	public PVector getServerList()
	{
		return null;
	}
}
