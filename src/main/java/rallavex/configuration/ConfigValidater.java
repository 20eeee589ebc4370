package rallavex.configuration;

import java.io.File;
import java.util.Enumeration;

import rallavex.constants.SystemPath;
import rallavex.constants.SystemType;
import rallavex.control.PopupPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Class that handles the configuration file checking, validation and correcting
 * after a software update. It goes through each dat file and checks for valid
 * values, and deletes the ones that are not valid before they are provisioned again.
 */

final class ConfigValidater extends ConfigDefaultItem
{
    /** Marker item name used in the checkafterswupdate directives */
    public static final String DUMMY_ITEM = "dummy";

    /**
     * The following three characters are opcodes for the checkafterswupdate directives.
     *
     * DELETE_OPCODE : First character of the source item; indicates the source should be deleted
     *		regardless of what the destination is.
     * ISVALID_OPCODE : First character of the source item; indicates a call to the isValid method
     *		of the correct handler. This must be the only directive used for the source/target pair if used.
     * IFNOTEXISTS_OPCODE : First character of the target item; indicates the source->destination copy
     *		should not be done if the destination already exists.
     */
	public static final char DELETE_OPCODE      = '-';
	public static final char ISVALID_OPCODE     = '?';
	public static final char IFNOTEXISTS_OPCODE = '!';


    /**
     * Snapshots are taken before and after validation and are dumped and cleared later in the
     * worker event.
     */
    private void takeSnapshot()
    {
        SysSnapshot snapshot = new SysSnapshot();
        snapshot.takeSnapshot();
		getManager().addSnapshot( snapshot );
    }


    /**
     * Overridden handler for onChange
     */
    public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
    {
        boolean bResult = true;

        // Validation runs only when the flag is true, the system is not running out of box, and
        // doswupdatechecks is set. Both flags are deleted afterwards either way.
        if (sVarName.equals("softupdated") )
        {
            if (isTrue(sVarValue))
            {
            	if (false == getManager().isRunningOOB())
                {
                    if (getConfigVarBoolean("doswupdatechecks"))
                    {
                    	// Display an informative message while validating.
                    	PopupPanel panelMsg = objUI.showMessage( sVarName, sVarValue, "INFO_WAIT_DURING_VALIDATION", 300000 );

                    	//save off a copy before validating
                    	takeSnapshot();

                    	//Get the sw update source...
                    	String sUpgradedFrom = getConfigVar( "systemsoftwareversion_prev" ).toLowerCase();

                    	// Get the modelname (version string) for which software we upgraded from...
                    	String sFilePath = SystemPath.resolveChoicePath( "releasedswversions" );
                    	PVector vecItemList = new PVector(12);
                    	// Keys are matched in file order, and the first key found inside the
                    	// previous version string wins. If none match, sOldVersion stays "", so
                    	// version-conditional directives are skipped.
                    	PHashtable hashSWVersions = BigBadMama.buildHashFromFile(sFilePath, '|', true, vecItemList);
                    	String sOldVersion = "";
                    	for ( int i = 0; i < vecItemList.size(); i++ )
                    	{
	                        if( sUpgradedFrom.indexOf( vecItemList.toString(i) ) >= 0 )
	                        {
	                            sOldVersion = (String)hashSWVersions.get( vecItemList.toString(i) );
	                            break;
	                        }
	                    }
	                    vecItemList = null;
	                    hashSWVersions = null;

	                    // Validate it!!!
                    	validateSysSettings( sOldVersion, objUI );

                    	objUI.hideMessage( panelMsg );
                    	//and take a final snapshot
                    	takeSnapshot();

                    	// The snapshot dump and the camera redetect run as a worker event. A
                    	// redetect is sent only when camerawblist1 is missing or empty.
                    	new WorkerEvent( this ) {
						    public void processWorkerEvent()
						    {
							    // Dump the snapshots for debug...
							    ConfigurationManager mgr = ConfigurationManager.getInstance();
							    mgr.dumpSnapshots();
							    mgr.resetSnapshots();

								// send camera redetect
								String cameraWBList = getConfigVar("camerawblist1");
								if (cameraWBList == null || "".equals(cameraWBList))
								{
									String cmd = "camera near redetectcamera ALL";
									NativeAccess.sendMessage(cmd);
								}
						    }
						};
                    }
                }
            }

            // Clear the update flags.
            Configuration.delete( "softupdated" );
            Configuration.delete( "doswupdatechecks" );
        }
        else if( sVarName.equals( "generatespeeds" ) )
        {
        	PVector vecSelectedSpeeds = ConfigurationChoice.getChoices( "speeds" );
        	getManager().handleSpeedChoice( vecSelectedSpeeds );
        }

        return bResult;
    }

