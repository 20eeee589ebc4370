package rallavex.configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import rallavex.constants.SystemPath;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ListSource;
import rallavex.util.Math;
import rallavex.util.PHashtable;

/**
 * This class provides acccesor functions to the web99 configuration data.
 * <p>
 * Access to the actual configuration variables is provided through one of the
 * static .get() functions. These functions can obtain embedded system variables
 * as well as configuration variables provided from choice files.
 * <p>
 * Access to the configuration variables are also provided through the normal
 * messaging protocol.
 */
public final class Configuration
{
	public static final boolean DEBUG_OUTPUT = false;
	/**
	 * The cache is on unless the system property "rallavex.config.enablecache" is set to a false
	 * value. It defaults to "True".
	 */
	public static final boolean CACHE_ENABLED = Math.atoiBoolean( System.getProperty("rallavex.config.enablecache","True") );
	/**
	 * Cache keys are variable names with spaces already replaced by underscores. Cached values may
	 * still carry quotes, which get() strips on every read.
	 */
	public static final PHashtable ms_cfgVars = new PHashtable( 1000 );

	public static void updateCache( String sVarName, String sVarValue )
	{
		// The cache is only filled when it is enabled and an embedded subsystem exists. A null
		// name is ignored.
		if( CACHE_ENABLED && NativeAccess.getInstance().HasSubSystem() )
		{
			if( null != sVarName )
				ms_cfgVars.put( sVarName, sVarValue );
		}
	}

	protected static boolean isValid( String strChoiceVarName, String newValue )
	{
		// A null value is never valid. A choice file with zero or one line accepts any value.
		// Otherwise the value must match a line, ignoring case.
		boolean bRC = false;
		if( newValue != null )
		{
			// loop through choice file looking for match.
			ConfigurationChoice choices = new ConfigurationChoice( strChoiceVarName );

			if( choices.getNumChoices() <= 1 )
			{
				bRC = true;
			}
			else
			{
				String	strChoiceValue = choices.getFirst();
				while( strChoiceValue != null && !bRC )
				{
					if( strChoiceValue.equalsIgnoreCase( newValue ) )
						bRC = true;
					else
						strChoiceValue = choices.getNext();
				}
			}
		}

		return bRC;
	}

	/**
	 * This method returns the default value of the configuration variable.
	 * <p>
	 * This method returns the first value from the choice file.
	 * <p>
	 * @param sVarName the configuration variable name
	 * @return the default configuration variable value as a String
	 * @see Configuration#get(String)
	 */
	protected static String getDefault( String sVarName )
	{
		// Returns "" when the choice file has no lines.
		String rc = "";		// default

		ConfigurationChoice choices = new ConfigurationChoice( sVarName );
		if( choices.getNumChoices() < 1 )
			return rc;

		String	strChoiceValue = choices.getFirst();
		if( strChoiceValue != null )
			rc = strChoiceValue;

		return rc;
	}

	/**
	 * This method returns the configuration variable value.
	 * <p>
	 * With an embedded subsystem, the value comes from the cache or directly
	 * from the embedded system; otherwise it is read from the configuration file.
	 * <p>
	 * @param strConfig		The name of the configuration variable to look up
	 * @return a String containing the configuration variable value
	 * @see Configuration#set(String, String)
	 * @see Configuration#getDefault(String)
	 */
	protected static String get( String strConfig, boolean bIsUTF8 )
	{
		String strRC = null;
		boolean bFoundInCache = true;

		// Spaces become underscores, so embeddedGet never sees a space and always appends the " 0"
		// instance suffix.
		if( strConfig.indexOf(' ')>=0 )
			strConfig = strConfig.replace(' ','_');

		if( NativeAccess.getInstance().HasSubSystem() )
		{
			// UTF-8 reads bypass the cache for both lookup and store, so a cached value decoded
			// with the default charset is never returned for them.
			if( CACHE_ENABLED && !bIsUTF8 )
				strRC = (String)ms_cfgVars.get( strConfig );

			if( null == strRC )
			{
				strRC = embeddedGet( strConfig, false, bIsUTF8 );
				bFoundInCache = false;
			}
		}
		else
			strRC = winget( strConfig );

		// strip off the quotes only if present.
		int nResLen = strRC.length();
		// Strips matching quote pairs from both ends. For example, "a" gives a, ""a"" gives a, ""
		// gives an empty string, and a lone quote character stays as it is.
		if( nResLen > 0 )
		{
			int	nStartIndex = 0;
			int nEndIndex = nResLen-1;
			while( nStartIndex < nEndIndex )
			{
				if(	nEndIndex < 0 ||
					(strRC.charAt(nStartIndex) != '\"') ||
					(strRC.charAt(nEndIndex)!='\"') )
				{
					break;
				}

				nStartIndex++;
				nEndIndex--;
			}

			if( nEndIndex < 0 || nStartIndex > nEndIndex )
				strRC = "";
			else
				strRC = strRC.substring( nStartIndex, nEndIndex+1 );
		}

		if( CACHE_ENABLED && !bIsUTF8 )
		{
			// Only values fetched from the embedded system or a file are stored, and they are
			// stored after the quotes are stripped.
			if( !bFoundInCache )
			{
				ms_cfgVars.put( strConfig, strRC );
			}
		}

		return strRC;
	}

