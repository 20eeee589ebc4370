package rallavex.api;

import java.io.File;
import java.util.Enumeration;

import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Maps each APICommand key to its comma-separated command data line, loaded from a command file
 * plus auto-added root entries.
 */
class APICommandTable {
	public static final String API_PATH = "rallavex/api/CommandData/";
	
	private PHashtable m_hashCommands;
	
	public APICommandTable( String sAPIInfoFile ) {
		m_hashCommands = new PHashtable(150);
		loadCommands( sAPIInfoFile );
	}
	
	public int loadCommands( String sAPIInfoFile ) {
		int nResult = 0;
		String sPath = sAPIInfoFile;
		
		if ( null == sAPIInfoFile || sAPIInfoFile.length() <= 0) {
			return 0;
		}
		
		// A bare file name with no separator is looked up under API_PATH. A name containing a path
		// separator is used as given.
		if ( -1 == sAPIInfoFile.indexOf(File.separatorChar)) {
			sPath = API_PATH + sAPIInfoFile;
		}

		//Create the command entries hash table
		PHashtable table = buildHashFromFile(sPath, ',', false, null);
		// The table is null when the path is empty or the file gives no lines, so only root
		// entries can be added in that case.
		if ( null != table ) {
			nResult = table.size();
      Enumeration commands = table.keys();
      while (commands.hasMoreElements()) {
      	String sKey = ( String ) commands.nextElement();
      	String sValue = ( String ) table.get( sKey );
      	m_hashCommands.put( new APICommand( sKey ), sValue );
      }				        
			Trace.traceInfo( "Number of API framework commands:" + m_hashCommands.size() );
		}
		
		//auto-generate error commands for missing root commands
		int nAutoAddedEntries = 0;
		// For every multi-word command not starting with '_', make sure its first word also has an
		// entry. That entry replies with the not-enough-params message, e.g. "volume set" adds
		// "volume".
		Enumeration e = m_hashCommands.keys();
		while( e.hasMoreElements() ) {
			APICommand key = ( APICommand ) e.nextElement();
			String sCmd = key.getCommand();
			int pos = sCmd.indexOf(' '); 
			if ( -1 != pos && '_' != sCmd.charAt( 0 )) {
				String sRoot = sCmd.substring( 0, pos );
				APICommand rootErrorCmd = new APICommand( sRoot );
				if ( null == m_hashCommands.get( rootErrorCmd )) {
					m_hashCommands.put( rootErrorCmd, "getstatus,False,False,False,0,%[transresult._notenoughparams],nop" );
					nAutoAddedEntries++;
				}
			}
		}
		Trace.traceInfo( "Number of auto isolated root cmds:" + nAutoAddedEntries );
		// Counts only keys read from the file, including abbreviation expansions. Auto-added root
		// entries are not counted.
		return nResult;
	}
	
	/**
	 * Longest-prefix match: drop the last word until a command matches. E.g. "volume set 5" tries
	 * "volume set 5", then "volume set", which leaves ["5"] as parameters. Returns null when no
	 * prefix matches.
	 */
	public CommandInfo getCommandData( String sCmd ) {
		CommandInfo objResult = null;
		PVector inputTokens = tokenizeInput( sCmd );
		String sTemp = inputTokens.toListString( ' ' );
		String sAll = sTemp;
		APICommand cmdCurrent = new APICommand( sTemp );
		if ( null != sTemp ) {
			String sCmdInfo = null;
			int nIndex = -1;
			while( null == sCmdInfo && sTemp.length() > 0) {
				cmdCurrent.setCommand( sTemp );
				sCmdInfo = ( String ) m_hashCommands.get( cmdCurrent );
				if ( null != sCmdInfo) {
					break;
				}
				nIndex = sTemp.lastIndexOf( ' ' );
				// A space at index 0 or no space at all leaves nothing to try, so the loop ends.
				if ( nIndex > 0) {
					sTemp = sTemp.substring( 0, nIndex );
				}
				else {
					sTemp = "";
				}
			}
			if ( null != sCmdInfo ) {
				//create command info
				if ( -1 != nIndex ) {					
					while ( 0 != inputTokens.size()) {
						String sPiece = ( String ) inputTokens.firstElement();
						// Consume leading tokens that spell out the matched command. What is left
						// are the parameters.
						if ( sTemp.startsWith( sPiece ) ) {
							inputTokens.removeElementAt( 0 );
							sTemp = sTemp.substring( sPiece.length() ).trim();
							if ( 0 == sTemp.length()) {
								break;
							}
						}
					}
				}
				else {
					inputTokens.setSize( 0 );
				}
				objResult = new CommandInfo( cmdCurrent.getCommand(), inputTokens, sCmdInfo ); 
			}
		}
		return objResult;
	}
	
