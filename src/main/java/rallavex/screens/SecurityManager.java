package rallavex.screens;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.interfaces.ISecurityManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Singleton class to manage security levels in the system.
 */
public class SecurityManager implements IMessageListener, ISecurityManager
{
    /**
     * Passed to every Trace.traceDebug call in this class, so the password-check trace lines are
     * always requested.
     */
    public static final boolean   DEBUG_OUTPUT    = true;

    /**
     * Upper bound on each login history vector; once it is reached, the oldest entry is dropped
     * for every new one.
     */
    private static final int      MAX_CACHE_ENTRIES = 10;

    /**
     * These values must equal the row indexes of SECURITY_LEVEL_ARRAY, since levels are used
     * directly as offsets into it.
     */
    private static final int    USER_LEVEL = 0;
    private static final int    WEB_ADMIN_LEVEL = 1;
    private static final int    ADMIN_LEVEL = 2;
    private static final int    ROOT_LEVEL = 3;

    // The index in this array is the numeric security level; the second
    // column is the config variable holding that level's password.
    private static final String[][] SECURITY_LEVEL_ARRAY =
    {
        { "User", null },
        { "Web", "sw" },
        { "Admin", "roomsw" },
        { "root", "roomsw" }
    };

    private static final ConfigurationManager CONFIG_MANAGER = ConfigurationManager.getInstance();
    private static SecurityManager          ms_instance = null;

    private PHashtable                      m_hashSecureScreens;

    private PVector                         m_localLoginHistory;
    private PVector                         m_telnet23LoginHistory;
    private PVector                         m_telnet24LoginHistory;
    private PVector                         m_ftpLoginHistory;
    private PVector                         m_webLoginHistory;


    /**
     * Starts at USER_LEVEL, is raised only by changeScreens and lowered only by
     * resetSecurityLevel, so an unlocked level carries over to later screen changes until it is
     * reset.
     */
    private int                             m_currentSecurityLevel;

    // Screens that are only protected while in FIPS secure mode
    private PHashtable                      m_hashSecureFIPSScreens;

    /**
     * Subscribes to config changes, resets the level and publishes itself under "ISecurityManager"
     * before the protected screen tables below are filled.
     */
    public SecurityManager()
    {
        m_hashSecureScreens = new PHashtable();
        m_localLoginHistory = new PVector();
        m_telnet23LoginHistory = new PVector();
        m_telnet24LoginHistory = new PVector();
        m_ftpLoginHistory = new PVector();
        m_webLoginHistory = new PVector();

        m_hashSecureFIPSScreens = new PHashtable();

        doSubscribing();


        resetSecurityLevel();

        InterfaceStore.getInstance().set("ISecurityManager", this );

        // The numeric levels are the indexes of SECURITY_LEVEL_ARRAY:
        //  0 = USER_LEVEL
        //  1 = WEB_ADMIN_LEVEL
        //  2 = ADMIN_LEVEL
        //  3 = ROOT

        // m_hashSecureScreens: Hash containing the screen name (<name> from xml file)
        // of screens that should be protected for the hash entry's security level.

        add( "adminsettings", ADMIN_LEVEL );
        add( "dialingspeeds", ADMIN_LEVEL );
        add( "networkdialing", ADMIN_LEVEL );

        add( "sitemap", ADMIN_LEVEL );
        add( "yahooserver", ADMIN_LEVEL );
        add( "microsoftlcs", ADMIN_LEVEL );
        add( "norteldirectoryserver", ADMIN_LEVEL );

        add( "server", ADMIN_LEVEL );

        // Reset system goes to the FIPS secure screens when FIPS is supported
        add( "resetsystem", ADMIN_LEVEL, SystemSetting.IsFIPSSupported());
    }

    /**
     * Screens added this way are protected in every mode, not only in FIPS secure mode.
     */
    private void add( String strScreenName, int level )
    {
        add( strScreenName, level, false );
    }

