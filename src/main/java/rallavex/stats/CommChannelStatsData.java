/*
 * Holds the statistics of one communication channel of a connection, keyed by a channel ID, and
 * pushes them up to the owning ConnectionStatsData. refresh builds a query for the ID, sends it
 * through the base class, and hands the parsed string array to setData. setData copies fixed array
 * positions into the fields, then uses the channel type to write each value into a numbered stat
 * slot on the parent connection. The parent must be set before setData runs, or the copies to the
 * parent are skipped. After resetData clears the IDs, refresh does nothing until a new ID is set.
 */
package rallavex.stats;

import rallavex.util.BigBadMama;
import rallavex.util.StatsHelper;

/**
 * 
 * @see ConferenceStatsData
 * @see ConnectionStatsData
 */

public class CommChannelStatsData extends BaseConferenceStatsData {
    
    /**
     * Owning connection: it receives this channel's values through setStat and supplies the
     * conference ID and parent ID. It stays null if the constructor is given a null parent, and
     * then no values are copied up.
     */
    private ConnectionStatsData        m_parentCxn                     = null;
 
    /**
     * Parent connection ID, stored through BigBadMama.nullCheck with "---" as its second argument;
     * resetData does not clear it.
     */
    private String m_parentCxnID = null;   
    /**
     * Channel type, taken from result position 4. setParentCxnStatsTable compares it with eight
     * fixed strings to choose the parent's slot block, and any other value copies nothing.
     */
    private String m_commChanType = null;
    private String m_commChanState = null;
    private String m_commChanAlgorithm = null;
    private String m_commChanFormat = null;
    private String m_commChanAnnex = null;
    private String m_commChanRate = null;
    private String m_commChanUsedRate = null;
    private String m_commChanFrameRate = null;
    private String m_commChanNumErrors = null;
    private String m_commChanEncryptAlgorithm = null;
    private String m_commChanTotalPacketLoss = null;
    private String m_commChanPercentPacketLoss = null;
    private String m_commChanJitter = null;
    private String m_commChanLatency = null;
    private String m_commChanSourceAddressPort = null;
    private String m_commChanDestinationAddressPort = null;
    private String m_commChanErrorConcealment = null;
    private String m_commChanTotalPacketsLost = null;
    
    /**
     * constructor
     */
    public CommChannelStatsData(ConnectionStatsData parentCxn, String tempID) {
      
      // comm channel stats type
      m_statsType = 4;
      
      // setParentCxn ignores a null parent, which leaves the conference ID and parent ID unset for
      // this channel.
      setParentCxn(parentCxn);
      setID(tempID);
      
      setRefreshTimestamp();
    }
    
    /**
     * Runs one query for this channel and applies the results. Nothing changes when the ID is null
     * or empty, when the built query is null or empty, or when the parsed reply is null or has
     * fewer than 11 entries; setData checks the same 11-entry floor again.
     */
    public void refresh() {
      // get comm channel info
      
      if ((m_id == null) || (m_id.length() == 0)) {
        // no comm channel id specified
        return;
      }

      String[]	parsedCommChanInfoResults = null;
      
      // Query kind 2 is built from the channel ID, and it is sent only when the resulting string
      // is non-empty.
      String commChanInfoQuery = StatsHelper.buildStatsQuery(2,m_id);
      if ((commChanInfoQuery != null) && 
        (commChanInfoQuery.length() > 0)) {  
        parsedCommChanInfoResults = sendToSystemGetParsedResults(commChanInfoQuery);
      }    
      
      if ((parsedCommChanInfoResults == null) || (parsedCommChanInfoResults.length < 11)) {
        return;
      }
      
      setData(parsedCommChanInfoResults);
    }
    
    // getset methods
    
    public synchronized ConnectionStatsData getParentCxn() {
      
      return m_parentCxn;
      
    }
    