    /**
     * Deletes the invalid dats, then applies the copy/delete/validate directives of the
     * checkafterswupdate file that match this system and the sw version upgraded from.
     * The collected values are provisioned again and a config-done message is posted.
     */
    protected void validateSysSettings( String sOldVersion, IConfigUserFeedback objUI )
    {
		// Silent feedback keeps validation handlers from prompting the user during the update
		// checks.
		IConfigUserFeedback silentUI = new ProvisionFeedback( true );

        //Start by searching for invalid dats, and deleting them
        PVector vecInvalidVars = getInvalidVarList( true, silentUI );
        if( vecInvalidVars == null )
            vecInvalidVars = new PVector( 12 );

		PHashtable hashProvisionData = new PHashtable (12);
		PVector vecItemList = new PVector( 50 ); //make room for the growth
		String sFilePath = SystemPath.resolveChoicePath( "checkafterswupdate" );
		// Each line is "source:target". vecItemList keeps file order, so directives apply top to
		// bottom, and later lines can reuse values earlier lines queued in hashProvisionData.
		PHashtable hashSpecialVars = BigBadMama.buildHashFromFile(sFilePath, ':', false, vecItemList);
		if (null != hashSpecialVars)
		{
			Enumeration itemList = vecItemList.elements();
			String sItem;
			String sItemValue;
			String sModel;
			String sSwVersion;
			boolean bIfNotExists = false;
			while( itemList.hasMoreElements() )
			{
				//reset for the next iteration
				sModel = null;
				sSwVersion = null;

				//Tokenize the record
				sItem = (String) itemList.nextElement();
				sItemValue = (String) hashSpecialVars.get( sItem );
				Trace.traceDebug( this, "Processing "+sItem+":"+sItemValue );

				// Check for conditional encoding...
				if( sItem.charAt(0) == '[' )
				{
					int nIndex = sItem.indexOf(']');
					if( nIndex < 0 )
						continue;
					if( nIndex > 0 )
					{
						String sConditional = sItem.substring(1,nIndex);
						int nIndex1 = sConditional.indexOf('!');
						if( nIndex1 < 0 )
							sSwVersion = sConditional.toLowerCase();
						else if( nIndex1 == 0 )
							sModel = sConditional.substring(1);
						else
						{
							sSwVersion = sConditional.substring(0,nIndex1).toLowerCase();
							sModel = sConditional.substring(nIndex1+1);
						}
					}
					if( (sModel != null && SystemType.getType() != SystemType.asConstant(sModel))
						|| (sSwVersion != null && !sOldVersion.equals(sSwVersion)) )
						continue;
					// Strips the bracketed condition so the opcode check below sees the first
					// character of the item itself.
					sItem = sItem.substring(nIndex+1);
				}
				//Check for the !, which indicates that if the target already exists,
				// then this item should not be copied.
				if ((sItemValue.length() > 0) && (sItemValue.charAt(0) == IFNOTEXISTS_OPCODE) )
				{
					//throw away the opcode from sItemValue after registering it
					bIfNotExists = true;
					sItemValue = sItemValue.substring(1);
				}
				else
					bIfNotExists = false;

				boolean bIsDummy;
				if( sItemValue.equalsIgnoreCase(DUMMY_ITEM) )
					bIsDummy = true;
				else
					bIsDummy = false;
				boolean bIsConfigVar;
				// A name containing '.' is handled as a file on disk; a name without one is
				// handled as a config var.
				if( sItem.indexOf('.') >= 0 )
					bIsConfigVar = false;
				else
					bIsConfigVar = true;

				char chOpcode = sItem.charAt( 0 );
				// With target "dummy" nothing is copied. Otherwise the value is moved to the target
				// first. Either way the source is deleted and, as a config var, taken off the
				// invalid list, so it is not provisioned again under its old name.
				if( chOpcode == DELETE_OPCODE )
				{
					sItem = sItem.substring( 1 );
					if( bIsDummy )
					{
						if( bIsConfigVar )
						{
							Configuration.delete( sItem );
							hashProvisionData.remove( sItem );
							vecInvalidVars.removeElement( sItem );
						}
						else
							deleteItem( sItem );
					}
					else
					{
						if( bIsConfigVar )
						{
							// Copy this data into the destination
							if( hashProvisionData.get(sItem) != null )
								hashProvisionData.put( sItemValue, hashProvisionData.get(sItem) );
							else if( Configuration.isConfigFileExist( sItem ) )
								hashProvisionData.put( sItemValue, getConfigVar( sItem ) );

							// Then drop the source from the hash, the config
							// and the invalid var list
							hashProvisionData.remove( sItem );
							Configuration.delete( sItem );
							vecInvalidVars.removeElement( sItem );
						}
						else
						{
							if( !copyItem(sItem,sItemValue) )
								Trace.traceError( "Unable to copy "+sItem+" to "+sItemValue );
							deleteItem( sItem );
						}
					}
				}
				else if( chOpcode == ISVALID_OPCODE )
				{
					sItem = sItem.substring( 1 );
					// The handler is looked up by the name after the opcode, and its outcome has
					// no effect on later lines.
					ConfigHashBuilder configHash = getManager().getConfigHash();
					IConfigSpecialItem handler = configHash.getValidationHandler( sItem );
					if( !handler.isValid(sItem, getConfigVar(sItem), silentUI) )
					{
						//The result is not used further.
					}
				}
				else
				{
					// A config var copy only queues the value under the target name; nothing is
					// written until the hashed set at the end.
					if( bIsConfigVar )
					{
						if( bIfNotExists && Configuration.isConfigFileExist( sItemValue ) )
						{
							//Do nothing.  The destination item already exists.
							Trace.traceDebug( this, "Not copying "+sItem+" to "+sItemValue+" as the destination already exists" );
						}
						else if( hashProvisionData.get(sItem) != null )
						{
							hashProvisionData.put( sItemValue, hashProvisionData.get(sItem) );
						}
						else if( sItem.startsWith(DUMMY_ITEM) || Configuration.isConfigFileExist(sItem) )
						{
							hashProvisionData.put( sItemValue, getConfigVar(sItem) );
						}
						else
						{
							Trace.traceDebug( this, "Not copying "+sItem+" to "+sItemValue+" as the source dat doesn't exist" );
						}
					}
					else
					{
						if( bIfNotExists && isItemExist( sItemValue ) )
						{
							//Do nothing.  The destination item already exists.
							Trace.traceDebug( this, "Not copying "+sItem+" to "+sItemValue+" as the destination already exists" );
						}
						else if( !copyItem(sItem,sItemValue) )
						{
							Trace.traceError( "Unable to copy "+sItem+" to "+sItemValue );
						}
					}
				}
			}
		}

        // After special dats are deleted, perform a set on all remaining items in
        // vecInvalidVars, and then perform a hashed set.
        int nSize = vecInvalidVars.size();
        for( int i = 0; i < nSize; i++ )
        {
            String sVarName = vecInvalidVars.toString( i );
            // Entries already queued by a directive are kept; only the rest get their current
            // value.
            if( hashProvisionData.get(sVarName) == null )
            {
                String sVarValue = getConfigVar( sVarName );
                hashProvisionData.put( sVarName, sVarValue );
            }
        }
        // Can deallocate this.
        vecInvalidVars.removeAllElements();

        // Now, perform a hashed set.
        PHashtable hashVarStatus = new PHashtable( hashProvisionData.size() + 1 );
        // All collected values are provisioned in one call, after every directive has run.
        ProvisionSupport.setConfigVars(
            hashProvisionData, null, true, true, true, hashVarStatus
        );

        // Done w/ that one.
        Message messageNew = MessageFactory.getInstance().getMessage(
            7,
            33,
            "" //no data to post
        );
        MessageRegistrar.getInstance().post( messageNew );
    }

