/*
 * Handles the "vcrrecordsource" and "configpresentation" commands, which read or set groups of
 * three config vars (near, far and content) for the VCR output and the two monitors. onCommand
 * picks the handler from the main command. MakeTuple joins the three current values as "v1-v2-v3"
 * for translateResult, and SetVarsFromTuple splits a translated "a-b-c" parameter back into the
 * three vars. Each handler starts from the illegal-params message as its response and may write
 * extra lines to the client before writing its final response once at the end.
 */
package rallavex.api;

import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Handles vcrrecordsource and configpresentation
 */
final class ConfigPresentationCommands implements IAPICmdHandler
{
	/**
	 * Configuration singleton, taken in the constructor; MakeTuple, SetVarsFromTuple and the
	 * monitor2display check all read or write through it.
	 */
	private ConfigurationManager m_configMgr = null;
	
	/** command names */
	private static final String CMD_VCR_RECORD_SOURCE = "vcrrecordsource";
	private static final String CMD_CONFIG_PRESENTATION = "configpresentation";
	private static final String SUBCMD_GET = "get";
	private static final String SUBCMD_MONITOR1 = "monitor1";
	private static final String SUBCMD_MONITOR2 = "monitor2";

	/** Formats */
	private static final String FMT_3VAR_TUPLE = "{0}-{1}-{2}";
	private static final String FMT_ERR_CANT_DO_VCRRECORD_SELECT = "error: {0} using monitor 1 image (since monitor 2 is in use)";
	private static final String FMT_ERR_MONITOR2_OFF = "error: {0} not applied since monitor2 is off";
    private static final String FMT_ERR_MONITOR3_DISABLED = "error: {0} vcr output has limited function - disabled";
    private static final String FMT_ERR_MONITOR3_MONITOR1COPY = "error: {0} vcr output has limited function - using monitor 1 image";
    private static final String FMT_ERR_MONITOR3_MONITOR2COPY = "error: {0} vcr output has limited function - using monitor 2 image";
	private static final String OUTPUT_1MONITOR_AND_VALUE = "{0} {1}:{2}";
	private static final String OUTPUT_2MONITORS_AND_VALUES = "{0} {1}:{2} {3}:{4}";
	private static final String OUTPUT_CMD_AND_STATUS = "{0} {1}";
	private static final String OUTPUT_CMD_VALUES_AND_STATUS = "{0} {1} {2}";
	
	public ConfigPresentationCommands()
	{
		m_configMgr = ConfigurationManager.getInstance();
	}
	