    /**
     * A null parent is ignored, so any earlier parent is kept. Otherwise the channel takes the
     * parent's conference ID and records the parent's ID, so both should already be set on the
     * parent before this call.
     */
    public synchronized void setParentCxn(ConnectionStatsData tempCxn) {
      
      if (tempCxn == null) {
        return;
      }
      
      m_parentCxn = tempCxn;
      
      // grab parent's confid for this channel to keep for ourselves
      
      setConferenceID(tempCxn.getConferenceID());
      setParentCxnID(tempCxn.getID());
      
    }
 
    public synchronized String getParentCxnID() {
      
      return m_parentCxnID;
      
    }
    
    public synchronized void setParentCxnID(String tempCxnID) {
      
      m_parentCxnID = BigBadMama.nullCheck(tempCxnID,"---");
      
    }
    
 
    /**
     * Maps result positions to fields. Positions 0 to 2 are skipped, 3 replaces the channel ID, 4
     * to 21 fill type through total packets lost in declaration order, and anything past 21 is
     * ignored. Because only 11 entries are required, a shorter reply leaves positions 11 to 21
     * holding their earlier values, which are null on a fresh object. Example: a 22-entry reply
     * with "videoTx" at 4 and a rate at 9 sets the type and the rate, and the rate then lands in
     * parent slot 37.
     */
    protected void setData(String[] tempParsedResults) {
      
      if ((tempParsedResults == null) || (tempParsedResults.length < 11)) {
        return;
      }
      
      String tempStat = null;
      for (int i = 0; i < (tempParsedResults.length); i++) {
        
        // Each entry, including the ID at position 3, passes through nullCheck with "---" before
        // it is stored.
        tempStat = BigBadMama.nullCheck(tempParsedResults[i],"---",false);      

        
        switch (i) {
          
          case (3):
            setID(tempStat);
            break;
          case (4):
            m_commChanType = tempStat;
            break;
          case (5):
            m_commChanState = tempStat;
            break;    
          case (6):
            m_commChanAlgorithm = tempStat;
            break;
          case (7):
            m_commChanFormat = tempStat;
            break;
          case (8):
            m_commChanAnnex = tempStat;
            break;            
          case (9):
            m_commChanRate = tempStat;
            break;
          case (10):
            m_commChanUsedRate = tempStat;
            break;
          case (11):
            m_commChanFrameRate = tempStat;
            break;
          case (12):
            m_commChanNumErrors = tempStat;
            break;
          case (13):
            m_commChanEncryptAlgorithm = tempStat;
            break;         
          case (14):
            m_commChanTotalPacketLoss = tempStat;
            break;
           case (15):
            m_commChanPercentPacketLoss = tempStat;
            break;
          case (16):
            m_commChanJitter = tempStat;
            break;
          case (17):
            m_commChanLatency = tempStat;
            break;
          case (18):
            m_commChanSourceAddressPort = tempStat;
            break;
          case (19):
            m_commChanDestinationAddressPort = tempStat;
            break;
          case (20):
            m_commChanErrorConcealment = tempStat;
            break;
          case (21):
            m_commChanTotalPacketsLost = tempStat;
            break;   
          default:
            break;
        };
      }
      
      // Runs after the whole array has been read, so every block copies values that all come from
      // this one reply.
      setParentCxnStatsTable();
    }
    
   /**
    * Writes one value into the parent's stat table by slot number. It does nothing when the
    * channel has no parent.
    */
   private void setParentCxnStat(int statType, String statVal) {
     if (m_parentCxn == null) {
       return;
     }
     
     m_parentCxn.setStat(statType,statVal);
   }
    
