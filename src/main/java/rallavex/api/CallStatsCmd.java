/*
 * Answers two stats commands by pulling network statistics from the GMS agent in InterfaceStore
 * and writing them to the client. onCommand picks the handler from the action string. The XML form
 * passes the agent's string through unchanged. The advanced form splits a '|'-delimited string
 * into fixed blocks of NUMBERS_PER_CALL values, one block per call, and four getAdvLine helpers
 * pick and format fields from the requested block. No state is kept between commands.
 */
package rallavex.api;

import rallavex.interfaces.IGMSAgent;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

final class CallStatsCmd implements IAPICmdHandler
{
    
    //-----------------------------------
    //              Constants 
    //-----------------------------------
    static final String XMLNETSTATS = "xmlnetstats";
    static final String ADVNETSTATS= "advnetstats";
    
    //-----------------------------------
    //          PUBLIC METHODS
    //-----------------------------------
    
    /**
     * Handle the API command
     * 
     * 
     * @param objClient -- the command sender
     */
    public boolean onCommand( CommandProcessor processor, 
                              CommandInfo cmdInfo, 
                              IAPIClient objClient )
    {
        //assume command success by default.
        boolean bResult = true; 
        
        String sCmdMain = cmdInfo.getActionString();
        
        
        // Matching ignores case, so "XMLNetStats" also matches. An action that matches neither
        // constant writes nothing and still returns true.
        if ( CallStatsCmd.XMLNETSTATS.equalsIgnoreCase(sCmdMain) )
        {
            bResult = onXMLNetStats(processor, cmdInfo, objClient);
        }
        else if( CallStatsCmd.ADVNETSTATS.equalsIgnoreCase(sCmdMain))
        {
            bResult = onAdvNetstats( processor, cmdInfo, objClient);
        }
        
        //if we get here, everything's set
        return bResult;
    }
    
    //-----------------------------------
    //          PRIVATE METHODS
    //-----------------------------------
    
    
    private boolean onXMLNetStats( CommandProcessor processor, 
                                   CommandInfo cmdInfo, 
                                   IAPIClient objClient )
    {
        boolean bResult = true;
        
        //get GMS agent
        IGMSAgent gmsAgent = (IGMSAgent)InterfaceStore.getInstance()
                                                      .get("IGMSAgent");
        
        //if we found the interface, request the stats
        if( gmsAgent != null ) 
        {
            // If no agent is registered, or the agent returns null, nothing is written to the
            // client, yet the command is still reported as successful.
            String sResult = gmsAgent.getNetworkStatsXML();

            if ( null != sResult )
            {
                objClient.writeResponse( cmdInfo, sResult );
            }
        }
        
        return bResult;
    }
    
    /**
     * Number of '|'-separated values in one call's block. Every getAdvLine helper reads offsets 0
     * through 29 of a block, so this value must stay at least 30.
     */
    static final int NUMBERS_PER_CALL = 30;
    private boolean onAdvNetstats( CommandProcessor processor, 
                                   CommandInfo cmdInfo, 
                                   IAPIClient objClient )
    {
        boolean bResult = true;
        
        IGMSAgent gmsAgent = (IGMSAgent)InterfaceStore.getInstance()
                                                      .get("IGMSAgent");
        // The call ID defaults to 0, the first block, when no parameter is given.
        int nCallID = 0;
        
        //get parameters with call ID
        String[] sParams = cmdInfo.getParamsArray();
        String sAll = null;
        String sLine4 = null;
        String sLine3 = null;
        String sLine2 = null;
        String sLine1 = null;
        
        if( sParams != null && sParams.length >= 1 )
        {
            nCallID = rallavex.util.Math.atoi( sParams[0] );

            
            // Negative IDs are clamped to block 0. An ID above the available block count is not
            // clamped here; it fails the block check below and gets placeholder output.
            if (nCallID < 0) 
            {
                nCallID = 0; //default value if invalid
            }
        }

        
        if( gmsAgent != null ) 
        {
            // With no agent, sAll stays null and the placeholder lines are sent.
            sAll = gmsAgent.getAdvancedNetworkStatsDelimString();
        }


        //split the stats and pick the block for the requested call
        
        if ( null != sAll && sAll.length() > 0)
        {
            String[] sValues = BigBadMama.split(sAll, '|');    
            
            Trace.traceInfo(this, "stats begin");
            Trace.traceInfo(this, sAll);
            Trace.traceInfo(this, "stats end");
            
            // Integer division counts only complete blocks, so trailing values short of a full
            // block are ignored. Example: 65 values give 2 blocks. Call 1 starts at index 30,
            // while call 2 fails the check below and gets placeholders.
            int noOfStats = sValues.length/NUMBERS_PER_CALL;
            if (noOfStats > nCallID)
            {
        
                
                int nStartIndex = NUMBERS_PER_CALL * nCallID;
                sLine1 = getAdvLine1(sValues, nStartIndex, nCallID);
                sLine2 = getAdvLine2(sValues, nStartIndex);
                sLine3 = getAdvLine3(sValues, nStartIndex);
                sLine4 = getAdvLine4(sValues, nStartIndex);
            }
        }   

        
        // All four helpers share the same bounds check, so they return null together and testing
        // sLine1 alone is enough. The placeholder keeps the requested call number so the client
        // still sees which call it asked for.
        if (sLine1 == null)
        {
            sLine1 = new StringBuffer().append("call:").append(nCallID).append(" tar:--- rar:--- tvr:--- rvr:---").toString();
            sLine2 = "       tvru:--- rvru:--- tvfr:--- rvfr:--- vfe:---";
            sLine3 = "       tapl:--- rapl:--- taj:--- raj:--- tvpl:--- rvpl:---";
            sLine4 = "       tvj:--- rvj:--- dc:--- rsid:---";
            
        }
        
        // Four response lines are always written, whether real values or placeholders, so the
        // client can read a fixed number of lines.
        objClient.writeResponse( cmdInfo, sLine1 );
        objClient.writeResponse( cmdInfo, sLine2 );
        objClient.writeResponse( cmdInfo, sLine3 );
        objClient.writeResponse(cmdInfo, sLine4);
        
        return bResult;
    }
    