    /**
     * The level is stored as its decimal string, e.g. ADMIN_LEVEL becomes "2", and changeScreens
     * parses it back with atoi. FIPS screens go to a separate table that is only consulted while
     * securemode is on.
     */
    private void add( String strScreenName, int level, boolean bFIPSSecureScreen )
    {
        String levelStr = new StringBuffer().append( "" ).append( level ).toString();

        if( bFIPSSecureScreen )
        {
             m_hashSecureFIPSScreens.put( strScreenName, levelStr );
        }
        else 
        {
             m_hashSecureScreens.put( strScreenName, levelStr );
        }
    }

    /**
     * Synchronized so that two first callers cannot each build an instance.
     */
    public static synchronized SecurityManager getInstance()
    {
        if( ms_instance == null )
        {
            ms_instance = new SecurityManager();
        }
        return( ms_instance );
    }

    public void resetSecurityLevel()
    {
        m_currentSecurityLevel = USER_LEVEL;
    }

    /**
     * Shows a modal error box on a wrong password and does not change the current security level.
     * Returns true without prompting when no Admin or root password is set.
     */
    public boolean checkForAdminPassword()
    {
        return( checkForPassword( ADMIN_LEVEL, false, true ) >= 0 ? true : false );
    }

    //======================================================================
    //  PRIVATE FUNCTIONS BELOW
    //======================================================================

    /**
     * This is the function that checks for a password at the desired level.
     * If the password is correct, then the level returned is set to the new
     * security level.
     */
    private int checkForPassword( int securityLevel, boolean bFIPSSecureScreen )
    {
        return checkForPassword(securityLevel, bFIPSSecureScreen, false);
    }
    /**
     * Returns -1 on refusal, otherwise the index of the first matching password in
     * getPossiblePassword's array (0 being the requested level), or 0 when no prompt was needed.
     */
    private int checkForPassword( int securityLevel, boolean bFIPSSecureScreen, boolean bUseModal )
    {
        // A return level value of -1 means incorrect password. A positive
        // number means the currentLevel is good and represents the highest
        // level possible up to ROOT.
        int     newLevel;
        boolean rc = true;

        // Access is denied unless a password matches or none is set.
        newLevel = -1;
        boolean askForPassword = false;

        String[]    passwords = getPossiblePassword( securityLevel );

        // A prompt is shown only if at least one password at or above the requested level is
        // non-empty.
        for( int index = 0; index < passwords.length && !askForPassword; index++ )
        {
            if( passwords[index] != null && passwords[index].length() > 0 )
            {
                askForPassword = true;
            }
        }

        Trace.traceDebug( DEBUG_OUTPUT, this, "askForPassword = " + askForPassword );

        // For FIPS-only screens the prompt is further limited to when securemode reads "True",
        // compared case-insensitively.
        if( bFIPSSecureScreen && askForPassword ) //if passwords are set but our mode is not secure don't ask for password.
        {
            String strSecureMode = ConfigurationManager.getInstance().getConfigVar("securemode");
            if(!strSecureMode.equalsIgnoreCase("True")) { askForPassword = false; }
        }

        Trace.traceDebug( DEBUG_OUTPUT, this, "askForPassword = " + askForPassword );


        if( askForPassword )
        {
            // Display the password page
            String enteredPassword = askUserForPassword( securityLevel, passwords );

            // Check to see if the person entered the right password. The
            // password is good if it matches the password for the requested
            // or higher level.
            rc = false;
            // A null or empty entry leaves newLevel at -1 with no error box and no login update.
            if( enteredPassword != null && enteredPassword.length() > 0 )
            {
                // Passwords are tried from the requested level upward and the first match wins.
                // Admin and root both read "roomsw", so for a level-2 screen a match always stops
                // at index 0.
                for( int index = 0; ( index < passwords.length ) && !rc; index++ )
                {
                    if( enteredPassword.equals( passwords[index] ) == true )
                    {
                        rc = true;
                        newLevel = index;
                    }
                }

                if( rc == false )
                {
                    // Tell the user that the password was incorrect and don't
                    // allow the system to continue from here. Make sure the
                    // newLevel equals -1.
                    String[] btns = { LanguageBuilder.translateTag( "OK_PROMPT" ) };

                    sendSecurityAdminLoginUpdate( "local",                      // login type 
                                                  "failed",                     // status type ( Success/failed )
                                                  "Admin password incorrect",   // status reason ( success/failure reason )
                                                  "local" );                    // client address

                    if(bUseModal)
                    {
                        PopupFrame.getInstance().showModalMessageBox(LanguageBuilder.translateTag( "ADMINPASSWORD_INCORRECT" ), btns);
                    }
                    else //Dont Make a Modal MessageBox.
                    {
                        PopupFrame.getInstance().showMessageBox( LanguageBuilder.translateTag( "ADMINPASSWORD_INCORRECT" ) );
                    }


                    newLevel = -1;
                }
                else
                {
                    // password is ok, send a secure admin login update message
                    sendSecurityAdminLoginUpdate( "local",                 // login type
                                                  "success",               // status type ( Success/failed )
                                                  "Admin password correct",// status reason ( success/failure reason )
                                                  "local" );               // client address
                }
            }
        }
        else
        {
            // The password hasn't been set, so give them access.
            Trace.traceDebug( DEBUG_OUTPUT, this, "No password set, let user in" );
            newLevel = 0;
        }

        Trace.traceDebug( DEBUG_OUTPUT, this, "newLevel = " + newLevel );
        return( newLevel );
    }