	protected static String get( String strConfig )
	{
		return get( strConfig, false );
	}

	public static String getSecureVar( String strConfig )
	{
		// With a subsystem, the raw result is returned: no quote stripping, no cache and no space
		// replacement. Without one, only "1" or "0" is returned, depending on whether the stored
		// value is longer than 10 characters.
		String strRC;
		if( NativeAccess.getInstance().HasSubSystem() )
		{
			// attempt to get the value directly:	
			strRC = (String)embeddedGet( strConfig, true );
		}
		else
		{
			// report "1" if a long enough value is stored, "0" otherwise.
			String value = get( strConfig );
			if( value != null && value.length() > 10 )
				strRC = "1";
			else
				strRC = "0";
		}

		return strRC;
	}


	/**
	 * This method sets the value of the configuration variable.
	 * <p>
	 * With an embedded subsystem, the value is set directly within the embedded
	 * system; otherwise it is written to the configuration file.
	 * <p>
	 * @param strConfig		The configuration variable name
	 * @param newValue		The new configuration value
	 * @return true if successful, false if not.
	 * @see Configuration#get(String)
	 * @see Configuration#getDefault(String)
	 */
	protected static boolean set( String strConfig, String newValue )
	{
		// A null or empty value is sent as a pair of quotes, which get() strips back to "". A
		// value containing spaces is quoted unless it already starts with a quote, so it stays one
		// token in the space-separated command.
		boolean bResult = false;

		// be sure we surround the value with quotes if it has spaces.
		if( null == newValue || 0 == newValue.length()  )
			newValue = "\"\"";
		else if( newValue.indexOf(' ')>=0 && newValue.charAt(0) != '\"' )
			newValue = "\"" + newValue + "\"";

		if( strConfig.indexOf(' ')>=0 )
			strConfig = strConfig.replace(' ','_');

		if( NativeAccess.getInstance().HasSubSystem() )
		{
			// attempt to set the value directly:
			bResult = embeddedSet( strConfig, newValue, false );
			// The cache is updated only on success, and it stores the quoted form.
			if( CACHE_ENABLED && bResult )
				ms_cfgVars.put(strConfig,newValue);
		}
		else
		{
			// just find a file with this name and set it with whatever value.
			bResult = winset( strConfig, newValue );
		}

		return bResult;
	}

