/*
 * Gathers call-quality statistics for one connection of a conference. Callers feed samples in
 * through calcMaxJitter, calcMaxLatency, addToHistory and addH320ErrorVal, and fill the protected
 * counters and current packet-loss strings. After that, processData turns the integer totals and
 * maxima into derived totals, averages and string forms. Each history is a PVector of string
 * samples, one per media (audio/video) and direction (Tx/Rx). Each holds at most 50 entries, with
 * the oldest dropped first. processData also sends SNMP update messages when the combined averages
 * reach fixed thresholds. For this reason it should run after new totals or current values are
 * stored, or the string fields stay stale.
 */
package rallavex.conference;

import java.util.Enumeration;

import rallavex.constants.ConnectionType;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.snmp.SNMPAgent;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

public class ConnectionCallLogHistory 
{
    /**
     * The three identifiers stay "---" unless the constructor receives a non-null, non-empty value
     * for them.
     */
    private String                      m_confID                    = "---";
    private String                      m_cxnID                     = "---";
    private String                      m_cxnType                   = "---";
    
    protected int                       m_totalH320ErrorsInt        = 0;
    /**
     * String form of the error count. Only processData refreshes it, from m_totalH320ErrorsInt.
     */
    protected String                    m_totalH320Errors           = "---";
    
    /**
     * Per-media query counts. processData adds audio and video into the Tx and Rx counts and then
     * into TxRx, and these sums are the divisors for the jitter and latency averages.
     */
    protected int                       m_totalQueryCountAudioTx    = 0;
    protected int                       m_totalQueryCountAudioRx    = 0;
    protected int                       m_totalQueryCountVideoTx    = 0;
    protected int                       m_totalQueryCountVideoRx    = 0;
    protected int                       m_totalQueryCountTx         = 0;
    protected int                       m_totalQueryCountRx         = 0;
    protected int                       m_totalQueryCountTxRx       = 0;
    
    /**
     * Running sums that feed the averages. processData always recomputes the TxRx sums as Tx + Rx,
     * so values written into them directly are overwritten.
     */
    protected int                       m_totalJitterTxRx           = 0;
    protected int                       m_totalJitterTx             = 0;
    protected int                       m_totalJitterRx             = 0;
     
    protected int                       m_totalLatencyTxRx          = 0;
    protected int                       m_totalLatencyTx            = 0;
    protected int                       m_totalLatencyRx            = 0;
    
    /**
     * Highest values seen so far. Only calcMaxJitter and calcMaxLatency raise them, and nothing
     * shown lowers them. Starting at 0 means they never report a negative value.
     */
    protected int                       m_maxJitterTxInt            = 0;
    protected int                       m_maxJitterRxInt            = 0;
    protected int                       m_maxLatencyTxInt           = 0;
    protected int                       m_maxLatencyRxInt           = 0;
    
    /**
     * Text copies of the maxima. They only change when processData runs.
     */
    protected String                    m_maxJitterTx               = "0";
    protected String                    m_maxJitterRx               = "0";
    protected String                    m_maxLatencyTx              = "0";
    protected String                    m_maxLatencyRx              = "0";
    
    /**
     * Formatted averages. A jitter or latency average keeps its previous text (initially "0")
     * whenever its guard in processData fails.
     */
    protected String                    m_avgJitterTxRx             = "0";
    protected String                    m_avgJitterTx               = "0";
    protected String                    m_avgJitterRx               = "0";    
    protected String                    m_avgLatencyTxRx            = "0";
    protected String                    m_avgLatencyTx              = "0"; 
    protected String                    m_avgLatencyRx              = "0"; 
    protected String                    m_avgPacketLossTxRx         = "0";
    protected String                    m_avgPacketLossTx           = "0";
    protected String                    m_avgPacketLossRx           = "0";
    protected String                    m_avgPercentPacketLossTxRx  = "0";
    protected String                    m_avgPercentPacketLossTx    = "0";
    protected String                    m_avgPercentPacketLossRx    = "0";
    