    /**
     * This function attempts to change the level of security given the
     * request to change to this screen.
     * If a password is required, it will be asked for once.
     *
     * @param screen String "name" of screen currently defined in xml to change to.
     */
    public boolean changeScreens( String screen )
    {
        String  screenLevelStr;
        boolean rc = true;
        boolean bFIPSSecureScreen = false;


        // Screens found in neither table are open at every level and return true.
        screenLevelStr = (String) m_hashSecureScreens.get( screen );

        // The FIPS table is only looked at when the screen is not in the main table and securemode
        // is on.
        if(screenLevelStr == null && ConfigurationManager.getInstance().getConfigVarBoolean("securemode"))
        {
           screenLevelStr = (String) m_hashSecureFIPSScreens.get( screen );  //casted as string from PHashtable
           bFIPSSecureScreen = true;
        }

        if( screenLevelStr != null )
        {
            int screenSecurityLevel = rallavex.util.Math.atoi( screenLevelStr );

            // No prompt when the current level already meets the screen's level.
            if( m_currentSecurityLevel < screenSecurityLevel )
            {
                int newSecurityLevel = checkForPassword( screenSecurityLevel, bFIPSSecureScreen );
                // Example: on a level-2 screen, a password matching index 0 sets the current level
                // to 2 + 0 = 2.
                if( newSecurityLevel >= 0  )
                {
                    // The returned level is an offset from the screen's level.
                    m_currentSecurityLevel = screenSecurityLevel + newSecurityLevel;
                }
                else
                {
                    // A refused password leaves the current level unchanged.
                    rc = false;
                }
            }
        }


        return( rc );
    }


    // This retrieves the password( s ) that should be used for the screen.
    private String[] getPossiblePassword( int level )
    {
        //  array index	: Name

        //  0                   User
        //  1                   Web Admin
        //  2                   Admin
        //  3                   Root


        int     possiblePWCount = SECURITY_LEVEL_ARRAY.length - level;

        // Entry i holds the password for level + i; e.g. level 1 gives 4 - 1 = 3 entries read from
        // "sw", "roomsw" and "roomsw". Level must lie in 0..4: level 4 yields an empty array, and
        // larger values throw NegativeArraySizeException.
        String[]    rc = new String[possiblePWCount];

        for( int index = 0; index < rc.length; index++ )
        {
            String  filename = SECURITY_LEVEL_ARRAY[index + level][1];
            rc[index] = ConfigurationManager.getInstance().getConfigVar( filename );
        }

        return( rc );
    }