   // copies this channel's values into the parent connection's stat slots for its channel type
   private void setParentCxnStatsTable() {
     
     // Matching is exact and case-sensitive, and only the first matching branch runs.
     if (m_commChanType.equals("videoTx")) {
       setParentCxnStatVideoTx();
     } else if (m_commChanType.equals("videoRx")) {
       setParentCxnStatVideoRx();
     } else if (m_commChanType.equals("audioTx")) {
       setParentCxnStatAudioTx();
     } else if (m_commChanType.equals("audioRx")) {
       setParentCxnStatAudioRx();
     } else if (m_commChanType.equals("videoDataTx")) {
       setParentCxnStatVideoDataTx();
     } else if (m_commChanType.equals("videoDataRx")) {
       setParentCxnStatVideoDataRx();
     } else if (m_commChanType.equals("feccTx")) {
       setParentCxnStatFeccTx();
     } else if (m_commChanType.equals("feccRx")) {
       setParentCxnStatFeccRx();
     }
     
   }
   
   
   /**
    * Video transmit fills slots 33 to 49 with 17 values. Every full block uses the same order:
    * state, algorithm, format, annex, rate, used rate, frame rate, errors, and encryption. Next
    * come total packets lost and then total packet loss, the reverse of their result positions 21
    * and 14, followed by percent loss, jitter, latency, source, destination and error concealment.
    */
   private void setParentCxnStatVideoTx() {
     setParentCxnStat(33,m_commChanState);
     setParentCxnStat(34,m_commChanAlgorithm);
     setParentCxnStat(35,m_commChanFormat);
     setParentCxnStat(36,m_commChanAnnex);
     setParentCxnStat(37,m_commChanRate);
     setParentCxnStat(38,m_commChanUsedRate);
     setParentCxnStat(39,m_commChanFrameRate);
     setParentCxnStat(40,m_commChanNumErrors);
     setParentCxnStat(41,m_commChanEncryptAlgorithm);
     setParentCxnStat(42,m_commChanTotalPacketsLost);
     setParentCxnStat(43,m_commChanTotalPacketLoss);
     setParentCxnStat(44,m_commChanPercentPacketLoss);
     setParentCxnStat(45,m_commChanJitter);
     setParentCxnStat(46,m_commChanLatency);
     setParentCxnStat(47,m_commChanSourceAddressPort);
     setParentCxnStat(48,m_commChanDestinationAddressPort);
     setParentCxnStat(49,m_commChanErrorConcealment);
   }
   

  /**
   * Video receive follows directly in slots 50 to 66, using the same 17-value order.
   */
  private void setParentCxnStatVideoRx() {
    setParentCxnStat(50,m_commChanState);
    setParentCxnStat(51,m_commChanAlgorithm);
    setParentCxnStat(52,m_commChanFormat);
    setParentCxnStat(53,m_commChanAnnex);
    setParentCxnStat(54,m_commChanRate);
    setParentCxnStat(55,m_commChanUsedRate);
    setParentCxnStat(56,m_commChanFrameRate);
    setParentCxnStat(57,m_commChanNumErrors);
    setParentCxnStat(58,m_commChanEncryptAlgorithm);
    setParentCxnStat(59,m_commChanTotalPacketsLost);
    setParentCxnStat(60,m_commChanTotalPacketLoss);
    setParentCxnStat(61,m_commChanPercentPacketLoss);
    setParentCxnStat(62,m_commChanJitter);
    setParentCxnStat(63,m_commChanLatency);
    setParentCxnStat(64,m_commChanSourceAddressPort);
    setParentCxnStat(65,m_commChanDestinationAddressPort);
    setParentCxnStat(66,m_commChanErrorConcealment);
  }    

