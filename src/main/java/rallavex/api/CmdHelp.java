package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.FileAccess;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * command info dispatcher class.
 * Reads the help file and builds help output according to the arguments of the help cmd.
 */
final class CmdHelp implements IAPICmdHandler
{
	// constants
	/**offset to second column, for help syntax formatting*/
	static final int n2NDCOLOFFSET			= 35;
	/**max # chars to print on line of formatted help syntax expressions*/
	static final int nMAXLINEAMT			= 65;
	/**the the token value of the "all" String, for internal comparing*/
	static final String ALL				= "all";
	/**used for formatting*/
	static final String CURRENT_HELP_MODE_IS = "current help mode is: ";
	/**prep the help file specification - qualified )lower case dir, name, type*/
	static final String HELP_FILE 			= new StringBuffer().append( "rallavex/api/CommandData/".toLowerCase() ).append( "legacyapihelp.txt" ).toString();
	/**for internal user error reporting*/
	static final String MSG_FORMAT_ERROR	= "help format error \"";

 	/**
 	  * dispatch management for help command
	  * @param processor the CommandProcessor implementation - used to validate translation (if used)
	  * @param cmdInfo the command info holder instance
	  * @param objClient the calling/associated client instance
 	  * @return boolean result - was strict rules for the call honored?
 	  */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		boolean bResult = true;
		final String[] sParams = cmdInfo.getParamsArray();

		Trace.traceDebug( new StringBuffer().append( "help onCommand dispatched... sParams len:" ).append( sParams.length ).toString() );