    // This function brings up the password box and waits for the password to
    // be entered.
    private String askUserForPassword( int requiredLevel, String[] currentPWs )
    {
        PTextField  text = new PTextField();

        String      help = LanguageBuilder.translateTag( "ROOMPASSWORD" );

        String      serialNumber = ConfigurationManager.getInstance().getConfigVar( "serialnumber" );

        boolean     passwordIsSerialNumber = false;

        // When any candidate password equals the unit's serial number, the field is prefilled with
        // it and shown unmasked; otherwise typed input is echoed as '*'.
        for( int index = 0; index < currentPWs.length && !passwordIsSerialNumber; index++ )
        {
            if( currentPWs[index].equals( serialNumber ) )
            {
                passwordIsSerialNumber = true;
            }
        }

        if( passwordIsSerialNumber )
        {
            text.setText( serialNumber );
        }
        else
        {
            text.setEchoChar( '*' );
        }

        text.setMaxChar( 128 );

        KeyboardPanel   keyboard = new KeyboardPanel( text, help );

        PopupFrame.getInstance().showPopup(
            keyboard,
            null,
            keyboard.getPreferredSize(),
            true,
            60000L );

        // The text is read as soon as showPopup returns, so that call must block until the
        // keyboard popup closes.
        return( text.getText() );
    }


    /**
     * Send the secure admin login update
     * @param loginType - String, the login's client type ( local, web, ftp, telnet_23, telnet_24 )
     * @param statusType - String, the login's status type ( success, failed )
     * @param statusReason - String, the reason for the status ( success, failure reason )
     * @param loginClientAddress - String, the login's client address
     */
    private void sendSecurityAdminLoginUpdate( String loginType,
                                               String statusType,
                                               String statusReason,
                                               String loginClientAddress )
    {
        // Any null or empty argument drops the event entirely: nothing is cached and no message is
        // posted.
        if( ( loginType == null ) || ( loginType.length() == 0 ) )
        {
            return;
        }
        if( ( statusType == null ) || ( statusType.length() == 0 ) )
        {
            return;
        }
        if( ( statusReason == null ) || ( statusReason.length() == 0 ) )
        {
            return;
        }
        if( ( loginClientAddress == null ) || ( loginClientAddress.length() == 0 ) )
        {
            return;
        }

        // Send the new Admin Login update
        updateAdminLoginCache( loginType,           // login type ( local, web, telnet_23, telnet_24, ftp )
                               statusType,          // success/failed
                               loginClientAddress );// Client address

        // Subscribers receive the parameters in this order: "login", type, status, reason, client
        // address. The history cache has already been updated by this point, before the message
        // goes out.
        String[]    securityLoginMsg =
            new String[]{ "login",
                          loginType,         // login type ( local, web, ftp, telnet_23, telnet_24 )
                          statusType,        // status type ( success, failed )
                          statusReason,      // status reason ( success, failure reason )
                          loginClientAddress };       // client address


        Message msg =
            MessageFactory.getInstance().getMessage( 15,
                                               65,
                                               securityLoginMsg );

        MessageRegistrar.getInstance().post( msg );
    }

/**
 *  Processes a remote admin login result ( ftp, telnet_23, telnet_24, web ) and sends it
 *  as a secure admin login update
 *  @param loginType - String, the current client login type ( ftp, telnet_23, telnet_24, web )
 *  @param loginStatusOK - boolean, specifies whether the login succeeded ( true ) or failed( false )
 *  @param clientAddress - String, the address of the client
 */
    private void processAdminLoginUpdate( String loginType, boolean loginStatusOK, String clientAddress )
    {
        // The boolean is turned into the same fixed "success"/"failed" status and reason strings
        // that local logins use.
        if( ( loginType == null ) || ( loginType.length() == 0 ) )
        {
            return;
        }
        if( ( clientAddress == null ) || ( clientAddress.length() == 0 ) )
        {
            return;
        }

        // check if the admin login succeeded
        if( loginStatusOK )
        {
            // Send a secure admin login status update to the Message Registrar
            sendSecurityAdminLoginUpdate(
             loginType,                    // login type ( local, web, ftp, telnet_23, telnet_24 )
             "success",                   // status type ( Success/failed )
             "Admin password correct",    // status reason ( success/failure reason )
             clientAddress );             // client address
        }
        else // admin login failed
        {
            // Send a secure admin login status update to the MessageRegistrar
            sendSecurityAdminLoginUpdate(
             loginType,              // login type ( local, web, ftp, telnet_23, telnet_24 )
             "failed",              // status type ( Success/failed )
             "Admin password incorrect",    // status reason ( success/failure reason )
             clientAddress );             // client address
        }
    }


