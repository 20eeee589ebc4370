/*
 * Handles the gendial and gendialtonepots console commands, which both take one DTMF digit, check
 * it against the twelve keypad characters and send it to the native layer. The two handlers behave
 * identically. The only branch in sending is whether the current call is a VTX conference, which
 * picks the message prefix. Each command writes exactly one reply: the digit echoed on success, or
 * an error line for a bad digit.
 */
package rallavex.api;

import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.NativeAccess;

final class GenDialCommands implements IAPICmdHandler
{
	private static final String CMD_GENDIAL            = "gendial";
	private static final String CMD_GENDIALPOTS        = "gendialtonepots";
	private static final String DTMF_COMMAND           = "DTMF ";
    private static final String VTX_DTMF_CMD           = "vtx dial 0 ";
	private static final String VALID_CHOICES          = "1234567890#*";
	/**
	 * Both templates use numbered placeholders filled by APIFormatter, giving for example "gendial
	 * 5" on success.
	 */
	private static final String OUTPUT_ERR_INVALID_DIGIT      = "command \"{0}\" not found.";
    private static final String OUTPUT_SUCCESS                = "{0} {1}";
	/**
	 * Matching is exact and case-sensitive on the main command; any other name returns true
	 * without a reply.
	 */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		boolean bResult = true;
		processor.getEventRegistrar();
		String sPrefix = cmdInfo.getMainCommand();
		if ( sPrefix.equals( GenDialCommands.CMD_GENDIAL ) )
		{
			bResult = OnGenDial( cmdInfo, objClient );
		}
	    else if ( sPrefix.equals( GenDialCommands.CMD_GENDIALPOTS ) )
		{
			bResult = OnGenDialPOTS( cmdInfo, objClient );
		}
		return bResult;
	}


	private boolean OnGenDial( CommandInfo cmdInfo, IAPIClient objClient  )
	{
		
		boolean bResult = true;
		String sDigit   = cmdInfo.getParamsArray()[0];

		// A rejected digit is reported and returns false, and nothing is sent to the native layer.
		if (false == IsValidDTMFDigit( sDigit ) ) 
		{
			String sResponse = APIFormatter.format( OUTPUT_ERR_INVALID_DIGIT, new String[]{sDigit} );
			objClient.writeResponse( cmdInfo, sResponse );
			bResult = false;
		}
		else
		{
		    DoDTMFDigit( sDigit );
			String sResponse = APIFormatter.format( OUTPUT_SUCCESS, new String[]{cmdInfo.getMainCommand(), sDigit}  );
			objClient.writeResponse( cmdInfo, sResponse );
		}

		return bResult;
	}

    private boolean OnGenDialPOTS( CommandInfo cmdInfo, IAPIClient objClient  )
    {
        boolean bResult = true;
        String sDigit   = cmdInfo.getParamsArray()[0];

        if (false == IsValidDTMFDigit( sDigit ) )
        {
            String sResponse = APIFormatter.format( OUTPUT_ERR_INVALID_DIGIT, new String[]{sDigit} );
            objClient.writeResponse( cmdInfo, sResponse );
            bResult = false;
        }
        else
        {
            DoDTMFDigit( sDigit );
            String sResponse = APIFormatter.format( OUTPUT_SUCCESS, new String[]{cmdInfo.getMainCommand(), sDigit}  );
            objClient.writeResponse( cmdInfo, sResponse );
        }
        return bResult;
    }

	/**
	 * True only for a one-character string found in VALID_CHOICES: "5" and "#" pass, while "12"
	 * and "A" fail.
	 */
	private boolean IsValidDTMFDigit(String sDigit)
	{
         return ( 1 == sDigit.length() && 
			   -1 != VALID_CHOICES.indexOf(sDigit.charAt(0) ) );
	}

	private void DoDTMFDigit(String sDigit)
	{
		IConferenceStats confStats = (IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");
		// The VTX form needs both conditions, amIConference exactly 1 and amIVTXConference
		// positive, giving "vtx dial 0 5"; otherwise the plain form "DTMF 5" is sent.
		if(confStats.amIConference()==1 && confStats.amIVTXConference() > 0)
		{
        	NativeAccess.getInstance().sendMessage(VTX_DTMF_CMD + sDigit);
		}
		else
		{
        	NativeAccess.getInstance().sendMessage(DTMF_COMMAND + sDigit);
		}
	}
}