	/**
	 * @see onCommand
	 */
	public boolean onCommand( CommandProcessor processor
							 ,CommandInfo cmdInfo
							 ,IAPIClient objClient )
	{
		boolean bResult = true;
		String sPrefix = cmdInfo.getMainCommand();
		
		// Any other main command returns false and writes nothing, so the caller can treat it as
		// not handled.
		if( sPrefix.equals( CMD_VCR_RECORD_SOURCE ) ) 
		{
			bResult = OnVcrRecordSource( processor, cmdInfo, objClient );
		}
		else if( sPrefix.equals( CMD_CONFIG_PRESENTATION ) )
		{	
			bResult = OnConfigPresentation( processor, cmdInfo, objClient );
		}
		else
		{
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * @see onCommand
	 */
	private boolean OnVcrRecordSource( CommandProcessor processor
									  ,CommandInfo cmdInfo
									  ,IAPIClient objClient )
	{
		boolean bResult = true;
		final String sRoot = cmdInfo.getMainCommand();
		// Default reply; it is what gets written whenever a branch below leaves sResponse
		// untouched, for example when the first parameter has no translation.
		String sResponse = processor.getMsgForIllegalParams( cmdInfo );
		
		final String [] sParams = cmdInfo.getParamsArray();
		final String sTranslatedFirstParam = processor.translateParam( sRoot, sParams[0] );
		
		if( null != sTranslatedFirstParam )
		{
			String sParamTuple;
			if( sParams[0].equals( SUBCMD_GET ) )
			{		
				final int vcrState = ConfigSet.getVCROutputStates();
                final String errMsg = getErrMsgWhenVCROutputIsLimited();
                
                // 0: vcr output is not limited
                if (vcrState == 0)
                {
                    // Only a bare "get" is answered; "get" followed by more parameters leaves the
                    // illegal-params message as the response.
                    if (sParams.length == 1)	
                    {    
				        // With near, far and content set to x, y and z, the tuple is "x-y-z", and
				        // its translation is returned as "vcrrecordsource <translation>".
				        sParamTuple = MakeTuple( "monitorvcrnear", "monitorvcrfar","monitorvcrcontent" );
				        final String sValue = processor.translateResult( sRoot, sParamTuple );
				        sResponse = APIFormatter.format( OUTPUT_CMD_AND_STATUS, new String[]{sRoot, sValue} );
                    }
                }		
                else
                {
                    // A limited VCR output produces two lines: the limited-function error with the
                    // command name in {0}, then "vcrrecordsource completed".
                    sResponse = APIFormatter.format(errMsg, new String[] {sRoot});
                    objClient.writeResponse(cmdInfo, sResponse);
                    sResponse = APIFormatter.format( OUTPUT_CMD_AND_STATUS, new String[]{sRoot, "completed"});
                }
			}
			else
			{
			    // Setting is allowed only while the VCR state is 0; in every other state the entry
			    // is reported as unsupported.
			    if (ConfigSet.getVCROutputStates() == 0)
                {
				    // A translated value of "a-b-c" sets monitorvcrnear to a, monitorvcrfar to b
				    // and monitorvcrcontent to c, and the client is then sent "vcrrecordsource"
				    // followed by the raw parameter.
				    if( SetVarsFromTuple( sTranslatedFirstParam
									      ,"monitorvcrnear"
									      ,"monitorvcrfar"
									      ,"monitorvcrcontent"
									      ,objClient ) )
				    {
					    sResponse = APIFormatter.format( OUTPUT_CMD_AND_STATUS, new String[]{sRoot, sParams[0]} );
				    }
				    else
				    {
				    	// sResponse still holds the illegal-params message, so it is written after
				    	// the report.
				    	cmdInfo.reportUnsupportedFrameworkEntry();
				    }
                }
                else
                {
                    cmdInfo.reportUnsupportedFrameworkEntry();
                }   			
			}
		}
		objClient.writeResponse(cmdInfo, sResponse);
		return bResult;		
	}
	
	/**
	 * @see onCommand
	 */
	private boolean OnConfigPresentation( CommandProcessor processor
										 ,CommandInfo cmdInfo
						 				 ,IAPIClient objClient )
	{
		boolean bResult = true;
		final String sRoot = cmdInfo.getMainCommand();
		String sParamTuple;
		String sResponse = null;
        String sSubCmd;
		
		final String [] sParams = cmdInfo.getParamsArray();
		processor.translateParam( sRoot, sParams[0] );
		// Read once before the loop, so every monitor2 branch in this call sees the same on/off
		// state.
		final boolean bMonitor2Off = m_configMgr.getConfigVar("monitor2display").equalsIgnoreCase("Off");
		int i = 0;
		while( i < sParams.length )
		{
			sSubCmd  = sParams[i];
			String sTranslated = processor.translateParam(sRoot, sSubCmd);
			// Reset on each pass, so a break falls back to the illegal-params message instead of a
			// reply built on an earlier pass.
			sResponse = processor.getMsgForIllegalParams(cmdInfo);
			// Any call with exactly three parameters is rejected on the first pass.
			if( (null == sTranslated) || 
				(sParams.length == 3) )
			{
				break;
			}
			if( sSubCmd.equals(SUBCMD_GET) )
			{
				// "get" is accepted only as the last parameter; it reports both monitors, for
				// example "configpresentation monitor1:<t1> monitor2:off" while monitor2 is off.
				if( i+1 != sParams.length )
				{
					break;
				}
				sParamTuple = MakeTuple( "monitor1near", "monitor1far", "monitor1content" );
				final String sMonitor1Settings = processor.translateResult( sRoot, sParamTuple );

				String sMonitor2Settings = "off";
				if( !bMonitor2Off )
				{
					sParamTuple = MakeTuple( "monitor2near", "monitor2far", "monitor2content" );
					sMonitor2Settings = processor.translateResult( sRoot, sParamTuple );	
				}
				sResponse = APIFormatter.format( OUTPUT_2MONITORS_AND_VALUES, new String[]{sRoot, SUBCMD_MONITOR1, sMonitor1Settings, SUBCMD_MONITOR2, sMonitor2Settings} );				
			}
			else if( sSubCmd.equals(SUBCMD_MONITOR1) || 
					 sSubCmd.equals(SUBCMD_MONITOR2) )
			{
				if( i+1 > sParams.length )
				{
					break;
				}
				try
				{
					// Consumes the value that follows monitor1 or monitor2; when none follows, the
					// catch below ends the loop and the illegal-params message is written.
					String sArg = sParams[++i];
					sTranslated = processor.translateParam( sRoot, sArg );
					// A value whose translation equals the value itself counts as unknown, except
					// "get", which is allowed to translate to itself.
					if( (null == sTranslated) ||
						(sTranslated.equals( sArg ) && (!sTranslated.equals(SUBCMD_GET)) ) )
					{
						break;
					}
					
					if( sArg.equals( SUBCMD_GET ) )
					{
						if( sSubCmd.equals( SUBCMD_MONITOR1 ) )
						{
							sParamTuple = MakeTuple( "monitor1near", "monitor1far","monitor1content" );
							final String sMonitor1Settings = processor.translateResult( sRoot, sParamTuple );
							sResponse = APIFormatter.format( OUTPUT_1MONITOR_AND_VALUE, new String[]{sRoot, SUBCMD_MONITOR1, sMonitor1Settings} );
						}
						else
						{
							String sMonitor2Settings = "off";
							if( !bMonitor2Off )
							{
								sParamTuple = MakeTuple( "monitor2near", "monitor2far","monitor2content" );
								sMonitor2Settings = processor.translateResult( sRoot, sParamTuple );
							}
							sResponse = APIFormatter.format( OUTPUT_1MONITOR_AND_VALUE, new String[]{sRoot, SUBCMD_MONITOR2, sMonitor2Settings} );
						}
					}
					else
					{
						boolean bActionResults = false;
						if( sSubCmd.equals( SUBCMD_MONITOR1 ) )
						{
							bActionResults = SetVarsFromTuple( sTranslated
																,"monitor1near"
																,"monitor1far"
																,"monitor1content"
																,objClient );
						}
						else if( !bMonitor2Off )
						{
							bActionResults = SetVarsFromTuple( sTranslated
																,"monitor2near"
																,"monitor2far"
																,"monitor2content"
																,objClient );
						}
						else
						{
							// With monitor2 off, nothing is set: the off error is written first
							// and the reply built below then says "failed".
							objClient.writeResponse( cmdInfo, APIFormatter.format(FMT_ERR_MONITOR2_OFF, new String[]{sRoot}) );
						}
						sResponse = APIFormatter.format( OUTPUT_CMD_VALUES_AND_STATUS, new String[]{sRoot + " " + sSubCmd, sArg, bActionResults ? "succeeded" : "failed"} );
						if( !bActionResults )
						{
							Trace.traceWarning( "Please update legacyparams.txt for command \"" + sRoot + "\"" );
						}
						else
						{
							// When more parameters follow a successful set, its reply is written
							// now. For example, "monitor1 X monitor2 get" writes the monitor1
							// result and then the monitor2 report.
							if( (i+1) != sParams.length )
							{
								objClient.writeResponse( cmdInfo, sResponse );
								sResponse = processor.getMsgForIllegalParams(cmdInfo); //back to the default error response
							}
						}
					} 
				}
				catch( ArrayIndexOutOfBoundsException outOfDotNetBounds )
				{
					// Setting i to the length makes the i++ below push it past the end, so the
					// loop stops.
					i = sParams.length;
				}
			}
			i++;
		}
		// Written exactly once per call, whatever path ended the loop.
		objClient.writeResponse(cmdInfo, sResponse);
		return bResult;
	}
	
	/** 
	 * Makes the 3-entry tuples
	 * Uses only the "getconfig" interface 
	 * @param sConfigVar1
	 * @param sConfigVar2
	 * @param sConfigVar3
	 * @return combined string
	 */
	private String MakeTuple( String sConfigVar1, String sConfigVar2, String sConfigVar3 )
	{
		// Fills {0}, {1} and {2} with the three current values, so the result has the form
		// "v1-v2-v3".
		return APIFormatter.format( FMT_3VAR_TUPLE 
								 ,new String[]{ m_configMgr.getConfigVar( sConfigVar1 )
									         ,m_configMgr.getConfigVar( sConfigVar2 )
									         ,m_configMgr.getConfigVar( sConfigVar3 )} );
	}
	
	/**
	 * Expects a 3-member string separated by '-' to get the value for the 3 parameters
	 * @param sTuple
	 * @param sConfigVar1
	 * @param sConfigVar2
	 * @param sConfigVar3
	 * @param objClient
	 * @return success
	 */
	private boolean SetVarsFromTuple( String sTuple
									 ,String sConfigVar1
									 ,String sConfigVar2
									 ,String sConfigVar3
									 ,IAPIClient objClient )
	{
		boolean bResult = true;
		IConfigUserFeedback iFeedback = objClient.getConfigFeedbackObject();
		
		// Only a value that splits into exactly three parts is applied; for any other count
		// nothing is set and false is returned. The results of setConfigVar are not checked.
		final String [] sValues = BigBadMama.split( sTuple, '-' );
		if( sValues.length == 3 )
		{
			m_configMgr.setConfigVar( sConfigVar1, sValues[0], true, iFeedback );
			m_configMgr.setConfigVar( sConfigVar2, sValues[1], true, iFeedback );
			m_configMgr.setConfigVar( sConfigVar3, sValues[2], true, iFeedback );
		}
		else
		{
			bResult = false;
		}
		return bResult;
	}
	
	
    /**
     * @return error format for the current limited vcr output state, or null
     */
    private String getErrMsgWhenVCROutputIsLimited()
    {
        String errMsg = null;
        // States 1, 2 and 4 each select a fixed format; state 3 picks one according to
        // monitor3copy. Any other state, or a missing monitor3copy, returns null.
        int vcrState = ConfigSet.getVCROutputStates();
        if (vcrState == 4)
        {
            errMsg = FMT_ERR_MONITOR3_DISABLED;
        }
        else if (vcrState == 1)
        {
            errMsg = FMT_ERR_MONITOR3_MONITOR1COPY;
        }
        else if (vcrState == 2)
        {
            errMsg = FMT_ERR_MONITOR3_MONITOR2COPY;
        }
        else if (vcrState == 3)
        {
            String vcrMonitorCopy = ConfigurationManager.getInstance().getConfigVar("monitor3copy");
            if (vcrMonitorCopy != null)
            {
                // A value containing the character "2" selects the monitor 2 format; any other
                // value selects the monitor 1 format.
                if (vcrMonitorCopy.indexOf("2") >= 0)
                {
                    errMsg = FMT_ERR_MONITOR3_MONITOR2COPY;
                }
                else
                {
                    errMsg = FMT_ERR_MONITOR3_MONITOR1COPY;
                }
            }
        }
        return errMsg;
    }

}