    /**
     *  This function updates the Admin Login history cache with the new login entry
     *  @param loginType - String, the current client login type ( ftp, telnet_23, telnet_24, web, local )
     *  @param loginStatus - String, specifies whether the login succeeded ( success ) or failed( failed )
     *  @param loginClientAddress - String, the address of the client
     */
    private void updateAdminLoginCache( String loginType, String loginStatus, String loginClientAddress )
    {
        // Validate parameters
        if( ( loginType == null ) || ( loginType.length() == 0 ) )
        {
            return;
        }
        if( ( loginStatus == null ) || ( loginStatus.length() == 0 ) )
        {
            return;
        }
        if( ( loginClientAddress == null ) || ( loginClientAddress.length() == 0 ) )
        {
            return;
        }

        // Create a new LoginCacheEntry object
        LoginCacheEntry     newCacheEntry =
            new LoginCacheEntry( loginType, loginStatus, loginClientAddress );

        // Add the new Login Cache Entry to the appropriate history vector
        if( loginType.equals( "local" ) )
        {
            // add entry to local login history
            addLoginCacheEntry( m_localLoginHistory, newCacheEntry );
        }
        else if( loginType.equals( "telnet_23" ) )
        {
            // add entry to telnet login history
            addLoginCacheEntry( m_telnet23LoginHistory, newCacheEntry );
        }
        else if( loginType.equals( "telnet_24" ) )
        {
            // add entry to telnet login history
            addLoginCacheEntry( m_telnet24LoginHistory, newCacheEntry );
        }
        else if( loginType.equals( "ftp" ) )
        {
            // add entry to ftp login history
            addLoginCacheEntry( m_ftpLoginHistory, newCacheEntry );
        }
        else if( loginType.equals( "web" ) )
        {
            // add entry to web login history
            addLoginCacheEntry( m_webLoginHistory, newCacheEntry );
        }

        // for debug purposes
        PVector     displayHistory = getAdminLoginHistory( loginType );

        for( int i = 0; i < displayHistory.size(); i++ )
        {
            LoginCacheEntry tempEntry = (LoginCacheEntry)displayHistory.elementAt( i );
        }
    }

// -----------------------------------------------------------------------------
//                  HELPER FUNCTION FOR ABOVE
//
// -----------------------------------------------------------------------------
    private void addLoginCacheEntry( PVector cacheHistory, LoginCacheEntry newEntry )
    {
        // A null vector or entry is ignored without any error.
        if( ( cacheHistory == null ) || ( newEntry == null ) )
        {
            return;
        }

        // check if we're at the maximum cache size of this history vector
        if( cacheHistory.size() < MAX_CACHE_ENTRIES )    // haven't reached max limit, keep growing
        {
            // add the new entry to the end
            cacheHistory.addElement( newEntry );
        }
        else        // reached max limit, makeroom at the end for new entry
        {
            // max entries reached, remove first entry, move the rest down
            // and add the new entry to the end
            PVector     tempVector;
            // Locks the same monitor as update and getAdminLoginHistory while the vector is copied
            // and cleared. With 10 entries, indexes 1 to 9 are copied back and the new entry
            // appended, so the size stays at 10 with the oldest entry gone.
            synchronized( this )
            {
                // clone the history vector
                tempVector = (PVector)cacheHistory.clone();

                // empty the main history vector
                cacheHistory.removeAllElements();
            }

            // copy the rest of the elements back into the main history vector
            for( int i = 1; i < MAX_CACHE_ENTRIES; i++ )
            {
                // re-add the elements starting from 2nd entry
                cacheHistory.addElement( tempVector.elementAt( i ) );
            }

            // add the new entry to the end
            cacheHistory.addElement( newEntry );
        }
    }

