package rallavex.configuration;

import java.io.File;

import rallavex.constants.SystemPath;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * This class provides access to the Configuration choice files.
 * <p>
 * This class allows the retrieval of the first/next/previous lines of
 * the specified configuration choice file.  This may be used to obtain
 * a configuration variable's default value as well as the possible values
 * for a configuration variable.
 */
public class ConfigurationChoice
{
	/**
	 * Index of the line last returned. getFirst() resets it to 0.
	 */
	private int								m_nLineNumber = 0;
	private ListSource						m_listChoices = null;

	public ConfigurationChoice( String strConfig )
	{
		String sFilePath = SystemPath.resolveChoicePath( strConfig );	
		m_listChoices = new ListSource( null, sFilePath );
		m_listChoices.translatedText( false );
	}

	/**
	 * This method returns the first value from the choices file.
	 * <p>
	 * @return A String containing the first choice or null if nothing.
	 * @see rallavex.configuration.ConfigurationChoice#getNext()
	 * @see rallavex.configuration.ConfigurationChoice#getPrev()
	 */
	public String getFirst()
	{
		String strRC = null;
		m_nLineNumber = 0;
		if( m_listChoices != null )
			strRC = (String)m_listChoices.getData( 0 );
		return strRC;
	}

	/**
	 * This method returns the next choice from the choices file.
	 * <p>
	 * @return A String containing the next choice or null if nothing.
	 * @see rallavex.configuration.ConfigurationChoice#getFirst()
	 * @see rallavex.configuration.ConfigurationChoice#getPrev()
	 */
	public String getNext()
	{
		String strRC = null;
		if( m_listChoices != null )
		{
			// The cursor advances only when a line exists, so repeated calls at the end keep
			// returning null without moving.
			strRC = (String)m_listChoices.getData( m_nLineNumber+1 );
			if( strRC != null )
				m_nLineNumber++;
		}
		return strRC;
	}

	/**
	 * This method returns the previous choice from the choices file.
	 * <p>
	 * @return A String containing the preceeding choice or null if nothing.
	 * @see rallavex.configuration.ConfigurationChoice#getFirst()
	 * @see rallavex.configuration.ConfigurationChoice#getNext()
	 */
	public String getPrev()
	{
		String strRC = null;
		// Returns null at the first line.
		if( m_listChoices != null && m_nLineNumber > 0 )
		{
			strRC = (String)m_listChoices.getData( m_nLineNumber-1 );
			if( strRC != null )
				m_nLineNumber--;
		}
		return strRC;
	}

	/**
	 * This method returns the number of choices associated with the choices file.
	 * <p>
	 * Note: the number of choices may exceed that required by the user interface.
	 * @return the number of choices available within the choices file.
	 * @see rallavex.configuration.ConfigurationChoice#getFirst()
	 * @see rallavex.configuration.ConfigurationChoice#getNext()
	 */
	public final int getNumChoices() { return m_listChoices.getDataCount(); }

	public static final boolean saveChoices( String sChoiceName, PVector vecValues )
	{
		// Rejects a null or empty name and a null vector. The generated file name is lower-cased,
		// and the update message is posted only when writing succeeds.
		if( null == sChoiceName || sChoiceName.length() <= 0 )
		{
			return false;
		}

		if( null == vecValues )
		{
			return false;
		}

		// write out the content of this vector	
		boolean bResult = true;

		// 1. get generated choice file folder and file name (the name in lower case)
		String sChoiceFileName = SystemPath.getChoiceGenPath( sChoiceName );

		// 2. delete existing generated-choice file, if exists.
		// 3. generate a new file with values passed in.
		// NOTE: step 2 and 3 are done within the generateFile function.
		bResult = BigBadMama.generateFile( sChoiceFileName, vecValues );
		if( bResult )
		{
			postChoiceUpdateMsg( sChoiceName );
		}

		return bResult;
	}	