    /**
     * Latest reported loss values, kept as text. processData parses them with Double.valueOf, and
     * if any value in a group fails to parse, that group's average becomes 0.
     */
    protected String                    m_currentPacketLossAudioTx          = "0";
    protected String                    m_currentPacketLossAudioRx          = "0";
    protected String                    m_currentPercentPacketLossAudioTx   = "0";
    protected String                    m_currentPercentPacketLossAudioRx   = "0";
    protected String                    m_currentPacketLossVideoTx          = "0";
    protected String                    m_currentPacketLossVideoRx          = "0";
    protected String                    m_currentPercentPacketLossVideoTx   = "0";
    protected String                    m_currentPercentPacketLossVideoRx   = "0";
    
    /**
     * Maps a call ID to the PVector of error samples recorded for that call.
     */
    private PHashtable                  m_historyH320ErrorsHashTable       = new PHashtable( 8 );
    /**
     * The per-media, per-direction histories. getHistoryData picks one of them, and addToHistory
     * caps each at 50 entries.
     */
    protected PVector                   m_historyJitterAudioTx             = new PVector();
    protected PVector                   m_historyJitterAudioRx             = new PVector();
    protected PVector                   m_historyLatencyAudioTx            = new PVector();
    protected PVector                   m_historyLatencyAudioRx            = new PVector();
    protected PVector                   m_historyPacketLossAudioTx         = new PVector();
    protected PVector                   m_historyPacketLossAudioRx         = new PVector();
    protected PVector                   m_historyPercentPacketLossAudioTx  = new PVector();
    protected PVector                   m_historyPercentPacketLossAudioRx  = new PVector();
    
    protected PVector                   m_historyJitterVideoTx              = new PVector();
    protected PVector                   m_historyJitterVideoRx              = new PVector();
    protected PVector                   m_historyLatencyVideoTx             = new PVector();
    protected PVector                   m_historyLatencyVideoRx             = new PVector();
    protected PVector                   m_historyPacketLossVideoTx          = new PVector();
    protected PVector                   m_historyPacketLossVideoRx          = new PVector();
    protected PVector                   m_historyPercentPacketLossVideoTx   = new PVector();
    protected PVector                   m_historyPercentPacketLossVideoRx   = new PVector();
    
    
    /**
     * A null or empty argument leaves the matching field at its "---" default instead of storing
     * an empty value.
     */
    public ConnectionCallLogHistory( String tempConfID, String tempCxnID, String tempCxnType )
    {
        if( tempConfID != null && tempConfID.length() > 0 )
        {
            m_confID = tempConfID;  
        }
        
        if( tempCxnID != null && tempCxnID.length() > 0 )
        {
            m_cxnID = tempCxnID;
        }
        
        if( tempCxnType != null && tempCxnType.length() > 0 )
        {
            m_cxnType = tempCxnType;
        }
    }
    
    public String getConfID()
    {
        return m_confID;
    }
    
    public String getCxnID()
    {
        return m_cxnID;
    }
        
    public String getCxnType()
    {
        return m_cxnType;
    }
        