  /**
   * Audio transmit uses 15 slots, 67 to 81. Annex and frame rate are not copied, so each later
   * value sits one or two places earlier in its block than it does in a video block.
   */
  private void setParentCxnStatAudioTx() {
    setParentCxnStat(67,m_commChanState);
    setParentCxnStat(68,m_commChanAlgorithm);
    setParentCxnStat(69,m_commChanFormat);
    setParentCxnStat(70,m_commChanRate);
    setParentCxnStat(71,m_commChanUsedRate);
    setParentCxnStat(72,m_commChanNumErrors);
    setParentCxnStat(73,m_commChanEncryptAlgorithm);
    setParentCxnStat(74,m_commChanTotalPacketsLost);
    setParentCxnStat(75,m_commChanTotalPacketLoss);
    setParentCxnStat(76,m_commChanPercentPacketLoss);
    setParentCxnStat(77,m_commChanJitter);
    setParentCxnStat(78,m_commChanLatency);
    setParentCxnStat(79,m_commChanSourceAddressPort);
    setParentCxnStat(80,m_commChanDestinationAddressPort);
    setParentCxnStat(81,m_commChanErrorConcealment);    
  }    

  /**
   * Audio receive uses slots 82 to 96, in the same 15-value order as audio transmit.
   */
  private void setParentCxnStatAudioRx() {
    setParentCxnStat(82,m_commChanState);
    setParentCxnStat(83,m_commChanAlgorithm);
    setParentCxnStat(84,m_commChanFormat);
    setParentCxnStat(85,m_commChanRate);
    setParentCxnStat(86,m_commChanUsedRate);
    setParentCxnStat(87,m_commChanNumErrors);
    setParentCxnStat(88,m_commChanEncryptAlgorithm);
    setParentCxnStat(89,m_commChanTotalPacketsLost);
    setParentCxnStat(90,m_commChanTotalPacketLoss);
    setParentCxnStat(91,m_commChanPercentPacketLoss);
    setParentCxnStat(92,m_commChanJitter);
    setParentCxnStat(93,m_commChanLatency);
    setParentCxnStat(94,m_commChanSourceAddressPort);
    setParentCxnStat(95,m_commChanDestinationAddressPort);
    setParentCxnStat(96,m_commChanErrorConcealment);    
  }    

  /**
   * Video data transmit uses slots 131 to 147. These come after both FECC blocks, although the
   * dispatch checks video data first.
   */
  private void setParentCxnStatVideoDataTx() {
    setParentCxnStat(131,m_commChanState);
    setParentCxnStat(132,m_commChanAlgorithm);
    setParentCxnStat(133,m_commChanFormat);
    setParentCxnStat(134,m_commChanAnnex);
    setParentCxnStat(135,m_commChanRate);
    setParentCxnStat(136,m_commChanUsedRate);
    setParentCxnStat(137,m_commChanFrameRate);
    setParentCxnStat(138,m_commChanNumErrors);
    setParentCxnStat(139,m_commChanEncryptAlgorithm);
    setParentCxnStat(140,m_commChanTotalPacketsLost);
    setParentCxnStat(141,m_commChanTotalPacketLoss);
    setParentCxnStat(142,m_commChanPercentPacketLoss);
    setParentCxnStat(143,m_commChanJitter);
    setParentCxnStat(144,m_commChanLatency);
    setParentCxnStat(145,m_commChanSourceAddressPort);
    setParentCxnStat(146,m_commChanDestinationAddressPort);
    setParentCxnStat(147,m_commChanErrorConcealment);
  }    

  /**
   * Video data receive uses slots 148 to 164, the highest slots this class writes.
   */
  private void setParentCxnStatVideoDataRx() {
    setParentCxnStat(148,m_commChanState);
    setParentCxnStat(149,m_commChanAlgorithm);
    setParentCxnStat(150,m_commChanFormat);
    setParentCxnStat(151,m_commChanAnnex);
    setParentCxnStat(152,m_commChanRate);
    setParentCxnStat(153,m_commChanUsedRate);
    setParentCxnStat(154,m_commChanFrameRate);
    setParentCxnStat(155,m_commChanNumErrors);
    setParentCxnStat(156,m_commChanEncryptAlgorithm);
    setParentCxnStat(157,m_commChanTotalPacketsLost);
    setParentCxnStat(158,m_commChanTotalPacketLoss);
    setParentCxnStat(159,m_commChanPercentPacketLoss);
    setParentCxnStat(160,m_commChanJitter);
    setParentCxnStat(161,m_commChanLatency);
    setParentCxnStat(162,m_commChanSourceAddressPort);
    setParentCxnStat(163,m_commChanDestinationAddressPort);
    setParentCxnStat(164,m_commChanErrorConcealment);     
  }    