	public void reset() {
		m_hashCommands.removeAllElements();
	}

	/**
	*	Initial Algorithm to do this....
	*
	*		if in whitespace
	*				if char is not delim
	*						start now = true;
	*				else
	*						if char is a quote
	*								start now w/ quote = true
	*		else
	*			//must be a char in our word
	*				if (char is delim && !in quoted string)
	*						stop now
	*						create the string
	*/
	
	public static PVector tokenizeInput( String sCmd ) throws ExceptionOpenQuotedString {

	  PVector rc = null;
	  char chCurrent = 0;
	  boolean bDelim, bAtEnd;
	  boolean bInWhitespace = true;
	  boolean bInQuotedToken = false; //If we're in a string, track the char looking for ending quote.
	  short start = 0;

	  // Null input gives null. Empty input gives one empty token.
	  if ( sCmd == null) return null;
		rc = new PVector();
	
	//special case for empty string
	 if ( sCmd.length() == 0) {
		rc.add("");
		return rc;
	 }
	 
	  short nLength = ( short ) sCmd.length();
	  for( short i = 0; i < nLength; i++ ) {
	   chCurrent = sCmd.charAt( i );
	   // Space, tab and double quote all end an unquoted token. A quoted token keeps its quotes,
	   // e.g. a "b c" d gives a, "b c", d.
	   bDelim  = ( -1 != "\t \"".indexOf(chCurrent) );
				if (bInWhitespace) {
					if (!bDelim) {
							start = i;
							bInWhitespace = false;
					}
					else {
						if ( '"' == chCurrent) {
							start = i;
							bInQuotedToken = true;
							bInWhitespace = false;
						}
					}
				}
				else {
          //else we're in a string
   			  bAtEnd = ( i + 1 == nLength );
					if ( bDelim ) {
						if ( '"' == chCurrent ) {
							if ( !bInQuotedToken ) {
								// A quote as the very last character cannot open a new token.
								if (bAtEnd) {
									//End of string, and still in a quoted token?
									throw new ExceptionOpenQuotedString( sCmd.substring( start ) );
								}
								rc.add(sCmd.substring(start, i));
								start = i;
								bInQuotedToken = true;
								bInWhitespace = false;
							}
							else if ( !bAtEnd ) {
								rc.add(sCmd.substring(start, i + 1));
								bInQuotedToken = false;
								bInWhitespace = true;
							}
						}
						else if ( !bInQuotedToken ) {
							rc.add(sCmd.substring(start, i));
		  				bInWhitespace = true;
            }
					}
				}
			}

			//Did we end while in some other state than inWhitespace?
			if ( !bInWhitespace && (start < nLength) ) {
				// Reaching the end inside a quoted token is only valid if the last character
				// closed it.
				if ( bInQuotedToken && ('"' != chCurrent) ) {	//End of string, and still in a quoted token!
					throw new ExceptionOpenQuotedString( sCmd.substring( start ) );
				}
				rc.add( sCmd.substring( start ));
			}

	  return rc;
	}
	
	
	/**
	* Remove duplicate white space characters from string but not from quotes
	* @param sCmd The string to process
	* @return  normalized parameters string, or null if the sCmd parameter is null.
	**/
	