    //========================================================================================================
    //  PUBLIC FUNCTIONS BELOW
    //========================================================================================================

    /**
     *  This function retrieves the corresponding Admin Login History PVector
     *  @param historyType - String, specifies which Admin Login History to retrieve
     *  @return PVector - the corresponding Admin Login History PVector ( null if incorrect parameter )
     */
    public synchronized PVector getAdminLoginHistory( String historyType )
    {
        // Returns the live history vector, not a copy, so callers see later additions and the
        // oldest-entry removal. Any type other than the five names yields null.
        if( ( historyType == null ) || ( historyType.length() == 0 ) )
        {
            return( null );
        }

        if( historyType.equals( "local" ) )
        {
            return( m_localLoginHistory );
        }
        else if( historyType.equals( "telnet_23" ) )
        {
            return( m_telnet23LoginHistory );
        }
        else if( historyType.equals( "telnet_24" ) )
        {
            return( m_telnet24LoginHistory );
        }
        else if( historyType.equals( "ftp" ) )
        {
            return( m_ftpLoginHistory );
        }
        else if( historyType.equals( "web" ) )
        {
            return( m_webLoginHistory );
        }

        return( null );
    }

    /**
     * Synchronized on this instance, the same lock held by getAdminLoginHistory. Only identifier
     * 19, the config-change notice registered in doSubscribing, is acted on.
     */
    public synchronized void update( Message message )
    {
        if( null == message )
        {
            return;
        }

        switch( message.getIdentifier() )
        {
            case 19: // Update configuration
            {
                processConfigUpdate( message );
                break;
            }

            default:
            {
                break;
            }

        }
    }

    /**
     *  This function processes a configuration update message
     *  @param tempMessage - Message, the configuration update message to be processed
     */
    private void processConfigUpdate( Message tempMessage )
    {
        if( null == tempMessage )
        {
            return;
        }

        // Needs at least the variable name (parameter 0) and its new value (parameter 1); anything
        // shorter, or an empty name or value, is ignored.
        if( tempMessage.parameterCount() < 2 )
        {
            return;
        }

        String  configType = tempMessage.parameterAt( 0 );
        String  newConfigVal = tempMessage.parameterAt( 1 );

        if( ( configType == null ) || ( configType.length() == 0 ) )
        {
            return;
        }
        if( ( newConfigVal == null ) || ( newConfigVal.length() == 0 ) )
        {
            return;
        }

        boolean     loginStatusOK = false;
        String      currentClientAddress = null;

        // Process message according to config variable
        if( configType.equalsIgnoreCase( "telnet_client_23_success" ) )
        {
            // Get the login status
            loginStatusOK = rallavex.util.Math.atoiBoolean( newConfigVal );

            // Get the login client address
            currentClientAddress = BigBadMama.nullCheck( CONFIG_MANAGER.getConfigVar( "telnet_client_23" ), "---" );
            // The address is read from the separate client variable as it stands when this success
            // flag changes, so it has to be written before the flag for the entry to be accurate.
            processAdminLoginUpdate( "telnet_23", loginStatusOK, currentClientAddress );
        }
        else if( configType.equals( "telnet_client_24_success" ) )
        {
            // Get the login status
            loginStatusOK = rallavex.util.Math.atoiBoolean( newConfigVal );

            // Get the login client address
            currentClientAddress = BigBadMama.nullCheck( CONFIG_MANAGER.getConfigVar( "telnet_client_24" ), "---" );

            processAdminLoginUpdate( "telnet_24", loginStatusOK, currentClientAddress );
        }
        else if( configType.equals( "ftp_success" ) )
        {
            // Get the login status
            loginStatusOK = rallavex.util.Math.atoiBoolean( newConfigVal );

            // Get the login client address
            currentClientAddress = BigBadMama.nullCheck( CONFIG_MANAGER.getConfigVar( "ftp_client" ), "---" );

            processAdminLoginUpdate( "ftp", loginStatusOK, currentClientAddress );
        }
        else if( configType.equals( "web_success" ) )
        {
            // Get the login status
            loginStatusOK = rallavex.util.Math.atoiBoolean( newConfigVal );

            // Get the login client address
            currentClientAddress = BigBadMama.nullCheck( CONFIG_MANAGER.getConfigVar( "web_client" ), "---" );

            processAdminLoginUpdate( "web", loginStatusOK, currentClientAddress );
        }
    }