	private static String embeddedGet( String strConfig, boolean bIsSecureVar, boolean bIsUTF8 )
	{
		// Sends "<cmd> <name> 0" and returns "" on any failure or empty reply.
		String strRC = "";
		CmdResult resultObj = new CmdResult();

		String strConfigWithSuffix = strConfig;
		if( strConfigWithSuffix.indexOf(' ') < 0 )
			strConfigWithSuffix = strConfigWithSuffix + " 0";

		String strQueryMsg;
		if( bIsSecureVar )
			strQueryMsg = Configuration.SCONFIGGET;
		else
			strQueryMsg = Configuration.CONFIGGET;

		strQueryMsg += " " + strConfigWithSuffix;

		int queryResultInt = NativeAccess.sendMessage( strQueryMsg, resultObj );
		if( queryResultInt == 0 && resultObj.resultCode() == 0 && null != resultObj.result() )
		{
			Object[] queryResults = resultObj.result();
			int nLen = queryResults.length;
			if( nLen > 0 )
			{
				if( !bIsUTF8 )
					strRC = new String( (byte[])queryResults[0] );
				else
				{
					try
					{
						strRC = new String( (byte[])queryResults[0], "UTF-8" );
					}
					catch( IOException e )
					{
						strRC = "";
					}
				}

				if( strRC.length() > 0 )
				{
					int nCmdLen = (bIsSecureVar?SCONFIGGET.length():CONFIGGET.length());
					// Skips the echoed query and two separators. For "config foo 0" that is
					// 6+5+2=13 characters, so the reply "config foo 0 bar" yields "bar".
					strRC = strRC.substring( nCmdLen + strConfigWithSuffix.length() + 2 );
				}
			}
		}

		return strRC;
	}

	private static String embeddedGet( String strConfig, boolean bIsSecureVar )
	{
		return embeddedGet( strConfig, bIsSecureVar, false );
	}

	private static boolean embeddedSet(	String strConfig, String newValue, boolean bIsSecureVar  )
	{
		boolean bRC = false;
		CmdResult resultObj = new CmdResult();

		if( strConfig.indexOf(' ') < 0 )
			strConfig = strConfig + " 0";

		String strQueryMsg;

		if( bIsSecureVar )
			strQueryMsg = Configuration.SCONFIGSET;
		else
			strQueryMsg = Configuration.CONFIGSET;

		strQueryMsg += " " + strConfig;

		// append the new value.
		strQueryMsg += " " + newValue;

		// now send this to the embedded system.
		int queryResultInt = NativeAccess.sendMessage( strQueryMsg, resultObj );
		// Success needs both the send result and the command's own result code to be zero.
		if( (queryResultInt == 0) && (resultObj.resultCode() == 0) )
			bRC = true;

		return bRC;
	}

	// utility fn to remove trailing index.
	protected static String getVarWithoutIndex( String strVarName )
	{
		// if this has a trailing index, strip it off and use "Config1" instead.
		int nIndex = strVarName.lastIndexOf(' ');
		// "Config 2" becomes "Config2". Index 0 drops the suffix, so "Config 0" becomes "Config".
		if( nIndex >= 0 )
		{
			int nInstance = Math.atoi( strVarName.substring(nIndex+1) );
			strVarName = strVarName.substring(0,nIndex);
			if( nInstance > 0 )
				strVarName = strVarName + nInstance;
		}

		return strVarName;
	}

	/**
	 * Reads and writes use the same command word. The secure pair does the same.
	 */
	public final static String CONFIGGET = "config";
	public final static String CONFIGSET = "config";
	public final static String CONFIGDELETE = "configdelete";
	public final static String SCONFIGGET = "sconfig";
	public final static String SCONFIGSET = "sconfig";

	protected static String winget( String strVarName )
	{
		// Reads the first line of DAT/<name>.dat. If that file has no lines, it falls back to the
		// first choice. It never returns null.
		String strRC = null;

		// if this has a trailing index, strip it off and use "Config1" instead.
		strVarName = getVarWithoutIndex( strVarName );

		ListSource	list;
		list = new ListSource( SystemPath.DAT, strVarName + ".dat" );
		list.translatedText( false );

		if( list.getDataCount() > 0 )
			strRC = (String)list.getData( 0 );
		else
		{
			// no .dat value: just plug the first value in the choice list.
			ConfigurationChoice choice = new ConfigurationChoice( strVarName );
			strRC = choice.getFirst();
		}

		if( strRC == null )
			strRC = "";

		return strRC;
	}

	protected static boolean winset( String strVarName, String strVarValue )
	{
		boolean bRC = false;

		// if this has a trailing index, strip it off and use "Config1" instead.
		strVarName = getVarWithoutIndex( strVarName );

		String strFileName = SystemPath.DAT + strVarName + ".dat";
		PrintStream streamOutData = null;
		try
		{
			// The file is overwritten, not appended to, and the value is written as a single line.
			FileOutputStream clStream = new FileOutputStream(strFileName, false);
			streamOutData = new PrintStream(clStream);
			streamOutData.println( strVarValue );
			streamOutData.close();
			bRC = true;
		}
		catch( IOException e )
		{
			streamOutData = null;
			bRC = false;
		}

		return bRC;
	}