	public static String normalizeParams( String sCmd ) {
		if ( sCmd == null) return null;
		if( sCmd.length() <= 0) return sCmd;
		
		// Output is never longer than the input, because whitespace is only ever dropped or
		// replaced one-for-one.
		char szCmd[] = new char[sCmd.length()];     // Number of chars in sCmd
		char chCurrent, chLastQuoteChar;
		boolean bIsQuotedToken, bStartOfSpaces;
		short nLength, i;
		
		nLength = 0;
		bIsQuotedToken = false;
		bStartOfSpaces = false;
		chLastQuoteChar = 0;
		
	   for( i = 0; i < sCmd.length(); i++ ) {
	   chCurrent = sCmd.charAt( i );
	   switch( chCurrent ) {
		   case '\'':      // Start of a quoted string
		   case '"':      // Start of a quoted string
		   			szCmd[ nLength++ ] = chCurrent;
					if( bIsQuotedToken ) {
						// Only the same quote kind closes the string, so a ' inside "..." is kept
						// as text.
						if( chLastQuoteChar == chCurrent ) {
							bIsQuotedToken = false;
							chLastQuoteChar = 0;
							}
						}
					else {
						chLastQuoteChar = chCurrent;
						bIsQuotedToken = true;
                        }
					bStartOfSpaces = false;
					break;
			case ' ':
			case '\t': 		// ANY WHITESPACE
   						if( bIsQuotedToken ) {				// Insert any spaces in quoted strings
		   						szCmd[ nLength++ ] = chCurrent;
                                }
						else {									// Don't insert any spaces outside quoted strings
							// Outside quotes, a run of spaces and tabs becomes one space, e.g. a
							// \t b 'x  y' becomes a b 'x  y'. Leading and trailing runs are
							// collapsed, not trimmed.
							if( !bStartOfSpaces ) {			
								szCmd[ nLength++ ] = ' ';	// Only one whitespace character outside a quoted string
		   						bStartOfSpaces = true;
                                }
                            }
						break;
			default:	// any other character
					szCmd[ nLength++ ] = chCurrent;
					bStartOfSpaces = false;
					break;
			}
		}
		return new String( szCmd, 0, nLength );
	}
	
	/*************************************************************************************************************
	* Static Methods
	**************************************************************************************************************/
	/**
	*	Build a hash table for a file with the type:
	* <Key> <Delim> <Value>
	**/
	