	public static final boolean copyChoices( String sDestChoiceName, String sSrcChoiceName )
	{
		// The source is resolved through resolveChoicePath, and the copy is written to the
		// generated-choice path. The message is posted only when the copy succeeds.
		if( null == sDestChoiceName || sDestChoiceName.length() <= 0 )
		{
			return false;
		}

		if( null == sSrcChoiceName || sSrcChoiceName.length() <= 0 )
		{
			return false;
		}

		boolean bResult = true;
		String sDestChoiceFileName = SystemPath.getChoiceGenPath( sDestChoiceName );
		String sSrcChoiceFileName = SystemPath.resolveChoicePath( sSrcChoiceName );
		if( !BigBadMama.copyFile( sSrcChoiceFileName, sDestChoiceFileName, true ) )
		{
			bResult = false;
		}

		if( bResult )
		{
			postChoiceUpdateMsg( sDestChoiceName );
		}

		return bResult;
	}	

	public static final boolean saveChoices( String sChoiceName, int nSlot, PVector vecValues )
	{
		// Slot 0 uses the bare name. Any other slot is appended, so ("codec",2) saves as "codec2".
		if( 0 == nSlot )
		{
			return saveChoices( sChoiceName, vecValues );
		}

		String sNameWithDimension = new StringBuffer().append(sChoiceName).append(String.valueOf(nSlot)).toString();
		return saveChoices( sNameWithDimension, vecValues );
	}

	// lower-cased names of the factory choice files that have no choices.
	private static PVector ms_vecNullChoiceFiles = null;
	protected static final boolean initNullChoiceList()
	{
		// Loaded once. If reading fails, the list stays null and loading is retried on the next
		// call. Entries are lower-cased so lookups can ignore case.
		if( null == ms_vecNullChoiceFiles )
		{
			FileAccess fileAccessor = FileAccess.getInstance();
			ms_vecNullChoiceFiles = fileAccessor.readTextFile( SystemPath.getChoicePath("ChoiceFileNoChoice.txt") );

			// convert each to lower case
			if( null != ms_vecNullChoiceFiles )
			{
				int nSize = ms_vecNullChoiceFiles.size();
				for( int i = 0; i < nSize; i++ )
				{
					String sData = (String)ms_vecNullChoiceFiles.elementAt( i );
					sData = sData.toLowerCase();
					ms_vecNullChoiceFiles.setElementAt( sData, i );
				}
			}
		}

		return ( null != ms_vecNullChoiceFiles );
	}

	public static final boolean isNullChoiceAtFactory( String sChoiceName )
	{
		// Compares a lower-cased "<name>.choice" against the list. Returns false when the list
		// cannot be read.
		boolean bResult = false;
	
		if( initNullChoiceList())
		{
			String sChoiceFileName = new StringBuffer().append(sChoiceName).append(".choice").toString();
			sChoiceFileName = sChoiceFileName.toLowerCase();
	
			bResult = ms_vecNullChoiceFiles.indexOf( sChoiceFileName ) >= 0; 
		}

		return bResult;
	}

	public static final boolean rollbackChoices( String sChoiceName )
	{
		// 1. get generated choice file name
		boolean bResult = true;
		// Deleting the generated file restores the factory choices. A missing file counts as
		// success and posts no message.
		String sBackup = SystemPath.getChoiceGenPath( sChoiceName );
		File fileBackup = new File( sBackup );
		if( fileBackup.exists() )
		{
			// delete the file
			if( !fileBackup.delete() )
			{
				Trace.traceDebug( "ConfigurationChoice: rollbackChoices: Unable to delete " + sBackup );
				bResult = false;
			}
			else
			{
				postChoiceUpdateMsg( sChoiceName );
			}
		}

		return bResult;
	}

	public static final PVector getChoices( String sVarName )
	{
		String	sFileName;

		sFileName = SystemPath.resolveChoicePath( sVarName );

		return FileAccess.getInstance().readTextFile( sFileName );
	}

	public static final PVector getChoiceFromDat( String sVarName )
	{
		PVector rc = null;
		String	sFileName;

		sFileName = SystemPath.DAT + (sVarName + ".dat").toLowerCase();

		rc = FileAccess.getInstance().readTextFile( sFileName );
		// Falls back to the choice file only when the DAT read returns null. An empty vector is
		// returned as it is.
		if( rc == null )
			rc = getChoices( sVarName );
		else if( rc.size() == 0 )
		{
		}

		return rc;
	}

    public final static void postChoiceUpdateMsg( String sChoiceName )
    {
        String strValues[] = { sChoiceName };
        Message messageNew = MessageFactory.getInstance().getMessage( 4, 22, strValues );
        MessageRegistrar.getInstance().post( messageNew );
    }
}
