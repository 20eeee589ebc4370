/*
 * Serves the gateway prefix/suffix console commands by reading and rewriting one configuration
 * string, gwprepostfixtranslated. That string holds records split by '~', and each record is split
 * by '^' into speed, prefix and suffix. onCommand routes the five action names, ignoring case, to
 * a get, set or setup routine, passing a flag that picks the prefix field (index 1) or the suffix
 * field (index 2). Setup and the speed listing walk the supported-speeds list from
 * ConfigurationManager, so their output follows that list rather than the stored records. Replies
 * go out through writeResponse, sometimes as several writes for one command.
 */
package rallavex.api;

import java.util.Hashtable;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.BigBadMama;

final class GatewayAffixCmd implements IAPICmdHandler
{
	final static String GATEWAYPREFIXGET = "gatewayprefixget";
	final static String GATEWAYPREFIXSET = "gatewayprefixset";
	final static String GATEWAYSUFFIXGET = "gatewaysuffixget";
	final static String GATEWAYSUFFIXSET = "gatewaysuffixset";
	final static String GATEWAYSETUP = "gatewaysetup";

	/**
	 * Placeholder written in place of a missing or zero-length prefix or suffix, so the
	 * tab-separated columns stay aligned.
	 */
	final static String EMPTY_AFFIX = "<empty>";
	final static String INDENT = "        ";
	/**
	 * An action matching none of the five names falls through, writes nothing and still returns
	 * true.
	 */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		boolean bResult = true;
		String sCmdMain = cmdInfo.getActionString();
		if ( GATEWAYPREFIXGET.equalsIgnoreCase( sCmdMain ) )
		{
			bResult = onGatewayAffixGet( processor, cmdInfo, objClient, true );
		}
		else if ( GATEWAYPREFIXSET.equalsIgnoreCase( sCmdMain ) )
		{
			bResult =  onGatewayAffixSet( processor, cmdInfo, objClient, true );
		}
		else if ( GATEWAYSUFFIXGET.equalsIgnoreCase( sCmdMain ) )
		{
			bResult =  onGatewayAffixGet( processor, cmdInfo, objClient, false );
		}
		else if ( GATEWAYSUFFIXSET.equalsIgnoreCase( sCmdMain ) )
		{
			bResult =  onGatewayAffixSet( processor, cmdInfo, objClient, false );
		}
		else if ( GATEWAYSETUP.equalsIgnoreCase( sCmdMain ) )
		{
			bResult =  onGatewaySetup( processor, cmdInfo, objClient );
		}
		return bResult;
	}
	
	
	/**
	 * Builds a speed-to-record lookup: each '~' entry is split on '^' and stored under its first
	 * field, so a later record with the same speed replaces an earlier one. For "384^9^#" the key
	 * is "384" and the value is the three-field array.
	 */
	private Hashtable indexThem( String [] prefixSuffixes )
	{
		Hashtable retValue = new Hashtable();
		if ( prefixSuffixes != null )
		{
			for ( int i = 0; i<prefixSuffixes.length; i++ )
			{
				String [] aRecord = BigBadMama.split( prefixSuffixes[i],'^');
				retValue.put( aRecord[0], aRecord );
			}
		}
		return retValue;
	}
	/**
	 * Appends one table column: the affix, or EMPTY_AFFIX when it is null or empty, then a tab.
	 */
	private String affix( String response, String affix )
	{
		if (affix != null && affix.length()>0 )
		{
			response= new StringBuffer().append(response).append(affix).append("\t").toString();
		}
		else 
		{
			response= new StringBuffer().append(response).append(EMPTY_AFFIX).append("\t").toString();
		}
		return response;	
	}

	/**
	 * Prints one row per supported speed, in the order getSpeedSupported returns them, so records
	 * for speeds outside that list never appear; returns true.
	 */
	private boolean onGatewaySetup( CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient )
	{
		boolean retValue = true;
		String sGWPfxSfxLine = ConfigurationManager.getInstance().getConfigVar( "gwprepostfixtranslated" );
		String [] prefixSuffixes = BigBadMama.split( sGWPfxSfxLine ,'~');
		Hashtable dict = indexThem( prefixSuffixes );
		String [] validSpeeds = ConfigurationManager.getInstance().getSpeedSupported();
		if (validSpeeds!=null )
		{
			for (int i=0; i<validSpeeds.length; i++ )
			{
				String[] ps = (String[])dict.get( validSpeeds[i] );
				String response= new String();
				if ( ps != null )
				{
					response= new StringBuffer().append( INDENT ).append(validSpeeds[i]).append("\t").toString();
					// Short records are tolerated: "128" alone gives <empty> in both columns, and
					// "128^9" gives 9 then <empty>.
					response = affix( response, ps.length > 1 ? ps[1] : null );
					response = affix( response, ps.length > 2 ? ps[2] : null );
					response=new StringBuffer().append(response).append("\n" ).toString();
				}
				else
				{
					// A speed with no record gets two placeholder columns but, unlike the branch
					// above, no trailing tab or newline.
					response= new StringBuffer().append( INDENT ).append(validSpeeds[i]).append("\t").append(EMPTY_AFFIX).append("\t").append(EMPTY_AFFIX).toString();
				}
				objClient.writeResponse(cmdInfo, response);
			}
		} 
		return retValue;
	}
	/**
	 * Replaces one field of the record whose speed equals params[0] with params[1], stores the
	 * rebuilt string and echoes the command; returns true only when a record was changed.
	 */
	private boolean onGatewayAffixSet( CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient, boolean isPrefix )
	{ 
		boolean retValue = false;
		String[] params = cmdInfo.getParamsArray();
		String speed = params[0], affix = params[1];
		String sGWPfxSfxLine = ConfigurationManager.getInstance().getConfigVar( "gwprepostfixtranslated" );
		//if we find the specified speed as a record's speed in the global gateway prefix/suffix string
		if (indexThem( BigBadMama.split( sGWPfxSfxLine ,'~') ).containsKey( speed ))
		{
			//if we found something, tokenize and replace the single value requested 
		 	String [] prefixSuffixes = BigBadMama.split( sGWPfxSfxLine ,'~');
			if ( prefixSuffixes != null && prefixSuffixes.length > 0 )
			{
			   // The loop stops after the first matching record, so only that one is rewritten
			   // even if the speed appears twice.
			   for(int i=0; i < prefixSuffixes.length && !retValue; i++)
			   {
				  String [] speedPrefixSuffix = BigBadMama.split(prefixSuffixes[i] ,'^');
				
				  if( speedPrefixSuffix != null && speedPrefixSuffix.length > 0 && 
				  	 	speedPrefixSuffix[0] .equals(speed) )
				  {
					  	 // A record with fewer than three fields is padded with empty strings so
					  	 // index 2 exists: "128" grows to {"128","",""}, and setting suffix 9 then
					  	 // gives {"128","","9"}.
					  	 if( speedPrefixSuffix.length < 3 )
					  	 {
							  String [] grown = new String[] { speedPrefixSuffix[0], "", "" };
							  System.arraycopy( speedPrefixSuffix, 0, grown, 0, speedPrefixSuffix.length );
							  speedPrefixSuffix = grown;
					  	 }
					  	 if( isPrefix )
							  speedPrefixSuffix[1] = affix;
						 else
							  speedPrefixSuffix[2] = affix;
						  prefixSuffixes[i] = BigBadMama.join( speedPrefixSuffix ,'^');
						  retValue = true;
				  }
			   }
					//join the var back together for storage
					sGWPfxSfxLine = BigBadMama.join( prefixSuffixes, '~' );
					// The rebuilt string is stored under the same key it was read from before the
					// echo of command, speed and new value is written.
					ConfigurationManager.getInstance().setConfigVar( "gwprepostfixtranslated",sGWPfxSfxLine, true );

					String reponse=new StringBuffer().append(cmdInfo.getCommand()).append(" ").append(speed).append(" ")
									.append(affix).toString();
					objClient.writeResponse( cmdInfo, reponse );	
			}	

		}
		else
		{
			// An unknown speed changes nothing, returns false, and answers with an error line
			// followed by the supported speeds.
			String response= new StringBuffer().append("command \"").append( params[0] )
							.append("\" not found.\nValid subcommands:\n").toString();
			objClient.writeResponse( cmdInfo, response );	
	        listValidSpeeds( cmdInfo, objClient );
		
		}

		return retValue;
	}

	/**
	 * Looks up the stored prefix or suffix for params[0] and writes the command followed by it;
	 * returns true on both paths.
	 */
	private boolean onGatewayAffixGet( CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient, boolean isPrefix)
	{
		String[] params = cmdInfo.getParamsArray();
		String sSpeed = params[0];
		String affix = "";
		String sGWPfxSfxLine = ConfigurationManager.getInstance().getConfigVar( "gwprepostfixtranslated" );
		// indexOf is a plain substring test, so "64" passes when only "384" is stored; the
		// exact-match loop below then finds nothing and the reply carries an empty affix.
		int startIndex = sGWPfxSfxLine.indexOf( sSpeed );
		if ( startIndex > -1)
		{
			boolean found = false;
			String [] prefixSuffixes = BigBadMama.split( sGWPfxSfxLine ,'~');
			for(int i=0; i < prefixSuffixes.length && !found; i++)
			{
				String [] tokens = BigBadMama.split( prefixSuffixes[i], '^' );
				// Records holding only a speed are skipped, so such a speed also answers with an
				// empty affix.
				if ( tokens != null && tokens.length >= 2 )
                {
					if ( sSpeed.equals( tokens[0] ) )
					{
						found = true;
						//speed is always first, prefix second
						if ( isPrefix )
						{
							affix = tokens[1];
						}
						else
						{
							//suffix is always third
							affix = tokens.length > 2 ? tokens[2] : "";
						}	
					}	
				
				}	
			}
			
			// The affix is written raw, with no EMPTY_AFFIX substitution, so an empty value leaves
			// just the command and a space.
			String response= new StringBuffer().append(cmdInfo.getCommand()).append(" ").append(affix).toString();
			objClient.writeResponse( cmdInfo, response );
		}
		else
		{
			//command not found in list, so return valid sub command list
			String response= new StringBuffer().append("command \"").append( params[0] )
							.append("\" not found.\nValid subcommands:\n").toString();
			objClient.writeResponse( cmdInfo, response );
            listValidSpeeds( cmdInfo, objClient );
		}


		return true;


	}


   public void listValidSpeeds( CommandInfo cmdInfo, IAPIClient objClient )
   {
		 String[] validSpeeds = ConfigurationManager.getInstance().getSpeedSupported();
		if (validSpeeds != null)
		{
			String strBuf = new String( INDENT );
			// i runs from 1 so that i % 6 == 0 marks each sixth speed; with eight speeds the first
			// six go out in one write and the last two in the final write.
			for ( int i=1; i <= validSpeeds.length ; i++)
			{
				strBuf = new StringBuffer().append(strBuf).append(validSpeeds[i-1]).append(",  ").toString();
		 		if ( i % 6 == 0 )
		 		{
					strBuf = new StringBuffer().append(strBuf).append("\n").toString();
					objClient.writeResponse(cmdInfo, strBuf);
					strBuf = new String( INDENT );
		 		}

			}
			// Flushes the remainder; when the count is a multiple of six this writes a line
			// holding only the indent.
			strBuf = new StringBuffer().append(strBuf).append("\n").toString();
			objClient.writeResponse(cmdInfo, strBuf);
		}
   }

}