	static PHashtable buildHashFromFile( String sPath, char chDelim, boolean bCvtToLowerCase, PVector vecKeys)
	{
		if ( null == sPath || 0 >= sPath.length()) {
			return null;
		}
		FileAccess file = FileAccess.getInstance();
		PHashtable table = null;
		
	    PVector vecMappings = file.readTextFile( sPath );
	    if ( null != vecMappings && vecMappings.size() > 0) {
	    	try {
					int nAbbrevCount = 0;
					int nSize = vecMappings.size();
		      table = new PHashtable( nSize );
		      boolean bAddKeysInFileOrder = ( null != vecKeys );

		      for( int i = 0; i < nSize; i++ ) {
		    		String sNext = (String) vecMappings.elementAt( i );
		      	if ( bCvtToLowerCase ) {
		      		sNext = sNext.toLowerCase();
		      	}
		      	// Comment lines start with '#'. The check runs after the optional lowercase
		      	// conversion.
		      	if ( sNext.length() > 0 && sNext.charAt( 0 ) == '#') {
		      		continue;	//comment
		      	}
		      	int nIndex = sNext.indexOf( chDelim );
		      	if ( nIndex >= 0) {
		      		String sFirstField = sNext.substring( 0, nIndex ).trim();
		      		String sSecondField;

              if( nIndex + 1 < sNext.length() ) {
                  sSecondField = sNext.substring( nIndex + 1 ).trim();
                }
		          else {
                  sSecondField = "";
                }

		      		// Lines with no delimiter, an empty key or an empty value are skipped. Values
		      		// starting with "nop|" are skipped too.
		      		if ( sFirstField.length() > 0 && sSecondField.length() > 0) {
                  if( !sSecondField.startsWith( "nop|" ) ) {
                    //Expand full syntax w/ abbrev. using following syntax: vol[ume]
                    PVector abbrevs = generateAbbreviationKeys( sFirstField );                
                    if ( null == abbrevs ) {
                    	//no abbreviations listed
                    	table.put( sFirstField, sSecondField );
                    	if ( bAddKeysInFileOrder ) {
                        vecKeys.add( sFirstField );
                      }
                    }
                    else {
                    	// Every abbreviation maps to the last generated form, then a comma, then
                    	// the value. For vol[ume] that is "volume,<value>".
                    	String sNewSecondField =  abbrevs.lastElement() + "," + sSecondField;
                    	for ( int j = 0; j < abbrevs.size(); j++ ) {
                        nAbbrevCount++;
                        table.put( abbrevs.elementAt(j),  sNewSecondField );
                        if ( bAddKeysInFileOrder ) {
                          vecKeys.add( abbrevs.elementAt(j) );
                        }
                    	}
                    }
                  }
                }
		      	}
		      }						
		      Trace.traceInfo( "Number of API command aliases/abbreviations:" + nAbbrevCount );
	    	}
	    	catch ( Throwable err) {
	    		//any error will simply be logged and table will simply
	    		//be created from successfully processed entries.
	    		err.printStackTrace();
	    	}
	   	}
	    // If any line throws, the table keeps the entries stored before it. Returns null for an
	    // empty path or an empty or unreadable file.
	    return table;
	}
	
	/**
	*	Translate full syntax w/ abbrev. using a trailing bracket group: vol[ume] or vol[a|b]
	**/
  private static PVector generateAbbreviationKeys( String key ) {
		PVector abbrevs = null;
		if ( null != key) {
	   	int len = key.length();				  
	   	int astart = key.indexOf('[');
	   	if ( -1 != astart ) {
	   		int astop = key.indexOf(']');
	   		// Only a ']' that ends the key counts, e.g. "vol[ume]x" gives null and is stored
	   		// literally.
	   		if ( -1 != astop && (astop + 1) == len) {
	   			String sAbbrExp = key.substring( astart + 1, astop );
	   			char chDelim = '|';
	   			StringBuffer cmd = new StringBuffer(astop);
	   			// With '|', each option is appended to the root and the bare root is not a key:
	   			// vol[a|b] gives vola, volb.
	   			if ( -1 != sAbbrExp.indexOf( chDelim )) {
	   				//We're using the | syntax
	   				String sList[] = BigBadMama.split( sAbbrExp, chDelim );
			   		String root = key.substring(0, astart);
	   				abbrevs = new PVector( sList.length );

	   				for ( int i = 0; i < sList.length; i++ ) {
	   					cmd.setLength(0);
	   					cmd.append(root);
			   			cmd.append(sList[i]);
	   					abbrevs.add(cmd.toString());
	   				}
	   			}
	   			else {
	   				//We're using the terse [] syntax
		   			abbrevs = new PVector( astop - astart );
		   			//cmd is currently the part before '['
		   			cmd.append(key.substring(0, astart));
		   			// Terse form: the root, then one more bracketed character each time, e.g.
		   			// vol[ume] gives vol, volu, volum, volume.
		   			abbrevs.add(cmd.toString());
		   			//append one bracketed char per abbreviation
		   			for ( int i = 1; i < abbrevs.capacity(); i++) {
		     			cmd.append(key.charAt(astart + i));
		     			abbrevs.add(cmd.toString());
		   			}
	   			}
	   		}
	   	}
		}
		return abbrevs;
	}
}
