/*
 * Validates an RTP port setting: only even values strictly between 1024 and 49150 that differ from
 * the other port of the audio/video pair pass, otherwise the PLEENTPORTNUM message is shown.
 */
package rallavex.configuration;

final class RTPStreamConfig extends ConfigDefaultItem
{
	/* (non-Javadoc)
	 * @see rallavex.configuration.ConfigDefaultItem#isValid(java.lang.String, java.lang.String, rallavex.configuration.IConfigUserFeedback)
	 */
	public boolean isValid( String sVarName, String sVarValue, IConfigUserFeedback objUI )
	{
		int nValue = rallavex.util.Math.atoi( sVarValue );
		String errorTag = null;
		// Both bounds are exclusive, so 1024 and 49150 fail while 5004 passes.
		if( nValue > 1024 && nValue < 49150 )
		{
			if( nValue % 2 != 0 )
				//Error - port number not even
				errorTag = "PLEENTPORTNUM";
			else
			{
				
				int otherPortNumber = 0;
				// Any name other than "audioport" is checked against the stored audioport, so
				// videoport 5004 with audioport 5004 is rejected.
				if( "audioport".equals( sVarName ) )
				 otherPortNumber = rallavex.util.Math.atoi( getConfigVar( "videoport" ));
				else 
				 otherPortNumber = rallavex.util.Math.atoi( getConfigVar( "audioport" ));
				
				if( otherPortNumber == nValue )
					errorTag = "PLEENTPORTNUM";
			}
		}
		else
			errorTag = "PLEENTPORTNUM";
		
		if( errorTag != null )
		{
			//SHOW ERROR POPUP
			objUI.showMessage( sVarName, sVarValue, errorTag );
			return false;
		}
		
		return true;
	}

}
