package rallavex.directory;

/**
 * Information about an individual directory server site.
 */
public class SiteInfo 
{
    public String m_strSiteName = null;         ///< name of server's site
    public int m_nSiteType = 0;                 ///< type of server's site
    public String m_strSiteNumber = null;       ///< site's phone number
    public String m_strServerAddress = null;    ///< address for this GDS
    public String m_strGDSId = null;            ///< this server's id
    
    // constructor
    public SiteInfo(String name, int type, String number, String gdsURL, String gdsId) 
    {
        // Stores the arguments as given. The value passed as gdsURL becomes m_strServerAddress, so
        // the address field holds that URL string.
        m_strSiteName = name;  
        m_nSiteType = type;    
        m_strSiteNumber = number;  
        m_strServerAddress = gdsURL;  
        m_strGDSId = gdsId;  
    }
}