    private String getAdvLine1(String[] sValues, int nStartIndex, int nCallID)
    {
        String LINE1 = "call:{0} tar:{1} rar:{2} tvr:{3} rvr:{4}";
        String sResult = null;
        
        if (null != sValues && (nStartIndex + NUMBERS_PER_CALL)  <= sValues.length)  
        {
            // The call number shown is the requested ID, not a value read from the block.
            String sParams[] = {
                    String.valueOf(nCallID),
                    sValues[nStartIndex+4],
                    sValues[nStartIndex+16],
                    sValues[nStartIndex+5],
                    sValues[nStartIndex+17]};
            
                sResult = APIFormatter.format( LINE1, sParams );
        }
        return sResult;
    }
    
    private String getAdvLine2(String[] sValues, int nStartIndex)
    {
        String sResult = null;
        String LINE2 = "       tvru:{0} rvru:{1} tvfr:{2} rvfr:{3} vfe:{4}";
        if (null != sValues && (nStartIndex + NUMBERS_PER_CALL)  <= sValues.length)  
        {
            String sParams[] = {
                    sValues[nStartIndex+6],
                    sValues[nStartIndex+18],
                    sValues[nStartIndex+7],
                    sValues[nStartIndex+19],
                    sValues[nStartIndex+28]};
            
                sResult = APIFormatter.format( LINE2, sParams );
        }
        return sResult;
    }
    
    /**
     * Offset 3 of the block selects the layout. When it equals "h.320" in any case, fields come
     * from offsets 12 to 14 and their partners 24 to 26. Any other value uses offsets 10, 11 and 8
     * with partners 12 later.
     */
    private String getAdvLine3(String[] sValues, int nStartIndex)
    {
        String sResult = null;
        if (null != sValues && (nStartIndex + NUMBERS_PER_CALL)  <= sValues.length)  
        {
            String LINE3_H323 = "       tapl:{0} rapl:{1} taj:{2} raj:{3} tvpl:{4} rvpl:{5}";
            String LINE3_H320 = "       tlsdp:{0} rlsdp:{1} tlsdr:{2} rlsdr:{3} tmlpp:{4} rmlpp:{5}";
            if (sValues[nStartIndex+3].equalsIgnoreCase("h.320"))
            {
                String sParams[] = {
                        sValues[nStartIndex+12],
                        sValues[nStartIndex+24],
                        sValues[nStartIndex+13],
                        sValues[nStartIndex+25],
                        sValues[nStartIndex+14],
                        sValues[nStartIndex+26]};
                
                    sResult = APIFormatter.format( LINE3_H320, sParams );                
                
            }
            else //assume h323
            {
                String sParams[] = {
                        sValues[nStartIndex+10],
                        sValues[nStartIndex+22],
                        sValues[nStartIndex+11],
                        sValues[nStartIndex+23],
                        sValues[nStartIndex+8],
                        sValues[nStartIndex+20]};
                
                    sResult = APIFormatter.format( LINE3_H323, sParams );
            }
        }
        return sResult;
    }
    
    /**
     * Uses the same offset-3 layout switch as getAdvLine3. In both layouts dc comes from offset 29
     * and rsid from offset 0, the first value of the block.
     */
    private String getAdvLine4(String[] sValues, int nStartIndex)
    {
        String sResult = null;
        if (null != sValues && (nStartIndex + NUMBERS_PER_CALL)  <= sValues.length)  
        {
            String LINE4_H323 = "       tvj:{0} rvj:{1} dc:{2} rsid:{3}";
            String LINE4_H320 = "       tmlpr:{0} rmlpr:{1} dc:{2} rsid:{3}";
            if (sValues[nStartIndex+3].equalsIgnoreCase("h.320"))
            {
                String sParams[] = {
                        sValues[nStartIndex+15],
                        sValues[nStartIndex+27],
                        sValues[nStartIndex+29],
                        sValues[nStartIndex+0]};
                
                    sResult = APIFormatter.format( LINE4_H320, sParams );                
                
            }
            else //assume h323
            {
                String sParams[] = {
                        sValues[nStartIndex+9],
                        sValues[nStartIndex+21],
                        sValues[nStartIndex+29],
                        sValues[nStartIndex+0]};
                
                    sResult = APIFormatter.format( LINE4_H323, sParams );
            }
        }
        return sResult;
    }

} //end class CallStatsCmd