  /**
   * FECC transmit uses slots 97 to 113, in the full 17-value order.
   */
  private void setParentCxnStatFeccTx() {
    setParentCxnStat(97,m_commChanState);
    setParentCxnStat(98,m_commChanAlgorithm);
    setParentCxnStat(99,m_commChanFormat);
    setParentCxnStat(100,m_commChanAnnex);
    setParentCxnStat(101,m_commChanRate);
    setParentCxnStat(102,m_commChanUsedRate);
    setParentCxnStat(103,m_commChanFrameRate);
    setParentCxnStat(104,m_commChanNumErrors);
    setParentCxnStat(105,m_commChanEncryptAlgorithm);
    setParentCxnStat(106,m_commChanTotalPacketsLost);
    setParentCxnStat(107,m_commChanTotalPacketLoss);
    setParentCxnStat(108,m_commChanPercentPacketLoss);
    setParentCxnStat(109,m_commChanJitter);
    setParentCxnStat(110,m_commChanLatency);
    setParentCxnStat(111,m_commChanSourceAddressPort);
    setParentCxnStat(112,m_commChanDestinationAddressPort);
    setParentCxnStat(113,m_commChanErrorConcealment);    
  }    

  /**
   * FECC receive uses slots 114 to 130, which end just before the video data transmit block.
   */
  private void setParentCxnStatFeccRx() {
    setParentCxnStat(114,m_commChanState);
    setParentCxnStat(115,m_commChanAlgorithm);
    setParentCxnStat(116,m_commChanFormat);
    setParentCxnStat(117,m_commChanAnnex);
    setParentCxnStat(118,m_commChanRate);
    setParentCxnStat(119,m_commChanUsedRate);
    setParentCxnStat(120,m_commChanFrameRate);
    setParentCxnStat(121,m_commChanNumErrors);
    setParentCxnStat(122,m_commChanEncryptAlgorithm);
    setParentCxnStat(123,m_commChanTotalPacketsLost);
    setParentCxnStat(124,m_commChanTotalPacketLoss);
    setParentCxnStat(125,m_commChanPercentPacketLoss);
    setParentCxnStat(126,m_commChanJitter);
    setParentCxnStat(127,m_commChanLatency);
    setParentCxnStat(128,m_commChanSourceAddressPort);
    setParentCxnStat(129,m_commChanDestinationAddressPort);
    setParentCxnStat(130,m_commChanErrorConcealment);    
  }    
  
  
 
    
    /**
     * Clears the conference ID, the channel ID, the parent link and every channel value, while
     * m_parentCxnID keeps its value. With m_id null, refresh returns before querying. With no
     * parent, setParentCxnStat copies nothing even if setData is called directly.
     */
    protected synchronized void resetData() {

      m_confID = null;
      m_id = null;
      m_parentCxn = null;
      m_commChanType = null;
      m_commChanState = null;
      m_commChanAlgorithm = null;
      m_commChanFormat = null;
      m_commChanAnnex = null;
      m_commChanRate = null;
      m_commChanUsedRate = null;
      m_commChanFrameRate = null;
      m_commChanNumErrors = null;
      m_commChanEncryptAlgorithm = null;
      m_commChanTotalPacketLoss = null;
      m_commChanPercentPacketLoss = null;
      m_commChanJitter = null;
      m_commChanLatency = null;
      m_commChanSourceAddressPort = null;
      m_commChanDestinationAddressPort = null;
      m_commChanErrorConcealment = null;
      m_commChanTotalPacketsLost = null;

    }
    
    
    
    public void dumpStats() {
    }

}