    /**
     * Audio and video share one Tx maximum and one Rx maximum. The type match ignores case, so
     * "AUDIOTX" counts. Negative values and other type strings are ignored. Example: audioTx 20,
     * then videoTx 30, then audioTx 25 leaves m_maxJitterTxInt at 30.
     */
    protected void calcMaxJitter( String tempCommChanType, int jitterVal )
    {
        if( tempCommChanType != null && tempCommChanType.length() != 0 && 
           jitterVal >= 0 )
        {
            if(  tempCommChanType.equalsIgnoreCase( "audioTx" )   
              || tempCommChanType.equalsIgnoreCase( "videoTx" ) )
            {
                if(  jitterVal > m_maxJitterTxInt )
                {
                    m_maxJitterTxInt = jitterVal;
                }
            }
            
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" )
                  || tempCommChanType.equalsIgnoreCase( "videoRx" )  ) 
            {
                if( jitterVal > m_maxJitterRxInt )
                {
                    m_maxJitterRxInt = jitterVal;
                }
            }
        }
    }
    
    
    /**
     * Same rules as calcMaxJitter, applied to latency. Example: videoRx 80, then audioRx 120
     * raises m_maxLatencyRxInt to 120, and a later videoRx 90 leaves it at 120.
     */
    protected void calcMaxLatency( String tempCommChanType, int latencyVal )
    {
        if( tempCommChanType != null && tempCommChanType.length() != 0 && 
           latencyVal >= 0 )
        {
            if(  tempCommChanType.equalsIgnoreCase( "audioTx" )   
              || tempCommChanType.equalsIgnoreCase( "videoTx" ) )
            {
                if(  latencyVal > m_maxLatencyTxInt )
                {
                    m_maxLatencyTxInt = latencyVal;
                }
            }
            
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" )
                  || tempCommChanType.equalsIgnoreCase( "videoRx" )  ) 
            {
                if( latencyVal > m_maxLatencyRxInt )
                {
                    m_maxLatencyRxInt = latencyVal;
                }
            }
        }
    }    
    
    
    /**
     * Appends one sample to the history chosen by channel type and history type. If any argument
     * is null or empty, nothing is recorded. A pair that getHistoryData does not recognise, such
     * as "latency" with "dataTx" or "Jitter" in the wrong case, comes back as null and is dropped.
     */
    protected void addToHistory( String tempCommChanType, String historyType, 
                                 String tempVal )
    {
        if( tempCommChanType != null && tempCommChanType.length() != 0 && 
            historyType != null && historyType.length() != 0 &&
            tempVal != null && tempVal.length() != 0 )
        {
            PVector tempHistoryVec = getHistoryData( tempCommChanType, historyType );
            
            if( tempHistoryVec != null )
            {
                addToCircularBuffer( tempHistoryVec, tempVal, 50 );
            }
        }
    }
    
    /**
     * Records samples only when this connection's type equals the text of ConnectionType code 109.
     * For other connection types the call does nothing.
     */
    protected void addH320ErrorVal( String tempCallID, String tempVal )
    {
        if( tempCallID != null && tempCallID.length() != 0 && 
            tempVal != null && tempVal.length() != 0 && 
            m_cxnType.equals( ConnectionType.asText( 109 ) ) )
        {
            PVector tempHistoryH320Errors = (PVector)m_historyH320ErrorsHashTable.get( tempCallID );
            
            // The first sample for a call ID creates that call's vector holding just this value.
            // Later samples go through the 50-entry cap.
            if( tempHistoryH320Errors == null )
            {
                PVector newHistoryH320Errors = new PVector();
                
                newHistoryH320Errors.addElement( tempVal );
                m_historyH320ErrorsHashTable.put( tempCallID, newHistoryH320Errors );    
            }
            else
            {
                addToCircularBuffer( tempHistoryH320Errors, tempVal, 50 );
            }
        }
    }
    
    /**
     * Keeps a vector from growing past maxBufferSize when it is filled only through this method.
     * Example with a cap of 50: at size 50, element 0 (the oldest) is removed and the new value is
     * appended, so the size stays 50. At size 10 the value is simply appended and the size becomes
     * 11.
     */
    private void addToCircularBuffer( PVector tempBuffer, String tempVal, int maxBufferSize )
    {
        if( tempBuffer != null && tempVal != null && tempVal.length() != 0 )
        {
            if( tempBuffer.size() == maxBufferSize )
            {
                tempBuffer.removeElementAt( 0 );
                tempBuffer.addElement( tempVal );                        
            }
            else
            {
                tempBuffer.addElement( tempVal );   
            }                                                                    
        }
    }
    
    /**
     * Recomputes everything derived, in a fixed order. Query-count and jitter/latency totals come
     * first, because the averages divide by them. Then come the jitter and latency averages, then
     * the packet-loss averages built from the current strings, and last the string forms of the
     * counters and maxima. The combined jitter, combined latency and combined percent-loss
     * averages may each send an SNMP update.
     */
    protected void processData()
    {
        // recalculate the totals and the averages
    
        m_totalQueryCountTx     = m_totalQueryCountAudioTx + m_totalQueryCountVideoTx;
        // Rx counts add up the same way as Tx, and TxRx is the sum of both directions.
        m_totalQueryCountRx     = m_totalQueryCountAudioRx + m_totalQueryCountVideoRx;
        m_totalQueryCountTxRx   = m_totalQueryCountTx + m_totalQueryCountRx;
        
        m_totalJitterTxRx       = m_totalJitterTx + m_totalJitterRx;
        m_totalLatencyTxRx      = m_totalLatencyTx + m_totalLatencyRx;
        
        // Both the sum and the count must be positive. This avoids a division by zero, and if the
        // check fails the previous average text is kept. The division is on ints, so it truncates
        // before formatting. Example: 250 / 3 = 83, and 83 is what gets formatted.
        if( m_totalJitterTx > 0 && m_totalQueryCountTx > 0)
        {
            int workingAvgJitterTx = m_totalJitterTx / m_totalQueryCountTx;
            m_avgJitterTx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgJitterTx );
        }
        
        if( m_totalJitterRx > 0 && m_totalQueryCountRx > 0)
        {
            int workingAvgJitterRx = m_totalJitterRx / m_totalQueryCountRx;
            m_avgJitterRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgJitterRx );
        }    
        
        if( m_totalJitterTxRx > 0 && m_totalQueryCountTxRx > 0)
        {
            int workingAvgJitterTxRx = m_totalJitterTxRx / m_totalQueryCountTxRx;
            
            // A truncated combined jitter average of 35 or more sends an SNMP update with code 101
            // and the average as text. Example: 700 / 20 = 35 sends "35".
            if( workingAvgJitterTxRx >= 35 )
            {
                // Send SNMP update
                sendSNMPUpdate( "connection", "---", 101, Integer.toString( workingAvgJitterTxRx ) );    
            }
            
            m_avgJitterTxRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgJitterTxRx );
        }
               
        // Latency averages use the same truncating integer division and the same guard as the
        // jitter averages.
        if( m_totalLatencyTx > 0 && m_totalQueryCountTx > 0)
        {
            int workingAvgLatencyTx = m_totalLatencyTx / m_totalQueryCountTx;
            m_avgLatencyTx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgLatencyTx );
        }
           
        if( m_totalLatencyRx > 0 && m_totalQueryCountRx > 0)
        {
            int workingAvgLatencyRx = m_totalLatencyRx / m_totalQueryCountRx;
            m_avgLatencyRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgLatencyRx );
        }  
       
        if( m_totalLatencyTxRx > 0 && m_totalQueryCountTxRx > 0)
        {
            int workingAvgLatencyTxRx = m_totalLatencyTxRx / m_totalQueryCountTxRx;
            
            // A combined latency average of 150 or more sends an SNMP update with code 102.
            // Example: 3000 / 20 = 150 triggers it.
            if( workingAvgLatencyTxRx >= 150 )
            {
                // Send SNMP update
            	sendSNMPUpdate( "connection", "---", 102, Integer.toString( workingAvgLatencyTxRx ) );
            }
            
            m_avgLatencyTxRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgLatencyTxRx );
        }
        
        
        double workingAvgPacketLossTx = 0.0;
        try
        {
            // Averages the audio and video values for Tx. Example: "2" and "4" give (2.0 + 4.0) /
            // 2 = 3.0. Any exception thrown here, such as a value that cannot be parsed, falls to
            // the catch, which sets 0.0.
            workingAvgPacketLossTx = (Double.valueOf( m_currentPacketLossAudioTx ).doubleValue() + Double.valueOf( m_currentPacketLossVideoTx ).doubleValue())/2.0d;
        }
        catch( Exception ex )
        {
            workingAvgPacketLossTx = 0.0;
        }
        
        m_avgPacketLossTx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPacketLossTx );
    
        double workingAvgPacketLossRx = 0.0;
        try
        {
            // The Rx average is built the same way from the audio and video Rx strings.
            workingAvgPacketLossRx = (Double.valueOf( m_currentPacketLossAudioRx ).doubleValue() + Double.valueOf( m_currentPacketLossVideoRx ).doubleValue())/2.0d;
        }
        catch( Exception ex )
        {
            workingAvgPacketLossRx = 0.0;
        }
        
        m_avgPacketLossRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPacketLossRx );
        
        
        double workingAvgPacketLossTxRx = 0.0;
        try
        {
            // Averages all four current loss values. Example: 1, 3, 2, 6 give 12 / 4 = 3.0. A
            // single value that cannot be parsed zeroes the whole combined average.
            workingAvgPacketLossTxRx = (Double.valueOf( m_currentPacketLossAudioTx ).doubleValue() + Double.valueOf( m_currentPacketLossVideoTx ).doubleValue() + Double.valueOf( m_currentPacketLossAudioRx ).doubleValue() + Double.valueOf( m_currentPacketLossVideoRx ).doubleValue())/4.0d;
        }
        catch( Exception ex )
        {
            workingAvgPacketLossTxRx = 0.0;
        }
    
        m_avgPacketLossTxRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPacketLossTxRx );
    
         
        double workingAvgPercentPacketLossTx = 0.0;
        try
        {
            // Percent-loss averages follow the same pattern as the packet-loss averages, using the
            // percent fields instead.
            workingAvgPercentPacketLossTx = (Double.valueOf( m_currentPercentPacketLossAudioTx ).doubleValue() + Double.valueOf( m_currentPercentPacketLossVideoTx ).doubleValue())/2.0d;
        }
        catch( Exception ex )
        {
            workingAvgPercentPacketLossTx = 0.0;
        }
    
        m_avgPercentPacketLossTx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPercentPacketLossTx );
        
        double workingAvgPercentPacketLossRx = 0.0;
        
        try
        {
            workingAvgPercentPacketLossRx = (Double.valueOf( m_currentPercentPacketLossAudioRx ).doubleValue() + Double.valueOf( m_currentPercentPacketLossVideoRx ).doubleValue())/2.0d;
        }
        catch( Exception ex )
        {
            workingAvgPercentPacketLossRx = 0.0;
        }
        
        m_avgPercentPacketLossRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPercentPacketLossRx );
    
           
        double workingAvgPercentPacketLossTxRx = 0.0;
        try
        {
            // The threshold check sits inside the try, so no update is sent when parsing fails. An
            // exception from the send itself also reaches the catch and leaves the stored average
            // at 0.0. Example: 0.5, 1.5, 1.0, 2.0 average to 1.25, which is at least 1.0, so
            // "1.25" is sent with code 100.
            workingAvgPercentPacketLossTxRx = (Double.valueOf( m_currentPercentPacketLossAudioTx ).doubleValue() + Double.valueOf( m_currentPercentPacketLossVideoTx ).doubleValue() + Double.valueOf( m_currentPercentPacketLossAudioRx ).doubleValue() + Double.valueOf( m_currentPercentPacketLossVideoRx ).doubleValue())/4.0d;
            
            if( workingAvgPercentPacketLossTxRx >= 1.0 )
            {
                sendSNMPUpdate( "connection", "---", 100, Double.toString( workingAvgPercentPacketLossTxRx ) );
            }
        }
        catch( Exception ex )
        {
            workingAvgPercentPacketLossTxRx = 0.0;
        }
    
        m_avgPercentPacketLossTxRx = BigBadMama.TWO_DECIMAL_PLACE.format( workingAvgPercentPacketLossTxRx );
                        
        // refresh the string forms of the error count and the max jitter and max latency
        m_totalH320Errors = Integer.toString( m_totalH320ErrorsInt );
        // Refreshes the text maxima from the int maxima that calcMaxJitter and calcMaxLatency
        // keep.
        m_maxJitterTx = Integer.toString( m_maxJitterTxInt );
        m_maxJitterRx = Integer.toString( m_maxJitterRxInt );
        m_maxLatencyTx = Integer.toString( m_maxLatencyTxInt );
        m_maxLatencyRx = Integer.toString( m_maxLatencyRxInt );    
    }
    
    /**
     * Sends nothing when any string is null or empty or tempState is negative. The callers here
     * pass "---" as blankID, and that value passes the non-empty check.
     */
    private void sendSNMPUpdate( String updateType, String blankID, int tempState,
    		                     String statVal )
    {
        if( updateType != null && updateType.length() > 0 && blankID != null && blankID.length() > 0 && statVal != null && statVal.length() > 0 &&
            tempState > -1 )
        {
            // Message payload order: update type, ID, state code as decimal text, statistic value.
            String[] strData = new String [4];
            Message msg = null;
            strData[0] = updateType;
        	strData[1] = blankID;
        	strData[2] = Integer.toString( tempState );
        	strData[3] = statVal;
        	// MessageFactory builds the message from codes 11 and 49 plus the payload. Only a
        	// non-null result is passed to the SNMP agent.
        	msg = MessageFactory.getInstance().getMessage( 11,
                                                           49, 
                                                           strData );
            if ( msg != null )
            {  
                  SNMPAgent.getInstance().update( msg );
            }
        }
    }
    
    /**
     * Maps one of 16 combinations to its history vector: four channel types (matched ignoring
     * case) times four history types ("jitter", "latency", "packetLoss", "percentPacketLoss",
     * matched with exact case). Missing, empty or unmatched input returns null, and callers must
     * handle that.
     */
    private PVector getHistoryData( String tempCommChanType, String historyType )
    {
        PVector historyArray = null;
        
        if( tempCommChanType != null && tempCommChanType.length() != 0 && 
            historyType != null && historyType.length() != 0 )
        {
            if( tempCommChanType.equalsIgnoreCase( "audioTx" ) && 
                historyType.equals( "jitter" ) )
            {
                historyArray = m_historyJitterAudioTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" ) && 
                     historyType.equals( "jitter" ) )
            {
                historyArray = m_historyJitterAudioRx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoTx" ) && 
                     historyType.equals( "jitter" ) )
            {
                historyArray = m_historyJitterVideoTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoRx" ) && 
                     historyType.equals( "jitter" ) )
            {
                historyArray = m_historyJitterVideoRx;
            }
            
            else if( tempCommChanType.equalsIgnoreCase( "audioTx" ) && 
                     historyType.equals( "latency" ) )
            {
                historyArray = m_historyLatencyAudioTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" ) && 
                     historyType.equals( "latency" ) )
            {
                historyArray = m_historyLatencyAudioRx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoTx" ) && 
                     historyType.equals( "latency" ) )
            {
                historyArray = m_historyLatencyVideoTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoRx" ) && 
                     historyType.equals( "latency" ) )
            {
                historyArray = m_historyLatencyVideoRx;
            }
            
            else if( tempCommChanType.equalsIgnoreCase( "audioTx" ) && 
                     historyType.equals( "packetLoss" ) )
            {
                historyArray = m_historyPacketLossAudioTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" ) && 
                     historyType.equals( "packetLoss" ) )
            {
                historyArray = m_historyPacketLossAudioRx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoTx" ) && 
                     historyType.equals( "packetLoss" ) )
            {
                historyArray = m_historyPacketLossVideoTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoRx" ) && 
                     historyType.equals( "packetLoss" ) )
            {
                historyArray = m_historyPacketLossVideoRx;
            }
            
            else if( tempCommChanType.equalsIgnoreCase( "audioTx" ) && 
                     historyType.equals( "percentPacketLoss" ) )
            {
                historyArray = m_historyPercentPacketLossAudioTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "audioRx" ) && 
                     historyType.equals( "percentPacketLoss" ) )
            {
                historyArray = m_historyPercentPacketLossAudioRx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoTx" ) && 
                     historyType.equals( "percentPacketLoss" ) )
            {
                historyArray = m_historyPercentPacketLossVideoTx;
            }
        
            else if( tempCommChanType.equalsIgnoreCase( "videoRx" ) && 
                     historyType.equals( "percentPacketLoss" ) )
            {
                historyArray = m_historyPercentPacketLossVideoRx;
            }
        
        }
    
        return historyArray;
    }
    
    /**
    *  Walks every recorded history value; nothing is written out.
    */    
    public void dumpStats() 
    {
        int temp = 0;
        String tempVal = null;
        
        // Visits each call's error vector in whatever order the table's enumeration gives them.
        // Empty or null vectors are skipped.
        Enumeration e = m_historyH320ErrorsHashTable.elements();
        PVector tempH320ErrorsVector = null;
        
        while( e.hasMoreElements() )
        {
            tempH320ErrorsVector = (PVector)e.nextElement();
            
            if( tempH320ErrorsVector != null && tempH320ErrorsVector.size() > 0 )
            {
                for( temp = 0; temp < tempH320ErrorsVector.size(); temp++ )
                {
                    tempVal = (String)tempH320ErrorsVector.elementAt( temp );
                }
            }
        }
        
        
        // Each history is read from index 0 upward, which is oldest to newest, since
        // addToCircularBuffer appends at the end and removes from the front.
        for( temp = 0; temp < m_historyJitterAudioTx.size(); temp++ )
        {
            tempVal = (String)m_historyJitterAudioTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyJitterAudioRx.size(); temp++ )
        {
            tempVal = (String)m_historyJitterAudioRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyLatencyAudioTx.size(); temp++ )
        {
            tempVal = (String)m_historyLatencyAudioTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyLatencyAudioRx.size(); temp++ )
        {
            tempVal = (String)m_historyLatencyAudioRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPacketLossAudioTx.size(); temp++ )
        {
            tempVal = (String)m_historyPacketLossAudioTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPacketLossAudioRx.size(); temp++ )
        {
            tempVal = (String)m_historyPacketLossAudioRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPercentPacketLossAudioTx.size(); temp++ )
        {
            tempVal = (String)m_historyPercentPacketLossAudioTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPercentPacketLossAudioRx.size(); temp++ )
        {
            tempVal = (String)m_historyPercentPacketLossAudioRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyJitterVideoTx.size(); temp++ )
        {
            tempVal = (String)m_historyJitterVideoTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyJitterVideoRx.size(); temp++ )
        {
            tempVal = (String)m_historyJitterVideoRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyLatencyVideoTx.size(); temp++ )
        {
            tempVal = (String)m_historyLatencyVideoTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyLatencyVideoRx.size(); temp++ )
        {
            tempVal = (String)m_historyLatencyVideoRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPacketLossVideoTx.size(); temp++ )
        {
            tempVal = (String)m_historyPacketLossVideoTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPacketLossVideoRx.size(); temp++ )
        {
            tempVal = (String)m_historyPacketLossVideoRx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPercentPacketLossVideoTx.size(); temp++ )
        {
            tempVal = (String)m_historyPercentPacketLossVideoTx.elementAt( temp );
        }
        
        for( temp = 0; temp < m_historyPercentPacketLossVideoRx.size(); temp++ )
        {
            tempVal = (String)m_historyPercentPacketLossVideoRx.elementAt( temp );
        }
    }    
}