    /**
     * Subscribes with the pair (4, 19); update only acts on identifier 19, so the two places have
     * to change together.
     */
    private void doSubscribing()
    {
        // Subscribe to receive notice when a config variable changes
        MessageRegistrar.getInstance().subscribe( 4,
                                                  19, this );
    }

    private void doUnsubscribing()
    {
        // Unsubscribe from notices when a config variable changes
        MessageRegistrar.getInstance().unsubscribe( 4,
                                                    19, this );
    }

    //=========================================================================
    //                              NESTED CLASS
    //=========================================================================

    /**
     * This class represents a Login Cache Entry object.  Its used to store the information for a
     * secure admin login entry.  The different types of secure Admin Logins are:
     * LOCAL, WEB, FTP, TELNET 23, TELNET 24
     */
    class LoginCacheEntry
    {
        private String      m_loginType;     // login type ( local, web, telnet_23, telnet_24, ftp )
        private String      m_timeStamp;
        private String      m_status;       // login status
        private String      m_clientAddress;    // client address

        /**
         * LoginCacheEntry constructor
         * @param tempLoginType - String, the login's client type ( local, web, telnet_23, telnet_24, ftp )
         * @param tempStatus - String, the login's status ( success/failed )
         * @param tempClientAddress - String, the login's client address
         */
        public LoginCacheEntry( String tempLoginType, String tempStatus, String tempClientAddress )
        {
            m_loginType = BigBadMama.nullCheck( tempLoginType, "---" );
            m_status = BigBadMama.nullCheck( tempStatus, "---" );
            m_clientAddress = BigBadMama.nullCheck( tempClientAddress, "---" );
            // The time is taken when the entry is built, i.e. when this class records the login
            // event.
            m_timeStamp = PCalendar.getFormatString( PCalendar.getCalendar() ); // Date and time when this login entry was made
        }

        /**
         * This method returns the login's client type ( local, web, telnet_23, telnet_24, ftp )
         * @return String - the login's client type ( local, web, telnet_23, telnet_24, ftp )
         */
        public String getLoginType()
        {
            return( m_loginType );
        }

        /**
         * This method returns the Date and time when this login entry was made
         * @return String - the Date and time when this login entry was made
         */
        public String getTimeStamp()
        {
            return( m_timeStamp );
        }

        /**
         * This method returns the login status ( success/failed )
         * @return String - the login status ( success/failed )
         */
        public String getStatus()
        {
            return( m_status );
        }

        /**
         * This method returns the  login's client address
         * @return String - the login's client address
         */
        public String getClientAddress()
        {
            return( m_clientAddress );
        }

        /**
         * Overriding Object's toString method
         */
        public String toString()
        {
            StringBuffer    tempStrBuff = new StringBuffer( "LoginCacheEntry: " );

            tempStrBuff.append( new StringBuffer().append( "[m_timeStamp = " ).append( m_timeStamp ).append( "]" ).
                                toString() );
            tempStrBuff.append( new StringBuffer().append( "[m_loginType = " ).append( m_loginType ).append( "]" ).
                                toString() );
            tempStrBuff.append( new StringBuffer().append( "[m_status = " ).append( m_status ).append( "]" ).
                                toString() );
            tempStrBuff.append( new StringBuffer().append( "[m_clientAddress = " ).append( m_clientAddress ).
                                append(
             "]" ).toString() );

            return( tempStrBuff.toString() );
        }
    }
}
