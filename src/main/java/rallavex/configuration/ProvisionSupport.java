package rallavex.configuration;

import java.util.Enumeration;

import rallavex.constants.SystemPath;
import rallavex.control.PopupPanel;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/*
 * Static methods to support the user provision process
 */

public final class ProvisionSupport
{
	/**
	 * Names of group paths to enter before provisioning a set of variables
	 */
	public static final String[] ENTER_BEFORE_PROVISION = { "pri" };
	/**
	 * Names of group paths to leave after provisioning a set of variables
	 */
	public static final String[] ENTER_AFTER_PROVISION = { "sip", "bri", "pri", "v35" };
	
	/** 
	 * Tries to set configuration settings
	 * @param varTable a hash containing settings, such that key = variable name, value = variable value (case not important)
	 * @param sMsgTag the tag of any message to be shown while setting the config vars
	 * @param bDisableIncomingCalls if true, then incoming calls will be disabled while setting config vars
	 * @param bDisableUI if true, then MUTE button and IR remote will be disabled while setting config vars
	 * @param bHideConfigMsgs if true, then messages regarding the variable's current display status (Hidden, Read-Only, etc)
	 *        are not shown.
	 * @param varStatus a hash containing errors after setting config vars, such that key = variable name, value = error message;
	 *        empty hash indicates success, non-zero indicates some/all could not be set
	 * @return true iff all the variables could be supplied; false for a null or empty hash
	 */
	public static boolean setConfigVars( PHashtable varTable, String sMsgTag, boolean bDisableIncomingCalls, boolean bDisableUI, boolean bHideConfigMsgs, PHashtable varStatus )
	{
		// Stays true unless the table is null or empty, a Throwable is caught, or varStatus ends
		// up with any entry.
		boolean bResult = true;
		IConfigUserFeedback objDefaultUI = null;
		PopupPanel panelMsg = null;
		ConfigOutOfBox objDial = null;
		NativeAccess irMuter = null;
		// A null or empty table skips all work and leaves varStatus untouched. Otherwise varStatus
		// must be non-null, because it is read in the finally block.
		if ( null != varTable && varTable.size() > 0 )
		{
			ConfigurationManager myMgr = ConfigurationManager.getInstance();
			boolean bBatchUpdate = false;
			try
			{
				ProvisionFeedback objProvisionUI = new ProvisionFeedback( bHideConfigMsgs );
				// Use ProvisionUI
				objDefaultUI = ConfigUserFeedback.getInstance();
				// From here on, handlers report through objProvisionUI. The previous instance is
				// kept in objDefaultUI so the finally block can put it back.
				ConfigUserFeedback.setInstance( objProvisionUI );
				
				// Disable calls
				if ( bDisableIncomingCalls )
				{
					objDial = new ConfigOutOfBox();
					objDial.disableAutoAnswer();
				}
				// Disable MUTE
				if ( bDisableUI )
				{
					irMuter = NativeAccess.getInstance();
					irMuter.setIRMuteStatus( true, false );
				}
				// Display a pop-up message
				if ( null != sMsgTag )
				{
					// The progress popup goes through the previous UI, not the provision UI, so
					// provisioning messages don't replace it. The finally block hides it.
					panelMsg = objDefaultUI.showMessage( "null", "null", sMsgTag, 300000 );
				}
				
			
				ConfigHashBuilder configHash = myMgr.getConfigHash();
				
				// at entering/leaving handling
				String sGroupName;
				IConfigSpecialItem itemHandler;
				// Groups in ENTER_BEFORE_PROVISION are entered before any variable is set.
				// Resetting the session after each one keeps handler messages from being read as
				// the first variable's error.
				for ( int i = 0; i < ENTER_BEFORE_PROVISION.length; ++i )
				{
					sGroupName = ENTER_BEFORE_PROVISION[ i ];
					// Get the appropriate handler and notify it
					itemHandler = configHash.getOnGroupEntryHandler( sGroupName );
					itemHandler.onGroupEntering( sGroupName, objProvisionUI );
					// clear error/warning from UI
					objProvisionUI.resetSession();
				}
				// force all variables to low case to avoid duplicate values
				Enumeration enumVars = varTable.keys();
				// Lower-cases the keys so the do-not-provision and provision-order lookups, which
				// match exactly, find them. If two keys differ only in case, such as "SysName" and
				// "sysname", only one value survives.
				while ( enumVars.hasMoreElements() )
				{
					String sVarName = (String) enumVars.nextElement();
					String sLower = sVarName.toLowerCase();
					if ( sVarName.equals( sLower ) )
					{
							// Already lower case, nothing to replace
							continue;
					}
					String sVarValue = (String) varTable.remove( sVarName );
					varTable.put( sLower, sVarValue );
				}
				
				
				//
				//Check if any config variables in the hashtable are included in the "do not provision list"
				// And if found then remove them and report the error
				//
				PVector vecDoNotList = ConfigurationChoice.getChoices( "donotprovisionlist" );
				// Check if the list is defined in dat file
				// If not, simply ignore it
				if( vecDoNotList != null )
				{
					int nSize = vecDoNotList.size();
					String sVarName;
					for ( int i = 0; i < nSize; ++i )
					{
						sVarName = (String) vecDoNotList.elementAt( i );
						// Each removed name is recorded in varStatus, so a variable on this list
						// makes the whole call return false.
						if( varTable.remove( sVarName ) != null )
							//If variable value removed from hash table then report error
							varStatus.put( sVarName, "Variable can't be provisioned. Readonly variable" );
					}
				}	
				
				// Turn off stuff that we care about unfortunately (for now)
				myMgr.setBatchUpdateFlag( true );
				bBatchUpdate = true;
				
				//
				//Provision the the important parameters first - Highest Priority
				//
				PVector vecSpecialVars = ConfigurationChoice.getChoices( "provisionorder" );
				// Check if the list is defined in dat file
				// If not, simply ignore it
				if( vecSpecialVars != null )
				{
					int nSize = vecSpecialVars.size();
					String sVarName;
					for ( int i = 0; i < nSize; ++i )
					{
						sVarName = (String) vecSpecialVars.elementAt( i );
						String sVarValue = (String) varTable.get( sVarName );
						// Don't try to set the variable still in the table if the special variable is not found in the table.
						if( null != sVarValue )
						{
							if ( !myMgr.setConfigVar( sVarName, sVarValue, true, objProvisionUI ) )
							{
								String sErrMsg = objProvisionUI.getCurrentMessage();
								// Falls back to a generic text so every failed variable gets a
								// non-empty message in varStatus.
								if ( sErrMsg == null || sErrMsg.length() <= 0 ) 
								{
									sErrMsg = "Invalid value for this variable";
								}
								varStatus.put( sVarName, sErrMsg );
							}
							// reset session before trying the next variable
							objProvisionUI.resetSession();
							// Remove the already provisioned variable from the table
							varTable.remove( sVarName );
						}
							
					}
				}
				
				// The remaining variables are set in the table's enumeration order, which follows
				// no defined sequence.
				enumVars = varTable.keys();
				//loop through the table and call setConfigVar for each item
				while ( enumVars.hasMoreElements() )
				{
					String sVarName = (String) enumVars.nextElement();
					String sVarValue = (String) varTable.get( sVarName );
					
					if ( !myMgr.setConfigVar( sVarName, sVarValue, true, objProvisionUI ) )
					{
						String sErrMsg = objProvisionUI.getCurrentMessage();
						if ( sErrMsg == null || sErrMsg.length() <= 0 ) 
						{
							sErrMsg = "Invalid value for this variable";
						}
						varStatus.put( sVarName, sErrMsg );
					}
					
					// reset session before trying the next variable
					objProvisionUI.resetSession();
				}
				
				// at entering/leaving handling
				for ( int j = 0; j < ENTER_AFTER_PROVISION.length; ++j )
				{
					sGroupName = ENTER_AFTER_PROVISION[ j ];
					// Get the appropriate handler and notify it
					itemHandler = configHash.getOnGroupLeaveHandler( sGroupName );
					itemHandler.onGroupLeaving( sGroupName, objProvisionUI );
					// clear error/warning from UI
					objProvisionUI.resetSession();
				}
				
			} 
			catch ( Throwable e )
			{			
				// Any failure, including an Error, stops the remaining steps and yields false. The
				// finally block still restores the UI, auto answer and mute.
				e.printStackTrace();
				bResult = false;
			} 
			finally
			{
				// Turn on stuff that we care about again
				if ( bBatchUpdate )
				{
					myMgr.setBatchUpdateFlag( false );
				}
				// Use the default UI
				if ( null != objDefaultUI )
				{
					ConfigUserFeedback.setInstance( objDefaultUI );
					objDefaultUI.hideMessage( panelMsg );
				}
				// Enable calls
				if ( null != objDial )
				{
					objDial.restoreAutoAnswer();
				}
				// Enable MUTE
				if ( irMuter != null )
				{
					irMuter.setIRMuteStatus( false, false );	
				}
				// the result is false if there is any error
				if ( varStatus.size() > 0 )
				{
					bResult = false;
				}
			}
		}
		else
		{
			bResult = false;
		}
		return bResult;
	}