    /**
     * Deletes the given file/dir
     */
    protected void deleteItem( String sFileName )
    {
        sFileName = SystemPath.getPath( sFileName );
        BigBadMama.deleteFile( sFileName );
    }

    protected boolean isItemExist( String sFileName )
    {
        File itemFile = new File( SystemPath.getPath(sFileName) );
        return itemFile.exists();
    }

    /**
     * Copies an item from sSource to sTarget.
     * Choice files are copied through the choices API, address book files
     * are looked up in the address folder.
     *
     * @return true for success and false for failure
     */
    protected boolean copyItem( String sSource, String sTarget )
    {
        boolean bResult = true;
        String sFolder = "";
        boolean bChoiceFile = false;

        // ".choice" files go through the choices API with extension stripped and names lowercased.
        // ".abk" files are read from the address folder, and other files by their name as given.
        // An unreadable source copies nothing and still returns true.
        if( sSource.indexOf( ".choice" ) >= 0 )
        {
            bChoiceFile = true;
        }
        else if( sSource.indexOf( ".abk" ) >= 0 )
        {
        	sFolder = SystemPath.ADDRESS;
        }

        if( bChoiceFile )
        {
            sSource = sSource.substring( 0, sSource.lastIndexOf('.') ).toLowerCase();
            sTarget = sTarget.substring( 0, sTarget.lastIndexOf('.') ).toLowerCase();
            PVector vecChoices = ConfigurationChoice.getChoices( sSource );
            if( null != vecChoices )
                bResult = ConfigurationChoice.saveChoices( sTarget, vecChoices );
        }
        else
        {
            sSource = sFolder + sSource;
            sTarget = sFolder + sTarget;
            PVector vecData = FileAccess.getInstance().readTextFile( sSource );
            if( null != vecData )
                bResult = BigBadMama.generateFile( sTarget, vecData );
        }

        return bResult;
    }