	/**
	 * This method deletes the configuration variable.
	 * <p>
	 * In embeded system, send delete message.
	 * Otherwise, just delete the file.
	 * <p>
	 * @param sVarName		The configuration variable name
	 * @param nIndex 		The index number, if one is needed.
	 * @return true if successful, false if not.
	 * @see Configuration#get(String)
	 * @see Configuration#getDefault(String)
	 */
	protected static boolean delete( String sVarName, int nIndex )
	{
		boolean bResult = false;
		// The embedded path judges success only by the send result, not by the command's result
		// code. The cache entry is removed under the key get() stores it with.
		if( NativeAccess.getInstance().HasSubSystem() )
		{
			CmdResult resultObj = new CmdResult();

			String sCmd = Configuration.CONFIGDELETE + " " + sVarName + " " + nIndex;

			int nResult = NativeAccess.sendMessage( sCmd, resultObj );
			bResult = (nResult == 0);

			// flush the cache only when delete is successful.
			if (CACHE_ENABLED && bResult)
				ms_cfgVars.remove(getNormalizedVarName(sVarName,nIndex).replace(' ','_'));
		}
		else
		{
			sVarName = getNormalizedVarName(sVarName,nIndex);
			File file = new File( SystemPath.DAT, sVarName + ".dat" );
			if( file.exists() )
				bResult = file.delete();
		}

		return bResult;
	}

	protected static boolean delete( String sVarName )
	{
		return delete(sVarName,0);
	}

	public static String getNormalizedVarName( String sVarName, int nIndex )
	{
		// Index 0 leaves the name unchanged. ("Config",2) gives "Config2".
		String sResultVar = sVarName;
		if( nIndex > 0 )
			sResultVar = sVarName + nIndex;

		return sResultVar;
	}

	public static final boolean isConfigFileExist( String sVarName )
	{
		// Checks only for the DAT file, whether or not a subsystem exists. The backup helpers
		// below rely on this check.
		String sFileName = new StringBuffer().append(sVarName).append(".dat").toString();
		File configDatFile = new java.io.File( SystemPath.DAT, sFileName );
		return configDatFile.exists();
	}

	/**
	 * The backup name is the variable name plus "_prev", for example "natoutside_prev".
	 */
	public final static String PREV = "_prev";
	public static final String getBackupVarName( String sVarName )
	{
		return new StringBuffer().append(sVarName).append(PREV).toString();
	}

	public static final boolean backupVar( String sVarName )
	{
		String sBackupVar = getBackupVarName( sVarName );
		String sValue = get( sVarName );

		return set( sBackupVar, sValue );
	}

	public static final String getBackupValue( String sVarName )
	{
		// Returns null, not "", when no backup file exists.
		String sResult = null;
		String sBackupVar = getBackupVarName( sVarName );

		if( isConfigFileExist(sBackupVar) )
			sResult = get( sBackupVar );

		return sResult;
	}

	public static final boolean restoreVar( String sVarName )
	{
		// A missing backup counts as success and leaves the variable unchanged.
		boolean bResult = true;
		String sBackupVar = getBackupVarName( sVarName );

		if( isConfigFileExist(sBackupVar) )
			bResult = set( sVarName, get(sBackupVar) );

		return bResult;
	}

	public static final int getVarIndex( String sVarName )
	{
		// Parses trailing digits: "Config12" gives 12, "Config" gives 0, and an all-digit name is
		// parsed whole.
		int nResult = 0;
		int nIndex;

		for( nIndex = sVarName.length()-1; nIndex >= 0; nIndex-- )
		{
			if( !Character.isDigit(sVarName.charAt(nIndex)) )
				break;
		}

		if( nIndex == sVarName.length()-1 )
			return 0;
		else if( nIndex == sVarName.length()-2 )
			return Math.atoi(sVarName.charAt(nIndex+1));
		else if( nIndex >=0 )
			nResult = Math.atoi(sVarName.substring(nIndex+1));
		else
			nResult = Math.atoi(sVarName);

		return nResult;
	}
}