					/** 
					 * Grabs all the variables' settings
					 * @return  a hash containing settings, such that key = variable name, value = variable value (case not important)
					 */
					 public static PHashtable getAllSysSettings( )
					 {
					  ConfigurationManager myMgr = ConfigurationManager.getInstance();
					  
					  // get all of the filenames
					  String[] sDATFiles = BigBadMama.getFilesOfFolder( ".dat", SystemPath.DAT );
					  
					  // add all of the vars to a hashtable
					  PHashtable hashResult = new PHashtable( sDATFiles.length + 1);
					  String sVarName;
					  String sVarValue;
					  for ( int i = 0; i < sDATFiles.length; ++i )
					  {
					   sVarName = sDATFiles[ i ];
					   // Get rid of the file extension part
					   sVarName = sVarName.substring( 0, sVarName.length() - ".dat".length() );
					   sVarName = sVarName.toLowerCase();
					   
					   sVarValue = myMgr.getConfigVar( sVarName );
					   // A variable whose value is null is dropped. An empty string is kept.
					   if ( null == sVarValue )
					   {
					    Trace.traceWarning( "ProvisionSupport: Variable " + sVarName + " is being dropped as it has null value" );
					   }
					   else
					   {
					    hashResult.put( sVarName, sVarValue );
					   }
					  }

					  // Add the variables given in the profileinclusionlist that have a value, if any.
					  String sVarName2;
					  PVector vecInclusionList = ConfigurationChoice.getChoices( "profileinclusionlist" );
					  if( vecInclusionList != null ) 
					  {
					   for (int j = 0; j < vecInclusionList.size(); ++j) 
					   {
						    // Inclusion-list variables are added only with a non-empty value and
						    // overwrite any entry of the same name.
						    sVarName2 = vecInclusionList.toString(j);

						    sVarValue = myMgr.getConfigVar(sVarName2);

						    if (sVarValue != null && sVarValue.length() > 0) 
						    {
						     hashResult.put (sVarName2, sVarValue);
						    }
					   }
					  } // end if !null
       
					  
					  // Finally remove all the variables given in the profileexclusionlist from the hash table, if any.
					  PVector vecExclusionList = ConfigurationChoice.getChoices( "profileexclusionlist" );
					  if( vecExclusionList != null ) 
					  {
					   for (int k = 0; k < vecExclusionList.size(); ++k) 
					   {
					    sVarName2 = vecExclusionList.toString(k);
					    hashResult.remove(sVarName2);
					   }
					  } // end if !null

					  return hashResult;
					 }


}