  		// A bare "help" arrives as an empty first parameter, not as an empty array. "help" and
  		// "syntax" match case-sensitively; "all", "verbose" and "terse" match in any case.
  		if ( sParams[0].equals( "help" ) ) { // "help help"
			objClient.writeResponse( cmdInfo,  "type 'help all' to see detailed help for all commands" );
			objClient.writeResponse( cmdInfo,  "type 'help {str}' to see detailed help for commands beginning with 'str'" );
			objClient.writeResponse( cmdInfo,  "type 'help apropos {str}' to see detailed help for commands or description containing 'str'" );
			objClient.writeResponse( cmdInfo,  "type 'help syntax' to display the help syntax table." );
			objClient.writeResponse( cmdInfo,  "type 'help terse' to set terse mode (show only help for commands, no syntax)" );
			objClient.writeResponse( cmdInfo,  "type 'help verbose' to set verbose mode (show syntax and help for commands)" );
			objClient.writeResponse( cmdInfo,  "type 'help help' to show this help" );
			PrintHelpMode( cmdInfo, objClient );
		} else if (sParams[0].equalsIgnoreCase( ALL ) ) { // "help all"
			printHelpFile( cmdInfo, objClient, ALL, null );
		} else if (sParams[0].equals( "syntax" ) ) { // "help syntax"
			printHelpFile( cmdInfo, objClient, "syntax", null );
		} else if (sParams[0].equalsIgnoreCase( "verbose" ) ) { //"help verbose"
			setHelpMode("verbose");
			PrintHelpMode( cmdInfo, objClient );
		} else if (sParams[0].equalsIgnoreCase( "terse" ) ) { // "help terse"
			setHelpMode("terse");
			PrintHelpMode( cmdInfo, objClient );
		} else if ( sParams[0].length() < 1 ) { // "help"
			printHelpFile( cmdInfo, objClient, null, null );
		} else { // "help {str}" or "help apropos {str}"
			// Any first word other than the keywords reads sParams[1], so the params array needs
			// at least two entries here.
			printHelpFile( cmdInfo, objClient, sParams[0], sParams[1] );
		}
		return bResult;
	}

    /**
     * Always returns 0. If the help file is not valid, nothing at all is printed.
     */
    public int printHelpFile( CommandInfo cmdInfo, IAPIClient objClient, String sArg1, String sArg2 ) {
		int nResult = 0;

		if( FileAccess.getInstance().isValidFile( HELP_FILE ) ) {
			//read and print the file contents
			readAndPrint( cmdInfo, objClient, sArg1, sArg2 );
		}
        return nResult;
    }


    /**
     * prepare and print the help info...
     * Formatted output is done here ONLY
     * @param sArg1 optional arguments for help parameter - could be 'all' or 'syntax'
     * @param sArg2 optional arguments for help parameter - * @see ICommandProcessor, param... CMD_help ...
     * @return boolean status  success...
     */
	protected boolean readAndPrint( CommandInfo cmdInfo, IAPIClient objClient, String sArg1, String sArg2 )
	{
		StringBuffer sbPrintLine = new StringBuffer( 80 );
		boolean bResult = true;
		final boolean bIsHelpModeVerbose = isHelpModeVerbose();
		boolean bIsSyntaxOnly = false;
		if( null != sArg1 && sArg1.equals( "syntax" ) ) {
			bIsSyntaxOnly = true;
		}

		PVector vecMappings = FileAccess.getInstance().readTextFile( HELP_FILE ); // do the read
		if (null != vecMappings && vecMappings.size() > 0 )
		{
			// parse the fields
			final int nSize = vecMappings.size();
			String sPrevCmd = "";
			int nBlankPos = 0;
			int nLinesPrinted = 0;

			sbPrintLine.setLength(0);

			for( int i=0; i < nSize; i++)
			{
				String helpLine = (String)vecMappings.elementAt(i);
				int iHelpLine1End = helpLine.indexOf("::");

 				// Every help line must be non-empty, since charAt(0) is read without a length
 				// check.
 				if(helpLine.charAt(0) == '#' )	// a comment line that is worthy of display in verbose mode
				{
					if(bIsHelpModeVerbose || bIsSyntaxOnly) {
						objClient.writeResponse( cmdInfo,  helpLine.substring(1) );
					}
				} else {	// not a comment
					if(bIsSyntaxOnly) {
						// Syntax mode prints only the leading run of '#' lines and stops at the
						// first command line.
						break;	 // must get out of the loop...
					}
					// The "::" must start at index 2 or later. A shorter name, or a line without
					// "::", is reported as a format error.
					if(iHelpLine1End < 2) {	// the delimiter must follow a command name of at least 2 chars
						internalMsgCmdHelp( cmdInfo,  objClient, new StringBuffer().append( MSG_FORMAT_ERROR ).append( helpLine.toString() ).append( "\"" ).toString() );
					} else { // the value at hand is the format spec

						if(sArg1 == null) {
							String stem = null;
							// The stem ends at the first space before "::". It ends at "::"
							// when the command name has no space.
							if(helpLine.indexOf(' ') != -1 && helpLine.indexOf(' ') < iHelpLine1End) {
								stem = helpLine.substring( 0, helpLine.indexOf( ' ' ) );
							} else {
								stem = helpLine.substring(0, iHelpLine1End);
							}

							// see if there is a line-break and needed checking
							if( sbPrintLine.length() != 0 && (helpLine.charAt(0) != sbPrintLine.charAt(0) || sbPrintLine.length() > n2NDCOLOFFSET ) ) { // previous line not copmleted,
								objClient.writeResponse( cmdInfo,  sbPrintLine.toString() );
								sbPrintLine.setLength(0);
							}

							// append this command name if different from current prefix
							if( !sPrevCmd.equals(stem)) { // if this command name is different than previous...
								sPrevCmd = stem;
								nBlankPos = sbPrintLine.length();
								// The first name on a line is padded to column 35 so the second
								// name starts there. A second name is appended directly.
								if( 0 == nBlankPos ) {
									sbPrintLine.append(stem);
									fillColumnOne(sbPrintLine);
								} else {
									sbPrintLine.append(stem);
								}
							}
						} else {
							if( sArg1.equals( ALL ) ) {
								// just print the lines and don't buffer
								nLinesPrinted += printCmdHelpBuffer( cmdInfo,  objClient, helpLine, iHelpLine1End );
							} else if ( sArg2.length() < 1 && helpLine.indexOf( sArg1 ) == 0 ) {
								nLinesPrinted += printCmdHelpBuffer( cmdInfo,  objClient, helpLine, iHelpLine1End );
							} else if( sArg1.equalsIgnoreCase( "apropos" ) && ( helpLine.indexOf( sArg2 ) > -1 ) ) {
								nLinesPrinted += printCmdHelpBuffer( cmdInfo,  objClient, helpLine, iHelpLine1End );
							}
						}
					} // if command name (first level key) is good
				} // not a comment
			}
			if(sArg1 == null) {
				if(sbPrintLine.length() > 0) {
					objClient.writeResponse( cmdInfo,  sbPrintLine.toString() );
					nLinesPrinted++;
				}
			}
			// "[none]" is printed when nothing matched. Syntax mode never prints it.
			if( nLinesPrinted < 1 && !bIsSyntaxOnly ) { // handle the case where no appropriate commands were found
				objClient.writeResponse( cmdInfo,  new StringBuffer().append("[none]").toString());
			}
			Trace.traceInfo( this, new StringBuffer().append(nLinesPrinted).append(" total lines of help info printed.").toString() );
		} // ~if (null == vecmappings) no data or no file to open
		return bResult;
	}


	/**
	 * Prints the name line, then the description wrapped at 65 characters, up to 9 description
	 * lines. The count returned includes the name line.
	 */
	private int printCmdHelpBuffer( CommandInfo cmdInfo, IAPIClient objClient, String sCmdHelpInfo, int nEndCmd ) // prints the command and its description wrapped into indented lines
	{
		int nBegin = 0;
		int nNext = 0;
		int nLines = 1;
		String sIndent = "    -";
		objClient.writeResponse( cmdInfo,  sCmdHelpInfo.substring( 0, nEndCmd ) );
		int nSize = sCmdHelpInfo.length();
		// Skips the two "::" characters.
		nBegin = nEndCmd + 2;
		int nEnd = nBegin+1;

		while( nLines < 10 && nBegin < nSize )
		{	//only print a full description for max 10 lines.
			// find the end of the current line
			while( (nEnd - nBegin) < nMAXLINEAMT && nEnd < nSize )
			{
				if( sCmdHelpInfo.charAt(nEnd) == ' ' )
				{
					nNext = nEnd;	// set the next marker
				}
				nEnd++;
			}
			// print the line segment found
			if( nNext <= nBegin )
			{
				// If no space was found in the window, the text is split hard at 65 characters.
				nNext = nBegin + nMAXLINEAMT;
			}
			// Clamps the segment to the end of the text once the scan has reached it.
			if( nNext > nSize || nEnd == nSize )
			{ // accounts for the case of no more blanks, yet the end has not been reached
				nNext = nSize;
			}
			objClient.writeResponse( cmdInfo,  new StringBuffer().append(sIndent).append(sCmdHelpInfo.substring( nBegin, nNext )).toString());	// end of line
			nLines += 1;
			// The first description line starts with "    -"; continuation lines are indented five
			// spaces to align with it.
			sIndent = "     ";
			if(nNext == nSize){
				break;
			}
			nBegin = nNext;
			// Skips blanks so that continuation lines never start with a space.
			while(nBegin < nSize && sCmdHelpInfo.charAt(nBegin) == ' ') {
				nBegin++;
			}
			nEnd = nBegin + 1;
		}
		return nLines;
	}


    /**
     * @param sMsgText - the message text
     * Messaging template for internal msgs
     */
	private void internalMsgCmdHelp( CommandInfo cmdInfo, IAPIClient objClient, String sMsgText ) {
		objClient.writeResponse( cmdInfo,  new StringBuffer().append("internal: ").append(sMsgText).toString() );
	}


	private void fillColumnOne( StringBuffer sbResult ) {
		// Pads the buffer to column 35. It does nothing if the buffer is already that long or
		// longer.
		for( int i = (sbResult.length() ); i < n2NDCOLOFFSET ; i++) {
			sbResult.append( ' ' );
		}
	}


    /**
     * Help mode is stored in the configuration, so user can change modes by typing 'help [verbose | terse]'.
	 * Prints the current value.
     */
	private void PrintHelpMode( CommandInfo cmdInfo, IAPIClient objClient ) {
		if( isHelpModeVerbose() ) {
			objClient.writeResponse( cmdInfo,  new StringBuffer().append(CURRENT_HELP_MODE_IS).append( "verbose".toLowerCase() ).toString() );
		} else {
			objClient.writeResponse( cmdInfo,  new StringBuffer().append(CURRENT_HELP_MODE_IS).append( "terse".toLowerCase() ).toString() );
		}
	}

    /**
     * Convenience minor routine
     * @return boolean indicating if current help mode is verbose
     */
    private boolean isHelpModeVerbose() {
		// Any stored value other than "verbose", in any case, counts as terse.
		if( ConfigurationManager.getInstance().getConfigVar( "api-helpmode" ).equalsIgnoreCase( "verbose" ) ) {
			return true;
		}
		return false;
	}

    /**
     * Stores the help mode; anything other than verbose (or null) sets terse mode.
     * @return result of setting the config var
     */
    private boolean setHelpMode( String sMode ) {
		final ConfigurationManager mCfgMgr = ConfigurationManager.getInstance();
		// A null mode selects verbose, as does "verbose" in any case. Every other value stores
		// terse.
		if( null == sMode ) {
			return( mCfgMgr.setConfigVar( "api-helpmode", "verbose", false ) );
		} else if( sMode.equalsIgnoreCase( "verbose" ) ) {
			return( mCfgMgr.setConfigVar( "api-helpmode", "verbose", false ) );
		} else {
			return( mCfgMgr.setConfigVar( "api-helpmode", "terse", false ) );
		}
	}



} // EOF: CmdHelp.java