    /**
     * Returns an invalid var list
     */
    public PVector getInvalidVarList( boolean bDeleteInvalidVar, IConfigUserFeedback objUI )
    {
		// The update check flag is set only for the duration of the scan.
		getManager().setSWUpdateCheckFlag( true );

        //Start by searching for invalid dats, and deleting them
        PVector vecInvalidVars = null;

        String[] sDATFiles = BigBadMama.getFilesOfFolder( ".dat", SystemPath.DAT );
        // These names are always skipped, in addition to the donotprovisionlist choices.
        String[] sIgnoredVars = { "sw", "roomsw", "websw" };

        // If we have files, begin processing.
        if( sDATFiles != null )
        {
            // Get the list of variables to ignore.
            PVector vecIgnoreList = ConfigurationChoice.getChoices( "donotprovisionlist" );
            if( vecIgnoreList == null )
                vecIgnoreList = new PVector( 24 );
            for( int i = 0; i < sIgnoredVars.length; i ++ )
                vecIgnoreList.add( sIgnoredVars[i] );

            // Create a vector for invalid vars if we have DAT files.
            vecInvalidVars = new PVector( sDATFiles.length );
            int nExtLen = ".dat".length(); // length of the extension
            ConfigHashBuilder configHash = getManager().getConfigHash();

            for( int i = 0; i < sDATFiles.length; i ++ )
            {
                String sFileName = sDATFiles[i].toLowerCase();
                String sVarName = sFileName.substring( 0, sFileName.length() - nExtLen );
                // Names are lowercased before this lookup, so ignore list entries must be
                // lowercase to match.
                if( vecIgnoreList.indexOf(sVarName) >= 0 )
                    continue;

                String sVarValue = getConfigVar( sVarName );
                IConfigSpecialItem itemHandler = configHash.getValidationHandler( sVarName );
                if( !itemHandler.isValid(sVarName, sVarValue, objUI) )
                {
                    Trace.traceDebug( this, sVarName + " has invalid value: " + sVarValue );
                    vecInvalidVars.add( sVarName );
                    if( bDeleteInvalidVar )
                    	Configuration.delete( sVarName );
                }
            }
        }
		getManager().setSWUpdateCheckFlag( false );
		// Returns null when the dat folder listing is null.
		return vecInvalidVars;
    }
}
