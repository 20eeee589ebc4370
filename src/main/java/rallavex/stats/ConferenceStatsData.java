package rallavex.stats;

import java.util.Enumeration;

import rallavex.interfaces.IConferenceStatsData;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * 
 * @see ConnectionStatsData
 * @see CommChannelStatsData
 */

public class ConferenceStatsData extends BaseConferenceStatsData
  implements IConferenceStatsData {

  private PHashtable m_statsTable = new PHashtable();

  private PHashtable m_cxnStatsDataTable = new PHashtable();

  private String[] m_currentConnectionIDs = null;

  // constructor
  public ConferenceStatsData(String confID) {

    m_statsType = 1; // conference stats type

    setConferenceID(confID);
    setRefreshTimestamp();

  }

  /**
   * The ID array is replaced on every call. If it is empty, the encryption status and the
   * connection table keep their earlier contents. Otherwise each ID gets a new refreshed object
   * that replaces any entry with the same ID. Entries for IDs no longer returned are not removed.
   */
  public void refresh() {

    // gets all conn ids of this conf, then sets up connection objects
    m_currentConnectionIDs = ICONF_MGR.getAllConnectionIDs(m_confID);

    if (m_currentConnectionIDs == null || m_currentConnectionIDs.length == 0) {
      return;
    }

    setConfEncryptStatus();

    String tempCxnID = null;
    ConnectionStatsData tempCxnStats = null;

    for (int cxnCtr = 0; cxnCtr < m_currentConnectionIDs.length; cxnCtr++) {
      tempCxnID = m_currentConnectionIDs[cxnCtr];

      if (tempCxnID == null || tempCxnID.length() <= 0) {
        continue;
      }

      tempCxnStats = new ConnectionStatsData(this, tempCxnID);
      tempCxnStats.refresh();
      addToHash(tempCxnStats);
    }

  }

  // getset methods

  protected synchronized String getConfEncryptStatus() {

    return m_confEncryptStatus;

  }

  private synchronized void setConfEncryptStatus() {
    // "On" only when the conference status equals the secure connection type; any other value
    // gives "Off".
    if (ICONF_MGR.getConferenceEncryptStatus(m_confID) == ICONF_MGR
      .getConnectionTypeSecure()) {
      m_confEncryptStatus = "On";
    } else {
      m_confEncryptStatus = "Off";
    }
  }

  protected void addToHash(ConnectionStatsData tempStatsData) {

    if (tempStatsData == null) {
      return;
    }

    String tempConfID = tempStatsData.getConferenceID();
    String tempID = tempStatsData.getID();

    // Connections whose conference ID is empty or "-1" are not stored, so they cannot be found by
    // getStat() or getCallStat().
    if (tempConfID == null || tempConfID.length() <= 0
      || tempConfID.equals("-1")) {
      return;
    }

    if (tempID == null || tempID.length() <= 0) {
      return;
    }

    m_cxnStatsDataTable.put(tempID, tempStatsData);
  }

  /**
   * Resets each connection before dropping the table, so the connection objects are cleared too.
   */
  protected synchronized void resetData() {

    m_confID = null;
    m_confEncryptStatus = null;

    ConnectionStatsData tempStatsData = null;
    Enumeration e = m_cxnStatsDataTable.elements();
    while (e.hasMoreElements()) {
      tempStatsData = (ConnectionStatsData) e.nextElement();
      if (tempStatsData != null) {
        tempStatsData.resetData();
      }
    }

    m_cxnStatsDataTable = new PHashtable();

  }

  /**
   * methods called on behalf of UI/app.
   * @param searchCxnID String connection id to gather stats for.
   * @param searchStatType int statstype constant; for a particular state or metric is desired
   * @return String The stat
   */

  public String getStat(String searchCxnID, int searchStatType) {

    // A connection ID is required even for stat type 1, which does not use it.
    if ((searchCxnID == null || searchCxnID.length() == 0)
      || searchStatType < 0) {
      return null;
    }

    String rc = null;

    // stat type 1 is the conference encryption status
    if (searchStatType == 1) {
      rc = m_confEncryptStatus;
    } else {
      ConnectionStatsData tempCxnStats = (ConnectionStatsData) m_cxnStatsDataTable
        .get(searchCxnID);

      if (tempCxnStats != null) {
        rc = tempCxnStats.getStat(searchStatType);
      }
    }

    return rc;
  }

  /**
   * returns the connection ids in use by this conference
   * @return String array w/ all connection ids
   */

  public String[] getConnectionIDs() {
    return m_currentConnectionIDs;
  }

  /**
   * returns the call ids in use by the given connection
   * @param tempCxnID String connection id
   * @return PVector of String call ids
   */

  public PVector getCallIDs(String tempCxnID) {
    PVector rc = null;

    if (tempCxnID != null && tempCxnID.length() != 0) {
      ConnectionStatsData tempCxnStats = (ConnectionStatsData) m_cxnStatsDataTable
        .get(tempCxnID);
      return (tempCxnStats != null) ? tempCxnStats.getCallIDs() : null;
    }

    Enumeration e = m_cxnStatsDataTable.elements();
    ConnectionStatsData tempStatsData = null;
    while (e.hasMoreElements()) {
      tempStatsData = (ConnectionStatsData) e.nextElement();
      if (tempStatsData != null) {
        rc = tempStatsData.getCallIDs();
      }
    }

    return rc;
  }

  public String getCallStat(String tempCxnID, String tempCallID,
    int statType) {
    String rc = null;

    if (tempCxnID == null || tempCxnID.length() == 0
      || tempCallID == null || tempCallID.length() == 0
      || statType < 0) {
      return null;
    }

    ConnectionStatsData tempCxnStats = (ConnectionStatsData) m_cxnStatsDataTable
      .get(tempCxnID);

    if (tempCxnStats == null) {
      return null;
    }

    rc = tempCxnStats.getCallStat(tempCallID, statType);

    return rc;
  }

  public void dumpStats() {

    Enumeration e = m_cxnStatsDataTable.elements();
    ConnectionStatsData tempStatsData = null;
    while (e.hasMoreElements()) {
      tempStatsData = (ConnectionStatsData) e.nextElement();
      if (tempStatsData != null) {
        tempStatsData.dumpStats();
      }
    }
  }
}
